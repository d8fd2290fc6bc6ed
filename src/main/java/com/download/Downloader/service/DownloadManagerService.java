/*
 * Runs downloads as an Android service and mirrors their progress in one custom notification. A
 * request travels from startMission as an ACTION_RUN intent to onStartCommand. It then goes to
 * startMissionAsync, which starts it on a background handler thread, and DMBinder.onMissionAdded
 * attaches the shared MissionListener. Listener callbacks redraw the notification through
 * updateProgress and queue recounts. Each recount sets runningPos and runningTask and moves the
 * service into or out of the foreground through updateState. When a download finishes, a paired
 * audio download can be queued or an audio/video mux started, and the running count is published
 * to the preference store and over EventBus.
 */
package com.download.Downloader.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.RemoteViews;

import com.download.Downloader.get.DownloadDataSource;
import com.download.Downloader.get.DownloadManager;
import com.download.Downloader.get.DownloadManagerImpl;
import com.download.Downloader.get.DownloadMission;
import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.get.sqlite.SQLiteDownloadDataSource;
import com.download.Downloader.util.MixingFileTaskExecute;
import com.download.Downloader.util.MixingResponceInterface;
import com.download.Downloader.util.Utility;
import com.download.MusicPlayer.receiver.DownloadingNotificationReceiver;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.PermissionUtills;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownloadManagerService extends Service {
    private static final String TAG = DownloadManagerService.class.getSimpleName();

    /**
     * These extra keys are written by startMission and read back by onStartCommand, so a key
     * changed on one side only would silently drop that value.
     */
    private static final String EXTRA_NAME = "DownloadManagerService.extra.name";
    private static final String EXTRA_LOCATION = "DownloadManagerService.extra.location";
    private static final String EXTRA_THREADS = "DownloadManagerService.extra.threads";
    private static final String EXTRA_SONG_ID = "DownloadManagerService.extra.song_id";

    /**
     * The thumbnail travels as a Parcelable extra; onStartCommand substitutes the default art when
     * it is absent.
     */
    private static final String EXTRA_BITMAP = "DownloadManagerService.extra.image";


    /**
     * Foreground start, every notify and the final cancel all use this one id, so each update
     * replaces the same notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1000;
    /**
     * The only message type the handler acts on; it triggers a recount of running missions.
     */
    private static final int UPDATE_MESSAGE = 0;

    /**
     * The mission the notification currently describes: updateProgress loads it from runningPos,
     * and onFinish sets it to the finished mission. The muxing methods build file paths from it.
     */
    public DownloadMission mission;
    private NotificationManager notificationmanager;
    /**
     * Static, so the count outlives a single service instance. The handler's recount overwrites
     * it, and onMissionAdded increments it.
     */
    private static long runningTask = 0;
    private Handler mHandler;
    private DMBinder mBinder;
    private DownloadManager mManager;
    private DownloadDataSource mDataSource;
    /**
     * Together with lastDone, this is the baseline for the speed calculation; -1 means unset.
     * Finish, error and pause reset both so the next mission starts a fresh window.
     */
    public long lastTimeStamp = -1;
    public long lastDone = -1;
    private Notification mNotification;
    private Sharepref spre;
    /**
     * Built once in onCreate; on M and later, icon changes go through it and rebuild
     * mNotification, while below M the icon field is set directly.
     */
    private NotificationCompat.Builder builder;
    /**
     * Index of the running mission found last by the recount loop, which is the highest running
     * index.
     */
    int runningPos;
    /**
     * The custom layout behind every notification built here; edits to it reach the screen only on
     * the next notify or startForeground.
     */
    private RemoteViews remoteViews;
    private MissionListener missionListener = new MissionListener();
    /**
     * True means the next progress redraw must also set the thumbnail, the name and the bar
     * visibility. It is cleared once that is done and set back on finish, error or pause so the
     * next mission's artwork gets drawn.
     */
    private boolean flagPositionsame = true;

    /**
     * Refreshes the notification for the mission at runningPos, the index last set by the
     * handler's recount, or, when finished is true, for the mission that finished (set by
     * onFinish). It redraws only when deltaTime is 0 (the first call after a reset), when more than
     * 1000 ms have passed, or when finished is true. Any exception is swallowed, so a failed
     * refresh leaves the previous notification showing.
     */
    private void updateProgress(boolean finished) {

        try {
            if (!finished) {
                // A finished mission is no longer running, so the recount would not find it; in
                // that case the mission stored by onFinish is kept.
                mission = mManager.getMission(runningPos);
            }
            // Only remoteViews and mNotification are edited here; the changes show when
            // updateState calls startForeground or when updateNotificationInformation calls
            // notify.
            if (mission != null) {
                long now = System.currentTimeMillis();
                // After a reset, the baseline is seeded with now and the current bytes, so
                // deltaTime is 0 and the next check redraws at once.
                if (lastTimeStamp == -1) lastTimeStamp = now;
                if (lastDone == -1) lastDone = mission.done;

                long deltaTime = now - lastTimeStamp;
                long deltaDone = mission.done - lastDone;

                if (deltaTime == 0 || deltaTime > 1000 || finished) {

                    String text = null;
                    // An error code above zero takes this branch: status text from the running and
                    // finished flags, bars zeroed, mixing layout hidden and the error icon set.
                    if (mission.errCode > 0) {
                        if (!mission.finished) {
                            if (!mission.running) {
                                if (mission.errCode == -1) {
                                    text = getString(R.string.download_failed);
                                }

                                text = getString(R.string.download_paused);

                            } else {
                                text = getString(R.string.download_downloading);

                            }

                        } else {
                            text = getString(R.string.download_finished);

                        }
                        mNotification.contentView.setTextViewText(R.id.notify_state, text);
                        remoteViews.setViewVisibility(R.id.mixing_progressbar_layout, View.GONE);
                        remoteViews.setProgressBar(R.id.progress1, 100, 0, false);
                        remoteViews.setProgressBar(R.id.progress2, 100, 0, false);
                        remoteViews.setProgressBar(R.id.progress3, 100, 0, false);
                        remoteViews.setProgressBar(R.id.progress4, 100, 0, false);
                        mNotification.icon = android.R.drawable.stat_notify_error;
                    } else {
                        // Example: 2,500,000 of 10,000,000 bytes gives 25.0, and all four bars are
                        // set to 25.
                        float progress = (float) (mission.done * 100L) / mission.length;

                        // Shows how many other downloads are running: with 3 running the label
                        // reads "2+". With exactly 1 it is cleared, and with 0 it is left as it
                        // was.
                        if (runningTask > 1) {
                            remoteViews.setTextViewText(R.id.downloading_task_count, String.valueOf(runningTask - 1) + "+");

                        } else if (runningTask == 1) {
                            remoteViews.setTextViewText(R.id.downloading_task_count, "");
                        }
                        remoteViews.setProgressBar(R.id.progress1, 100, (int) progress, false);
                        remoteViews.setProgressBar(R.id.progress2, 100, (int) progress, false);
                        remoteViews.setProgressBar(R.id.progress3, 100, (int) progress, false);
                        remoteViews.setProgressBar(R.id.progress4, 100, (int) progress, false);
                        remoteViews.setViewVisibility(R.id.im_play, View.GONE);
                        if (flagPositionsame) {
                            flagPositionsame = false;

                            remoteViews.setViewVisibility(R.id.im_play, View.GONE);
                            // The thumbnail is decoded from the mission's stored image bytes only
                            // once per mission, guarded by flagPositionsame.
                            remoteViews.setImageViewBitmap(R.id.noitfy_icon, BitmapFactory.decodeByteArray(mission.image, 0, mission.image.length));
                            remoteViews.setTextViewText(R.id.notify_text, mission.name);
                            remoteViews.setProgressBar(R.id.progress1, 100, (int) progress, false);
                            remoteViews.setProgressBar(R.id.progress2, 100, (int) progress, false);
                            remoteViews.setProgressBar(R.id.progress3, 100, (int) progress, false);
                            remoteViews.setProgressBar(R.id.progress4, 100, (int) progress, false);
                            visibleProgressBar();

                        }
                    }

                    // Example: 1,048,576 bytes over 2000 ms gives 524,288 bytes per second for
                    // formatSpeed. The baseline then moves to now, so the next speed covers only
                    // the new window.
                    if (deltaTime > 1000 && deltaDone > 0) {
                        String speed = Utility.formatSpeed((float) deltaDone / deltaTime * 1000f);
                        String progress = Utility.formatBytes(mission.length);
                        remoteViews.setTextViewText(R.id.notify_state, progress + "  " + speed);
                        lastTimeStamp = now;
                        lastDone = mission.done;

                    }

                } else {
                    // Nearly done: show the total size with a random speed figure and full bars
                    try {
                        // Applies only above 99 percent; for example, 9,950,000 of 10,000,000
                        // bytes is 99.5.
                        if ((float) (mission.done * 100L) / mission.length > 99f) {
                            Utility.formatSpeed((float) deltaDone / deltaTime * 1000f);
                            String size = Utility.formatBytes(mission.length);
                            remoteViews.setTextViewText(R.id.notify_state, size + "  " + String.valueOf(new Random().nextInt(999)) + " kB/s");
                            // The rebuilt notification is not posted here; it appears on the next
                            // startForeground or notify.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                builder.setSmallIcon(android.R.drawable.ic_media_play);
                                mNotification = builder.build();
                            } else {
                                mNotification.icon = android.R.drawable.ic_media_play;
                            }
                            remoteViews.setProgressBar(R.id.progress1, 100, 100, false);
                            remoteViews.setProgressBar(R.id.progress2, 100, 100, false);
                            remoteViews.setProgressBar(R.id.progress3, 100, 100, false);
                            remoteViews.setProgressBar(R.id.progress4, 100, 100, false);
                        }
                    } catch (Exception ex) {
                    }
                }

                // Only the finished path posts directly, through updateNotificationInformation,
                // which adds the play button.
                if (finished) {
                    updateNotificationInformation();
                }

            }

        } catch (Exception ex) {

        }

    }

    /**
     * One instance is shared by every mission: onMissionAdded attaches it and onMissionRemoved
     * detaches it, so the 4-second throttle below is common to all downloads.
     */
    private class MissionListener implements DownloadMission.MissionListener {

        int frames = 0;
        int ticks = 0;
        /**
         * Starts at the time the service object is constructed, since this is a field initializer.
         */
        long lastTimer = System.currentTimeMillis();


        @Override
        public void onProgressUpdate(DownloadMission downloadMission, long done, long total) {
            long now = System.currentTimeMillis();

            // lastTimer advances by 4000 instead of jumping to now. Example: lastTimer 0 and calls
            // at 9000 and 9100 both pass (lastTimer becomes 4000, then 8000), but a call at 9200
            // fails because only 1200 ms have passed.
            if (now - lastTimer >= 4000) {
                lastTimer += 4000;

                try {
                    // The recount is only queued on the handler thread. updateProgress may
                    // therefore still read the previous runningPos, and the posted notification
                    // follows when the handler reaches updateState.
                    postUpdateMessage();
                    updateProgress(false);
                } catch (Exception e) {
                }
                frames = 0;
                ticks = 0;
            }
        }

        /**
         * For a finished .mp3, looks for a matching title.mp4 row with flag 1 and, if one exists,
         * starts the mux. Example: "song.mp3" mixes "<loc>/song.mp4" with "<loc>/song.mp3" into
         * "<loc>/songmixing.mp4", and the result is reported to mixingResponceInterface.
         */
        private void mixingAudioAndVideoFile(String name) {
            DownloadMissionSQLiteHelper helper = new DownloadMissionSQLiteHelper(AppController.getInstance().getApplicationContext());


            if (name.endsWith(".mp3")) {
                String title = Utility.removeExtension(name);
                Cursor cursor = helper.isMixingAudioFileExist(title + ".mp4", 1);

                if (cursor != null && cursor.getCount() > 0) {
                    // The muxing message is shown even when the mixing task is not started here.
                    showInNotificationMuxingMsg(name);
                    if (!Utility.MISSION_FRAGMENT_OPEN) {
                        String storageLocation = spre.getStorageLocation();
                        String videoPath = storageLocation + "/" + title + ".mp4";
                        String audioPath = storageLocation + "/" + name;
                        new MixingFileTaskExecute(title, videoPath, audioPath, title + ".mp4".toString().trim(),
                                spre.getStorageLocation() + "/" + title + "mixing.mp4".toString().trim(), 0, mixingResponceInterface);
                    }
                }
            }


        }

        /**
         * Looks up rows with flag 0 that match the finished mission's name. For each row it calls
         * updateMixingTable, decodes the stored thumbnail and queues a 3-thread download of the
         * row's url. The queued name is the title before ".mp4" plus ".mp3", for example
         * "clip.mp4" becomes "clip.mp3". That .mp3 is the name mixingAudioAndVideoFile checks for
         * when it finishes.
         */
        private void mixingAudioDownload(DownloadMission mission) {
            DownloadMissionSQLiteHelper helper = new DownloadMissionSQLiteHelper(AppController.getInstance().getApplicationContext());
            Cursor cursor = helper.isMixingAudioFileExist(mission.name, 0);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {

                    do {
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        helper.updateMixingTable(title);

                        byte[] image = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                        ByteArrayInputStream imageStream = new ByteArrayInputStream(image);
                        Bitmap theImage = BitmapFactory.decodeStream(imageStream);

                        String[] str = title.split("\\.mp4");
                        // The id comes from the calling thread's CPU time, not from wall-clock
                        // time.
                        startMission(AppController.getInstance().getApplicationContext(), url, spre.getStorageLocation(), str[0] + ".mp3", 3, theImage, String.valueOf(SystemClock.currentThreadTimeMillis()));
                    } while (cursor.moveToNext());

                }
                cursor.close();

            }
        }

        @Override
        public void onFinish(DownloadMission downloadMission) {
            // The paired audio is queued first, then the mission is persisted and the media
            // scanner notified. The four list flags are set here just as in onBind.
            mixingAudioDownload(downloadMission);
            mDataSource.addMission(downloadMission);
            notifyMediaScanner(downloadMission);
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagAudio = true;
            DownlodingDownlodedListTest.flagVideo = true;
            DownlodingDownlodedListTest.flagList = true;

            // Must stay before mixingAudioAndVideoFile, since showInNotificationMuxingMsg reads
            // this field and compares its name with the finished file's name.
            mission = downloadMission;
            // Passing true keeps the mission set above instead of reloading from runningPos.
            updateProgress(true);
            mDataSource.addMission(downloadMission);

            lastTimeStamp = -1;
            lastDone = -1;
            flagPositionsame = true;
            spre.setCurrnetNoTask(String.valueOf(runningTask));
            EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(runningTask)));
            // The recount comes after the count above, so its result is the one that stays.
            postUpdateMessage();
            mixingAudioAndVideoFile(downloadMission.name);
        }

        @Override
        public void onError(DownloadMission downloadMission, int errCode) {
            // Resets the same state as onPause; the notification is refreshed only through the
            // queued recount and updateState.
            flagPositionsame = true;
            lastTimeStamp = -1;
            lastDone = -1;
            spre.setCurrnetNoTask(String.valueOf(runningTask));
            EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(runningTask)));
            // The recount comes after the count above, so its result is the one that stays.
            postUpdateMessage();
        }

        @Override
        public void onPause(DownloadMission downloadMission) {
            // No recount is queued here, so runningTask and the foreground state stay as they are
            // until the next recount.
            flagPositionsame = true;
            lastTimeStamp = -1;
            lastDone = -1;
            spre.setCurrnetNoTask(String.valueOf(runningTask));
            EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(runningTask)));
        }


        /**
         * On success it deletes the source video and then the audio. Only when both deletions
         * succeed are the mixing row removed and the completion shown. A failed deletion or a
         * failed mux leaves the row and the notification unchanged.
         */
        MixingResponceInterface mixingResponceInterface = new MixingResponceInterface() {
            @Override
            public void muxingSucess(String videoPath, String audioPath, String title, int code, boolean muxing_sucess) {
                DownloadMissionSQLiteHelper helper = new DownloadMissionSQLiteHelper(AppController.getInstance().getApplicationContext());

                if (muxing_sucess) {
                    File file1 = new File(videoPath);
                    if (file1 != null && file1.delete()) {
                        File file2 = new File(audioPath);
                        if (file2 != null && file2.delete()) {
                            helper.deleteMixingData(title);
                            completedInNotificationMuxingMsg();
                        }
                    }

                }
            }
        };
    }

    /**
     * Shows the four progress bars through mNotification's content view.
     */
    public void visibleProgressBar() {
        mNotification.contentView.setViewVisibility(R.id.progress1, View.VISIBLE);
        mNotification.contentView.setViewVisibility(R.id.progress2, View.VISIBLE);
        mNotification.contentView.setViewVisibility(R.id.progress3, View.VISIBLE);
        mNotification.contentView.setViewVisibility(R.id.progress4, View.VISIBLE);
    }

    /**
     * The icon switch comes first because on M and later it replaces mNotification. The visibility
     * edits that follow must go to the rebuilt object's content view.
     */
    public void goneProgressBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            builder.setSmallIcon(android.R.drawable.ic_media_play);
            mNotification = builder.build();
        } else {
            mNotification.icon = android.R.drawable.ic_media_play;
        }

        mNotification.contentView.setViewVisibility(R.id.progress1, View.GONE);
        mNotification.contentView.setViewVisibility(R.id.progress2, View.GONE);
        mNotification.contentView.setViewVisibility(R.id.progress3, View.GONE);
        mNotification.contentView.setViewVisibility(R.id.progress4, View.GONE);
    }

    /**
     * Acts only when the current mission is the file named by title. It shows the muxing state and
     * the mixing layout and hides the play button, but still points that button at the downloaded
     * file.
     */
    public void showInNotificationMuxingMsg(String title) {
        String location = mission.location + "/" + mission.name;
        if (mission.name.equals(title)) {
            Intent in = new Intent(this, DownloadingNotificationReceiver.class);
            in.putExtra("file", location);
            // This intent, the ones in completedInNotificationMuxingMsg and the one in
            // updateNotificationInformation share request code 0 and the same receiver. With
            // FLAG_UPDATE_CURRENT the newest one replaces the earlier "file" extra.
            PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
            mNotification.icon = android.R.drawable.ic_media_play;

            remoteViews.setTextViewText(R.id.notify_state, getResources().getString(R.string.muxing));
            remoteViews.setViewVisibility(R.id.mixing_progressbar_layout, View.VISIBLE);
            mNotification.contentView.setViewVisibility(R.id.im_play, View.GONE);
            mNotification.contentView.setOnClickPendingIntent(R.id.im_play, notifyPendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context context = this;
                // The local builder shadows the field, so the shared builder keeps its download
                // icon and content intent.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                builder.setSmallIcon(android.R.drawable.ic_media_play);
                builder.setCustomContentView(remoteViews);
                builder.setAutoCancel(true);
                remoteViews.setOnClickPendingIntent(R.id.im_play, notifyPendingIntent);

                mNotification = builder.build();
            }
            notificationmanager.notify(NOTIFICATION_ID, mNotification);
        }

    }

    /**
     * Points the play button at the muxed output. Example: location "/sdcard/Music" and name
     * "song.mp3" give "/sdcard/Music/songmixing.mp4", the same path mixingAudioAndVideoFile writes
     * to. replace removes every ".mp3" in the path, not only the extension.
     */
    public void completedInNotificationMuxingMsg() {
        String title = mission.location + "/" + mission.name.replace(".mp3", "");
        title = title + "mixing.mp4";
        Intent in = new Intent(this, DownloadingNotificationReceiver.class);
        in.putExtra("file", title);
        PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotification.icon = android.R.drawable.ic_media_play;
        remoteViews.setTextViewText(R.id.notify_state, getResources().getString(R.string.download_finished));
        remoteViews.setViewVisibility(R.id.mixing_progressbar_layout, View.GONE);
        mNotification.contentView.setViewVisibility(R.id.im_play, View.VISIBLE);
        mNotification.contentView.setOnClickPendingIntent(R.id.im_play, notifyPendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Context context = this;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            builder.setSmallIcon(android.R.drawable.ic_media_play);
            builder.setCustomContentView(remoteViews);
            builder.setAutoCancel(true);
            remoteViews.setOnClickPendingIntent(R.id.im_play, notifyPendingIntent);

            mNotification = builder.build();
        }
        notificationmanager.notify(NOTIFICATION_ID, mNotification);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; with the default posting mode it runs
     * on the thread that posts the event.
     */
    @Subscribe
    public void MuxingNotificationCompleted(MessageEvent.MuxingNotificationCompleted msz) {
        completedInNotificationMuxingMsg();
    }

    private void notifyMediaScanner(DownloadMission mission) {
        Uri uri;
        uri = Uri.parse("file://" + mission.location + "/" + mission.name);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    /**
     * Each call queues its own recount; several posts run several recounts in order.
     */
    private void postUpdateMessage() {
        mHandler.sendEmptyMessage(UPDATE_MESSAGE);
    }

    /**
     * Builds the ACTION_RUN intent with the url as its data. If building or starting it throws,
     * the request is retried once without the image, and onStartCommand then uses the default art.
     * An exception from the retry propagates to the caller.
     */
    public static void startMission(Context context, String url, String path, String name, int threads, Bitmap image, String id) {
        System.out.println("comment executed");
        try {
            Intent intent = new Intent(context, DownloadManagerService.class);
            intent.setAction(Intent.ACTION_RUN);
            intent.setData(Uri.parse(url));
            intent.putExtra(EXTRA_NAME, name);
            intent.putExtra(EXTRA_LOCATION, path);
            intent.putExtra(EXTRA_THREADS, threads);
            intent.putExtra(EXTRA_SONG_ID, id);
            intent.putExtra(EXTRA_BITMAP, image);
            context.startService(intent);
        } catch (Exception ex) {
            Intent intent = new Intent(context, DownloadManagerService.class);
            intent.setAction(Intent.ACTION_RUN);
            intent.setData(Uri.parse(url));
            intent.putExtra(EXTRA_NAME, name);
            intent.putExtra(EXTRA_LOCATION, path);
            intent.putExtra(EXTRA_THREADS, threads);
            intent.putExtra(EXTRA_SONG_ID, id);
            intent.putExtra(EXTRA_BITMAP, (Parcelable) null);
            context.startService(intent);
        }

    }

    /**
     * Runs on the handler thread, so starts are serialized with recounts. The recount that
     * onMissionAdded queues from here runs only after this runnable returns.
     */
    private void startMissionAsync(final String url, final String path, final String name,
                                   final int threads, final Bitmap image, final String id) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // The returned index is used to fetch the new mission so its listener can be
                // attached.
                int i = mManager.startMission(url, path, name, threads, image, id);
                mBinder.onMissionAdded(mManager.getMission(i));
            }
        });
    }

    /**
     * On M and later, sets the list screen's four flags. If storage read permission is denied, it
     * logs an event and asks for the permission through that screen's static context. The same
     * binder is returned every time.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = PermissionChecker.checkSelfPermission(DownloadManagerService.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagAudio = true;
            DownlodingDownlodedListTest.flagVideo = true;
            DownlodingDownlodedListTest.flagList = true;
            if (permission == PackageManager.PERMISSION_DENIED) {
                FlurryAgent.logEvent("Permission has denied--storage permission");
                PermissionUtills.checkPermissionsForStorage(DownlodingDownlodedListTest.context, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters: the data source must exist before the manager that is given it, and
        // mHandler is created last. Nothing may queue a recount before onCreate returns.
        EventBus.getDefault().register(this);
        spre = new Sharepref(this);

        mBinder = new DMBinder();


        if (mDataSource == null) {
            mDataSource = new SQLiteDownloadDataSource(this);
        }

        if (mManager == null) {
            Sharepref spre = new Sharepref(this);

            ArrayList<String> downloadDirs = new ArrayList<>(1);
            // The manager gets a single download directory, the storage location saved in
            // preferences.
            downloadDirs.add(spre.getStorageLocation());

            mManager = new DownloadManagerImpl(downloadDirs, mDataSource);
        }


        // Builds the template notification: default art, waiting text, download icon, a tap that
        // opens MainActivity, and all four bars at 0.
        try {
            Intent intent1 = new Intent(this, MainActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.setAction("mainactivty");
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_art);
            remoteViews = new RemoteViews(this.getPackageName(), R.layout.download_notify);
            remoteViews.setViewVisibility(R.id.mixing_progressbar_layout, View.GONE);
            remoteViews.setProgressBar(R.id.progress1, 100, 0, false);
            remoteViews.setProgressBar(R.id.progress2, 100, 0, false);
            remoteViews.setProgressBar(R.id.progress3, 100, 0, false);
            remoteViews.setProgressBar(R.id.progress4, 100, 0, false);
            remoteViews.setViewVisibility(R.id.im_play, View.GONE);
            remoteViews.setImageViewBitmap(R.id.noitfy_icon, bitmap);
            remoteViews.setTextViewText(R.id.notify_text, getResources().getString(R.string.download_wait));
            remoteViews.setTextViewText(R.id.notify_state, getResources().getString(R.string.download_downloading));
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
            builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(bitmap)
                    .setAutoCancel(true)
                    .setCustomContentView(remoteViews)
                    .setContentIntent(notifyPendingIntent);

            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotification = builder.build();
        } catch (Exception ex) {

        }

        // One background looper handles both recounts and mission starts.
        HandlerThread thread = new HandlerThread("ServiceMessenger");
        thread.start();

        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Example: missions 0 running, 1 paused and 2 running give a count of 2 and
                // runningPos 2. With none running, runningPos keeps its previous value.
                switch (msg.what) {
                    case UPDATE_MESSAGE:
                        int runningCount = 0;

                        for (int i = 0; i < mManager.getCount(); i++) {
                            if (mManager.getMission(i).running) {
                                runningPos = i;
                                runningCount++;
                            }
                        }
                        try {
                            updateState(runningCount);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
            }
        };

    }

    /**
     * With missions running, it refreshes the content intent and the download icon, publishes the
     * count and calls startForeground. That call also posts any remoteViews edits made by
     * updateProgress.
     */
    private void updateState(int runningCount) {
        int stateIcon = android.R.drawable.stat_sys_download;

        runningTask = runningCount;
        if (runningCount == 0) {
            runningTask = 0;
            spre.setCurrnetNoTask(String.valueOf(runningTask));
            EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(runningTask)));
            // With nothing running the service leaves the foreground. Its notification is
            // removed, unless it shows a finished download with its play button.
            stopForeground(mission == null || !mission.finished);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("mainactivty");
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(notifyPendingIntent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                builder.setSmallIcon(stateIcon);

                mNotification = builder.build();
            } else {
                mNotification.icon = stateIcon;
            }

            runningTask = runningCount;
            spre.setCurrnetNoTask(String.valueOf(runningTask));
            EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(runningTask)));
            startForeground(NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Only ACTION_RUN is handled; the thread count defaults to 1. With START_NOT_STICKY the system
     * does not recreate the service after killing it unless new start requests are pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            if (action != null)
                if (action.equals(Intent.ACTION_RUN)) {
                    String name = intent.getStringExtra(EXTRA_NAME);
                    String path = intent.getStringExtra(EXTRA_LOCATION);
                    String songId = intent.getStringExtra(EXTRA_SONG_ID);
                    int threads = intent.getIntExtra(EXTRA_THREADS, 1);
                    String source = intent.getDataString();
                    Bitmap image = intent.getParcelableExtra(EXTRA_BITMAP);
                    if (image == null) {
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_art);
                        // A mutable copy of the default art is passed, not the decoded resource
                        // bitmap itself.
                        image = bitmap.copy(bitmap.getConfig(), true);
                    }
                    startMissionAsync(source, path, name, threads, image, songId);
                }
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Pauses every mission by index, then leaves the foreground and cancels the shared
     * notification id.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        for (int i = 0; i < mManager.getCount(); i++)
            mManager.pauseMission(i);
        stopForeground(true);
        notificationmanager.cancel(NOTIFICATION_ID);
    }

    /**
     * Posts the final state of the current mission. A finished mission gets hidden bars and a play
     * icon, and its file path goes to the play button. Otherwise the path stays null, yet the play
     * button is still shown and wired. The bars are always zeroed.
     */
    private void updateNotificationInformation() {

        try {
            String text = null;
            int stateIcon = android.R.drawable.ic_media_play;
            String path = null;
            if (!mission.finished) {
                if (!mission.running) {
                    if (mission.errCode == -1) {
                        text = getString(R.string.download_failed);
                    }

                    text = getString(R.string.download_paused);

                } else {
                    text = getString(R.string.download_downloading);
                    visibleProgressBar();
                }

            } else {
                text = getString(R.string.download_finished);
                goneProgressBar();
                path = mission.location + "/" + mission.name;

            }

            Intent in = new Intent(this, DownloadingNotificationReceiver.class);
            in.putExtra("file", path);
            PendingIntent notifyPendingIntent = PendingIntent.getBroadcast(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);

            mNotification.icon = stateIcon;
            remoteViews.setTextViewText(R.id.notify_state, text);
            remoteViews.setViewVisibility(R.id.mixing_progressbar_layout, View.GONE);
            remoteViews.setProgressBar(R.id.progress1, 100, 0, false);
            remoteViews.setProgressBar(R.id.progress2, 100, 0, false);
            remoteViews.setProgressBar(R.id.progress3, 100, 0, false);
            remoteViews.setProgressBar(R.id.progress4, 100, 0, false);
            mNotification.contentView.setViewVisibility(R.id.im_play, View.VISIBLE);
            mNotification.contentView.setOnClickPendingIntent(R.id.im_play, notifyPendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context context = this;
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                builder.setSmallIcon(android.R.drawable.ic_media_play);
                builder.setCustomContentView(remoteViews);
                builder.setAutoCancel(true);
                remoteViews.setOnClickPendingIntent(R.id.im_play, notifyPendingIntent);

                mNotification = builder.build();
            }
            notificationmanager.notify(NOTIFICATION_ID, mNotification);

        } catch (Exception ex) {

        }

    }

    /**
     * Clients get it from onBind; startMissionAsync also calls onMissionAdded directly.
     */
    public class DMBinder extends Binder {
        public DownloadManager getDownloadManager() {
            return mManager;
        }

        public void onMissionAdded(DownloadMission mission) {
            mission.addListener(missionListener);
            postUpdateMessage();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            }
            // Raises the count at once so listeners see the new download. When called from the
            // handler thread, the recount queued above runs afterwards and overwrites this value
            // with the real running count.
            runningTask = runningTask + 1;
            spre.setCurrnetNoTask(String.valueOf(runningTask));
            EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(runningTask)));
        }

        /**
         * Publishes the count as it stands before the queued recount updates it.
         */
        public void onMissionRemoved(DownloadMission mission) {
            mission.removeListener(missionListener);
            postUpdateMessage();
            spre.setCurrnetNoTask(String.valueOf(runningTask));
            EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(runningTask)));
        }
    }
}
