/*
 * Passes new-token notices on by starting the instance-ID service with the INSTANCE_ID_EVENT
 * action; the token argument is not sent with it, because that service reads the token again
 * itself.
 */
package com.tordevia.thirdLib.services;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class SeagaFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        
    }

    // Firebase 20 tells of a new token here; SeagaFirebaseInstanceIDService hands it on
    @Override
    public void onNewToken(String token) {
        startService(new Intent(this, SeagaFirebaseInstanceIDService.class)
                .setAction("com.google.firebase.INSTANCE_ID_EVENT"));
    }
}
