/*
 * Sends analytics through Facebook. onCreate starts the Facebook SDK and app activation, and
 * configFb sets up the shared FacebookEvent with the facebook_app_id resource. The event methods
 * build standard Facebook event bundles and track them through that same FacebookEvent instance.
 */
package com.g7.sdk.kit;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.tordevia.thirdLib.event.FacebookEvent;
import com.tordevia.util.ResUtil;

// G7 的统计事件走 Facebook 应用事件
public class G7EventKit {

    // 应用创建时就开始记录 Facebook 应用事件
    public static void onCreate(Context ctx) {
        FacebookSdk.sdkInitialize(ctx.getApplicationContext());
        // The cast requires the application context to be an Application, which is true for the
        // context an app itself supplies.
        AppEventsLogger.activateApp((Application) ctx.getApplicationContext());
    }

    public static void configFb(Context ctx) {
        FacebookEvent.getInstance().init(ctx, ResUtil.stringValue(ctx, "facebook_app_id"));
    }

    public static void eventCreateRole() {
        Bundle params = new Bundle();
        // Role creation is reported as Facebook's completed-registration event, with "create_role"
        // as the registration method.
        params.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, "create_role");
        FacebookEvent.getInstance().trackEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params);
    }

    public static void eventCompletedTutorial() {
        Bundle params = new Bundle();
        params.putString(AppEventsConstants.EVENT_PARAM_SUCCESS, AppEventsConstants.EVENT_PARAM_VALUE_YES);
        FacebookEvent.getInstance().trackEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, params);
    }

    /**
     * The game's own events pass through with their name and bundle unchanged.
     */
    public static void trackCpEvent(String eventName, Bundle parameters) {
        FacebookEvent.getInstance().trackEvent(eventName, parameters);
    }
}
