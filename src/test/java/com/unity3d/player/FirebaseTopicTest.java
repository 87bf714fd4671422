/*
 * Checks that RegisterFirebase_Topic with "0" subscribes and with "1" unsubscribes, by reading the
 * operation queue Firebase Messaging keeps in shared preferences.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A class of its own: Firebase Messaging keeps the first test's context for the whole JVM. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseTopicTest {

    @Test
    public void registerFirebaseTopicQueuesASubscribeThenAnUnsubscribe() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        FirebaseTopicAndCampagin.getInstance().RegisterFirebase_Topic("0", "news");
        assertEquals("S!news,", awaitTopicQueue(activity, "S!news,"));

        FirebaseTopicAndCampagin.getInstance().RegisterFirebase_Topic("1", "news");
        // The second call appends to the queue rather than replacing it, so the order of both
        // entries is checked.
        assertEquals("S!news,U!news,", awaitTopicQueue(activity, "S!news,U!news,"));
    }

    /** Firebase writes the topic operation queue asynchronously: waits up to 10 s for the expected value. */
    private static String awaitTopicQueue(Context context, String expected) throws InterruptedException {
        String queue = null;
        // Stops only on the exact expected text, so the second wait cannot return the first call's
        // shorter queue. After 100 rounds it returns whatever it last read.
        for (int i = 0; i < 100 && !expected.equals(queue); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            queue = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
        }
        return queue;
    }
}
