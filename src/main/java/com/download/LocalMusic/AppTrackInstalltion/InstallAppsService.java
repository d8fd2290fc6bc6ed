/*
 * Keeps a package-added receiver registered for the service's whole life on newer targets.
 * onCreate registers it only when the target SDK is O or higher, onDestroy unregisters it, and
 * binding is refused.
 */
package com.download.LocalMusic.AppTrackInstalltion;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

/**
 * Runs while an offered app is awaited, and is stopped by installDetectedBroadcast or by
 * AsyncTrackInstall. The manifest declares installDetectedBroadcast for installed packages; an app
 * targeting Android 8.0 or later no longer gets that broadcast through the manifest, so there this
 * service registers the receiver for as long as it runs.
 */
public class InstallAppsService extends Service {

    /**
     * Stays null when the target SDK is below O, which lets onDestroy skip unregistering a
     * receiver that was never registered.
     */
    private installDetectedBroadcast receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O) {
            receiver = new installDetectedBroadcast();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // Package-added broadcasts carry a package: data URI, so without this scheme the
            // filter would match none of them.
            filter.addDataScheme("package");
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, and onCreate then
        // registers the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
