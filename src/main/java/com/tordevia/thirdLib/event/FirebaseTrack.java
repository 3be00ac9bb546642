/*
 * Holds a static FirebaseAnalytics handle that init sets and trackEvent logs through, so init must
 * run before any event is tracked.
 */
package com.tordevia.thirdLib.event;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseTrack {
    private static FirebaseTrack firebaseInstance = null;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseTrack()
    {

    }
    public static FirebaseTrack getInstance() {
        if (firebaseInstance == null) {
            firebaseInstance = new FirebaseTrack();
        }
        return firebaseInstance;
    }

    public static void init(Activity act) {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(act);
    }

    /**
     * A "value" entry of any type, e.g. the string "9.99", is rewritten as the double 9.99; text
     * that does not parse as a number throws NumberFormatException.
     */
    public void trackEvent(String name, Bundle params) {
        if(params != null && params.containsKey("value"))
        {
            double value = Double.parseDouble(String.valueOf(params.get("value")));
            params.putDouble("value", value);
        }
        mFirebaseAnalytics.logEvent(name, params);
    }
}
