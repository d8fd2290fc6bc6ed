/*
 * Handles a tap on a download notification. It clears notification 1000 and the system dialogs,
 * reads the tapped file's path from the "file" extra, and sends it down the audio branch or the
 * video branch. Each branch rebuilds a list of DownloadTask entries, either by scanning the app's
 * own folder and reading tags with MediaMetadataRetriever, or by querying MediaStore for rows
 * under the stored location. It then looks up the tapped path's index. On a match, it starts
 * MainActivity and, 200 ms later, stores the playback state in Sharepref and posts the list and
 * index over EventBus. onReceive must set the context, helper and suffixPath fields before either
 * list method runs.
 */
package com.download.MusicPlayer.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.util.Utility;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.MusicPlayer.util.GetAllVideoList;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadingNotificationReceiver extends BroadcastReceiver {
    /**
     * Replaced with a new list on every list call. The delayed runnable reads this field when it
     * fires, not a copy taken when it was posted.
     */
    List<DownloadTask> songsList;
    /**
     * Created in each onReceive. Only getSongsImages uses it, to look up stored artwork by file
     * name.
     */
    DownloadMissionSQLiteHelper downloadMissionSQLiteHelper;
    /**
     * Path from the intent's "file" extra. It may be null, in which case no list is built at all.
     */
    private String suffixPath;
    /**
     * Index of the tapped file in songsList, or -1 when there is no match. The runnable reads it
     * 200 ms later and stores it as the song position.
     */
    private int position = 0;
    /**
     * Context from the most recent onReceive. The list methods and the delayed runnable both use
     * it.
     */
    private Context context;

    /**
     * Builds the artwork lookup key from the title with apostrophes removed, a dot, and the
     * lower-cased extension from Utility.musicFormat. For example, title "Don't Stop" with format
     * "MP3" gives "Dont Stop.mp3". The thumbnail becomes the stored bitmap, or null when none is
     * found.
     */
    private void getSongsImages(DownloadTask instace) {
        String imagePath;

        String ext = Utility.musicFormat(instace.getFilePath());
        imagePath = instace.getTitle().toString().replaceAll("'", "") + "." + ext.toLowerCase();
        Bitmap image = downloadMissionSQLiteHelper.getAudioImage(imagePath);
        if (image != null) {
            instace.setVideo_thumbnail(image);
        } else {
            instace.setVideo_thumbnail(null);
        }
    }

    /**
     * Fills songsList with audio entries from one of two sources, chosen by the storage location.
     * It then opens the entry whose path matches suffixPath.
     */
    private void listSongsAudio() {
        songsList = new ArrayList<>();
        Sharepref sharepref = new Sharepref(context);
        String location = sharepref.getStorageLocation();
        // Storage inside the app folder: list the files and read their metadata directly
        if (location.contains("com.download.tubidy.activity")) {
            GetAllMusicList getAllMusicList = new GetAllMusicList();
            // Each element is a map read through its "songTitle" and "songPath" keys.
            ArrayList mSongsList = new ArrayList<>(getAllMusicList.setHomeDir("", context));
            // One retriever is reused for every file; each setDataSource call switches it to the
            // next path.
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            for (int i = 0; i < mSongsList.size(); i++) {
                String currentNameString = (String) ((HashMap) mSongsList.get(i)).get("songTitle");
                String currentPathString = (String) ((HashMap) mSongsList.get(i)).get("songPath");
                try {
                    // Any failure in the try block lands in the catch. That covers a file the
                    // retriever cannot open or a duration that Long.parseLong rejects. The catch
                    // still adds an entry with the real path, so the tapped file can still be
                    // matched.
                    metaRetriver.setDataSource(currentPathString);
                    String album = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Missing tags get defaults so every entry has an artist, an album and a
                    // parseable duration ("0").
                    if (artist == null) {
                        artist = "<unknown>";
                    }
                    if (duration == null) {
                        duration = "0";
                    }
                    if (album == null) {
                        album = "Unknown";
                    }
                    DownloadTask instace = new DownloadTask();
                    instace.setTitle(currentNameString);
                    instace.setFileName(currentNameString);
                    instace.setAlbum(album);
                    instace.setArtist(artist);
                    instace.setDuration(Long.parseLong(duration));
                    instace.setFilePath(currentPathString);
                    songsList.add(instace);
                } catch (final Exception e) {
                    DownloadTask instace = new DownloadTask();
                    instace.setTitle("Unknow Title");
                    instace.setFileName("Unknow Name");
                    instace.setAlbum("Unknow Album");
                    instace.setArtist("Unknow Artist");
                    instace.setDuration(1200);
                    instace.setFilePath(currentPathString);
                    songsList.add(instace);
                }
            }
        } else {
            // Only the DATA column is used for matching. The other columns fill the entry's
            // display fields and album art.
            String[] proj = {
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA
            };

            // Keeps music rows whose path starts with the storage location. A location of
            // "/sdcard/Music" becomes the pattern "/sdcard/Music/%", which also takes files in
            // subfolders.
            String selection = MediaStore.Audio.Media.IS_MUSIC + " =1 AND " +
                    MediaStore.Audio.Media.DATA + " like ?";
            String[] selectionArgs = {new Sharepref(context).getStorageLocation() + "/%"};

            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);

            // A null cursor leaves songsList empty, so the lookup below finds nothing and nothing
            // opens.
            if (cursor != null) {
                try {
                    // moveToFirst is false for an empty result, so the do-while body never runs on
                    // zero rows.
                    if (cursor.moveToFirst()) {
                        int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                        int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                        int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                        int dataColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                        do {
                            DownloadTask instace = new DownloadTask();
                            instace.setTitle(cursor.getString(titleColumn));
                            instace.setFileName(cursor.getString(titleColumn));
                            instace.setAlbum(cursor.getString(albumColumn));
                            instace.setArtist(cursor.getString(artistColumn));
                            instace.setDuration(cursor.getLong(durationColumn));
                            // Album art is addressed by appending the row's album id to the
                            // albumart content URI.
                            Uri aartUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                                    cursor.getLong(albumIdColumn));
                            instace.setAlbumArtUri(aartUri);
                            instace.setFilePath(cursor.getString(dataColumn));
                            // Runs after setFilePath because getSongsImages derives the extension
                            // from the path.
                            getSongsImages(instace);
                            songsList.add(instace);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    // The finally block closes the cursor even if reading a row throws.
                    cursor.close();
                }
            }

        }

        // Paths match case-insensitively and the first hit wins. If nothing matches, position
        // stays -1 and nothing is opened.
        position = -1;
        // On an empty list the loop is skipped and position stays -1.
        if (songsList.size() != 0) {
            for (int i = 0; i < songsList.size(); i++) {
                if (songsList.get(i).getFilePath().equalsIgnoreCase(suffixPath)) {
                    position = i;
                    break;
                }
            }
        }
        // An entry is opened only when the lookup found a match.
        if (position != -1
                && (songsList != null || songsList.size() != 0)) {

            DownloadTask audioInstance = null;
            try {
                // position comes from the loop above, so it is within the list's bounds here.
                audioInstance = songsList.get(position);
            } catch (IndexOutOfBoundsException e) {
            }
            if (audioInstance != null) {

                final String path = audioInstance.getFilePath();
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK is needed to start an activity from a receiver's context. SINGLE_TOP
                // with CLEAR_TOP reuses an existing MainActivity and removes the activities above
                // it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Tells MainActivity the launch came from the audio branch; the video branch sends
                // "video".
                intent.putExtra("camefrom", "audio");
                context.startActivity(intent);

                // Runs on the main thread 200 ms after startActivity. The Toast below needs a
                // Looper thread, and the main looper provides one.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    File file = new File(path);
                                    // Existence is checked when the runnable fires. A file deleted
                                    // after listing shows the not-found toast, and no playback
                                    // state is stored.
                                    if (file.exists()) {
                                        Sharepref sharepref = new Sharepref(context);
                                        sharepref.setSongPosition(position);
                                        sharepref.setIsPlaySong(true);
                                        sharepref.setSongPath(path);
                                        // The list is posted before the index that points into it.
                                        EventBus.getDefault().post(new MessageEvent.downloadedList(songsList));
                                        EventBus.getDefault().post(new MessageEvent.downloaded(position));
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    }
                                    // A Boolean false is posted whether or not the file was found.
                                    EventBus.getDefault().post(false);
                                } catch (Exception ex) {
                                }
                            }
                        }, 200);


            }
        }

    }

    /**
     * Same flow as listSongsAudio, but for video files, and with no artwork lookup through
     * getSongsImages.
     */
    private void listSongsVideo() {
        songsList = new ArrayList<>();
        Sharepref sharepref = new Sharepref(context);
        String location = sharepref.getStorageLocation();
        // Storage inside the app folder: list the files and read their metadata directly
        if (location.contains("com.download.tubidy.activity")) {
            GetAllVideoList getAllVideoList = new GetAllVideoList();
            // GetAllVideoList supplies maps with the same "songTitle" and "songPath" keys as the
            // audio scan.
            ArrayList mSongsList = new ArrayList<>(getAllVideoList.setHomeDir("", context));
            MediaMetadataRetriever metaRetriver = new MediaMetadataRetriever();
            for (int i = 0; i < mSongsList.size(); i++) {
                String currentNameString = (String) ((HashMap) mSongsList.get(i)).get("songTitle");
                String currentPathString = (String) ((HashMap) mSongsList.get(i)).get("songPath");
                try {
                    // As with audio, any failure here falls back to a placeholder entry that keeps
                    // the real path.
                    metaRetriver.setDataSource(currentPathString);
                    String album = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String artist = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String duration = metaRetriver.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    if (artist == null) {
                        artist = "<unknown>";
                    }
                    if (duration == null) {
                        duration = "0";
                    }
                    if (album == null) {
                        album = "Unknown";
                    }
                    DownloadTask instace = new DownloadTask();
                    instace.setTitle(currentNameString);
                    instace.setFileName(currentNameString);
                    instace.setAlbum(album);
                    instace.setArtist(artist);
                    instace.setDuration(Long.parseLong(duration));
                    instace.setFilePath(currentPathString);
                    songsList.add(instace);
                } catch (final Exception e) {
                    DownloadTask instace = new DownloadTask();
                    instace.setTitle("Unknow Title");
                    instace.setFileName("Unknow Name");
                    instace.setAlbum("Unknow Album");
                    instace.setArtist("Unknow Artist");
                    instace.setDuration(1200);
                    instace.setFilePath(currentPathString);
                    songsList.add(instace);
                }
            }
        } else {
            // DISPLAY_NAME and SIZE are added to the projection. Only DISPLAY_NAME is read, and it
            // becomes the entry's file name.
            String[] proj = {
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.ALBUM,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.ARTIST,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE
            };
            // Unlike the audio query there is no IS_MUSIC filter, so every media row under the
            // location is returned.
            String selection = MediaStore.Video.Media.DATA + " like ?";
            String[] selectionArgs = {new Sharepref(context).getStorageLocation() + "/%"};
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                        int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                        int albumColumn = cursor.getColumnIndex(MediaStore.Video.Media.ALBUM);
                        int artistColumn = cursor.getColumnIndex(MediaStore.Video.Media.ARTIST);
                        int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                        // The row's _ID serves two purposes. It is stored as the video id and is
                        // also appended to the albumart content URI.
                        int albumIdColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        do {
                            DownloadTask instace = new DownloadTask();
                            instace.setTitle(cursor.getString(titleColumn));
                            // Title and file name come from different columns here, while audio
                            // uses TITLE for both.
                            instace.setFileName(cursor.getString(nameColumn));
                            instace.setAlbum(cursor.getString(albumColumn));
                            instace.setArtist(cursor.getString(artistColumn));
                            instace.setDuration(cursor.getLong(durationColumn));
                            instace.setVideoId(cursor.getString(albumIdColumn));
                            Uri aartUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"),
                                    cursor.getLong(albumIdColumn));
                            instace.setAlbumArtUri(aartUri);
                            instace.setFilePath(cursor.getString(dataColumn));
                            songsList.add(instace);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        // Same matching rule as for audio: case-insensitive, first match wins, and a miss leaves
        // position at -1 so nothing is opened.
        position = -1;
        if (songsList.size() != 0) {
            for (int i = 0; i < songsList.size(); i++) {
                if (songsList.get(i).getFilePath().equalsIgnoreCase(suffixPath)) {
                    position = i;
                    break;
                }
            }
        }
        // Opening follows the audio rules: it needs a match, and the index is re-read inside a
        // try.
        if (position != -1
                && (songsList != null || songsList.size() != 0)) {

            DownloadTask audioInstance = null;
            try {
                audioInstance = songsList.get(position);
            } catch (IndexOutOfBoundsException e) {
            }
            if (audioInstance != null) {

                final String path = audioInstance.getFilePath();
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Marks this launch as coming from the video branch.
                intent.putExtra("camefrom", "video");
                context.startActivity(intent);

                // Same delayed step as for audio. It posts the video list and index if the file
                // still exists, then posts false.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                try {
                                    File file = new File(path);
                                    if (file.exists()) {
                                        Sharepref sharepref = new Sharepref(context);
                                        sharepref.setSongPosition(position);
                                        sharepref.setIsPlaySong(true);
                                        sharepref.setSongPath(path);
                                        EventBus.getDefault().post(new MessageEvent.downloadedList(songsList));
                                        EventBus.getDefault().post(new MessageEvent.downloaded(position));
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    }
                                    EventBus.getDefault().post(false);
                                } catch (Exception ex) {
                                }
                            }
                        }, 200);


            }
        }

    }

    /**
     * Called for the notification's play action. It sets the shared fields first, because both
     * list methods and their runnables depend on them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // A new helper is built on each receive, before the list methods use it for artwork
        // lookups.
        downloadMissionSQLiteHelper = new DownloadMissionSQLiteHelper(context);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 1000.
        notificationManager.cancel(1000);
        // Collapses the notification shade, so the activity started next is not hidden behind it.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // A missing "file" extra ends handling here, after the notification is already cleared.
        suffixPath = intent.getStringExtra("file");
        if (suffixPath != null) {
            // Utility.isMusicFile picks the branch; any path it does not accept goes down the
            // video branch.
            if (Utility.isMusicFile(suffixPath)) {
                // Logs an analytics event naming the media type before the list is built.
                FlurryAgent.logEvent("Play icon clicked from Notification for Audio");
                listSongsAudio();
            } else {
                FlurryAgent.logEvent("Play icon clicked from Notification for Video");
                listSongsVideo();
            }
        }
    }
}
