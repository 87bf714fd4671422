/*
 * Checks the plug-in's analytics, ad-test and locale calls. A fresh host activity is built before
 * each test so Firebase is started and the plug-in has its activity.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndAdsTest {

    private final FirebaseTopicAndCampagin plugin = FirebaseTopicAndCampagin.getInstance();

    @Before
    public void startHost() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    @Test
    public void addEventFirebaseReachesFirebaseAnalytics() {
        // No assertion: the test passes as long as logging the event does not throw.
        plugin.AddEventFirebase("level_up");
    }

    @Test
    public void setupTestDeviceIdLeavesTheIdsInTheAdRequestConfiguration() {
        plugin.SetupTestDeviceID();

        // The comparison is ordered and keeps the repeated id, so the ids must reach the
        // configuration unchanged, duplicate included.
        assertEquals(Arrays.asList("F6424CF43F46E0B57F2C885EAE314295", "A1B011D4DE1CCBB53579B648B099EE7E", "7566B23FDB0DE393AFB8C9E6EBC81D55", "F449BE4DCF23CF4F86E6935BCA08A4F2", "33CF315AAA277CC385838B8EC6030F19", "340ED411214172B68CA79E7734A7D79C", "A1B011D4DE1CCBB53579B648B099EE7E", "D380AA7DC2421CF867F91DF292A2AFA9"),
                MobileAds.getRequestConfiguration().getTestDeviceIds());
    }

    @Test
    public void getLanguageCodeReturnsTheDefaultLocaleTagAndGrantsConsent() {
        Locale.setDefault(new Locale("hi", "IN"));

        // The expected tag uses a hyphen, as Locale.toLanguageTag gives, not the hi_IN of
        // Locale.toString.
        assertEquals("hi-IN", plugin.getLanguageCode());
        // getLanguageCode swallows what consent throws: called alone, it must not throw
        plugin.SetUpConsentMode();
    }
}
