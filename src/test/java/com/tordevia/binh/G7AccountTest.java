/*
 * Drives G7LuaExtend against the test G7 server, covering init and config, login through each
 * provider type, auto-login, logout, and binding another account or a phone number to a user.
 * Results reach Lua in one of two forms: a G_CallFromAndroid line naming the operation with a ret
 * field, or a "function <id> <-" callback with a JSON payload. Where a provider opens its own
 * screen, the test takes it from startedForResult and answers it through the shadow activity.
 */
package com.tordevia.binh;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.g7.sdk.G7Game;
import com.g7.sdk.G7SdkApi;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;
import com.vk.sdk.VKServiceActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G7 init, config, login with each provider, auto-login, logout, binding, mobile. */
public class G7AccountTest extends AppTestBase {

    /**
     * Each test starts from a successful init, so every login below runs against a configured SDK.
     */
    @Before
    public void initG7() {
        G7LuaExtend.initG7Sdk();
        awaitLua("G_CallFromAndroid <- ", "initG7Sdk", "\"ret\":1");
    }

    /** Lua's loginG7; where the provider shows its screen, the user answers it with answer(...). */
    private void login(String type) {
        // Clearing the log first means awaitLua can only match the result of this login, not one
        // from earlier.
        ShadowLog.clear();
        G7LuaExtend.loginG7(type);
    }

    private void answer(Intent screen, Intent result) {
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, result);
    }

    /**
     * Waits for a successful login, then checks that the stored user's type matches the type
     * passed in, so "3" must give type 3.
     */
    private JSONObject loggedIn(String type) throws Exception {
        awaitLua("G_CallFromAndroid <- ", "g7Login", "\"ret\":1");
        JSONObject user = new JSONObject(G7LuaExtend.getG7User());
        assertEquals(Integer.parseInt(type), user.getInt("type"));
        return user;
    }

    @Test
    public void configComesFromTheServerAndInitAndLoginFailWithoutIt() throws Exception {
        JSONObject config = new JSONObject(G7LuaExtend.getG7Config());
        assertEquals(billing.getPublicKey(), config.getString("iabPublicKey"));
        assertEquals("shangoe", config.getString("appId"));
        // Nulling the shared field makes the next test's setup start a new server; until then,
        // init is expected to report ret 0.
        g7Server.stop();
        g7Server = null;
        G7LuaExtend.initG7Sdk();
        awaitLua("G_CallFromAndroid <- ", "initG7Sdk", "\"ret\":0");
        // With the SDK's config also cleared, login is expected to report ret 0.
        G7Game.getInstance().config = null;
        login("1");
        awaitLua("G_CallFromAndroid <- ", "g7Login", "\"ret\":0");
    }

    @Test
    public void eachProviderLogsInToItsOwnG7User() throws Exception {
        ShadowLog.clear();
        G7LuaExtend.loginG7("2");
        // Cancelling the type-2 screen must end the login with ret 0.
        shadowOf(activity).receiveResult(startedForResult(), Activity.RESULT_CANCELED, null);
        awaitLua("G_CallFromAndroid <- ", "g7Login", "\"ret\":0");

        // An existing Facebook session lets type 1 log in without a screen, so no answer is given.
        facebookSession("fb-1");
        login("1");
        loggedIn("1");
        login("2");
        answer(startedForResult(), AccountKitActivity.loginAs("+84900000001", null));
        loggedIn("2");
        login("3");
        answer(startedForResult(), VKServiceActivity.loginAs(77, "Van", "Nguyen", "van@example.com"));
        assertEquals("Van Nguyen", loggedIn("3").getString("nickName"));
        login("4");
        Intent lineScreen = startedForResult();
        answer(lineScreen, LineAuthenticationActivity.loginAs(lineScreen, "U42", "Line"));
        String lineUser = loggedIn("4").getString("userId");
        // Logging in again with the same type-4 account must map to the same G7 user id.
        login("4");
        assertEquals(lineUser, loggedIn("4").getString("userId"));
        // While the profile fetch fails, a type-4 login must report ret 0; the flag is reset
        // afterwards because it is static.
        LineApiClient.profileUnreachable = true;
        login("4");
        awaitLua("G_CallFromAndroid <- ", "g7Login", "\"ret\":0");
        LineApiClient.profileUnreachable = false;
        // A request code that no provider started must not be claimed as handled.
        assertFalse(G7SdkApi.onActivityResult(4242, Activity.RESULT_OK, null));
    }

    @Test
    public void autoLoginUsesTheLastTypeUntilLogout() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the test reads
        // afterwards.
        final boolean[] loggedOut = {false};
        G7SdkApi.setLogoutCallback(new G7Game.LogoutCallback() {
            @Override
            public void logoutSuccess() {
                loggedOut[0] = true;
            }
        });
        facebookSession("fb-2");
        login("1");
        String user = loggedIn("1").getString("userId");
        ShadowLog.clear();
        // autoLoginG7 returns the last login type as a string and logs in again as the same user.
        // After logoutG7 it returns "0".
        assertEquals("1", G7LuaExtend.autoLoginG7());
        awaitLua("G_CallFromAndroid <- ", "g7Login", "\"ret\":1");
        assertEquals(user, new JSONObject(G7LuaExtend.getG7User()).getString("userId"));
        G7LuaExtend.logoutG7();
        assertTrue(loggedOut[0]);
        assertEquals("0", G7LuaExtend.autoLoginG7());
    }

    @Test
    public void accountsBindToOneUserAndMobilesAreKept() throws Exception {
        // Starts this user from a logged-out state before the Facebook login.
        G7LuaExtend.logoutG7();
        facebookSession("fb-3");
        login("1");
        loggedIn("1");
        G7LuaExtend.checkMobile(61);
        // A user with no bound phone is expected to get ret "1" from checkMobile.
        assertEquals("1", new JSONObject(awaitLua("function 61 <- ").split(" <- ")[1]).getString("ret"));
        G7LuaExtend.bindMobile(62);
        answer(startedForResult(), AccountKitActivity.loginAs("+84900000002", null));
        // bindMobile takes the number from the phone-login answer and reports it with ret "0";
        // checkMobile then returns the same number.
        assertEquals("+84900000002", new JSONObject(awaitLua("function 62 <- ", "\"ret\":\"0\"").split(" <- ")[1]).getString("mobile"));
        G7LuaExtend.checkMobile(63);
        awaitLua("function 63 <- ", "\"ret\":\"0\"", "\"mobile\":\"+84900000002\"");

        G7LuaExtend.bindG7("3", 64);
        answer(startedForResult(), VKServiceActivity.loginAs(88, "A", "B", null));
        // Binding a type-3 account to the current user succeeds with a bare ret "0".
        awaitLua("function 64 <- {\"ret\":\"0\"}");

        // A different Facebook user then tries to bind type 3 without answering any screen, and
        // the request is refused with ret "1" and a message.
        facebookSession("fb-4");
        login("1");
        loggedIn("1");
        G7LuaExtend.bindG7("3", 65);
        JSONObject refused = new JSONObject(awaitLua("function 65 <- ").split(" <- ")[1]);
        assertEquals("1", refused.getString("ret"));
        assertEquals("this account is bound to another user", refused.getString("message"));
    }
}
