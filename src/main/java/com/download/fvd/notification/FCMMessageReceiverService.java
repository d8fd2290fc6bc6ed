/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived copies the
 * data pairs into an Intent and passes it to creatNotification. That method builds a MainActivity
 * tap intent and waits while Glide fetches a thumbnail. It then posts the notification under a
 * random id and, for urls containing "youtube", stores an alert row with the image bytes through
 * DownloadTaskManager. The url goes into the static Utils.ytnotification_url, so each message
 * overwrites the one before.
 */
package com.download.fvd.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.appcontroller.AppController;
import com.download.tubidy.activity.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutionException;

public class FCMMessageReceiverService extends FirebaseMessagingService {

    /**
     * creatNotification reassigns these fields on each message, so their values last only until
     * the next message; Notify uses its own local manager and builder instead.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notification;
    int notify_no;
    Intent i;
    Bitmap mBitmap;

    /**
     * Prepares a builder with auto-cancel, the app icon and the default sound. Unless mode equals
     * "hidden" in any letter case, it also sets the app name as title, the message as text, a
     * MainActivity tap intent keyed by notify_no, public visibility and high priority. A null or
     * empty mode counts as not hidden.
     */
    private void Notify(String message, String mode) {
        Random generator = new Random();
        // Only the last of the ten draws is kept, so notify_no ends in 0 to 99; it serves as both
        // the notification id and the PendingIntent request code.
        for (int i = 1; i <= 10; i++) {
            notify_no = generator.nextInt(100);
        }
        NotificationManager notificationManager = (NotificationManager) AppController.getInstance().getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppController.getInstance().getApplicationContext());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.fvd_icon);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Intent Notificationintent = new Intent(AppController.getInstance().getApplicationContext(), MainActivity.class);
        Notificationintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notificationintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (mode == null || mode.isEmpty() || !mode.equalsIgnoreCase("hidden")) {
            PendingIntent contentIntent = PendingIntent.getActivity(AppController.getInstance().getApplicationContext(), notify_no, Notificationintent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentTitle(getString(com.evgenii.jsevaluator.R.string.app_name));
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setSmallIcon(this.getNotificationIcon(builder));
            builder.setContentIntent(contentIntent);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setPriority(Notification.PRIORITY_HIGH);
        }

    }

    private void creatNotification(Intent intent) {
        Random generator = new Random();
        for (int i = 1; i <= 10; i++) {
            notify_no = generator.nextInt(100);
        }
        notificationManager = (NotificationManager) AppController.getInstance().getSystemService(NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(AppController.getInstance().getApplicationContext());
        notification.setAutoCancel(true);
        notification.setSmallIcon(R.drawable.fvd_icon);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.setSound(sound);

        try {
            // A message without "url" sets this static to null, which selects the plain intent
            // below and means no alert row is stored at the end.
            Utils.ytnotification_url = intent.getStringExtra("url");

            // Create the image
            Bitmap bitmap = BitmapFactory.decodeResource(AppController.getInstance().getResources(), R.drawable.ic_doc);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);

            // With a url, MainActivity receives the ic_doc image as PNG bytes, extraSite false and
            // the url as "text"; with a null or empty url it is opened with no extras.
            if (Utils.ytnotification_url != null && !Utils.ytnotification_url.isEmpty()) {
                this.i = new Intent(AppController.getInstance(), MainActivity.class);
                this.i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.i.putExtra("byteArray", stream.toByteArray());
                this.i.putExtra("extraSite", false);
                this.i.putExtra("text", Utils.ytnotification_url);
            } else {
                this.i = new Intent(AppController.getInstance(), MainActivity.class);
                this.i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } catch (Exception e) {
        }
        // Reset so that a failed load below cannot leave the previous message's thumbnail in this
        // field.
        mBitmap = null;
        try {
            // Loads thumb_url_small at its original size, center-cropped; get() waits for the
            // result, and an interrupted or failed load leaves mBitmap null so the launcher icon
            // is used instead.
            mBitmap = Glide.with(this).load(intent.getStringExtra("thumb_url_small")).asBitmap().centerCrop().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        try {
            // The request code has only 100 possible values. If two messages draw the same number,
            // say 42, the second notification replaces the first, and FLAG_UPDATE_CURRENT gives
            // the shared PendingIntent the second message's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(AppController.getInstance().getApplicationContext(), notify_no, i, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setContentTitle(intent.getStringExtra("title"));
            notification.setContentText(intent.getStringExtra("msg"));
            notification.setAutoCancel(true);
            notification.setSmallIcon(this.getNotificationIcon(notification));
            notification.setContentIntent(contentIntent);
            notification.setVisibility(Notification.VISIBILITY_PUBLIC);
            notification.setPriority(Notification.PRIORITY_HIGH);
            // A loaded thumbnail becomes the large icon. A non-empty thumb_url_banner only turns
            // on BigPictureStyle, whose picture is still the thumbnail, not an image from the
            // banner url.
            if (mBitmap != null) {
                String bannerUrl = intent.getStringExtra("thumb_url_banner");
                if (bannerUrl != null && !bannerUrl.equalsIgnoreCase("")) {
                    notification.setStyle(
                            new NotificationCompat.BigPictureStyle()
                                    .bigPicture(mBitmap));
                }
                notification.setLargeIcon(mBitmap);
                notificationManager.notify(notify_no, notification.build());
            } else {

                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                notification.setLargeIcon(mBitmap);
                notificationManager.notify(notify_no, notification.build());
            }

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            // Create the byte array
            byte[] image = stream.toByteArray();

            // get current date time with Date()
            String currentDate = new SimpleDateFormat("dd MMM yyyy").format(new Date());
            // Rows are stored only for urls containing "youtube". Each row holds the trimmed msg,
            // today's date as day, short month name and year, the PNG bytes of mBitmap and the
            // title. A missing msg or title skips the row.
            if (Utils.ytnotification_url.contains("youtube")) {
                DownloadTaskManager.getInstance(FCMMessageReceiverService.this).addAlertsIntoTbl(Utils.ytnotification_url, intent.getStringExtra("msg").toString().trim(), currentDate, image, intent.getStringExtra("title").toString());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Returns the launcher icon on every API level; from Lollipop on, it also sets the builder's
     * accent color as a side effect.
     */
    private int getNotificationIcon(NotificationCompat.Builder notificationBuilder) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.ic_launcher;
        }
        notificationBuilder.setColor(Color.parseColor("#b71c1c"));
        return R.drawable.ic_launcher;
    }

    /**
     * Hands the message's data ("url", "title", "msg", "thumb_url_small", "thumb_url_banner") to
     * creatNotification; this runs on the messaging worker thread, as creatNotification needs.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent();
        // Every data pair becomes a string extra. Keys other than the five read downstream are
        // carried but ignored, and an empty data map still posts a notification but stores no
        // alert.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        creatNotification(intent);
    }
}
