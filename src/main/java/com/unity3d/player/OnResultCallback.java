/*
 * Each pick runs as this short-lived activity. onCreate starts the camera or the content picker,
 * onActivityResult turns the answer into bytes, onImagePathReturn uploads them on a worker thread,
 * and finishWith finishes and reports the URL. Every path ends in finishWith, so pickPathImage
 * must be set before the activity starts. This class only ever sets onCreated to true.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Started by FirebaseTopicAndCampagin for a new avatar: takes a camera photo (pick_image_type 32)
 * or an album image (31), uploads it to URL_UPLOAD_AVT for idUser and hands the avatar URL that
 * the server answers to pickPathImage, or an empty string when nothing was uploaded.
 */
public class OnResultCallback extends Activity implements FirebaseTopicAndCampagin.PickUpImageCallback {

    /**
     * Called once per pick with the URL or "". On cancel or read failure it is called from the UI
     * thread, otherwise from the upload thread.
     */
    public static FirebaseTopicAndCampagin.UpdateAvatarCallback pickPathImage;
    public static boolean onCreated;

    private int idUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the guard, so a re-created instance still uploads for the right user; a
        // missing extra means user 0.
        idUser = getIntent().getIntExtra("idUser", 0);
        // Only the first creation starts the picker; a re-created activity waits for its result.
        if (onCreated)
            return;
        onCreated = true;

        // The type doubles as the request code: onActivityResult treats 32 as camera and any other
        // code, 31 by default, as album.
        int pickImageType = getIntent().getIntExtra("pick_image_type", 31);
        Intent pick;
        if (pickImageType == 32) {
            pick = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
        }
        startActivityForResult(pick, pickImageType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or an empty answer reports "" at once without uploading.
        if (resultCode != RESULT_OK || data == null) {
            finishWith("");
            return;
        }
        if (requestCode == 32) {
            // the camera's thumbnail
            Bitmap bitmap = data.getParcelableExtra("data");
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            onImagePathReturn(new ReadData(MediaStore.ACTION_IMAGE_CAPTURE, jpeg.toByteArray()));
        } else {
            Uri uri = data.getData();
            // Album bytes go up exactly as read, not re-encoded, though upload labels every body
            // image/jpeg.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                onImagePathReturn(new ReadData(uri.toString(), readAll(in)));
            } catch (IOException e) {
                Log.d("CWGTech", "-----------cannot read " + uri + ": " + e);
                finishWith("");
            }
        }
    }

    @Override
    public void onImagePathReturn(final ReadData mRd) {
        // Android forbids network I/O on the main thread, so the upload runs on its own thread and
        // calls finishWith from there.
        new Thread(new Runnable() {
            public void run() {
                String avatarUrl = "";
                try {
                    // An IOException and a non-200 answer both leave "", so the callback cannot
                    // tell them apart.
                    avatarUrl = upload(mRd.bytes);
                } catch (IOException e) {
                    Log.d("CWGTech", "-----------upload of " + mRd.path + " failed: " + e);
                }
                finishWith(avatarUrl);
            }
        }).start();
    }

    private String upload(byte[] jpeg) throws IOException {
        // "%@" is an Objective-C placeholder; it stands for nothing here.
        String url = FirebaseTopicAndCampagin.URL_UPLOAD_AVT.replace("%d", String.valueOf(idUser)).replace("%@", "");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/jpeg");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(jpeg);
            }
            // Only 200 counts; the body is then taken as the avatar URL, trimmed of surrounding
            // whitespace such as a trailing newline.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return "";
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), "UTF-8").trim();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void finishWith(String avatarUrl) {
        Log.d("CWGTech", "-----------avatar: " + avatarUrl);
        // finish is posted to the UI thread because this may run on the upload thread; the
        // callback fires at once on the calling thread.
        runOnUiThread(new Runnable() {
            public void run() {
                finish();
            }
        });
        pickPathImage.onUpdateAvatarCallback(avatarUrl);
    }
}
