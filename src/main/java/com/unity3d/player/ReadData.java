/*
 * Carries a pick to the upload thread; path only feeds the log, bytes are posted unchanged.
 */
package com.unity3d.player;

/**
 * An image that OnResultCallback read: where it came from and its JPEG bytes.
 */
public class ReadData {
    public final String path;
    public final byte[] bytes;

    public ReadData(String path, byte[] bytes) {
        this.path = path;
        this.bytes = bytes;
    }
}
