/*
 * Checks the schedule RegisterNotifyLocal leaves in the AlarmManager and the notifications those
 * alarms post once fired through LocalNotificationReceiver. This covers the text picked by the
 * default locale and clearing the posted notifications again.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ReminderNotificationsTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final FirebaseTopicAndCampagin plugin = FirebaseTopicAndCampagin.getInstance();
    private UnityPlayerActivity activity;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void registerNotifyLocalLeavesTwelveAlarmsAtTheirDays() {
        long now = System.currentTimeMillis();
        plugin.RegisterNotifyLocal();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(12, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            int code = shadowOf(alarm.operation).getRequestCode();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            // Each trigger is expected (code / 10 + 1) days from now: code 100 at 11 days, code 10
            // at 2. The 5000 ms of slack covers the time spent scheduling.
            assertEquals(now + (code / 10 + 1) * DAY, alarm.getTriggerAtMs(), 5000);
        }
    }

    @Test
    public void aFiredReminderShowsItsIdAndTheTextOfTheLatestLanguage() {
        Locale.setDefault(Locale.US);
        plugin.RegisterNotifyLocal();
        // Firing code 100 posts notification id 100, the id fire looks up.
        Notification english = fire(100);
        assertEquals("Log in for the first time in 10 days and get 30,000 chips \uD83D\uDCB0 \uD83D\uDCB0 and 6 spins for free! \uD83C\uDF81 \uD83C\uDF81",
                english.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The tap must open the game: the saved intent's component is the host activity.
        assertEquals(UnityPlayerActivity.class.getName(), shadowOf(english.contentIntent).getSavedIntent().getComponent().getClassName());

        // Registering again in a new locale must override the earlier text for the same code, so
        // firing 100 now posts Japanese.
        Locale.setDefault(Locale.JAPAN);
        plugin.RegisterNotifyLocal();
        assertTrue(fire(100).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("10日ぶりのログインで"));

        Locale.setDefault(new Locale("hi", "IN"));
        plugin.RegisterNotifyLocal();
        assertTrue(fire(10).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("3 दिनों में"));
    }

    @Test
    public void clearAllNotificationRemovesPostedReminders() {
        plugin.RegisterNotifyLocal();
        assertNotNull(fire(20));

        // The returned 0 is only the plug-in's answer; the emptiness check below is what shows the
        // clearing.
        assertEquals(0, plugin.clearAllNotification());
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
    }

    /** Fires the pending alarm of this request code and returns the notification it posted. */
    private Notification fire(int code) {
        // Every alarm with the code is sent. Idling the main looper afterwards lets the receiver
        // run before the notification is read.
        for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getRequestCode() == code) {
                try {
                    alarm.operation.send();
                } catch (PendingIntent.CanceledException e) {
                    // A cancelled PendingIntent fails the test instead of silently posting
                    // nothing.
                    throw new AssertionError(e);
                }
            }
        }
        ShadowLooper.idleMainLooper();
        return shadowOf(notificationManager()).getNotification(code);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
