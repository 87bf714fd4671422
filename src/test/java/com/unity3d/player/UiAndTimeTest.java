/*
 * Checks the plug-in's UI and clock helpers on a fresh host activity per test. It covers the share
 * and mail intents, the whole-hour offset from Tokyo and the millisecond-rounded elapsed time. It
 * also covers the alert dialog's buttons and a web view through show, reload, close and re-show.
 * Alert and web view callbacks go into one list so their order can be checked.
 */
package com.unity3d.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UiAndTimeTest {

    private final FirebaseTopicAndCampagin plugin = FirebaseTopicAndCampagin.getInstance();
    /**
     * Records each callback's int in call order, for both alert and web view tests.
     */
    private final List<Integer> callbacks = new ArrayList<>();
    private Activity activity;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void shareGameStartsAChooserForTheText() {
        plugin.shareGame("Play Andar Bahar with me");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser's EXTRA_INTENT, so it is unwrapped here.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Play Andar Bahar with me", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void sendEmailContactUsSendsOnlyWhenAMailAppResolves() {
        plugin.SendEmailContactUs("help@example.com", "Subject", "Body");
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "com.example.mail.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("*/*"), mailApp);
        plugin.SendEmailContactUs("help@example.com", "Subject", "Body");

        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[]{"help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void getTimeDeltaIsTokyosOffsetLessTheDevicesInWholeHours() {
        TimeZone device = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            assertEquals(9, plugin.getTimeDelta());
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            assertEquals(0, plugin.getTimeDelta());
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            // Kolkata is UTC+5:30, so Tokyo's +9 gives 3.5 hours. The expected 3 shows the half
            // hour is dropped, not rounded up.
            assertEquals(3, plugin.getTimeDelta());
        } finally {
            // Restored in finally so a failed assertion leaves no foreign zone for later tests.
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void getElapsedTimeCountsSecondsToTheMillisecond() throws InterruptedException {
        double before = plugin.getElapsedTime();
        Thread.sleep(250);
        double after = plugin.getElapsedTime();

        // 0.2 s of slack around the 250 ms sleep allows for scheduling delay.
        assertEquals(0.25, after - before, 0.2);
        // a whole number of milliseconds, exactly: 1234 ms gives 1.234
        assertEquals(Math.round(after * 1000) / 1000.0, after, 0.0);
    }

    @Test
    public void showAlertViewCallsBackWithTheTappedButton() {
        // Array order is title, message, then the neutral, negative and positive button labels.
        plugin.showAlertView(new String[]{"Title", "Message", "Later", "No", "Yes"}, callbacks::add);

        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(alert).getTitle());
        assertEquals("Message", shadowOf(alert).getMessage());
        assertEquals("Later", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        assertEquals("Yes", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        // Tapping No must report BUTTON_NEGATIVE, -2, and dismiss the dialog.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), callbacks);
        assertFalse(alert.isShowing());

        plugin.showAlertView(new String[]{"Title", "Message"}, callbacks::add);
        // With only title and message, no new dialog is expected: the latest one is still the old
        // dialog.
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aWebViewShowsReloadsClosesAndShowsAgain() {
        plugin.showWebView("https://example.com/rules", 100, 40);

        ViewGroup layout = lastContentView();
        // Children are header text, web view and footer text; the two ints become the texts' max
        // heights.
        assertEquals(100, ((TextView) layout.getChildAt(0)).getMaxHeight());
        WebView webView = (WebView) layout.getChildAt(1);
        assertEquals(40, ((TextView) layout.getChildAt(2)).getMaxHeight());
        assertEquals("https://example.com/rules", shadowOf(webView).getLastLoadedUrl());

        plugin.ReloadWebView(2);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // shown again before a close: the same layout takes the new page
        plugin.showWebView("https://example.com/faq", 100, 0);
        // A footer height of 0 leaves the footer out: two children, header and web view, and the
        // same WebView loads the new URL.
        assertEquals(2, layout.getChildCount());
        assertEquals("https://example.com/faq", shadowOf(webView).getLastLoadedUrl());

        plugin.closeWebView(callbacks::add);
        plugin.closeWebView(callbacks::add);
        // The first close reports 1 and empties the layout; the second, with nothing open, reports
        // 0.
        assertEquals(List.of(1, 0), callbacks);
        assertEquals(0, layout.getChildCount());

        plugin.showWebView("https://example.com/news", 100, 0);
        // After a close, a new layout is added, but the old WebView object is reused for the new
        // URL.
        assertEquals(2, lastContentView().getChildCount());
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());
    }

    private ViewGroup lastContentView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The plug-in's layout is taken to be the last child added to the content frame.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }
}
