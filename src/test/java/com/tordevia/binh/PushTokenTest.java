package com.tordevia.binh;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.tordevia.thirdLib.services.SeagaFirebaseInstanceIDService;
import com.tordevia.thirdLib.services.SeagaFirebaseMessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Firebase tells the app's messaging service of a new push token; the instance-id service hands it on. */
public class PushTokenTest extends AppTestBase {

    /** Android's part: creates the service that the app started with the action, and hands it the intent. */
    private void runStartedService(final String action, Class<? extends Service> service) {
        // Started services are drained until one has the action; the others are dropped. Polling
        // allows for the receiver starting them later.
        Intent started = await(new Found<Intent>() {
            @Override
            public Intent get() {
                Intent next;
                while ((next = shadowOf(app).getNextStartedService()) != null) {
                    if (action.equals(next.getAction())) return next;
                }
                return null;
            }
        }, "no service was started with " + action);
        // Flags 0, start id 1.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    @Test
    public void refreshedPushTokenReachesLuaAndFacebook() throws Exception {
        // What Play services stores once it has registered the app (FirebaseInstanceId's token store).
        JSONObject token = new JSONObject().put("token", "push-token-1").put("appVersion", "71")
                .put("timestamp", System.currentTimeMillis());
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
                .putString("|T|100000000001|*", token.toString()).commit();
        // Robolectric registers no receiver that the manifest declares: Firebase's, as installing would.
        app.registerReceiver(new FirebaseInstanceIdReceiver(), new IntentFilter("com.google.android.c2dm.intent.RECEIVE"));
        // What Firebase 20 sends when the token has changed.
        app.sendBroadcast(new Intent(app, FirebaseInstanceIdReceiver.class).setAction("com.google.firebase.MESSAGING_EVENT")
                .putExtra("wrapped_intent", new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "push-token-1")));
        // The messaging service runs first. The instance-id service then gets the token on to Lua
        // and Facebook.
        runStartedService("com.google.firebase.MESSAGING_EVENT", SeagaFirebaseMessagingService.class);
        runStartedService("com.google.firebase.INSTANCE_ID_EVENT", SeagaFirebaseInstanceIDService.class);
        awaitLua("G_CallFromAndroid <- ", "\"method_name\":\"onTokenRefresh\"", "\"token\":\"push-token-1\"");
        // Reflection, since the method is not public. The token must have reached Facebook's
        // logger.
        Method registrationId = AppEventsLogger.class.getDeclaredMethod("getPushNotificationsRegistrationId");
        registrationId.setAccessible(true);
        assertEquals("push-token-1", registrationId.invoke(null));
    }
}
