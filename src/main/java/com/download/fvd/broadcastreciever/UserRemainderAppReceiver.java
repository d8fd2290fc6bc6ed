/*
 * Broadcast receiver that shows a reminder notification opening the splash screen, unless the
 * stored "no song reminder" preference is set. `onReceive` saves the context in a field before
 * calling `Notify`, which reads that field to reach system services and string resources.
 */
package com.download.fvd.broadcastreciever;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.download.fvd.activity.SplashScreenActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

public class UserRemainderAppReceiver extends WakefulBroadcastReceiver {
    private Sharepref shareprefs;
    private Context context;

    private void Notify() {

        // Relaxes the thread policy to permit all operations on the thread running the receiver,
        // which is the main thread for a manifest receiver.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Intent notificationIntent = new Intent(context, SplashScreenActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 555 with FLAG_UPDATE_CURRENT reuses one pending intent, and notification id
        // 555 below replaces any earlier reminder instead of stacking a new one.
        PendingIntent intent = PendingIntent.getActivity(context, 555,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(context.getString(R.string.no_song_remainder_title));
        mBuilder.setContentText(context.getString(R.string.no_song_remainder_desc));
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.no_song_remainder_desc)));
        mBuilder.setAutoCancel(true);
        mBuilder.setSmallIcon(getNotificationIcon(mBuilder));
        mBuilder.setContentIntent(intent);
        mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        mNotifyManager.notify(555, mBuilder.build());

    }

    /**
     * On Lollipop and later this also sets a red accent color on the builder. Both branches return
     * the same launcher icon.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setColor(Color.parseColor("#b71c1c"));
            return R.drawable.ic_launcher;
        }

        return R.drawable.ic_launcher;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        shareprefs = new Sharepref(context);
        // The context has to be stored before `Notify`, which takes everything from this field
        // rather than from a parameter.
        this.context = context;
        if (!shareprefs.getNotificationNoSongRemainder()) {
            Notify();
        }

    }
}
