package com.tordevia.binh;

import android.content.Intent;

import com.facebook.appevents.AppEventsLogger;
import com.tordevia.thirdLib.services.SeagaFirebaseInstanceIDService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

/** J19: Android hands the refreshed push token to the app's instance-id service. */
public class PushTokenTest extends AppTestBase {

    @Test
    public void refreshedPushTokenReachesLuaAndFacebook() throws Exception {
        // What Play services stores once it has registered the app (FirebaseInstanceId's token store).
        JSONObject token = new JSONObject().put("token", "push-token-1").put("appVersion", "71")
                .put("timestamp", System.currentTimeMillis());
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
                .putString("|T|100000000001|*", token.toString()).commit();
        Robolectric.buildService(SeagaFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        awaitLua("G_CallFromAndroid <- ", "\"method_name\":\"onTokenRefresh\"", "\"token\":\"push-token-1\"");
        Method registrationId = AppEventsLogger.class.getDeclaredMethod("getPushNotificationsRegistrationId");
        registrationId.setAccessible(true);
        assertEquals("push-token-1", registrationId.invoke(null));
    }
}
