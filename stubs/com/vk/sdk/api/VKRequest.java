/*
 * Stand-in for the VK SDK's API request (VK's answers need VK's servers). users.get answers,
 * on the main thread, with the profile of the current session's account as the VK login screen
 * stand-in keeps it.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKServiceActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class VKRequest {
    public final String methodName;
    public boolean secure;
    public boolean useSystemLanguage;

    /**
     * The parameters are ignored, unlike the VK SDK, which sends them; the answer never depends on
     * them.
     */
    public VKRequest(String methodName, VKParameters parameters) {
        this.methodName = methodName;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = VKAccessToken.currentToken();
                JSONObject profile = token == null ? null : VKServiceActivity.profileOf(token.userId);
                if (!methodName.equals("users.get") || profile == null) {
                    listener.onError(new VKError(VKError.VK_API_ERROR));
                    return;
                }
                VKResponse response = new VKResponse();
                try {
                    response.json = new JSONObject().put("response", new JSONArray().put(profile));
                } catch (Exception e) {
                    listener.onError(new VKError(VKError.VK_API_ERROR));
                    return;
                }
                listener.onComplete(response);
            }
        });
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        /**
         * Never called here; the SDK calls it after a failed attempt.
         */
        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }
    }
}
