/*
 * Runs the whole avatar flow against a local upload server. UpdateAvatar's chooser is clicked and
 * its recorded intent is replayed into an OnResultCallback. Its picker is answered, and the URL
 * reaching the callback is checked and fetched back. Each test gets a fresh server, stopped
 * afterwards.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.calrorix.andarbahar.AvatarUploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AvatarTest {

    private static final int TAKE_A_PHOTO = 0, SELECT_A_ALBUM = 1;

    /**
     * Capacity 1: one pick gives one callback, and poll waits for it across the upload thread.
     */
    private final BlockingQueue<String> avatarUrls = new ArrayBlockingQueue<>(1);
    private Activity activity;
    private AvatarUploadServer server;

    @Before
    public void startHostAndServer() throws IOException {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        server = new AvatarUploadServer(0);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void anAlbumImageIsUploadedAndItsUrlCalledBack() throws Exception {
        // Any bytes do: the album path uploads the file unchanged, so the fetched avatar must
        // equal them byte for byte.
        byte[] image = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        File file = File.createTempFile("album", ".jpg");
        Files.write(file.toPath(), image);

        String avatarUrl = pickAvatar(SELECT_A_ALBUM, Intent.ACTION_GET_CONTENT, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // For id 42 the server answers base/avatar/42.jpg.
        assertTrue(avatarUrl, avatarUrl.contains("/avatar/42"));
        assertArrayEquals(image, fetch(avatarUrl));
    }

    @Test
    public void aCameraPhotoIsUploadedAsJpegAndItsUrlCalledBack() throws Exception {
        // The camera path re-encodes, so only the decoded size is compared: 8x6 in, 8x6 back.
        Bitmap photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);

        String avatarUrl = pickAvatar(TAKE_A_PHOTO, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        byte[] jpeg = fetch(avatarUrl);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(8, uploaded.getWidth());
        assertEquals(6, uploaded.getHeight());
    }

    @Test
    public void aCancelledPickCallsBackEmpty() throws Exception {
        // A cancel reaches the callback as "" and, as pickAvatar checks, still finishes the
        // activity.
        assertEquals("", pickAvatar(SELECT_A_ALBUM, Intent.ACTION_GET_CONTENT, Activity.RESULT_CANCELED, null));
    }

    /** Chooses the item of UpdateAvatar's chooser, answers the picker that it starts and returns the avatar URL called back. */
    private String pickAvatar(int item, String pickerAction, int resultCode, Intent result) throws InterruptedException {
        // avatarUrls::add serves as the callback; the URL keeps %d and %@ for the plug-in to fill.
        FirebaseTopicAndCampagin.getInstance().UpdateAvatar(avatarUrls::add, 42, server.uploadUrl());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);

        // Robolectric only records started activities, so the intent UpdateAvatar started is used
        // to build OnResultCallback here.
        ActivityController<OnResultCallback> onResult = Robolectric.buildActivity(OnResultCallback.class, shadowOf(activity).getNextStartedActivity()).setup();
        Intent picker = shadowOf(onResult.get()).getNextStartedActivityForResult().intent;
        assertEquals(pickerAction, picker.getAction());
        // Answering the recorded picker intent reuses its request code, so onActivityResult sees
        // the code onCreate chose.
        shadowOf(onResult.get()).receiveResult(picker, resultCode, result);

        // Waits up to 10 s for the upload thread, giving null on timeout. Idling then runs the
        // finish that runOnUiThread posted.
        String avatarUrl = avatarUrls.poll(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onResult.get().isFinishing());
        return avatarUrl;
    }

    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
