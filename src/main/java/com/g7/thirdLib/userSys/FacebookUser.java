/*
 * Wraps Facebook login in a singleton. login stores the caller's callback, then either reuses a
 * valid current token or registers a handler on callbackManager and opens the login screen asking
 * for public_profile and email. That handler fires only after the host passes activity results to
 * onActivityResult. A reused token and a fresh login both report through handleToken.
 */
package com.g7.thirdLib.userSys;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Singleton wrapper around Facebook login; results come back as a String map with the keys "id"
 * and "token".
 */
public class FacebookUser {
    private static FacebookUser shareInstance = null;
    /**
     * Created once with the singleton and shared by every login.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    private LoginCallback mCb;

    private FacebookUser() {
    }

    public static FacebookUser instance() {
        if (shareInstance == null) {
            shareInstance = new FacebookUser();
        }
        return shareInstance;
    }

    // checkToken 为 true 时，有效的 access token 直接跳过登录界面
    public void login(Activity activity, LoginCallback cb, boolean checkToken) {
        // Replaced on every call; the registered handler reads mCb when the result arrives, so the
        // latest caller receives it.
        mCb = cb;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With checkToken false, even a valid token goes through the login screen.
        if (checkToken && accessToken != null && !accessToken.isExpired()) {
            handleToken(accessToken);
            return;
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                handleToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Cancel and error look the same to the caller.
                mCb.error();
            }

            @Override
            public void onError(FacebookException error) {
                mCb.error();
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    private void handleToken(AccessToken accessToken) {
        HashMap<String, String> info = new HashMap<>();
        info.put("id", accessToken.getUserId());
        info.put("token", accessToken.getToken());
        mCb.success(info);
    }

    /**
     * Returns callbackManager's answer, which is true when it handled the request code.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public interface LoginCallback {
        void error();
        void success(HashMap<String, String> profile);
    }
}
