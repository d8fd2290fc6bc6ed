/*
 * Starts MainActivity from the application context and, when getUrl finds a link, attaches it to
 * the Intent and also saves it in the static Utils.ytnotification_url.
 */
package com.download.fvd.Models;

import android.content.Context;
import android.content.Intent;

import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.appcontroller.AppController;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * Tap on a push notification: opens the main screen with the notification's link (data key
 * "url") as extra "text", which plays the YouTube video it names or searches for it.
 */
public class OneSignlNotificationOpen implements OneSignal.NotificationOpenedHandler {

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        Context context = AppController.getInstance().getApplicationContext();
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK is required to start an Activity from a non-Activity context; CLEAR_TOP with
        // SINGLE_TOP reuses a running MainActivity, which then receives the Intent in onNewIntent
        // instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String url = OneSignalNotificationRecieved.getUrl(result.notification);
        // Without a link MainActivity still opens, just without the extra.
        if (!url.isEmpty()) {
            Utils.ytnotification_url = url;
            intent.putExtra("text", url);
        }
        context.startActivity(intent);
    }
}
