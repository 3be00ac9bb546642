/* Stand-in for Account Kit's login screen configuration (Account Kit's service is closed). */
package com.facebook.accountkit.ui;

import java.io.Serializable;

public class AccountKitConfiguration implements Serializable {

    public static class AccountKitConfigurationBuilder {
        /**
         * This stub ignores both arguments, unlike Account Kit, whose configuration keeps them.
         */
        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        }

        public AccountKitConfiguration build() {
            return new AccountKitConfiguration();
        }
    }
}
