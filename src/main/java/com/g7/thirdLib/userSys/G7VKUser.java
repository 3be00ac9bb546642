/*
 * Handles VK login and a share-dialog entry point through one lazily created singleton that keeps
 * a login callback, a share callback and a handleType flag. login and shareDialogBuilder set the
 * flag, then either reuse a woken-up session or call VKSdk.login with the photos, email and wall
 * scopes. The authorization result comes back through onActivityResult, which the host must
 * forward. The flag sends it to the profile request or to the share step, so only the most recent
 * of those two calls is continued. handleProfile asks the VK users API for the current user and
 * returns a map with id, name, and avatar and email when present.
 */
package com.g7.thirdLib.userSys;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.g7.sdk.G7Game;
import com.g7.sdk.consts.G7Type;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.model.VKApiUser;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.util.HashMap;

import org.json.JSONArray;

public class G7VKUser {
    private static final String TAG = "G7VKUser";

    private static G7VKUser shareInstance = null;
    /**
     * The same scopes are requested from login and from shareDialogBuilder.
     */
    private static final String[] sMyScope = new String[]{
            "photos",
            "email",
            "wall",
    };
    private LoginCallback mCb;
    private ShareCallback mShareCb;
    /**
     * Shared state: login sets 1 and shareDialogBuilder sets 2. onActivityResult reads it, so
     * whichever of them ran last decides how a later authorization result is handled.
     */
    private int handleType = 0; // 0->unknown, 1->login, 2->share

    private G7VKUser() {
    }

    public static G7VKUser instance() {
        if (shareInstance == null) {
            shareInstance = new G7VKUser();
        }
        return shareInstance;
    }

    public void login(final Activity activity, final LoginCallback cb, Boolean checkToken) {
        handleType = 1;
        // record callback function
        mCb = cb;
        // checkToken false always opens the VK authorization screen. true first tries to restore a
        // saved session and logs in only when the state is LoggedOut.
        if (checkToken == false) {
            VKSdk.login(activity, sMyScope);
        } else {
            VKSdk.wakeUpSession(activity, new VKCallback<VKSdk.LoginState>() {
                @Override
                public void onResult(VKSdk.LoginState res) {
                    switch (res) {
                        case LoggedOut:
                            VKSdk.login(activity, sMyScope);
                            break;
                        case LoggedIn:
                            handleProfile();
                            break;
                        // For Pending and Unknown, no callback is called here.
                        case Pending:
                            break;
                        case Unknown:
                            break;
                    }
                }

                @Override
                public void onError(VKError error) {
                    Log.e(TAG, error.toString());
                    mCb.error();
                }
            });
        }
    }

    /**
     * While G7Type.OPEN_VK is false, every result is declined. Otherwise VKSdk.onActivityResult
     * decides whether the result was VK's and its answer is returned. handleType routes success to
     * handleProfile or handleShare, and failure to the matching error(). With handleType still 0,
     * neither callback is called.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (G7Type.OPEN_VK == false) {
            return false;
        }
        return VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // User passed Authorization
                if (handleType == 1) {
                    handleProfile();
                } else if (handleType == 2) {
                    handleShare();
                }

            }
            @Override
            public void onError(VKError error) {
                // User didn't pass Authorization
                if (error != null) {
                    Log.e(TAG, error.toString());
                }
                if (handleType == 1) {
                    mCb.error();
                } else if (handleType == 2) {
                    mShareCb.error();
                }
            }
        });

    }

    /**
     * Reached directly from a woken-up session or after authorization. A missing current token is
     * reported through error() without any request.
     */
    public void handleProfile() {
        VKAccessToken token = VKAccessToken.currentToken();
        if (token == null) {
            Log.e(TAG, "handleProfile获取token错误");
            mCb.error();
        } else {
            G7Game.getInstance().startLoading();
            // Of these fields, only id, photo_50 and the user's toString() text are read below.
            VKRequest request = VKApi.users().get(VKParameters.from("fields", "id,first_name,last_name,sex,bdate,city,country,photo_50"));
            request.secure = true;
            request.useSystemLanguage = false;
            // Each listener method stops the loading indicator started above before it reports
            // success or error.
            request.executeWithListener(new VKRequest.VKRequestListener() {
                @Override
                public void onComplete(VKResponse response) {
                    super.onComplete(response);
                    G7Game.getInstance().stopLoading();
                    try {
                        JSONArray userJson = response.json.optJSONArray("response");
                        if (userJson == null) {
                            mCb.error();
                        } else {
                            // users.get answers with an array whose first entry is the current
                            // user. An empty array makes getJSONObject(0) throw, which the catch
                            // below reports as error().
                            VKApiUser user = new VKApiUser(userJson.getJSONObject(0));
                            HashMap<String, String > info = new HashMap<>();
                            info.put("id", "" + user.getId());
                            info.put("nick_name", user.toString());
                            if (user.photo_50 != null)
                                info.put("avatar_url", user.photo_50);
                            // The email comes from the access token, not from the user JSON, and
                            // is added only when present.
                            if (token.email != null)
                                info.put("email", token.email);
                            mCb.success(info);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        mCb.error();
                    }
                }

                // A failed attempt is handled like onError below: loading stops and error() is
                // called.
                @Override
                public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                    super.attemptFailed(request, attemptNumber, totalAttempts);
                    G7Game.getInstance().stopLoading();
                    mCb.error();
                }

                @Override
                public void onError(VKError error) {
                    super.onError(error);
                    G7Game.getInstance().stopLoading();
                    mCb.error();
                }
            });
        }
    }
    public void logout() {
        VKSdk.logout();
    }

    /**
     * Makes sure a VK session exists before handing the caller a share dialog builder. A
     * logged-out user is sent to login, and the share step then continues from onActivityResult
     * because handleType is 2. Unlike login, the Unknown state calls error() here.
     */
    public void shareDialogBuilder(final Activity activity, final ShareCallback callback) {
        handleType = 2;
        mShareCb = callback;
        VKSdk.wakeUpSession(activity, new VKCallback<VKSdk.LoginState>() {
            @Override
            public void onResult(VKSdk.LoginState res) {
                switch (res) {
                    case LoggedOut:
                        VKSdk.login(activity, sMyScope);
                        break;
                    case LoggedIn:
                        handleShare();
                        break;
                    case Pending:
                        break;
                    case Unknown:
                        callback.error();
                        break;
                }
            }

            @Override
            public void onError(VKError error) {
                Log.e(TAG, error.toString());
                callback.error();
            }
        });
    }
    /**
     * Hands the share callback a new VKShareDialogBuilder. Filling it in and showing the dialog is
     * left to the callback.
     */
    public void handleShare() {
        mShareCb.success(new VKShareDialogBuilder());
    }
    public interface ShareCallback {
        void error();
        void success(VKShareDialogBuilder builder);
    }
    public interface LoginCallback {
        void error();
        void success(HashMap<String, String> profile);
    }
}
