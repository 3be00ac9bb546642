/*
 * Stand-in for the LINE login screen and LINE's accounts (the LINE SDK is not served). loginAs
 * is the user signing in to the channel: the profile becomes the channel's session, and the
 * result is what the screen returns.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineProfile;

import java.util.HashMap;

public class LineAuthenticationActivity extends Activity {
    private static final HashMap<String, LineProfile> sessions = new HashMap<>();

    public static Intent loginAs(Intent loginIntent, String userId, String displayName) {
        String channelId = loginIntent.getStringExtra("channelId");
        sessions.put(channelId, new LineProfile(userId, displayName, Uri.parse("https://profile.line-scdn.net/" + userId)));
        return new Intent().putExtra("channelId", channelId);
    }

    public static LineProfile profileOf(String channelId) {
        return sessions.get(channelId);
    }

    public static void logout(String channelId) {
        sessions.remove(channelId);
    }
}
