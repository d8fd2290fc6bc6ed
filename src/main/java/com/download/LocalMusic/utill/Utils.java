/*
 * Context-bound helpers behind the per-item popup menus of local song and video lists. The two
 * handleSongMenuClick methods dispatch by menu item id to the play, add-to-playlist, share,
 * details, delete and set-as-ringtone actions. Playback is requested by posting MessageEvent
 * objects on the default EventBus, and a successful file deletion posts a refresh event. The
 * add-to-playlist methods build a DownloadTask, store it in the static task field of
 * com.download.fvd.Utills.Utils and toggle the bottom sheet held in
 * DownlodingDownlodedListTest.behavior. Dialogs are shown only when the Context is an
 * AppCompatActivity that is not finishing.
 */
package com.download.LocalMusic.utill;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.model.Video;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.sweetlertdialog.SweetAlertDialog;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class Utils {
    /**
     * Used for resources, the content resolver, dialogs and starting activities. The
     * dialog-showing methods cast it to AppCompatActivity, so a plain application Context leaves
     * those dialogs unshown.
     */
    private Context context;
    /**
     * Scratch buffer for the PNG thumbnail of the last add-to-playlist call. Each such call
     * overwrites it before copying it into the new DownloadTask, so its value between calls has no
     * meaning.
     */
    private byte[] bitmapdata;

    public Utils(Context context) {
        this.context = context;
    }

    /**
     * Deletes the file at path. Only if the file existed and File.delete succeeded does it remove
     * the MediaStore row, post a refresh and show a toast. Flag 0 targets the external audio table
     * and 1 the external video table; any other value skips the MediaStore step but still
     * refreshes and toasts. A null path, a missing file or a failed delete does nothing at all and
     * shows no message.
     */
    private void deleteSongs(String path, int flag) {
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.delete()) {

                if (flag == 0) {
                    Uri contentUri = MediaStore.Audio.Media.getContentUri("external");
                    // The file path is bound as the LIKE argument against the DATA column, so the
                    // row stored for that path is removed.
                    context.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{file.getPath()});
                } else if (flag == 1) {
                    Uri contentUri = MediaStore.Video.Media.getContentUri("external");
                    context.getContentResolver().delete(contentUri, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{file.getPath()});
                }

                // The refresh event and the success toast come only after a real deletion.
                refresh();
                Toast.makeText(context, context.getResources().getString(R.string.success), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Share-menu handler for one audio item; a new one is built for each popup so that the clicked
     * Songs entry is captured.
     */
    private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private final Songs task;

        public MyMenuItemClickListener(Songs task) {
            this.task = task;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returns true for the two share actions to mark the click as consumed, and false for
            // any other id.
            switch (item.getItemId()) {
                case R.id.action_share_link:

                    Intent sendIntent1 = new Intent();
                    sendIntent1.setAction(Intent.ACTION_SEND);
                    sendIntent1.setType("text/plain");
                    // Html.fromHtml turns the bold markup into a Spanned, but concatenating it
                    // with a String calls toString. The shared text is therefore plain: the name,
                    // a bar, the localized app blurb, then a newline and the link.
                    sendIntent1.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + task.getName() + "|" + context.getResources().getString(R.string.text_share_app_from_downloadlist) + "</b>") + "\nhttp://www.share-site.example/");
                    context.startActivity(Intent.createChooser(sendIntent1, context.getResources().getString(R.string.share_via)));

                    break;
                case R.id.action_share_file:

                    Intent i1 = new Intent(Intent.ACTION_SEND);
                    i1.setType("audio/*");
                    // The stream URI is a raw file: URI built from the stored path, not a content
                    // URI.
                    i1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + task.getPath()));
                    context.startActivity(Intent.createChooser(i1, context.getResources().getString(R.string.share_via)));

                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Same two share actions for a Video, using its file name, its file path and a video MIME
     * type.
     */
    private class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        private final Video task;

        public MenuItemClickListener(Video task) {
            this.task = task;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share_link:

                    Intent sendIntent1 = new Intent();
                    sendIntent1.setAction(Intent.ACTION_SEND);
                    sendIntent1.setType("text/plain");
                    sendIntent1.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + task.getFileName() + "|" + context.getResources().getString(R.string.text_share_app_from_downloadlist) + "</b>") + "\nhttp://www.share-site.example/");
                    context.startActivity(Intent.createChooser(sendIntent1, context.getResources().getString(R.string.share_via)));

                    break;
                case R.id.action_share_file:
                    Intent i1 = new Intent(Intent.ACTION_SEND);
                    i1.setType("video/*");
                    i1.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + task.getFilePath()));
                    context.startActivity(Intent.createChooser(i1, context.getResources().getString(R.string.share_via)));

                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * getExternalFilesDirs lists one app directory per storage volume, with null for a volume that
     * is not available. Returns true only when at least two entries exist and the first two are
     * non-null. For example, [internal, sdcard] gives true, while [internal, null] or [internal]
     * gives false.
     */
    public static boolean externalMemoryAvailable(Context context) {
        File[] files = ContextCompat.getExternalFilesDirs(context, null);
        if (files.length > 1) {
            return files[0] != null && files[1] != null;
        }
        return false;
    }

    /**
     * Sums byte lengths recursively: a plain file returns its own length, and a directory returns
     * the sum over its children at every depth. For example, a folder holding 3000 and 5000 byte
     * files plus a subfolder with a 2000 byte file yields 10000. The add-to-playlist methods wrap
     * the call in try and keep 0 on any exception.
     */
    public static long getFolderSize(File directory) {
        long length = 0;
        if (directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                length += getFolderSize(file);
            }
        } else
            length = directory.length();
        return length;
    }

    /**
     * Resolves a string resource and parses it as HTML, so markup in the resource becomes spans.
     */
    private Spanned getString(@StringRes int resId) {
        return Html.fromHtml(context.getResources().getString(resId));
    }

    /**
     * Posts a RefreshFragment event carrying true on the default EventBus; its subscribers decide
     * what to reload.
     */
    private void refresh() {
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

    /**
     * Builds an OK/Cancel dialog that routes both buttons to the same listener, so the listener
     * must switch on the which argument to tell them apart.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), okListener);
        builder.setNegativeButton(context.getResources().getString(R.string.cancel), okListener);
        final AlertDialog alert11 = builder.create();
        // Button colors are set in onShow because AlertDialog.getButton returns the buttons only
        // after the dialog has been shown.
        alert11.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));
            }
        });
        // A finishing activity cannot host a new window, so the dialog is skipped in that case. If
        // the Context is not an AppCompatActivity, the cast throws and the dialog is dismissed
        // instead of shown.
        try {
            if (!((AppCompatActivity) context).isFinishing()) {
                alert11.show();
            }
        } catch (Exception e) {
            alert11.dismiss();
        }
    }

    /**
     * Builds a DownloadTask for the song at getPos and passes it on through the static task field
     * of com.download.fvd.Utills.Utils. The file size is used for both the finished and the total
     * size, so the task reads as complete. Unlike the album, artist and folder variants, this
     * method also sets flagPlayListType to false before toggling the bottom sheet.
     */
    public void addToPlaylist(SimpleItemViewHolder holder, ArrayList<Songs> songsList, int getPos) {


        // The stored path goes through Uri.parse and getPath, so both a plain path and a file: URI
        // yield a filesystem path.
        File file = new File(Uri.parse(songsList.get(getPos).getPath()).getPath());

        long file_size = 0;
        // Any failure while measuring leaves the size at 0.
        try {
            file_size = getFolderSize(file);
        } catch (Exception e) {
        }

        // The row's image view supplies the thumbnail. If its current drawable is a Glide bitmap
        // drawable, that bitmap is PNG-encoded. Any other drawable type, or a null, throws here
        // and falls through to the bundled default art scaled to 512 by 512.
        Drawable drawable = holder.img.getDrawable();
        try {
            GlideBitmapDrawable g = (GlideBitmapDrawable) drawable.getCurrent();
            bitmapdata = getBytes(g.getBitmap());
        } catch (Exception e) {

            Utils utils = new Utils(context);
            Bitmap bitmap = utils.getBitmapOfVector(R.drawable.default_art, 512, 512);
            bitmapdata = getBytes(bitmap);
        }

        DownloadTask task = new DownloadTask();

        task.setFilePath(songsList.get(getPos).getPath());
        task.setFileName(songsList.get(getPos).getName());
        task.setTitle(songsList.get(getPos).getName());
        task.setThumbnail(bitmapdata);
        // The long size is narrowed to int, so only files under 2147483648 bytes keep their value;
        // for example, 3000000 bytes stays 3000000.
        task.setFinishedSize((int) file_size);
        task.setVideoId(null);
        task.setTotalSize((int) file_size);

        // Set to false here for audio. handleSongMenuClickVideo sets it to true before calling
        // addToPlaylistVideo, and the album, artist and folder variants leave it unchanged.
        DownlodingDownlodedListTest.flagPlayListType = false;

        // Toggles the shared bottom sheet: collapsed goes to expanded, and any other state,
        // including expanded, dragging or hidden, goes to collapsed.
        if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        // The static field holds one pending task at a time, so each add-to-playlist call replaces
        // the previous task.
        com.download.fvd.Utills.Utils.task = task;
    }

    /**
     * Same steps as addToPlaylist for an album list, except that flagPlayListType is not touched.
     */
    public void addToPlaylistAlbum(SimpleItemViewHolder holder, ArrayList<Songs> songsList, int getPos) {


        File file = new File(Uri.parse(songsList.get(getPos).getPath()).getPath());

        long file_size = 0;
        try {
            file_size = getFolderSize(file);
        } catch (Exception e) {
        }

        Drawable drawable = holder.img.getDrawable();
        try {
            GlideBitmapDrawable g = (GlideBitmapDrawable) drawable.getCurrent();
            bitmapdata = getBytes(g.getBitmap());
        } catch (Exception e) {

            Utils utils = new Utils(context);
            Bitmap bitmap = utils.getBitmapOfVector(R.drawable.default_art, 512, 512);
            bitmapdata = getBytes(bitmap);
        }

        DownloadTask task = new DownloadTask();

        task.setFilePath(songsList.get(getPos).getPath());
        task.setFileName(songsList.get(getPos).getName());
        task.setTitle(songsList.get(getPos).getName());
        task.setThumbnail(bitmapdata);
        task.setFinishedSize((int) file_size);
        task.setVideoId(null);
        task.setTotalSize((int) file_size);

        if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        com.download.fvd.Utills.Utils.task = task;
    }

    /**
     * Same steps as addToPlaylistAlbum, for an artist list.
     */
    public void addToPlaylistArtist(SimpleItemViewHolder holder, ArrayList<Songs> songsList, int getPos) {

        File file = new File(Uri.parse(songsList.get(getPos).getPath()).getPath());

        long file_size = 0;
        try {
            file_size = getFolderSize(file);
        } catch (Exception e) {
        }

        Drawable drawable = holder.img.getDrawable();
        try {
            GlideBitmapDrawable g = (GlideBitmapDrawable) drawable.getCurrent();
            bitmapdata = getBytes(g.getBitmap());
        } catch (Exception e) {

            Utils utils = new Utils(context);
            Bitmap bitmap = utils.getBitmapOfVector(R.drawable.default_art, 512, 512);
            bitmapdata = getBytes(bitmap);
        }

        DownloadTask task = new DownloadTask();

        task.setFilePath(songsList.get(getPos).getPath());
        task.setFileName(songsList.get(getPos).getName());
        task.setTitle(songsList.get(getPos).getName());
        task.setThumbnail(bitmapdata);
        task.setFinishedSize((int) file_size);
        task.setVideoId(null);
        task.setTotalSize((int) file_size);

        if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        com.download.fvd.Utills.Utils.task = task;
    }

    /**
     * Same steps as addToPlaylistAlbum, for a folder list.
     */
    public void addToPlaylistFolder(SimpleItemViewHolder holder, ArrayList<Songs> songsList, int getPos) {

        File file = new File(Uri.parse(songsList.get(getPos).getPath()).getPath());

        long file_size = 0;
        try {
            file_size = getFolderSize(file);
        } catch (Exception e) {
        }

        Drawable drawable = holder.img.getDrawable();
        try {
            GlideBitmapDrawable g = (GlideBitmapDrawable) drawable.getCurrent();
            bitmapdata = getBytes(g.getBitmap());
        } catch (Exception e) {

            Utils utils = new Utils(context);
            Bitmap bitmap = utils.getBitmapOfVector(R.drawable.default_art, 512, 512);
            bitmapdata = getBytes(bitmap);
        }

        DownloadTask task = new DownloadTask();

        task.setFilePath(songsList.get(getPos).getPath());
        task.setFileName(songsList.get(getPos).getName());
        task.setTitle(songsList.get(getPos).getName());
        task.setThumbnail(bitmapdata);
        task.setFinishedSize((int) file_size);
        task.setVideoId(null);
        task.setTotalSize((int) file_size);

        if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        com.download.fvd.Utills.Utils.task = task;
    }

    /**
     * Video counterpart of addToPlaylist: the path and name come from getFilePath and getFileName.
     * This method leaves flagPlayListType to the caller; handleSongMenuClickVideo sets it to true
     * first.
     */
    public void addToPlaylistVideo(SimpleItemViewHolder holder, ArrayList<Video> listAllVideos, int getPos) {


        File file = new File(Uri.parse(listAllVideos.get(getPos).getFilePath()).getPath());

        long file_size = 0;
        try {
            file_size = getFolderSize(file);
        } catch (Exception e) {
        }

        Drawable drawable = holder.img.getDrawable();
        try {
            GlideBitmapDrawable g = (GlideBitmapDrawable) drawable.getCurrent();
            bitmapdata = getBytes(g.getBitmap());
        } catch (Exception e) {

            // Falls back to the same default art as the audio variants when the row image is not a
            // Glide bitmap.
            Utils utils1 = new Utils(context);
            Bitmap bitmap = utils1.getBitmapOfVector(R.drawable.default_art, 512, 512);
            bitmapdata = getBytes(bitmap);
        }

        DownloadTask task = new DownloadTask();

        task.setFilePath(listAllVideos.get(getPos).getFilePath());
        task.setFileName(listAllVideos.get(getPos).getFileName());
        task.setTitle(listAllVideos.get(getPos).getFileName());
        task.setThumbnail(bitmapdata);
        task.setFinishedSize((int) file_size);
        task.setVideoId(null);
        task.setTotalSize((int) file_size);

        if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        com.download.fvd.Utills.Utils.task = task;
    }

    /**
     * Encodes the bitmap as PNG and returns the bytes, or returns null for a null bitmap. PNG is
     * lossless, so the quality argument 0 is ignored and does not shrink the image.
     */
    public byte[] getBytes(Bitmap bitmap) {
        byte[] datas = null;
        if (bitmap == null) {
            datas = null;
        } else {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            datas = stream.toByteArray();
        }
        return datas;
    }

    /**
     * Converts dp to pixels using the horizontal physical dpi divided by the 160 dpi baseline,
     * then rounds. For example, xdpi 320 with dp 10 gives 10 × 2.0 = 20 px, and xdpi 420.5 with dp
     * 10 gives 26.28, rounded to 26.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Asks the media scanner to index the file; when the scan reports back, the resulting URI
     * becomes the default ringtone. The scan runs asynchronously, so the toast and the true result
     * come immediately, before the ringtone is set and regardless of whether setting it later
     * succeeds.
     */
    public boolean setAsRingtone(String path) {
        String[] paths = {path};

        MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                // Fall back to the default ringtone when the scan returned no path
                if (path == null || path.isEmpty()) {
                    // The replacement URI is the MediaStore audio content URI chosen for the path
                    // of the default ringtone setting, and it overrides whatever uri the scan
                    // returned.
                    String path1 = Settings.System.DEFAULT_RINGTONE_URI.getPath();
                    uri = MediaStore.Audio.Media.getContentUriForPath(new java.io.File(path1).getAbsolutePath());
                }
                // Any Throwable from setting the ringtone is swallowed, so a failure here never
                // reaches the caller or the user.
                try {
                    RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri);
                } catch (Throwable t) {
                }
            }
        });
        Toast.makeText(context, context.getResources().getString(R.string.ringtone_set), Toast.LENGTH_SHORT).show();

        return true;
    }

    /**
     * Returns true when the app may write system settings. Otherwise it shows a dialog whose OK
     * button opens the system screen for granting that access to this package, and it returns
     * false at once without waiting for the user. On API 23 and up the check is
     * Settings.System.canWrite; below that it is a permission check for WRITE_SETTINGS.
     */
    public boolean checkMyPermission() {

        boolean isGranted = true;

        String message = context.getResources().getString(R.string.write_settings_permission_dialog_title);

        String okText = context.getResources().getString(R.string.ok);
        String cancle = context.getResources().getString(R.string.cancel);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.System.canWrite(context)) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the
                        // Context is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton(cancle, null);
                final AlertDialog alert11 = builder.create();
                alert11.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));
                    }
                });
                try {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        alert11.show();
                    }
                } catch (Exception e) {
                    alert11.dismiss();
                }
                // False is returned as soon as the dialog is offered; after granting access the
                // user has to trigger the action again.
                isGranted = false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setMessage(message).setPositiveButton(okText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }).setNegativeButton(cancle, null);
                final AlertDialog alert11 = builder.create();
                alert11.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));
                    }
                });
                try {
                    if (!((AppCompatActivity) context).isFinishing()) {
                        alert11.show();
                    }
                } catch (Exception e) {
                    alert11.dismiss();
                }
                isGranted = false;
            }
        }

        return isGranted;
    }

    /**
     * Dispatches a song popup-menu item by id and ignores ids not listed. getPos indexes
     * listAllSongs for every action.
     */
    public void handleSongMenuClickAudio(View view, MenuItem item, ArrayList<Songs> listAllSongs, SimpleItemViewHolder holder, int getPos, Sharepref sharepref, boolean isExists) {
        switch (item.getItemId()) {

            case R.id.popup_song_play:

                // isExists comes from the caller. When the file is gone, the row's wave animation
                // is hidden and stopped and a file-not-found toast is shown instead of playing.
                if (isExists) {

                    // Playback state is saved to Sharepref first; then the whole list and the
                    // position are posted as separate events, the list before the index into it.
                    sharepref.setSongPosition(getPos);
                    sharepref.setIsPlaySong(true);
                    sharepref.setSongPath(listAllSongs.get(getPos).getPath());
                    EventBus.getDefault().post(new MessageEvent.AllSongsList(listAllSongs));
                    EventBus.getDefault().post(new MessageEvent.AllSongs(getPos));

                } else {
                    holder.waveAniamation.setVisibility(View.GONE);
                    holder.waveAniamation.stop(true);
                    Toast.makeText(context, context.getResources().getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.popup_song_addtoplaylist:

                addToPlaylist(holder, listAllSongs, getPos);
                break;

            case R.id.popup_song_share:

                shareAudioFile(listAllSongs, getPos, view);
                break;

            // An IllegalArgumentException thrown while building the details is only logged, and in
            // that case no dialog appears.
            case R.id.popup_song_details: {
                try {
                    showAudioDetailDialog(listAllSongs, getPos);
                } catch (IllegalArgumentException e) {

                    e.printStackTrace();
                }
            }
            break;


            case R.id.popup_song_delete:

                deleteSongAudio(listAllSongs, getPos);

                break;

            // On API 23 and up, the ringtone is set only if checkMyPermission reports
            // write-settings access; otherwise that check has already shown its dialog. On older
            // versions the ringtone is set directly.
            case R.id.popup_song_set_as_ringtone:

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkMyPermission()) {
                        setAsRingtone(listAllSongs.get(getPos).getPath());
                    }
                } else {
                    setAsRingtone(listAllSongs.get(getPos).getPath());
                }
                break;

        }
    }

    /**
     * Video counterpart of handleSongMenuClickAudio, without the existence check or the ringtone
     * item; play posts the video list and then the index.
     */
    public void handleSongMenuClickVideo(View view, MenuItem item, ArrayList<Video> listAllVideos, int getPos, SimpleItemViewHolder holder) {
        switch (item.getItemId()) {

            case R.id.popup_song_play:

                EventBus.getDefault().post(new MessageEvent.VideoList(listAllVideos));
                EventBus.getDefault().post(new MessageEvent.Video(getPos));

                break;

            case R.id.popup_song_addtoplaylist:

                // Marks the pending playlist task as video before addToPlaylistVideo builds it.
                DownlodingDownlodedListTest.flagPlayListType = true;
                addToPlaylistVideo(holder, listAllVideos, getPos);

                break;

            case R.id.popup_song_share:

                shareVideoFile(listAllVideos, getPos, view);
                break;

            case R.id.popup_song_details: {
                try {
                    showVideoDetailDialog(listAllVideos, getPos);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            break;

            case R.id.popup_song_delete:

                deleteSongVideo(listAllVideos, getPos);
                break;
        }
    }

    /**
     * Opens the share popup anchored on view only when read-storage permission is granted;
     * otherwise it offers a dialog leading to the app's settings. Any exception, such as an
     * out-of-range getPos, is swallowed.
     */
    public void shareAudioFile(ArrayList<Songs> listAllSongs, int getPos, View view) {
        try {
            if (checkPermissionReadStorage()) {
                PopupMenu popup = new PopupMenu(context, view);
                popup.getMenuInflater().inflate(R.menu.menu_popup_share, popup.getMenu());
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener(listAllSongs.get(getPos)));
                popup.show();
            } else {
                showDialogTogoToPermission();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same as shareAudioFile, for a video item and its share handler.
     */
    public void shareVideoFile(ArrayList<Video> listAllVideos, int getPos, View view) {
        try {
            if (checkPermissionReadStorage()) {

                PopupMenu popup = new PopupMenu(context, view);
                popup.getMenuInflater().inflate(R.menu.menu_popup_share, popup.getMenu());
                popup.setOnMenuItemClickListener(new MenuItemClickListener(listAllVideos.get(getPos)));
                popup.show();
            } else {
                showDialogTogoToPermission();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the first track's format for its MIME type and shows it alongside the item's name,
     * album, artist, path, file name and size in MB. An IOException from setDataSource is logged,
     * and execution still continues to getTrackFormat.
     */
    public void showVideoDetailDialog(ArrayList<Video> listAllVideos, int getPos) {

        MediaExtractor mex = new MediaExtractor();
        try {
            mex.setDataSource(listAllVideos.get(getPos).getFilePath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Track 0 supplies the format shown, i.e. whichever track the container lists first.
        MediaFormat mf = mex.getTrackFormat(0);

        Resources res = context.getResources();
        String songName = res.getString(R.string.song_name);
        String albumName = res.getString(R.string.album_name);
        String artistName = res.getString(R.string.artist_name);
        String filePath = res.getString(R.string.file_path);
        String formate = res.getString(R.string.format);
        String fileName = res.getString(R.string.file_name);

        String mime = mf.getString(MediaFormat.KEY_MIME);

        File file = new File(listAllVideos.get(getPos).getFilePath());
        // The size is divided by 1024 in long arithmetic, which drops the remainder, then divided
        // by 1024 again as a float and printed with two decimals in the default locale. For
        // example, 5500000 bytes gives 5371 KB, then 5.245…, shown as 5.25 MB.
        float length = file.length() / 1024L;
        String fileSize = String.valueOf(String.format("%.2f", length / 1024f));
        fileSize = fileSize + " MB";

        StringBuilder details = new StringBuilder();
        // Each label is followed by its value, or by an empty string when the value is null, with
        // a blank line between entries.
        details.append(songName).append(listAllVideos.get(getPos).getFileName() == null ? "" : listAllVideos.get(getPos).getFileName()).append("\n\n");
        details.append(albumName).append(listAllVideos.get(getPos).getAlbumName() == null ? "" : listAllVideos.get(getPos).getAlbumName()).append("\n\n");
        details.append(artistName).append(listAllVideos.get(getPos).getArtist() == null ? "" : listAllVideos.get(getPos).getArtist()).append("\n\n");
        details.append(filePath).append(listAllVideos.get(getPos).getFilePath() == null ? "" : listAllVideos.get(getPos).getFilePath()).append("\n\n");
        details.append(fileName).append(file.getName() == null ? "" : file.getName()).append("\n\n");
        details.append(formate).append(mime).append("\n\n");
        details.append(res.getString(R.string.file_size)).append(fileSize).append("\n\n");

        String ok = res.getString(R.string.ok);
        String detailtitle = res.getString(R.string.details);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(detailtitle);
        dialogBuilder.setMessage(details.toString());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alert11 = dialogBuilder.create();
        alert11.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));
            }
        });
        try {
            if (!((AppCompatActivity) context).isFinishing()) {
                alert11.show();
            }
        } catch (Exception e) {
            alert11.dismiss();
        }

    }

    /**
     * Audio counterpart of showVideoDetailDialog that also reads KEY_SAMPLE_RATE from track 0 and
     * appends it in Hz, e.g. 44100 Hz.
     */
    public void showAudioDetailDialog(ArrayList<Songs> listAllSongs, int getPos) {

        MediaExtractor mex = new MediaExtractor();
        try {
            mex.setDataSource(listAllSongs.get(getPos).getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaFormat mf = mex.getTrackFormat(0);
        Resources res = context.getResources();
        String songName = res.getString(R.string.song_name);
        String albumName = res.getString(R.string.album_name);
        String artistName = res.getString(R.string.artist_name);
        String filePath = res.getString(R.string.file_path);
        String formate = res.getString(R.string.format);
        String fileName = res.getString(R.string.file_name);

        int SAMPLE_RATE = mf.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        String mime = mf.getString(MediaFormat.KEY_MIME);

        File file = new File(listAllSongs.get(getPos).getPath());
        float length = file.length() / 1024L;
        String fileSize = String.valueOf(String.format("%.2f", length / 1024f));
        fileSize = fileSize + " MB";

        StringBuilder details = new StringBuilder();
        details.append(songName).append(listAllSongs.get(getPos).getName() == null ? "" : listAllSongs.get(getPos).getName()).append("\n\n");
        details.append(albumName).append(listAllSongs.get(getPos).getAlbumName() == null ? "" : listAllSongs.get(getPos).getAlbumName()).append("\n\n");
        details.append(artistName).append(listAllSongs.get(getPos).getArtist() == null ? "" : listAllSongs.get(getPos).getArtist()).append("\n\n");
        details.append(filePath).append(listAllSongs.get(getPos).getPath() == null ? "" : listAllSongs.get(getPos).getPath()).append("\n\n");
        details.append(fileName).append(file.getName() == null ? "" : file.getName()).append("\n\n");
        details.append(formate).append(mime).append("\n\n");
        details.append(res.getString(R.string.file_size)).append(fileSize).append("\n\n");
        details.append(res.getString(R.string.samplingrate)).append(SAMPLE_RATE).append(" Hz");

        String ok = res.getString(R.string.ok);
        String details_title = res.getString(R.string.details);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(details_title);
        dialogBuilder.setMessage(details.toString());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alert11 = dialogBuilder.create();
        alert11.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                alert11.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
                alert11.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.black));
            }
        });
        try {
            if (!((AppCompatActivity) context).isFinishing()) {
                alert11.show();
            }
        } catch (Exception e) {
            alert11.dismiss();
        }
    }

    /**
     * Shows a warning dialog. On confirm it deletes the file and its audio MediaStore row through
     * deleteSongs with flag 0, removes the entry at getPos from the caller's list, and turns the
     * same dialog into a success message. The list entry is removed even when the file could not
     * be deleted, and no adapter is notified here.
     */
    public void deleteSongAudio(ArrayList<Songs> listAllSongs, int getPos) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.are_you_sure_delete))
                .setContentText(context.getResources().getString(R.string.are_you_sure_warn))
                .setCancelText(context.getResources().getString(R.string.cancel_it))
                .setConfirmText(context.getResources().getString(R.string.delete_it))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        // The file is deleted before the list entry is removed, so the path is
                        // read while the entry is still at getPos.
                        deleteSongs(listAllSongs.get(getPos).getPath(), 0);
                        listAllSongs.remove(getPos);

                        // The confirm listener is cleared, so pressing OK on the success view
                        // cannot repeat the deletion.
                        sDialog.showCancelButton(false)
                                .setTitleText(context.getResources().getString(R.string.deleted_success))
                                .setContentText(context.getResources().getString(R.string.deleted_confirm))
                                .setConfirmText(context.getResources().getString(R.string.ok))
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });

        // Once the dialog is shown, the title is centered and allowed to wrap over several lines,
        // and the confirm button text is set to 13 sp.
        sweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog d = (SweetAlertDialog) dialog;
                TextView titleText = (TextView) d.findViewById(R.id.title_text);
                titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                titleText.setSingleLine(false);
                ((Button) d.findViewById(R.id.confirm_button)).setTextSize(13);
                ((Button) d.findViewById(R.id.confirm_button)).setTextSize(13);
            }
        });

        sweetAlertDialog.show();
    }

    /**
     * Video version of deleteSongAudio: flag 1 selects the video MediaStore table, and the path
     * comes from getFilePath.
     */
    public void deleteSongVideo(ArrayList<Video> listAllSongs, int getPos) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getResources().getString(R.string.are_you_sure_delete))
                .setContentText(context.getResources().getString(R.string.are_you_sure_warn))
                .setCancelText(context.getResources().getString(R.string.cancel_it))
                .setConfirmText(context.getResources().getString(R.string.delete_it))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        deleteSongs(listAllSongs.get(getPos).getFilePath(), 1);
                        listAllSongs.remove(getPos);

                        sDialog.showCancelButton(false)
                                .setTitleText(context.getResources().getString(R.string.deleted_success))
                                .setContentText(context.getResources().getString(R.string.deleted_confirm))
                                .setConfirmText(context.getResources().getString(R.string.ok))
                                .setConfirmClickListener(null)
                                .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                    }
                });

        sweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                SweetAlertDialog d = (SweetAlertDialog) dialog;
                TextView titleText = (TextView) d.findViewById(R.id.title_text);
                titleText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                titleText.setSingleLine(false);
                ((Button) d.findViewById(R.id.confirm_button)).setTextSize(13);
                ((Button) d.findViewById(R.id.confirm_button)).setTextSize(13);
            }
        });

        sweetAlertDialog.show();
    }

    /**
     * Decodes the drawable resource through BitmapFactory and scales it with filtering to exactly
     * width by height, ignoring the original aspect ratio. For example, a 300 by 200 source
     * becomes 512 by 512.
     */
    public Bitmap getBitmapOfVector(@DrawableRes int vectorDrawableId, int width, int height) {
        Bitmap bitmap = null;
        Resources resources = context.getResources();
        bitmap = BitmapFactory.decodeResource(resources, vectorDrawableId);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return bitmap;
    }

    /**
     * Width in pixels of the default display, as reported by getMetrics.
     */
    public int getWindowWidth() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Height in pixels of the default display, as reported by getMetrics.
     */
    public int getWindowHeight() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Checks READ_EXTERNAL_STORAGE and logs a Flurry event for the outcome on every call, so each
     * share attempt is counted.
     */
    public boolean checkPermissionReadStorage() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            FlurryAgent.logEvent("Permission accepted--storage permission");
            return true;
        } else {
            FlurryAgent.logEvent("Permission denied--Storage pemission");
            return false;
        }
    }

    /**
     * Offers the storage-permission message: OK opens this app's details screen in system
     * settings, and Cancel closes the dialog.
     */
    public void showDialogTogoToPermission() {

        showDialogOK(context.getResources().getString(R.string.toast_storage_permission),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent();
                                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out
                                // of the back stack and the recents list once the user leaves it;
                                // NEW_TASK allows starting it from a non-activity Context.
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.setData(Uri.parse("package:" + context.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startActivity(intent);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
    }

}
