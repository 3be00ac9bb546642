/*
 * Wraps Account Kit phone login in a lazily created singleton that reports to one stored
 * LoginCallback. login either reuses an existing access token or clears it and starts
 * AccountKitActivity for a phone-number token flow under request code 9900. The host activity must
 * pass its results to onActivityResult, which starts getAccountInfo on success. getAccountInfo
 * turns the current account into an id/email/mobile map for the callback, and every outcome goes
 * to whichever callback the latest login stored.
 */
package com.g7.thirdLib.userSys;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;

import java.util.HashMap;

public class AccountKitUser {
    private static AccountKitUser shareInstance = null;
    /**
     * onActivityResult ignores results whose request code is not this value, so it must differ
     * from the other request codes the same activity handles, such as the 9800 used for LINE
     * login.
     */
    public static int APP_REQUEST_CODE = 9900;
    /**
     * Shared by login, onActivityResult and getAccountInfo, and replaced on each login call, so a
     * result still pending from an earlier login is delivered to the newer callback.
     */
    private LoginCallback mCb;
    private AccountKitUser() {}
    public static AccountKitUser instance() {
        if (shareInstance == null) {
            shareInstance = new AccountKitUser();
        }
        return shareInstance;
    }

    public void login(Activity activity, final LoginCallback cb, boolean checkToken) {
        // record callback function
        mCb = cb;
        // when a session exists, skip the login view
        AccessToken accessToken = AccountKit.getCurrentAccessToken();
        if (accessToken != null) {
            // With checkToken false, an existing session is logged out first, so the phone login
            // screen is shown again.
            if (checkToken) {
                //Handle Returning User
                getAccountInfo();
                return;
            } else {
                logout();
            }
        }
        // create intent for phone login with token response
        Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        intent.putExtra(AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION, configurationBuilder.build());
        activity.startActivityForResult(intent, APP_REQUEST_CODE);
    }
    /**
     * Returns false only for foreign request codes, so the caller can try other handlers. For 9900
     * it returns true after calling error() on a missing intent, an error or a cancel, or after
     * starting the account lookup.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != APP_REQUEST_CODE) {
            return false;
        }
        if (data == null) {
            if (mCb != null) mCb.error();
            return true;
        }

        AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
        if (loginResult.getError() != null) {
            if (mCb != null) mCb.error();
        } else if (loginResult.wasCancelled()) {
            if (mCb != null) mCb.error();
        } else {
            getAccountInfo();
        }
        return true;
    }
    /**
     * Also serves returning users from login. The account is fetched asynchronously. With no
     * current token, error() is called at once instead.
     */
    public void getAccountInfo() {
        AccessToken accessToken = AccountKit.getCurrentAccessToken();
        if (accessToken != null) {
            AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                @Override
                public void onSuccess(Account account) {
                    HashMap<String, String> info = new HashMap<>();
                    info.put("id", account.getId());
                    info.put("email", account.getEmail());
                    info.put("mobile", account.getPhoneNumber().toString());
                    if (mCb != null) mCb.success(info);
                }

                @Override
                public void onError(AccountKitError accountKitError) {
                    if (mCb != null) mCb.error();
                }
            });
        } else {
            if (mCb != null) mCb.error();
        }
    }
    public void logout() {
        AccountKit.logOut();
    }
    public interface LoginCallback {
        void error();
        void success(HashMap<String, String> profile);
    }
}
