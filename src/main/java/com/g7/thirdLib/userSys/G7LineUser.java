/*
 * Drives LINE login through a lazily created singleton and one LoginCallback, using a
 * LineApiClient built once from the line_channel_id string resource. login shows the game's
 * loading indicator, then either opens the LINE login activity at once or first verifies the
 * stored token on a background thread. A valid token leads to a profile fetch on that thread, and
 * the result is posted to the UI thread, where loading stops and the callback gets a profile map
 * or error. An invalid token falls back to the login activity. The host must forward results to
 * onActivityResult under request code 9800, which feeds the same profile handling.
 */
package com.g7.thirdLib.userSys;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.g7.sdk.G7Game;
import com.tordevia.util.ResUtil;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.HashMap;

public class G7LineUser {
    private static G7LineUser shareInstance = null;
    public static int APP_REQUEST_CODE = 9800;
    private LoginCallback mCb;
    /**
     * Created on the first login and kept for token checks, profile fetches and logout.
     */
    private LineApiClient lineApiClient;
    private G7LineUser() {}
    public static G7LineUser instance() {
        if (shareInstance == null) {
            shareInstance = new G7LineUser();
        }
        return shareInstance;
    }

    public void login(final Activity activity, final LoginCallback cb, Boolean fromGameStart) {
        // record callback function
        mCb = cb;
        // The channel id is needed both to build the API client and for every login intent.
        String channelId = ResUtil.stringValue(activity, "line_channel_id");
        if (lineApiClient == null) {
            final LineApiClientBuilder apiClientBuilder = new LineApiClientBuilder(activity.getBaseContext(), channelId);
            lineApiClient = apiClientBuilder.build();
        }
        // Each branch below calls stopLoading on the UI thread before it opens the login screen or
        // reports a result, so the indicator shown here is cleared.
        G7Game.getInstance().startLoading();
        if (fromGameStart == false) {
            // open the login screen directly without verifying the stored token
            G7Game.getContext().runOnUiThread(new Runnable() {
                public void run() {
                    G7Game.getInstance().stopLoading();
                    try {
                        Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId);
                        activity.startActivityForResult(loginIntent, APP_REQUEST_CODE);
                    } catch (Exception e) {
                        Log.e("ERROR", e.toString());
                        mCb.error();
                    }
                }
            });
            return;
        }
        // verifyToken and getProfile are called synchronously, so they run on this separate
        // thread. Anything touching the activity or the callback is posted back with
        // runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LineApiResponse verifyResponse = lineApiClient.verifyToken();
                if (verifyResponse.isSuccess()) {
                    final LineApiResponse<LineProfile> profileResponse = lineApiClient.getProfile();
                    // A failed profile request, such as a network error, has no profile and is
                    // reported as a login error.
                    final LineProfile profile = profileResponse.getResponseData();
                    G7Game.getContext().runOnUiThread(new Runnable() {
                        public void run() {
                            G7Game.getInstance().stopLoading();
                            if (profileResponse.isSuccess()) {
                                handleLoginProfile(profile);
                            } else {
                                mCb.error();
                            }
                        }
                    });
                } else {
                    G7Game.getContext().runOnUiThread(new Runnable() {
                        public void run() {
                            G7Game.getInstance().stopLoading();
                            try {
                                Intent loginIntent = LineLoginApi.getLoginIntent(activity, channelId);
                                activity.startActivityForResult(loginIntent, APP_REQUEST_CODE);
                            } catch (Exception e) {
                                Log.e("ERROR", e.toString());
                                mCb.error();
                            }
                        }
                    });
                }
            }
        });
        thread.start();
    }
    /**
     * Returns false only for request codes other than 9800. SUCCESS goes to handleLoginProfile.
     * CANCEL and every other response code call error(), the latter after logging the error data.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != APP_REQUEST_CODE) {
            return false;
        }
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch (result.getResponseCode()) {
            case SUCCESS:
                // Login successful
                LineProfile lineProfile = result.getLineProfile();
                handleLoginProfile(lineProfile);
                break;
            case CANCEL:
                // Login canceled by user
                Log.e("ERROR", "LINE Login Canceled by user!!");
                mCb.error();
                break;
            default:
                // Login failed due to other error
                Log.e("ERROR", "Login FAILED!");
                Log.e("ERROR", result.getErrorData().toString());
                mCb.error();
                break;
        }
        return true;
    }
    /**
     * Builds the map passed to success: id is always set, while nick_name and avatar_url are set
     * only when the profile has them, so callers must treat those two keys as optional.
     */
    public void handleLoginProfile(LineProfile lineProfile) {
        HashMap<String, String> info = new HashMap<>();
        info.put("id", lineProfile.getUserId());
        if (lineProfile.getDisplayName() != null)
            info.put("nick_name", lineProfile.getDisplayName());
        if (lineProfile.getPictureUrl() != null)
            info.put("avatar_url", lineProfile.getPictureUrl().toString());
        mCb.success(info);
    }
    /**
     * The client's logout runs on a new thread, like the token calls. If login was never called,
     * there is no client and nothing happens.
     */
    public void logout() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (lineApiClient != null) {
                    lineApiClient.logout();
                }
            }
        });
        thread.start();
    }
    public interface LoginCallback {
        void error();
        void success(HashMap<String, String> profile);
    }
}
