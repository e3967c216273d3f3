// Stand-in for firebase-messaging's FirebaseMessagingService: the served artifact has other hook names and
// needs Google Play services and a push server. Here a push arrives as a started intent:
//   extra "token" (String)  -> d(token), a new push token;
//   otherwise every String extra of the intent -> c(new RemoteMessage(data)), a data message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import unnamed.DataMap;
import unnamed.RemoteMessage;

/** Hands each delivered push to c (a data message) or d (a new token). */
public abstract class FirebaseMessagingService extends Service {

    public static final String EXTRA_TOKEN = "token";

    public abstract void c(RemoteMessage message);

    public abstract void d(String token);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null && extras.containsKey(EXTRA_TOKEN)) {
            d(extras.getString(EXTRA_TOKEN));
        } else {
            DataMap data = new DataMap();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) data.put(key, (String) value);
                }
            }
            c(new RemoteMessage(data));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
