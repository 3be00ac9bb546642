/*
 * Handles a Firebase token refresh by reading the current token, registering it with Facebook for
 * push notifications, and passing it to LuaExtend.callFromAndroid as onTokenRefresh with the token
 * under the "token" key. Any exception along the way is logged and that refresh goes no further.
 */
package com.tordevia.thirdLib.services;

import android.util.Log;

import com.tordevia.binh.LuaExtend;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.util.HashMap;

public class SeagaFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh()
    {
        try {
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.i("FirebaseService","token refresh: "+refreshedToken);
            AppEventsLogger.setPushNotificationsRegistrationId(refreshedToken);

            HashMap<String,String> cParams = new HashMap<String, String>();
            cParams.put("token",refreshedToken);
            LuaExtend.callFromAndroid("onTokenRefresh", cParams);
        } catch (Exception e) {
            Log.i("FirebaseService","MyFirebaseInstanceIDService Failed to complete token refresh", e);
        }
    }
}
