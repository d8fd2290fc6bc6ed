/*
 * Answers from the system's active network at the moment of the call; the state can change right
 * after.
 */
package com.download.fvd.networkchecker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online before a request is sent.
 */
public class NetworkUtil {

    /**
     * True when the active network (Wi-Fi, mobile or other) is connected.
     */
    public static boolean getConnectivityStatusString(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline.
        if (manager == null) {
            return false;
        }
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // No active network counts as offline, and so does a network that is still connecting.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
