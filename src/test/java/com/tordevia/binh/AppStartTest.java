/*
 * Checks that launching the app leaves the Facebook, Adjust and Firebase SDKs initialised and the
 * activity registered with Cocos2dxHelper. It then checks that Lua's first bridge call both
 * returns a value and calls back into Lua.
 */
package com.tordevia.binh;

import com.adjust.sdk.Adjust;
import com.facebook.FacebookSdk;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** App start (the README's start), then Lua's first call: the bridge check. */
public class AppStartTest extends AppTestBase {
    @Test
    public void appStartsWithAnalyticsAndPermissionsReady() throws Exception {
        assertTrue(app instanceof MyApplication);
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertTrue(FacebookSdk.isInitialized());
        // Expects the fixed Facebook application id that the test app is set up with.
        assertEquals("100000000000001", FacebookSdk.getApplicationId());
        assertTrue(Adjust.isEnabled());
        awaitLog("FA", "App measurement");

        // test returns "hello" at once and also sends a JSON result to Lua function 5, whose
        // handle must then be released.
        assertEquals("hello", LuaExtend.test("x", 5));
        // A Lua log line reads "function <id> <- <json>", so the text after the arrow is parsed as
        // the payload.
        JSONObject sent = new JSONObject(awaitLua("function 5 <- ").split(" <- ")[1]);
        assertEquals("test", sent.getString("test"));
        assertEquals("td", sent.getString("id"));
        awaitLua("release 5");
    }
}
