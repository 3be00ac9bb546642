/*
 * Stand-in for the LINE SDK's API client and the LINE server behind it (the LINE SDK is not
 * served): the token that the LINE login screen issued for the channel, and its profile.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineAuthenticationActivity;

public class LineApiClient {
    /** Set only by a test's own call: LINE's profile request fails, as on a network error. */
    public static boolean profileUnreachable;
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public LineApiResponse verifyToken() {
        boolean valid = LineAuthenticationActivity.profileOf(channelId) != null;
        return new LineApiResponse<Void>(valid ? LineApiResponseCode.SUCCESS : LineApiResponseCode.SERVER_ERROR, null);
    }

    public LineApiResponse<LineProfile> getProfile() {
        LineProfile profile = profileUnreachable ? null : LineAuthenticationActivity.profileOf(channelId);
        return new LineApiResponse<>(profile != null ? LineApiResponseCode.SUCCESS : LineApiResponseCode.SERVER_ERROR, profile);
    }

    public LineApiResponse<Void> logout() {
        LineAuthenticationActivity.logout(channelId);
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, null);
    }
}
