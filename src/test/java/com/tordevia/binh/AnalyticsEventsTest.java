/*
 * Calls LuaExtend's event entry points the way Lua would. It then waits for each SDK's own log
 * output to show the event's name and parameters, so the check covers what the SDK received rather
 * than what the bridge passed on.
 */
package com.tordevia.binh;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.tordevia.thirdLib.event.FirebaseTrack;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

/** Facebook, Firebase and Adjust events: each Lua event reaches the real SDK, as its own log shows. */
public class AnalyticsEventsTest extends AppTestBase {

    @Test
    public void facebookEventsReachAppEventsLogger() {
        // Debug mode plus the APP_EVENTS behaviour makes the Facebook SDK log each event, and
        // awaitLog watches that output.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        LuaExtend.fbEvent("level_up", "{\"level\":\"7\"}");
        awaitLog("FacebookSDK.AppEvents", "\"_eventName\":\"level_up\"");
        awaitLog("FacebookSDK.AppEvents", "\"level\":\"7\"");
        // The value to sum arrives as the string "25.5" and must be logged as the unquoted number
        // 25.5.
        LuaExtend.fbEventToSum("spend_gold", "25.5", "{}");
        awaitLog("FacebookSDK.AppEvents", "\"_valueToSum\":25.5");
        // A purchase must log both its currency and its amount as the value to sum.
        LuaExtend.fbEventToPurchase("4.99", "USD", "{\"sku\":\"gold_1\"}");
        awaitLog("FacebookSDK.AppEvents", "\"fb_currency\":\"USD\"");
        awaitLog("FacebookSDK.AppEvents", "\"_valueToSum\":4.99");
    }

    @Test
    public void firebaseEventCarriesValueAsANumber() {
        // Makes Log.isLoggable return true for these tags, so the analytics library writes the
        // verbose event lines that awaitLog reads.
        ShadowLog.setLoggable("FA", Log.VERBOSE);
        ShadowLog.setLoggable("FA-SVC", Log.VERBOSE);
        LuaExtend.firebaseEvent("win_round", "{\"value\":\"12.5\",\"room\":\"a\"}");
        awaitLog("FA", "win_round");
        // The string "12.5" from Lua must reach the event as a number.
        awaitLog("FA", "value=12.5");
        Bundle numeric = new Bundle();
        numeric.putInt("value", 3);
        FirebaseTrack.getInstance().trackEvent("lose_round", numeric);
        // An int 3 put into the Bundle must be logged as the double 3.0.
        FirebaseTrack.getInstance().trackEvent("lose_round", numeric);
        awaitLog("FA", "value=3.0");
    }

    @Test
    public void adjustEventCarriesRevenueAndPartnerParameters() {
        LuaExtend.adjustEvent("abc123", "{\"revenue\":\"0.99\",\"currency\":\"EUR\",\"uid\":\"u7\"}");
        // The event is expected as tab-indented, column-aligned lines: revenue 0.99 shows with
        // five decimals, and the uid key ends up in partner_params.
        String sent = awaitLog("Adjust", "\tevent_token      abc123\n");
        assertTrue(sent.contains("\trevenue          0.99000\n"));
        assertTrue(sent.contains("\tcurrency         EUR\n"));
        assertTrue(sent.contains("\tpartner_params   {\"uid\":\"u7\"}\n"));
    }
}
