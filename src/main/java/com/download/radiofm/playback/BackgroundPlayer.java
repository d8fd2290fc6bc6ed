/*
 * Runs a MediaPlayer owned by this service and keeps the rest of the app in step through static
 * state. That state is basePlayerImpl for callers, the PlayerConstants handlers and flags for the
 * queue, and the static views of RadioActivity and AudioPlayerActivity. A load goes through
 * prepareAsync to onPrepared or onError, which start or stop playback, hide the spinners, refresh
 * the screens and rebuild the notification. Every change calls showNotification, which keeps the
 * service in the foreground. The notification's button comes back through onStartCommand into
 * Controls.
 */
package com.download.radiofm.playback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.download.MusicPlayer.controls.Controls;
import com.download.MusicPlayer.util.MediaItem;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.radiofm.activity.AudioPlayerActivity;
import com.download.radiofm.activity.RadioActivity;
import com.download.tubidy.activity.R;

import java.io.ByteArrayOutputStream;

/**
 * Plays one radio stream or local music file in the background with a MediaPlayer, under a
 * notification with a play/pause action. The item comes from the start intent extras
 * (video_url, video_title, channel_name, audio_bitmap) or, once running, from
 * PlayerConstants.SONGS_LIST[SONG_NUMBER] whenever a message reaches SONG_CHANGE_HANDLER.
 * While an item is prepared, {position, duration} in ms is sent to PROGRESSBAR_HANDLER each second.
 */
public class BackgroundPlayer extends Service {

    /**
     * The notification button's intent carries this action, and onStartCommand recognises it by
     * this string.
     */
    public static final String ACTION_PLAY_PAUSE = "com.download.radiofm.playback.PLAY_PAUSE";
    private static final String CHANNEL_ID = "background_player";
    /**
     * A fixed id means every startForeground call replaces the same notification instead of adding
     * a new one.
     */
    private static final int NOTIFICATION_ID = 998;
    /**
     * In milliseconds; this is both the first delay and the repeat period of progressTask.
     */
    private static final int PROGRESS_INTERVAL = 1000;

    /** The running player; null while the service is not running. */
    public static BasePlayerImpl basePlayerImpl;

    private Handler songChangeHandler;
    /**
     * Created with no Looper while the service is being built, so it posts to the main thread,
     * where progressTask may touch the player and the handler target.
     */
    private final Handler progressHandler = new Handler();
    private String title;
    private String channelName;
    private byte[] artwork;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Skipped while nothing listens or while the item is still loading, because the
            // duration is not valid before prepare.
            if (basePlayerImpl != null && basePlayerImpl.isPrepared() && PlayerConstants.PROGRESSBAR_HANDLER != null) {
                int duration = basePlayerImpl.getPlayer().getDuration();
                // A stream with no known length reports zero or less, so radio sends no progress
                // messages.
                if (duration > 0) {
                    // Example: 15 s into a 3-minute file sends {15000, 180000}.
                    Integer[] data = {basePlayerImpl.getPlayer().getCurrentPosition(), duration};
                    PlayerConstants.PROGRESSBAR_HANDLER.sendMessage(
                            PlayerConstants.PROGRESSBAR_HANDLER.obtainMessage(0, data));
                }
            }
            // Always rescheduled, so the loop runs from onCreate until onDestroy removes it, even
            // while nothing plays.
            progressHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any onStartCommand, so load in onStartCommand can rely on it being set.
        basePlayerImpl = new BasePlayerImpl();
        // An empty message means: play the queue item at SONG_NUMBER.
        songChangeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                playQueueItem();
            }
        };
        // Publishes this handler globally; any message posted to SONG_CHANGE_HANDLER makes this
        // service play SONGS_LIST[SONG_NUMBER].
        PlayerConstants.SONG_CHANGE_HANDLER = songChangeHandler;
        progressHandler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_PLAY_PAUSE.equals(intent.getAction())) {
            // A player that is still loading counts as not playing, so the button then asks
            // Controls to play.
            if (basePlayerImpl != null && basePlayerImpl.isPlaying()) {
                Controls.pauseControl(this);
            } else {
                Controls.playControl(this);
            }
        } else if (intent != null && intent.getStringExtra("video_url") != null) {
            title = intent.getStringExtra("video_title");
            channelName = intent.getStringExtra("channel_name");
            artwork = intent.getByteArrayExtra("audio_bitmap");
            // The extras are stored before load, so the notification that load builds already
            // shows the new title and artwork.
            basePlayerImpl.load(intent.getStringExtra("video_url"));
        }
        // If the system kills the service, it is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        progressHandler.removeCallbacks(progressTask);
        // Cleared only if the handler is still this one, so a newer instance's handler is kept.
        if (PlayerConstants.SONG_CHANGE_HANDLER == songChangeHandler) {
            PlayerConstants.SONG_CHANGE_HANDLER = null;
        }
        if (basePlayerImpl != null) {
            basePlayerImpl.release();
            // Nulled so that progressTask and outside callers see the player as gone.
            basePlayerImpl = null;
        }
        // true removes the notification as well.
        stopForeground(true);
        super.onDestroy();
    }

    private void playQueueItem() {
        try {
            // Any exception, such as a SONG_NUMBER outside the queue, is caught and only printed,
            // and the current item keeps playing.
            MediaItem item = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
            title = item.getTitle();
            channelName = item.getCategory();
            // Reset so an item without a picture does not show the previous item's artwork; the
            // thumbnail is preferred over getAlbumId.
            artwork = null;
            if (item.getVideo_thumbnail() != null) {
                artwork = toPng(item.getVideo_thumbnail());
            } else if (item.getAlbumId() != null) {
                artwork = toPng(item.getAlbumId());
            }
            // Cleared so that onPrepared starts the new item even if the previous one was paused.
            PlayerConstants.SONG_PAUSED = false;
            basePlayerImpl.load(item.getPath());
            // Runs before preparing ends, so the titles change while the spinner is still showing.
            refreshScreens();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] toPng(android.graphics.Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect; showNotification decodes these
        // bytes back into the large icon.
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /** Refreshes the now-playing views of the screen that owns the current item, and the full player. */
    private static void refreshScreens() {
        // isMusicFile picks which list screen owns the current item.
        if (PlayerConstants.isMusicFile) {
            DownlodingDownlodedListTest.changeUI();
        } else {
            RadioActivity.changeUI();
        }
        AudioPlayerActivity.updateUI();
        AudioPlayerActivity.changeButton();
    }

    /** Shows or hides the loading spinners of the radio screen and the full player. */
    private static void showSpinners(boolean loading) {
        int visibility = loading ? View.VISIBLE : View.GONE;
        // The static views are null when their screens were never created, so each one is checked.
        if (RadioActivity.progressBar != null) {
            RadioActivity.progressBar.setVisibility(visibility);
        }
        if (AudioPlayerActivity.progressBar != null) {
            AudioPlayerActivity.progressBar.setVisibility(visibility);
        }
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; creating the same id again only updates
        // its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.background_player_channel), NotificationManager.IMPORTANCE_LOW));
        }
        // FLAG_IMMUTABLE exists from API 23, and newer Android releases require a PendingIntent to
        // state whether it is mutable.
        int immutable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        Intent playPause = new Intent(this, BackgroundPlayer.class).setAction(ACTION_PLAY_PAUSE);
        PendingIntent playPauseIntent = PendingIntent.getService(this, 0, playPause,
                PendingIntent.FLAG_UPDATE_CURRENT | immutable);
        Intent open = new Intent(this, AudioPlayerActivity.class)
                .putExtra("AudioPlayerActivity", PlayerConstants.isMusicFile ? "Music" : "Radio");
        PendingIntent openIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | immutable);
        // Read once per rebuild: the button shows pause while playing and play otherwise, and the
        // notification is marked ongoing only while playing.
        boolean playing = basePlayerImpl != null && basePlayerImpl.isPlaying();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_audiotrack)
                .setContentTitle(title)
                .setContentText(channelName)
                .setContentIntent(openIntent)
                .setOngoing(playing)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(playing ? R.string.pause : R.string.play), playPauseIntent);
        if (artwork != null) {
            builder.setLargeIcon(BitmapFactory.decodeByteArray(artwork, 0, artwork.length));
        }
        // The first call moves the service to the foreground; later calls replace the notification
        // under NOTIFICATION_ID.
        startForeground(NOTIFICATION_ID, builder.build());
    }

    /** MediaPlayer that tells whether it is still preparing its source. */
    public static class AudioPlayer extends MediaPlayer {
        /**
         * True from prepareAsync until onPrepared, onError or release; BasePlayerImpl writes it
         * directly.
         */
        private boolean loading;

        public boolean isLoading() {
            return loading;
        }
    }

    /** Controls the MediaPlayer of this service. */
    public class BasePlayerImpl implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        /**
         * One MediaPlayer serves every item through reset and lives until release.
         */
        private final AudioPlayer player = new AudioPlayer();
        /**
         * True only from onPrepared until the next load, error or release. It guards every call
         * that MediaPlayer does not allow in other states.
         */
        private boolean prepared;

        BasePlayerImpl() {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Keeps the CPU running during playback; this needs the WAKE_LOCK permission.
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
        }

        /** Starts preparing the stream or file at url, which plays from its start. */
        void load(String url) {
            prepared = false;
            // reset returns the player to idle from any state, which setDataSource requires.
            player.reset();
            try {
                player.setDataSource(url);
                player.loading = true;
                player.prepareAsync();
                // The spinner is shown only after prepareAsync has accepted the source.
                showSpinners(true);
            } catch (Exception e) {
                e.printStackTrace();
                // A bad url takes the same path as a failed prepare. That path already rebuilds
                // the notification, so load returns here instead of showing it twice.
                onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                return;
            }
            showNotification();
        }

        public AudioPlayer getPlayer() {
            return player;
        }

        public boolean isPrepared() {
            return prepared;
        }

        public boolean isPlaying() {
            // prepared is checked first, so a player that is loading or has failed counts as not
            // playing.
            return prepared && player.isPlaying();
        }

        public void seekTo(int positionMs) {
            if (prepared) {
                // Seeks made before the item is prepared are dropped, not remembered.
                player.seekTo(positionMs);
            }
        }

        /** Resumes the prepared item; an item still loading starts once prepared. */
        public void play() {
            // While the item is loading this only refreshes the notification; onPrepared decides
            // by SONG_PAUSED whether playback starts.
            if (prepared && !player.isPlaying()) {
                player.start();
            }
            showNotification();
        }

        public void pause() {
            if (prepared && player.isPlaying()) {
                player.pause();
            }
            showNotification();
        }

        void release() {
            // Cleared so that isPlaying, seekTo and progressTask stop touching the released
            // player.
            prepared = false;
            player.loading = false;
            player.release();
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            player.loading = false;
            prepared = true;
            // SONG_PAUSED decides autoplay: playQueueItem clears it and onError sets it.
            if (!PlayerConstants.SONG_PAUSED) {
                player.start();
            }
            showSpinners(false);
            refreshScreens();
            showNotification();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A finished music file moves on through the queue; an ended stream stops as if paused.
            if (PlayerConstants.isMusicFile) {
                // At the end of a music file Controls moves to the next item; at the end of a
                // stream it stops as if paused.
                Controls.nextControl(BackgroundPlayer.this);
            } else {
                Controls.pauseControl(BackgroundPlayer.this);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            player.loading = false;
            prepared = false;
            // Marked as paused so that a later prepare of the same player does not start on its
            // own.
            PlayerConstants.SONG_PAUSED = true;
            showSpinners(false);
            refreshScreens();
            showNotification();
            // Returning true tells MediaPlayer the error was handled, so onCompletion is not
            // called after it.
            return true;
        }
    }
}
