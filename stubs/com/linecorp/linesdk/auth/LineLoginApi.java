/* Stand-in for the LINE SDK's login API (the LINE SDK is not served). */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineAuthenticationActivity.class).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("cancelled"));
        }
        // Any non-null intent succeeds here, its profile being the channel's session, possibly
        // null.
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                LineAuthenticationActivity.profileOf(intent.getStringExtra("channelId")), null);
    }
}
