/*
 * Order matters: the activity is set up before any plug-in call, because its creation starts
 * Firebase and sets FirebaseTopicAndCampagin.mainActivity. Getters run first, then one topic
 * registration, whose effects are read back outside the plug-in: its alarms through Robolectric's
 * AlarmManager shadow, and the Firebase topic queue from the app's shared preferences.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The README's example, no test: it does the Unity host's part under Robolectric. It launches the
 * stand-in player activity, calls the plug-in as the game's scripts would and prints what comes
 * back. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FirebaseTopicAndCampagin plugin = FirebaseTopicAndCampagin.getInstance();

        System.out.println("getLanguageCode() = " + plugin.getLanguageCode());
        System.out.println("getTimeDelta() = " + plugin.getTimeDelta());

        plugin.RegisterFirebase_Topic("0", "news");
        // Each delay is rounded to whole days, so a trigger 259,200,000 ms ahead prints as 3 days.
        System.out.println("RegisterFirebase_Topic(\"0\", \"news\") left these reminders pending:");
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            System.out.println("  code " + shadowOf(alarm.operation).getRequestCode() + " in "
                    + Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 86400000.0) + " days: "
                    + shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));

        // Firebase queues the topic operation asynchronously
        String queue = "";
        // Polls every 100 ms for at most 50 rounds, about 5 s, and stops at the first non-empty
        // value. Idling the main looper each round lets queued main-thread work run. An empty
        // string is printed if nothing arrives.
        for (int i = 0; i < 50 && queue.isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            queue = activity.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).getString("topic_operation_queue", "");
        }
        System.out.println("topic operation queue: " + queue);
        System.out.println("getElapsedTime() = " + plugin.getElapsedTime());
    }
}
