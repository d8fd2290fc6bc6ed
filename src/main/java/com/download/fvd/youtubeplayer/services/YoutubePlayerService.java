/*
 * Runs a started service that keeps a foreground notification up while a YouTube video plays in
 * the background. A start action reads the video title and id from the intent, builds a custom
 * notification and posts it with startForeground. A stop action removes the notification and ends
 * the service. Text and click actions are set at once, while Glide loads the thumbnail in the
 * background and the notification is posted again when the bitmap arrives. Clicks send broadcasts
 * carrying the open or close action strings.
 */
package com.download.fvd.youtubeplayer.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.download.fvd.Utills.Utils;
import com.download.tubidy.activity.R;

public class YoutubePlayerService extends Service {
    /**
     * One id is used for startForeground, every later notify and both PendingIntent request codes,
     * so each post replaces the same notification.
     */
    private static final int NOTIFICATION_ID = 997;
    private RemoteViews notRemoteView;
    private RemoteViews bigNotRemoteView;

    public static String START_FOREGROUND_SERVICE = "startforegroundservice";
    public static String STOP_FOREGROUND_SERVICE = "stopforegroundservice";
    public static final String YOUTUBE_PLAYER_OPEN = "youtubeplayerOpen";
    public static final String YOUTUBE_PLAYER_CLOSE = "YOUTUBE_PLAYER_CLOSE";

    NotificationCompat.Builder notBuilder;
    NotificationManager notificationManager;
    public static final String YOUTUBE_PLAYER_VIDEO_TITLE = "youtubeplayervideotitle";
    public static final String YOUTUBE_PLAYER_VIDEO_ID = "youtubeplayervideoId";
    /**
     * Static, so the latest start request's title and id are visible to setupNotification and to
     * other code in the process.
     */
    public static String videoTitle;
    public static String videoId;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction().equalsIgnoreCase(START_FOREGROUND_SERVICE)) {

            videoTitle = intent.getStringExtra(YOUTUBE_PLAYER_VIDEO_TITLE);
            videoId = intent.getStringExtra(YOUTUBE_PLAYER_VIDEO_ID);
            notBuilder = createNotification();
            startForeground(NOTIFICATION_ID, notBuilder.build());

        } else if (intent != null && intent.getAction().equalsIgnoreCase(STOP_FOREGROUND_SERVICE)) {

            stopForeground(true);
            stopSelf();

        }

        // After the system kills and restarts the service, it is called again with a null intent,
        // which both branches skip.
        return START_STICKY;
    }

    private NotificationCompat.Builder createNotification() {
        notRemoteView = new RemoteViews("com.download.tubidy.activity", R.layout.youtube_player_notification);
        setupNotification(notRemoteView);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_audiotrack)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCustomContentView(notRemoteView);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        return builder;
    }

    private void setupNotification(final RemoteViews remoteViews) {
        // The thumbnail URL is built from the current videoId. The callback runs later and only
        // refreshes the cover.
        Glide.with(YoutubePlayerService.this).load(Utils.YOUTUBE_THUMBNAIL_LINK + videoId +"/default.jpg").asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                updateNotification(remoteViews,resource);
            }
        });

        remoteViews.setTextViewText(R.id.notificationSongName, videoTitle);
        remoteViews.setTextViewText(R.id.notificationArtist,"Player in background.");

        // Both PendingIntents share a request code but carry different actions, so they stay
        // distinct and each tap delivers its own broadcast.
        PendingIntent actionSwitchIntent = PendingIntent.getBroadcast(this, NOTIFICATION_ID, new Intent(YOUTUBE_PLAYER_CLOSE), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notificationStop, actionSwitchIntent);

        PendingIntent actionContentClick = PendingIntent.getBroadcast(this, NOTIFICATION_ID, new Intent(YOUTUBE_PLAYER_OPEN), PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notificationContent, actionContentClick);
    }

    private void updateNotification(RemoteViews remoteView, Bitmap trackCover) {
        // Glide can return a cached bitmap before createNotification's result has been stored in
        // notBuilder. In that case there is nothing to post yet, and the update is skipped.
        if (notBuilder == null) {
            return;
        }

        if (trackCover != null && notRemoteView != null) {
            // This view is the one already attached to the builder, so building again picks up the
            // cover.
            remoteView.setImageViewBitmap(R.id.notificationCover, trackCover);
        }
        notificationManager.notify(NOTIFICATION_ID, notBuilder.build());
    }
}
