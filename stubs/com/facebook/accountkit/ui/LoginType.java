/* Stand-in for Account Kit's login type (Account Kit's service is closed). */
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * Account Kit also has EMAIL, absent here.
     */
    PHONE
}
