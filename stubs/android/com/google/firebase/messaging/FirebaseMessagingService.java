// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging, not served).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A started service: each intent it receives (action com.google.firebase.MESSAGING_EVENT in the
 * manifest) is handed to {@link #onMessageReceived(RemoteMessage)} on a worker thread, and the
 * service stops itself when that call returns.
 */
public abstract class FirebaseMessagingService extends Service {

    /**
     * This stub makes the method abstract, so every subclass must override it; in the library it
     * is an empty method.
     */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onMessageReceived(new RemoteMessage(intent == null ? null : intent.getExtras()));
                } finally {
                    stopSelf(startId);
                }
            }
        }, "FirebaseMessagingService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
