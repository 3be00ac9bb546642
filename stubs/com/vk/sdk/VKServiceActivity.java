/*
 * Stand-in for VK's login screen and the accounts behind it (VK's servers). loginAs is the
 * user signing in: it keeps the account's profile, issues an access token for it, and gives the
 * result that the screen returns.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class VKServiceActivity extends Activity {
    public static final int REQUEST_CODE = 61992;
    private static final HashMap<String, VKAccessToken> tokens = new HashMap<>();
    private static final HashMap<String, JSONObject> profiles = new HashMap<>();

    public static Intent loginAs(int userId, String firstName, String lastName, String email) throws Exception {
        VKAccessToken token = new VKAccessToken();
        token.accessToken = UUID.randomUUID().toString();
        token.userId = String.valueOf(userId);
        token.email = email;
        tokens.put(token.accessToken, token);
        profiles.put(token.userId, new JSONObject().put("id", userId).put("first_name", firstName).put("last_name", lastName));
        return new Intent().putExtra("access_token", token.accessToken);
    }

    public static JSONObject profileOf(String userId) {
        return profiles.get(userId);
    }

    static VKAccessToken tokenOf(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }
}
