/*
 * Sets the stored API-call status to "true" on every broadcast it receives, whatever the intent's
 * action or extras.
 */
package com.download.LocalMusic.AppTrackInstalltion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.download.fvd.sharedpref.Sharepref;

/**
 * Alarm set from the server's "time": when it fires, the unlock offer banners of the music
 * library are switched on, as a "time" of "0" does at once.
 */
public class MyReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Sharepref(context).setApiCAllStatus("true");
    }
}
