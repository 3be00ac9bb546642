/* Stand-in for Account Kit's access token (Account Kit's service is closed). */
package com.facebook.accountkit;

public class AccessToken {
    private final String accountId;

    AccessToken(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
