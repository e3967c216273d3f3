// Stand-in for firebase-messaging's FirebaseMessagingService: the served artifact needs Google Play
// services and a push server. Here a push arrives as a started intent:
//   extra "token" (String)  -> onNewToken(token), a new push token;
//   otherwise every String extra of the intent -> onMessageReceived(message), a data message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** Hands each delivered push to onMessageReceived (a data message) or onNewToken (a new token). */
public abstract class FirebaseMessagingService extends Service {

    public static final String EXTRA_TOKEN = "token";

    public abstract void onMessageReceived(RemoteMessage message);

    public abstract void onNewToken(String token);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.containsKey(EXTRA_TOKEN)) {
            onNewToken(extras.getString(EXTRA_TOKEN));
        } else {
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
