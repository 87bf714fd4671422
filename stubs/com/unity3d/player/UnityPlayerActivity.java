package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;

/**
 * Stand-in of Unity's player activity: the host program is not rebuilt here. On create it does
 * what the game does before its scripts call the plug-in: it starts the default FirebaseApp from
 * the google-services resources, once per process, and sets FirebaseTopicAndCampagin.mainActivity.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's activity, this stub builds no UnityPlayer view here.
        if (FirebaseApp.getApps(this).isEmpty())
            FirebaseApp.initializeApp(this);
        FirebaseTopicAndCampagin.mainActivity = this;
    }
}
