/* Stand-in for Account Kit's error (Account Kit's service is closed). */
package com.facebook.accountkit;

public class AccountKitError {
    private final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AccountKitError: " + message;
    }
}
