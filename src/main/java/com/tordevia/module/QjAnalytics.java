/*
 * Starts the Facebook, Adjust and Firebase analytics back ends from one call. configure stores the
 * context and activity in static fields and then runs each setup method, and each of those reads
 * its settings from app resources through those fields. Any setup method called on its own
 * therefore needs configure to have filled the fields first.
 */
package com.tordevia.module;

import android.app.Activity;
import android.content.Context;

import com.tordevia.consts.Common;
import com.tordevia.thirdLib.event.AdjustEventTool;
import com.tordevia.thirdLib.event.FacebookEvent;
import com.tordevia.thirdLib.event.FirebaseTrack;
import com.tordevia.util.ResUtil;

public class QjAnalytics {

    static Context mContext;
    static Activity mActivity;

    public static void configure(Context context, Activity activity) {
        mContext = context;
        mActivity = activity;

        fbConfigure();
        adjustConfigure();
        firebaseConfig();
    }

    public static void fbConfigure() {
        String fbEventId = ResUtil.stringValue(mContext, Common.FB_EVENT_ID);
        FacebookEvent.getInstance().init(mActivity, fbEventId);
        FacebookEvent.getInstance().activateApp();
    }

    public static void adjustConfigure() {
        String adjToken = ResUtil.stringValue(mContext, Common.ADJ_TOKEN);
        String adjDebug = ResUtil.stringValue(mContext, Common.ADJ_DEBUG);
        // Debug mode is on only when the resource string is exactly "1"; any other text, such as
        // "true", turns it off.
        AdjustEventTool.config(mContext, adjToken, adjDebug.equals("1"));
    }

    public static void firebaseConfig() {
        FirebaseTrack.getInstance();
        FirebaseTrack.init(mActivity);
    }
}
