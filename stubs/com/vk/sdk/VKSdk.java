/*
 * Stand-in for the VK SDK's entry point (VK's answers need VK's servers). Login starts the VK
 * login screen (VKServiceActivity) for a result; the account that it answers with becomes the
 * current session, whose profile VKApi's users.get returns.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {
    public enum LoginState {
        Unknown, LoggedOut, Pending, LoggedIn
    }

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent(activity, VKServiceActivity.class).putExtra("scope", scope),
                VKServiceActivity.REQUEST_CODE);
    }

    public static void wakeUpSession(Context context, VKCallback<LoginState> callback) {
        if (sContext == null) {
            callback.onResult(LoginState.Unknown);
        } else {
            callback.onResult(VKAccessToken.currentToken() == null ? LoginState.LoggedOut : LoginState.LoggedIn);
        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VKServiceActivity.REQUEST_CODE) {
            return false;
        }
        VKAccessToken token = data == null ? null : VKServiceActivity.tokenOf(data.getStringExtra("access_token"));
        if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new VKError(VKError.VK_CANCELED));
        } else {
            VKAccessToken.current = token;
            callback.onResult(token);
        }
        return true;
    }

    public static void logout() {
        VKAccessToken.current = null;
    }
}
