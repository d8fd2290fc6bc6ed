/*
 * Wraps a Context and reports network availability as an int rather than a boolean: 1 for an
 * active Wi-Fi network whose state text is CONNECTED, and 0 for no active network, any other
 * network type, or Wi-Fi in any other state.
 */
package com.download.fvd.checkversion;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class ServiceManager extends ContextWrapper {
    Context context;

    public ServiceManager(Context base) {
        super(base);
        this.context = base;
    }

    WifiManager wifiManager;

    public int isNetworkAvailable() {
        wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // With no active network, for example in airplane mode, it returns 0.
        if (netInfo == null)
            return 0;
        // Only a connected Wi-Fi network counts as available
        if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
            return netInfo.getType()
                    != ConnectivityManager.TYPE_WIFI ? 0 : (netInfo.getState().toString().trim()
                    .equalsIgnoreCase("CONNECTED") ? 1 : 0);

        return 0;

    }
}
