/*
 * Starts Adjust and forwards events to it. In debug mode it uses the sandbox environment with
 * verbose logging; otherwise it uses production at the default log level.
 */
package com.tordevia.thirdLib.event;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;

public class AdjustEventTool {

    public static void config(Context context, String appToken, boolean debug) {
        String environment = debug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        if (debug) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        Adjust.onCreate(config);
    }

    /**
     * Events are passed on unchanged.
     */
    public static void event(AdjustEvent event) {
        Adjust.trackEvent(event);
    }
}
