/*
 * Stand-in for Account Kit's login screen (its service is closed). loginAs is the user
 * verifying a phone number: it signs the account in and gives the result the screen returns.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        /**
         * Account Kit also has CODE, absent here.
         */
        TOKEN
    }

    public static Intent loginAs(String phone, String email) {
        AccountKit.signIn(phone, email);
        return new Intent().putExtra("account_kit_log_in_result", new AccountKitLoginResult(null, false));
    }
}
