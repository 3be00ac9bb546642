/* Stand-in for Account Kit's callback (Account Kit's service is closed). */
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
