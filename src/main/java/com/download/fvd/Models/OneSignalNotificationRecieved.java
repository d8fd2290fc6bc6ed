/*
 * The link from getUrl, which the open handler also uses, decides whether an arriving push is
 * kept. A kept push becomes an alerts row with the launcher icon as PNG bytes and today's date;
 * then the Sharepref counter is incremented and AlertCounterView is posted so the badges redraw.
 */
package com.download.fvd.Models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Arrival of a push notification: a notification that links a YouTube video is kept in the
 * alerts table (shown on the Alerts tab, with the app icon as image) and raises the Alerts badge.
 */
public class OneSignalNotificationRecieved implements OneSignal.NotificationReceivedHandler {

    @Override
    public void notificationReceived(OSNotification notification) {
        String url = getUrl(notification);
        // A plain substring test, so any link containing "youtube" passes and an empty one stops
        // here.
        if (!url.contains("youtube")) {
            return;
        }
        AppController context = AppController.getInstance();
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 90.
        icon.compress(Bitmap.CompressFormat.PNG, 90, stream);
        String currentDate = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        // A null title or body becomes "" so the row never gets a null; only the body is trimmed.
        String title = notification.payload.title == null ? "" : notification.payload.title;
        String message = notification.payload.body == null ? "" : notification.payload.body.trim();
        DownloadTaskManager.getInstance(context).addAlertsIntoTbl(url, message, currentDate, stream.toByteArray(), title);

        Sharepref sharepref = new Sharepref(context);
        // The counter is kept as text, so it is parsed, incremented ("3" becomes "4") and written
        // back before the event asks for a redraw.
        int counter = Integer.parseInt(sharepref.getAlert_counterValue()) + 1;
        sharepref.setAlert_counterValue(String.valueOf(counter));
        EventBus.getDefault().post(new MessageEvent.AlertCounterView(true));
    }

    /**
     * The link carried in the notification's data under "url", or "" when there is none.
     */
    static String getUrl(OSNotification notification) {
        // Any missing link in this chain yields "", so callers can use contains or isEmpty without
        // a null check.
        if (notification == null || notification.payload == null || notification.payload.additionalData == null) {
            return "";
        }
        // optString returns the "" fallback when the key is absent, and trim drops surrounding
        // spaces.
        return notification.payload.additionalData.optString("url", "").trim();
    }
}
