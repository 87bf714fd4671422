/*
 * Connects a host game to Android, Firebase and Mobile Ads through one shared instance; the static
 * mainActivity must be set before any method that uses the activity, its context or its UI thread.
 * It schedules a fixed ladder of localized comeback reminders with AlarmManager, logs Analytics
 * events and consent, changes Firebase Messaging topic subscriptions and registers ad test
 * devices. Dialogs, the web overlay, share and email intents and the avatar picker are posted to
 * the activity's UI thread. Results come back through the small callback interfaces declared here.
 * The overlay's views live in instance fields shared by showWebView, ReloadWebView and
 * closeWebView.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class FirebaseTopicAndCampagin {

    /**
     * Alarm request codes. Each value must stay distinct, because PendingIntents are matched on
     * this code: two equal codes would leave only the later alarm.
     */
    public static final int DAILY_REWARD_1_DAY = 10;
    public static final int DAILY_REWARD_2_DAY = 20;
    public static final int DAILY_REWARD_3_DAY = 30;
    public static final int DAILY_REWARD_5_DAY = 50;
    public static final int DAILY_REWARD_10_DAY = 100;
    public static final int DAILY_REWARD_15_DAY = 150;
    public static final int DAILY_REWARD_20_DAY = 200;
    public static final int DAILY_REWARD_25_DAY = 250;
    public static final int DAILY_REWARD_30_DAY = 300;
    public static final int DAILY_REWARD_40_DAY = 400;
    public static final int DAILY_REWARD_50_DAY = 500;
    public static final int DAILY_REWARD_60_DAY = 600;
    /**
     * Overwritten by every UpdateAvatar call, and static, so the URL last passed in is the one
     * every later reader sees.
     */
    public static String URL_UPLOAD_AVT = "https://upload.example/upload-file/avatar?id=%d%@";

    /**
     * Set from outside this class. Only SetupTestDeviceID checks it for null; every other method
     * that uses it dereferences it directly.
     */
    public static Activity mainActivity;
    private LinearLayout webLayout;
    private TextView webTextView;
    private TextView webTextView_BOTTOM;
    private WebView webView;
    /**
     * Wall-clock milliseconds taken when the singleton is built; getElapsedTime measures from
     * here.
     */
    private long startTime;


    /**
     * Built eagerly during class initialization, so startTime marks when the class was first
     * initialized, not when getInstance was first called.
     */
    private static final FirebaseTopicAndCampagin ourInstance = new FirebaseTopicAndCampagin();

    public static FirebaseTopicAndCampagin getInstance() {
        return ourInstance;
    }

    private FirebaseTopicAndCampagin() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Reminders are scheduled only when mainActivity is set, since showLocalNotification needs it
     * for AlarmManager. RegisterFirebase_Topic calls this first, so each topic change reschedules
     * the whole reminder set.
     */
    public void SetupTestDeviceID() {
        Log.d("ANDAR BAHAR","-------DR_SetupTestDeviceID " + ((mainActivity==null)?"null":"okie"));
        List<String> testDeviceIds = Arrays.asList("F6FCB31906841D492F37E25FA823A958", "A12C048605E1355A7714D0FA5C40AA45","7537604CEEF2D638920EDC927EE34CC8","F4EA44692C96BD82D48927799A8EB1D6","333507C2D1E51F06645CEAA43235BA9A","34C777B9E76C760701067CF7C6FA2E5E","A12C048605E1355A7714D0FA5C40AA45","D31575F63203799B44D639544729ED52");
        RequestConfiguration configuration= new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
        if(mainActivity != null)
            RegisterNotifyLocal();
    }

    /**
     * Chooses a message set from the default locale, then sets twelve one-shot alarms from 2 to 61
     * days ahead. Because the request codes are fixed, a later call replaces the pending alarms
     * and moves each one out relative to the new call time.
     */
    public void RegisterNotifyLocal() {
        Log.d("DRAGONTIGER","-------DR_RegisterNotifyLocal " + ((mainActivity==null)?"null":"okie"));
        String language = Locale.getDefault().toLanguageTag();
        if (language.length()==0)
            language = Locale.getDefault().getLanguage();
        if (language.length()==0)
            language = Locale.getDefault().getISO3Language();

        String mess1,mess2,mess3,mess4,mess5;
        // Matching is by substring on the whole tag, e.g. "ja-JP" picks Japanese, "hi-IN" or "hi"
        // picks Hindi, and "en-US" falls through to English.
        if(language.contains("ja")||language.contains("jp")) {
            mess1 = "3日ぶりのログインで「コイン10,000枚」\uD83D\uDCB0 \uD83D\uDCB0 とスピン「3回」を無料プレゼント！\uD83C\uDF81 \uD83C\uDF81";
            mess2 = "5日ぶりのログインで「コイン15,000枚」\uD83D\uDCB0 \uD83D\uDCB0 とスピン「5回」を無料プレゼント！\uD83C\uDF81 \uD83C\uDF81";
            mess3 = "10日ぶりのログインで「コイン30,000枚」\uD83D\uDCB0 \uD83D\uDCB0 とスピン「6回」を無料プレゼント！\uD83C\uDF81 \uD83C\uDF81";
            mess4 = "20日ぶりのログインで「コイン50,000枚」\uD83D\uDCB0 \uD83D\uDCB0 とスピン「8回」を無料プレゼント！\uD83C\uDF81 \uD83C\uDF81";
            mess5 = "30日ぶりのログインで「コイン70,000枚」\uD83D\uDCB0 \uD83D\uDCB0 とスピン「10回」を無料プレゼント！\uD83C\uDF81 \uD83C\uDF81";
        }else if(language.contains("hi-")||language.equals("hi")) {
            mess1 = "3 दिनों में पहली बार लॉग इन करें और 10,000 सिक्के \uD83D\uDCB0 \uD83D\uDCB0 और 3 स्पिन निःशुल्क प्राप्त करें! 🎁 🎁";
            mess2 = "5 दिनों में पहली बार लॉग इन करें और 15,000 सिक्के \uD83D\uDCB0 \uD83D\uDCB0 और 5 स्पिन निःशुल्क प्राप्त करें! 🎁 🎁";
            mess3 = "10 दिनों में पहली बार लॉग इन करें और 30,000 सिक्के \uD83D\uDCB0 \uD83D\uDCB0 और 6 स्पिन निःशुल्क प्राप्त करें! 🎁 🎁";
            mess4 = "20 दिनों में पहली बार लॉग इन करें और 50,000 सिक्के \uD83D\uDCB0 \uD83D\uDCB0 और 8 स्पिन निःशुल्क प्राप्त करें! 🎁 🎁";
            mess5 = "30 दिनों में पहली बार लॉग इन करें और 70,000 सिक्के \uD83D\uDCB0 \uD83D\uDCB0 और 10 स्पिन निःशुल्क प्राप्त करें! 🎁 🎁";
        }
        else {
            mess1 = "Log in for the first time in 3 days and get 10,000 chips \uD83D\uDCB0 \uD83D\uDCB0 and 3 spin for free! \uD83C\uDF81 \uD83C\uDF81";
            mess2 = "Log in for the first time in 5 days and get 15,000 chips \uD83D\uDCB0 \uD83D\uDCB0 and 5 spins for free! \uD83C\uDF81 \uD83C\uDF81";
            mess3 = "Log in for the first time in 10 days and get 30,000 chips \uD83D\uDCB0 \uD83D\uDCB0 and 6 spins for free! \uD83C\uDF81 \uD83C\uDF81";
            mess4 = "Log in for the first time in 20 days and get 50,000 chips \uD83D\uDCB0 \uD83D\uDCB0 and 8 spins for free! \uD83C\uDF81 \uD83C\uDF81";
            mess5 = "Log in for the first time in 30 days and get 70,000 chips \uD83D\uDCB0 \uD83D\uDCB0 and 10 spins for free! \uD83C\uDF81 \uD83C\uDF81";
        }

        // delays are in seconds; the request code doubles as the notification id
        showLocalNotification(mess1,2 * 60 * 60 * 24,DAILY_REWARD_1_DAY);
        // Each offset is one day more than the day in the constant's name, e.g. DAILY_REWARD_2_DAY
        // fires after 3 * 86400 = 259,200 seconds.
        showLocalNotification(mess1,3 * 60 * 60 * 24,DAILY_REWARD_2_DAY);
        showLocalNotification(mess1,4 * 60 * 60 * 24,DAILY_REWARD_3_DAY);
        // Only the 5-, 10-, 20- and 30-day steps use their own texts; every other step reuses
        // mess1.
        showLocalNotification(mess2,6 * 60 * 60 * 24,DAILY_REWARD_5_DAY);
        showLocalNotification(mess3,11 * 60 * 60 * 24,DAILY_REWARD_10_DAY);
        showLocalNotification(mess1,16 * 60 * 60 * 24,DAILY_REWARD_15_DAY);
        showLocalNotification(mess4,21 * 60 * 60 * 24,DAILY_REWARD_20_DAY);
        showLocalNotification(mess1,26 * 60 * 60 * 24,DAILY_REWARD_25_DAY);
        showLocalNotification(mess5,31 * 60 * 60 * 24,DAILY_REWARD_30_DAY);
        showLocalNotification(mess1,41 * 60 * 60 * 24,DAILY_REWARD_40_DAY);
        showLocalNotification(mess1,51 * 60 * 60 * 24,DAILY_REWARD_50_DAY);
        showLocalNotification(mess1,61 * 60 * 60 * 24,DAILY_REWARD_60_DAY);
    }

    /**
     * Converts a delay in seconds into an absolute wall-clock time and sets a one-shot RTC_WAKEUP
     * alarm, which can wake the device. The title argument travels as the "message" extra. Plain
     * set() is inexact on current Android, so delivery may come somewhat late.
     */
    public void  showLocalNotification(String title, int timeDelay, int reqCode) {
        PendingIntent pendingIntent = getPendingIntent(title, reqCode);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The delay is an int of seconds; the largest here, 61 days, is 5,270,400, far inside int
        // range.
        calendar.add(Calendar.SECOND, timeDelay);

        AlarmManager alarmManager = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    private PendingIntent getPendingIntent(String content, int reqCode) {
        // An explicit intent to LocalNotificationReceiver; the extras carry the id and the text to
        // it when the alarm fires. A null content leaves out the message extra.
        Intent intent = new Intent(mainActivity.getApplicationContext(), LocalNotificationReceiver.class);
        intent.putExtra("notification_id", reqCode);
        if (content != null) {
            intent.putExtra("message", content);
        }

        // PendingIntents match on request code and intent target, not extras. So scheduling the
        // same code again replaces that earlier alarm rather than adding one, and the update flag
        // puts the latest message into the existing PendingIntent.
        return PendingIntent.getBroadcast(mainActivity.getApplicationContext(), reqCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Logs the named event with one parameter, ITEM_ID fixed to "1". Needs mainActivity for the
     * Analytics instance.
     */
    public void AddEventFirebase(String mEvent){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mainActivity);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        mFirebaseAnalytics.logEvent(mEvent, bundle);
        Log.d("DRAGONTIGER", "  -------DR-----  AddEventFirebase----: " + mEvent);
    }

    /**
     * Any first argument containing the character "0" subscribes to topic, and any other value
     * unsubscribes: "0" and "10" subscribe, "1" unsubscribes. A null mTopic throws at the contains
     * check. The outcome is only logged; the caller gets no result.
     */
    public void RegisterFirebase_Topic(String mTopic,String topic) {
        SetupTestDeviceID();

        Log.d("DRAGONTIGER"," -------DR----- FirebaseTopicAndCampagin RegisterFirebase_Topic  " + mTopic + " topic: " + topic);
        if (mTopic.contains("0")) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "Subscribed";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed";
                            }
                            Log.d("ContentValues", topic + " " +msg);

                        }
                    });
        } else {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            String msg = "Subscribed";
                            if (!task.isSuccessful()) {
                                msg = "Subscribe failed";
                            }

                            Log.d("ContentValues", msg);

                        }
                    });
        }

    }

    /**
     * Sets all four consent types to GRANTED on every call, with nothing read from the user.
     * getLanguageCode runs this as a side effect.
     */
    public void SetUpConsentMode(){
        Map consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE,FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,FirebaseAnalytics.ConsentStatus.GRANTED);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,FirebaseAnalytics.ConsentStatus.GRANTED);
        FirebaseAnalytics.getInstance(mainActivity).setConsent((consentMap));
    }

    /**
     * Returns the default locale's language tag, e.g. "en-US", with the same fallbacks as
     * RegisterNotifyLocal. It also applies consent, and any exception from that step, such as a
     * null mainActivity, is swallowed so the language is still returned.
     */
    public String getLanguageCode() {
        String language = Locale.getDefault().toLanguageTag();

        if (language.length()==0)
            language = Locale.getDefault().getLanguage();
        if (language.length()==0)
            language = Locale.getDefault().getISO3Language();
        try{
            SetUpConsentMode();
        }catch (Exception e){}

        return language;
    }

    /**
     * Hours between Tokyo and the device's default zone, found at a fixed past instant rather than
     * now. Daylight-saving offsets are therefore those in force at that instant. Returns 0 if
     * parsing fails.
     */
    public int getTimeDelta() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getDefault());
            // Parsed in the default zone, so dateRef is the instant at which the local clock
            // showed this text.
            Date dateRef = sdf.parse("2011-03-01 15:10:37");

            TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
            SimpleDateFormat sdfTokyo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdfTokyo.setTimeZone(tokyo);
            String tokyoTime = sdfTokyo.format(dateRef);

            // Tokyo's wall-clock time of the reference, read back as local time, less the
            // reference: 0 on a device set to Tokyo time, 9 on a UTC device (00:10 the next day in
            // Tokyo), 3 at UTC+5:30 (18:40 in Tokyo; the minutes are dropped).
            return (int) ((sdf.parse(tokyoTime).getTime() - dateRef.getTime()) / (60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }   return 0;
    }

    /**
     * Cancels every notification this app has posted; alarms set by RegisterNotifyLocal stay
     * pending, so those reminders still appear later. Always returns 0.
     */
    public int clearAllNotification() {
        NotificationManager mNotify_manager = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotify_manager.cancelAll();
        return 0;
    }

    /**
     * Receives the DialogInterface button constant, not an array index: BUTTON_POSITIVE is -1,
     * BUTTON_NEGATIVE -2, BUTTON_NEUTRAL -3.
     */
    public interface AlertViewCallback
    {
        public void onButtonTapped(int tappedButton);
    }

    /**
     * buttonTitles holds the title, the message, the neutral button text, then an optional
     * negative and an optional positive text; entries past index 4 are ignored. With fewer than
     * three entries nothing is shown and the callback never runs. The dialog can't be cancelled,
     * so it closes only through a button.
     */
    public void showAlertView(final String[] buttonTitles, final AlertViewCallback callback) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (buttonTitles.length < 3) {
                    Log.i("CWGTech", "Error - expected at least 3 strings, got " + buttonTitles.length);
                    return;
                }

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Log.i("CWGTech", "Tapped: " + which);
                        // Tapping the button labelled buttonTitles[4] passes BUTTON_POSITIVE (-1);
                        // buttonTitles[2] passes BUTTON_NEUTRAL (-3).
                        callback.onButtonTapped(which);
                    }
                };

                AlertDialog alert = new AlertDialog.Builder(mainActivity)
                        .setTitle(buttonTitles[0])
                        .setMessage(buttonTitles[1])
                        .setCancelable(false)
                        .create();

                alert.setButton(AlertDialog.BUTTON_NEUTRAL, buttonTitles[2], listener);

                if (buttonTitles.length > 3)
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, buttonTitles[3], listener);

                if (buttonTitles.length > 4)
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, buttonTitles[4], listener);

                alert.show();
            }
        });
    }

    /**
     * Lays a full-screen vertical layout over the activity: a top spacer pixelSpace pixels high,
     * the WebView, and a bottom spacer pixel_bottom pixels high when that is positive. The WebView
     * and bottom spacer are reused across calls. A pixelSpace of 0 or less skips setHeight, so a
     * reused top spacer keeps its earlier height.
     */
    public void showWebView(final String webURL, final int pixelSpace, final int pixel_bottom) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Log.i("CWGTech", "Want to open webview for " + webURL);
                if (webTextView == null)
                    webTextView = new TextView(mainActivity);
                webTextView.setText("");

                if (webLayout == null)
                    webLayout = new LinearLayout(mainActivity);

                if (webTextView_BOTTOM == null && pixel_bottom > 0)
                    webTextView_BOTTOM = new TextView(mainActivity);

                webLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // A new layout is added as a content view; one still shown is emptied and refilled
                // below. closeWebView removes its children and drops the layout, so the next call
                // starts with a fresh layout.
                if (webLayout.getParent() == null)
                    mainActivity.addContentView(webLayout, params);

                if (webView == null)
                    webView = new WebView(mainActivity);
                // A plain WebViewClient keeps navigation inside this WebView instead of handing
                // links to an external browser.
                webView.setWebViewClient(new WebViewClient());
                // Weight 1 lets the WebView take the height the fixed-size spacers leave in the
                // vertical layout.
                params.weight = 1.0f;
                webView.setLayoutParams(params);
                webView.loadUrl(webURL);

                // top spacer, web page, optional bottom spacer
                webLayout.removeAllViews();
                webLayout.addView(webTextView);
                webLayout.addView(webView);
                if (pixel_bottom > 0)
                    webLayout.addView(webTextView_BOTTOM);

                if (pixelSpace > 0)
                    webTextView.setHeight(pixelSpace);
                if (pixel_bottom > 0)
                    webTextView_BOTTOM.setHeight(pixel_bottom);
            }
        });
    }

    /**
     * A status of 0 goes forward, 1 goes back and 2 reloads; any other value does nothing. Nothing
     * happens when no overlay is open. webView is not null here because showWebView creates it in
     * the same run that creates webLayout.
     */
    public void ReloadWebView(final int status) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (webLayout != null) {
                    switch (status) {
                        case 0: //FORWARD
                            if (webView.canGoForward())
                                webView.goForward();
                            break;

                        case 1: //BACK
                            if (webView.canGoBack())
                                webView.goBack();
                            break;

                        case 2: //RELOAD
                            webView.reload();
                            break;

                        default:
                    }
                }
            }
        });
    }

    /**
     * Opens the system chooser with the text as plain-text content and no chooser title; it runs
     * on the UI thread.
     */
    public void shareGame(String content) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                mainActivity.startActivity(Intent.createChooser(intent, null));
            }
        });
    }

    public interface ShareImageCallback
    {
        public void onShareComplete(int result);
    }

    /**
     * Passes 1 to the callback after tearing down an open overlay and 0 when none was open; the
     * callback runs on the UI thread. webView and the bottom spacer fields are kept, so the next
     * showWebView reuses them.
     */
    public void closeWebView(final ShareImageCallback callback) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (webLayout != null) {
                    webLayout.removeAllViews();
                    webLayout.setVisibility(View.GONE);
                    webLayout = null;
                    webTextView = null;
                    callback.onShareComplete(1);
                } else {
                    callback.onShareComplete(0);
                }
            }
        });
    }

    public interface UpdateAvatarCallback
    {
        /**
         * Receives an avatar URL as a string.
         */
        public void onUpdateAvatarCallback(String avatarUrl);
    }

    public interface PickUpImageCallback
    {
        public void onImagePathReturn(ReadData mRd);
    }

    /**
     * Hands the callback to OnResultCallback through its static fields and resets onCreated before
     * starting that activity. The pick type 32 marks the camera path, against 31 for the gallery;
     * the user id goes along as an extra. A second pick before the first finishes replaces the
     * stored callback.
     */
    private void dispatchTakePictureIntent(UpdateAvatarCallback callback, int intIDUser) {
        Log.d("CWGTech", "-----------dispatchTakePictureIntent----------");
        OnResultCallback.pickPathImage=callback;
        OnResultCallback.onCreated=false;
        Intent intent = new Intent(mainActivity.getApplicationContext(), OnResultCallback.class);
        intent.putExtra("pick_image_type", 32);
        intent.putExtra("idUser", intIDUser);
        mainActivity.startActivity(intent);
    }

    public void showGallery(UpdateAvatarCallback callback, int intIDUser) {
        Log.d("CWGTech", "-----------showGallery----------" + callback);
        OnResultCallback.pickPathImage=callback;
        OnResultCallback.onCreated=false;
        Intent intent = new Intent(mainActivity.getApplicationContext(), OnResultCallback.class);
        intent.putExtra("pick_image_type", 31);
        intent.putExtra("idUser", intIDUser);
        mainActivity.startActivity(intent);
    }

    /**
     * Stores the upload URL, clears any stored picker callback, then asks for storage and camera
     * permissions with request code 1. The chooser dialog is shown at once and does not wait for
     * the permission answer.
     */
    public void UpdateAvatar(UpdateAvatarCallback callback, int intIDUser, String urlAvt) {
        URL_UPLOAD_AVT = urlAvt;
        if (OnResultCallback.pickPathImage!=null)
            OnResultCallback.pickPathImage = null;
        int result = mainActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        Log.d("CWGTech", URL_UPLOAD_AVT + "-----------UpdateAvatar----------:" + result + "/-1 callback " + OnResultCallback.pickPathImage);
        ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                CharSequence[] items = {"Take a photo", "Select a album", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int i) {
                        // Item 0 starts the camera path and item 1 the gallery path. Cancel, or
                        // dismissing the list, starts neither, and the callback is never invoked.
                        dialogInterface.cancel();
                        switch (i) {
                            case 0: //TAKE A PHOTO
                                dispatchTakePictureIntent(callback, intIDUser);
                                break;

                            case 1: //SELECT A ALBUM
                                showGallery(callback, intIDUser);
                                break;

                            default: //Cancel
                        }
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Sends one recipient address, the subject and the body with a wildcard type. If no app
     * resolves the intent, nothing is started and the caller is not told.
     */
    public void SendEmailContactUs(String mto, String mSubject, String mBody){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mto});
        intent.putExtra(Intent.EXTRA_SUBJECT, mSubject);
        intent.putExtra(Intent.EXTRA_TEXT, mBody);

        if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
            mainActivity.startActivity(intent);
        }
    }
    /**
     * Seconds since the singleton was built, with a millisecond fraction, e.g. 1500 ms gives 1.5.
     * It uses wall-clock time, so changing the device clock shifts the result.
     */
    public double getElapsedTime() {
        return (System.currentTimeMillis() - startTime) / 1000.0;
    }
}
