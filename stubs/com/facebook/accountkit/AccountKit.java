/*
 * Stand-in for Account Kit (its service is closed): the accounts that its login screen
 * (AccountKitActivity) signed in, one per phone number, and the current session.
 */
package com.facebook.accountkit;

import java.util.HashMap;

public class AccountKit {
    private static final HashMap<String, Account> accounts = new HashMap<>();
    private static AccessToken current;

    /** The login screen's sign-in: the phone's account, made on first use, becomes current. */
    public static AccessToken signIn(String phone, String email) {
        if (!accounts.containsKey(phone)) {
            accounts.put(phone, new Account("ak" + (accounts.size() + 1), email, new PhoneNumber(phone)));
        }
        current = new AccessToken(phone);
        return current;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        if (current == null) {
            callback.onError(new AccountKitError("not logged in"));
        } else {
            callback.onSuccess(accounts.get(current.getAccountId()));
        }
    }

    public static void logOut() {
        current = null;
    }
}
