/*
 * Activity shown as a download dialog for one audio or video format picked from a list passed in
 * the launching intent. onCreate reads the list and position and sorts the list into audio and
 * video formats, then onViewCreated fills the title, extension, quality and thumbnail views and
 * wires the thread-count slider, the storage-folder chooser and the download button. A download
 * click checks permission, the network and free space on the chosen storage, then download builds
 * the file name, starts the mission in DownloadManagerService and records a thumbnail or an audio
 * pairing in SQLite. The storage fields (path, free bytes, formatted free text) are shared between
 * these handlers and are refreshed by internal() and external().
 */
package com.download.Downloader.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.service.DownloadManagerService;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.Utills.PermissionUtills;
import com.download.fvd.activity.MusicFormateActivity;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.youtubeplayer.utils.BottomSheetYoutubeDownloadingList;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class DownloadDialog extends AppCompatActivity {

    /**
     * Shows the chosen storage path; download click and the chooser compare its text to
     * pathInternal to decide which free-space figure applies.
     */
    private TextView downloadPath;
    public int POSITION;
    private String FvideoUrl;
    EditText video_title;
    private ArrayList<VideoDataModel> audioVideoList;
    Sharepref spre;
    private SeekBar threads;
    private boolean isStorageWrite;
    ImageView selected_internal;
    ImageView selected_external;
    String availableValue;
    private String pathInternal;
    private String pathExternal;
    String title;
    Dialog dialog;
    String availableValue_internal;
    String audioFileName;
    private int stringvalue;
    /**
     * Artwork passed to the download mission; filled by the Glide thumbnail load or, failing that,
     * taken from the image view or the default art in download.
     */
    public Bitmap mBitmap = null;
    /**
     * Placeholder defaults; onViewCreated overwrites all six from the selected VideoDataModel
     * before any button can be pressed.
     */
    private String TITLE = "name";
    private String SUFFIX = "file_suffix";
    private String FINAL_URL = "audio_videio_url";
    private String QUALITY = "quality";
    private String IMG_URL = "thumbnail";
    private String SONG_ID = "video_id";
    /**
     * Expected size in bytes parsed from the model's size text; stays 0 when the text is null or
     * not a number.
     */
    private long FILE_SIZE = 0;
    /**
     * Free bytes on each storage; they stay 0 until external() or internal() runs, and with 0 the
     * check FILE_SIZE < 0 fails, so the download is refused.
     */
    long available_external, available_internal;
    private ArrayList<VideoDataModel> videoFormateData = new ArrayList<>();
    private ArrayList<VideoDataModel> audioFormateData = new ArrayList<>();
    /**
     * When true, the next chooser dialog hides its external row and resets the flag, so it takes
     * effect for one dialog only.
     */
    private boolean isNotExternalStorage = false;

    /**
     * Splits the incoming list by type, skipping rows whose row type is 0; types other than video
     * or audio (compared case-insensitively) are dropped, and isAudioFileExist later searches
     * audioFormateData.
     */
    private void bindAudioVideoData() {
        for (VideoDataModel dataModel : audioVideoList) {
            if (dataModel.getRowType() != 0) {
                if (dataModel.getType().equalsIgnoreCase("video")) {
                    videoFormateData.add(dataModel);
                } else if (dataModel.getType().equalsIgnoreCase("audio")) {
                    audioFormateData.add(dataModel);
                }
            }
        }
    }


    /**
     * Turns a title into a file-safe name: the three patterns in order replace colons, then listed
     * punctuation, then any run of non-word, non-dot characters with one underscore.
     */
    private String createFileName(String title) {
        List<String> replacer = new ArrayList<>();
        replacer.add("[:]+");
        replacer.add("[\\*\"/\\\\\\[\\]\\:\\;\\|\\=\\,]+");
        replacer.add("[^\\w\\d\\.]+");

        for (String regex : replacer) {
            title = title.replaceAll(regex, "_");
        }
        // Double underscores are deleted outright, so "a : b" becomes "a_b" via "a___b" and then
        // "a_b".
        title = title.replace("__", "").replace("___", "");
        // Titles over 100 characters are cut to their first 90; a title of 95 characters is kept
        // whole.
        return title.length() > 100 ? title.substring(0, 90) : title;
    }

    /**
     * Starts the actual download into the stored location; both branches end by closing this
     * activity.
     */
    private void download(ImageView img) {

        String path = spre.getStorageLocation();

        // Keeps the Glide bitmap if it arrived; otherwise takes the bitmap shown in the image
        // view, and falls back to the default art when the view is null or its drawable is not a
        // BitmapDrawable.
        if (mBitmap == null) {
            try {
                if (img != null) {
                    BitmapDrawable bd = (BitmapDrawable) img.getDrawable();
                    mBitmap = bd.getBitmap();
                } else {
                    mBitmap = BitmapFactory.decodeResource(
                            getResources(), R.drawable.default_art);
                }
            } catch (Exception e) {
                mBitmap = BitmapFactory.decodeResource(
                        getResources(), R.drawable.default_art);
            }
        }

        // A blank edited title keeps the cleaned TITLE from onViewCreated; a non-blank one is used
        // as typed, without createFileName.
        if (video_title.getText().toString().trim().length() != 0) {
            TITLE = video_title.getText().toString();
        }
        // E.g. TITLE "My_Song", QUALITY "128 kbps", SUFFIX "mp3" gives
        // "My_Song---128kbps-Tubidy.mp3"; audioFileName also turns spaces into underscores and
        // drops apostrophes.
        String fileName = TITLE + "---" + QUALITY.replaceAll("\\s+", "") + "-Tubidy" + "." + SUFFIX;
        audioFileName = fileName.replaceAll("\\s+", "_").replaceAll("'", "");


        // The existence check uses fileName, not audioFileName, so the two names differ whenever
        // the title holds spaces or apostrophes.
        File file = new File(path, fileName);
        if (!file.exists()) {
            finish();
            overridePendingTransition(0, 0);

            // Closes the format activity half a second later through its static reference; any
            // exception there, such as a null reference, is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        MusicFormateActivity.fa.finish();
                    } catch (Exception e) {
                    }
                }
            }, 500);
            // Slider progress is zero-based, so the mission runs with progress + 1 connections,
            // matching the count shown to the user.
            DownloadManagerService.startMission(this, FvideoUrl, path, fileName, threads.getProgress() + 1, mBitmap, SONG_ID);
            // Only audio-like names (.mp3 or .m4a) with artwork get a stored thumbnail row.
            if (( fileName.contains(".mp3") || fileName.contains(".m4a"))  && mBitmap != null)
                insertYoutubeImageInDB(mBitmap, fileName);
            BottomSheetYoutubeDownloadingList.getInstance(this).dismissBottom();
            // Qualities without "kbps" are treated as video, so a matching audio format is looked
            // up for pairing.
            if (!QUALITY.contains("kbps"))
                isAudioFileExist(QUALITY);
        } else {
            Toast.makeText(this, getResources().getString(R.string.playlist_allready), Toast.LENGTH_LONG).show();
        }

        finish();

    }

    /**
     * getExternalFilesDirs returns one entry per storage volume; a second non-null entry is taken
     * to mean a secondary storage is mounted.
     */
    public static boolean externalMemoryAvailable(Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        return dirs.length > 1 && dirs[0] != null && dirs[1] != null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_url);
        Intent mIntent = getIntent();
        // Expects the serialized format list under "data" and the selected index under "position"
        // (default 0); onViewCreated handles a null list or an out-of-range index.
        audioVideoList = (ArrayList<VideoDataModel>) mIntent.getSerializableExtra("data");
        POSITION = mIntent.getIntExtra("position", 0);
        bindAudioVideoData();
        spre = new Sharepref(this);
        onViewCreated();

    }

    /**
     * Converts size text like "3.5 MB" into bytes: 3.5 × 1024 × 1024 = 3670016; an unknown unit
     * leaves the number as bytes. Only a NumberFormatException is caught, leaving FILE_SIZE
     * unchanged.
     */
    private void getAuduiVideoFileSize(VideoDataModel dataModel) {
        if (dataModel.getSize() != null) {
            String[] split = dataModel.getSize().split("\\s+");
            try {
                double size = Double.parseDouble(split[0]);
                if (split[1].equalsIgnoreCase("KB")) {
                    size = size * 1024;
                } else if (split[1].equalsIgnoreCase("MB")) {
                    size = size * 1024 * 1024;
                } else if (split[1].equalsIgnoreCase("GB")) {
                    size = size * 1024 * 1024 * 1024;
                }
                FILE_SIZE = Math.round(size);
            } catch (NumberFormatException e) {

            }
        }

    }


    /**
     * Fills the dialog for audioVideoList.get(POSITION); a null list or an index at or beyond the
     * size shows a failure toast and leaves the views unwired.
     */
    public void onViewCreated() {
        if (audioVideoList != null) {
            if (audioVideoList.size() <= POSITION) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
            } else {
                VideoDataModel dataModel = audioVideoList.get(POSITION);
                TITLE = dataModel.getVideoTitle();

                // Titles equal to the placeholder text are replaced by a shared default before
                // cleaning.
                if (TITLE.equalsIgnoreCase("No title found")) {
                    TITLE = com.download.fvd.Utills.Utils.YOUTUBE_SONGS_TITLE;
                }

                SUFFIX = dataModel.getExtension();
                FINAL_URL = dataModel.getUrl();
                QUALITY = dataModel.getQuality();
                IMG_URL = dataModel.getImageUrl();
                SONG_ID = dataModel.getVideoId();
                getAuduiVideoFileSize(dataModel);

                video_title = (EditText) findViewById(R.id.video_title);
                final TextView extension = (TextView) findViewById(R.id.extension);
                final TextView quality = (TextView) findViewById(R.id.quality);
                downloadPath = (TextView) findViewById(R.id.download_path);

                Button play = (Button) findViewById(R.id.play);
                Button download = (Button) findViewById(R.id.download);
                final ImageView video_image = (ImageView) findViewById(R.id.video_image);


                final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);


                final ImageView folder = (ImageView) findViewById(R.id.im_folder);


                final TextView threadsCount = (TextView) findViewById(R.id.threads_count);
                threads = (SeekBar) findViewById(R.id.threads);
                threads.getProgressDrawable().setColorFilter(
                        Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);
                threads.getThumb().setColorFilter(Color.RED, android.graphics.PorterDuff.Mode.SRC_IN);

                // Any exception while probing storage is treated as no secondary storage.
                boolean externalMemoryAvailable = false;
                try {
                    externalMemoryAvailable = externalMemoryAvailable(DownloadDialog.this);
                } catch (Exception e) {
                }

                if (externalMemoryAvailable) {
                    folder.setVisibility(View.VISIBLE);
                } else {
                    folder.setVisibility(View.GONE);
                    String path = getResources().getString(com.evgenii.jsevaluator.R.string.app_name);
                    pathInternal = internal() + "/" + path;
                    spre.setStorageLocation(pathInternal);
                }
                downloadPath.setText(spre.getStorageLocation());

                threads.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        threadsCount.setText(String.valueOf(i + 1));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });


                // Progress 3 means four connections, the same i + 1 mapping used by the listener.
                threads.setProgress(3);
                threadsCount.setText(String.valueOf(4));

                TITLE = createFileName(TITLE);
                video_title.setText(TITLE);
                video_title.setSelection(video_title.getText().length());
                extension.setText(SUFFIX);
                quality.setText(QUALITY);

                // On a successful load the bitmap is kept in mBitmap for the download and the
                // spinner is hidden; on error Glide shows the default art and the spinner stays.
                Glide.with(this).load(IMG_URL).asBitmap().error(R.drawable.default_art).into(new BitmapImageViewTarget(video_image) {
                    @Override
                    public void onResourceReady(Bitmap mImage, GlideAnimation<? super Bitmap> glideAnimation) {
                        super.onResourceReady(mImage, glideAnimation);
                        mBitmap = mImage;
                        if (mBitmap != null)
                            progressBar.setVisibility(View.INVISIBLE);

                    }
                });

                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without the storage permission the click only requests it; the user must
                        // press download again after granting.
                        isStorageWrite = new Utils(DownloadDialog.this).checkPermissionReadStorage();
                        if (isStorageWrite) {

                            String path = getResources().getString(com.evgenii.jsevaluator.R.string.app_name);
                            // Calling internal() here refreshes available_internal before the size
                            // comparison below.
                            pathInternal = internal() + "/" + path;

                            if (NetworkUtil.getConnectivityStatusString(AppController.getInstance())) {

                                // Keeps only the digits of the quality, e.g. "720p HD" gives 720
                                // and "128 kbps" gives 128.
                                String target = QUALITY;
                                String stvalue = "";
                                for (int i = 0; i < target.length(); i++) {
                                    char ch = target.charAt(i);
                                    if (Character.isDigit(ch)) {
                                        stvalue += ch;
                                    }
                                }
                                stringvalue = Integer.parseInt(stvalue);
                                FvideoUrl = FINAL_URL;

                                FlurryAgent.logEvent("Download click after formate selection");
                                // Path text matching the internal path selects the internal
                                // free-space check; any other path is checked against the
                                // secondary storage.
                                if (downloadPath.getText().toString().equalsIgnoreCase(pathInternal)) {
                                    if (FILE_SIZE < available_internal) {
                                        download(video_image);
                                    } else {
                                        Toast.makeText(DownloadDialog.this, getResources().getString(R.string.change_download_location_quote), Toast.LENGTH_LONG).show();
                                    }

                                } else {
                                    // Refreshes available_external when a secondary path is found;
                                    // otherwise the last value, or 0, is used.
                                    String path1 = Util.getExternalStoragePath(DownloadDialog.this);
                                    if (path1 != null && !path1.isEmpty()) {
                                        pathExternal = path1;
                                        external(pathExternal);
                                    }
                                    System.out.println("File size  " + FILE_SIZE + "  aval Extrnal  " + available_internal);

                                    // The download proceeds only if the parsed size is strictly
                                    // below the free bytes; an unknown size of 0 passes whenever
                                    // any space was measured.
                                    if (FILE_SIZE < available_external) {
                                        download(video_image);
                                    } else {
                                        Toast.makeText(DownloadDialog.this, getResources().getString(R.string.change_download_location_quote), Toast.LENGTH_LONG).show();
                                    }

                                }
                            } else {
                                Toast.makeText(DownloadDialog.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            isStorageWrite =
                                    PermissionUtills.checkPermissionsForStorage(DownloadDialog.this,
                                            Manifest.permission.READ_EXTERNAL_STORAGE);
                        }

                    }
                });


                folder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Both free-space figures are recomputed so the chooser shows current
                        // values.
                        String path1 = Util.getExternalStoragePath(DownloadDialog.this);
                        if (path1 != null && !path1.isEmpty()) {
                            pathExternal = path1;
                            external(pathExternal);
                        }

                        String path = getResources().getString(com.evgenii.jsevaluator.R.string.app_name);
                        pathInternal = internal() + "/" + path;

                        dialog = new Dialog(DownloadDialog.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dir_chooser_layout);

                        ImageView internal = (ImageView) dialog.findViewById(R.id.internal);
                        ImageView external = (ImageView) dialog.findViewById(R.id.external);

                        TextView free_internal = (TextView) dialog.findViewById(R.id.free_internal);
                        TextView free_external = (TextView) dialog.findViewById(R.id.free_external);

                        selected_internal = (ImageView) dialog.findViewById(R.id.selected_internal);
                        selected_external = (ImageView) dialog.findViewById(R.id.selected_external);

                        LinearLayout external_layout = (LinearLayout) dialog.findViewById(R.id.external_layout);

                        if (isNotExternalStorage) {
                            external_layout.setVisibility(View.GONE);
                            isNotExternalStorage = false;
                        }
                        free_internal.setText(availableValue_internal);
                        free_external.setText(availableValue);

                        // Marks the currently stored location as selected; any non-internal path
                        // counts as external.
                        if (downloadPath.getText().toString().equalsIgnoreCase(pathInternal)) {
                            selected_internal.setVisibility(View.VISIBLE);
                        } else {
                            selected_external.setVisibility(View.VISIBLE);
                        }
                        // show() can throw if the window is no longer valid; the dialog is then
                        // dismissed.
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            dialog.dismiss();
                        }
                        // Choosing a storage saves it in preferences and updates the path view
                        // right away; the 150 ms delay lets the tick change be seen before the
                        // dialog closes.
                        internal.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FlurryAgent.logEvent("Internal Memory Selected");
                                spre.setStorageLocation(pathInternal);
                                selected_internal.setVisibility(View.VISIBLE);
                                selected_external.setVisibility(View.INVISIBLE);
                                downloadPath.setText(pathInternal);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                }, 150);
                            }
                        });

                        external.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FlurryAgent.logEvent("External Memory Selected");
                                spre.setStorageLocation(pathExternal);
                                selected_internal.setVisibility(View.INVISIBLE);
                                selected_external.setVisibility(View.VISIBLE);
                                downloadPath.setText(pathExternal);
                                // After switching to external storage a warning dialog is shown
                                // once the chooser closes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                        Util.showWarningChenageLocLossDataDialog(DownloadDialog.this);
                                    }
                                }, 150);
                            }
                        });
                    }
                });

            }

        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.download_failed), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Stores the artwork as JPEG bytes (quality 90) keyed by the file name without apostrophes, in
     * the table reached through insertYoutubeImage.
     */
    private void insertYoutubeImageInDB(Bitmap mBitmap, String audioFileName) {

        DownloadMissionSQLiteHelper databaseHelper = new DownloadMissionSQLiteHelper(this);
        ContentValues contentValues = new ContentValues();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
        byte[] thumb = outputStream.toByteArray();

        contentValues.put("thumbnail", thumb);
        contentValues.put("filename", audioFileName.replaceAll("'", ""));

        databaseHelper.insertYoutubeImage(contentValues);

    }

    private void insertedAudioFileInMixingTable(VideoDataModel dataModel, String audioFileName) {
        new DownloadMissionSQLiteHelper(this).insertDataMixingTable(dataModel, audioFileName, mBitmap);
    }

    /**
     * Finds the audio format paired with a video quality: "720p HD" gives 720 (first word, digits
     * before "p"), "480p" maps to 320, and anything else stays 0.
     */
    private void isAudioFileExist(String trim) {
        int stringvalue = 0;
        if (trim.contains("HD")) {
            stringvalue = Integer.valueOf(trim.split(" ")[0].toString().trim().split("p")[0]);
        } else if (trim.contains("480p")) {
            stringvalue = 320;
        }

        // Each audio quality is reduced to its number, e.g. "128 kbps" to 128; the first audio
        // format whose number equals the video value is stored in the mixing table with this
        // download's audioFileName, and the loop stops.
        for (VideoDataModel model : audioFormateData) {
            String target = null;
            if (model.getQuality().contains("kbps")) {
                target = model.getQuality().split("kbps")[0].trim();
            } else if (model.getQuality().contains("p")) {
                target = model.getQuality().split("p")[0].trim();
            }
            int audioValue = Integer.parseInt(target);
            if (stringvalue == audioValue) {
                String videoTitle = createFileName(model.getVideoTitle());
                String audioName = videoTitle + "---" + model.getQuality() + "-Tubidy" + "." + model.getExtension();
                insertedAudioFileInMixingTable(model, audioFileName);

                break;

            }

        }
    }


    /**
     * Free bytes are available blocks times block size; e.g. 1,000,000 blocks of 4096 bytes give
     * 4,096,000,000 bytes, which Formatter turns into readable text for the chooser.
     */
    public void external(String pathExternal) {
        StatFs stat = new StatFs(pathExternal);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
         available_external = availableBlocks * blockSize;
        availableValue = Formatter.formatFileSize(this, available_external);

    }

    /**
     * Measures the primary shared storage, updates available_internal and its text, and returns
     * its absolute path, to which callers append the app-name folder.
     */
    public String internal() {
        File file = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(file.getAbsolutePath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        available_internal = blockSize * availableBlocks;
        availableValue_internal = Formatter.formatFileSize(this, available_internal);
        String absolutePath = file.getAbsolutePath();
        return absolutePath;
    }

    /**
     * Uses reflection on StorageManager.getVolumeList and returns the first volume whose removable
     * flag equals is_removable. If none matches, or a reflective call throws, the path of the last
     * volume read is returned, or null when no volume was read.
     */
    public static String getStoragePath(boolean is_removable) {
        String path = null;
        StorageManager storagemanager = (StorageManager) AppController.getInstance().getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
        Class<?> storagevolumeclass = null;
        try {
            storagevolumeclass = Class.forName("android.os.storage.StorageVolume");
            Method getvolumelist = storagemanager.getClass().getMethod("getVolumeList");
            Method getpath = storagevolumeclass.getMethod("getPath");
            Method isremovable = storagevolumeclass.getMethod("isRemovable");
            Object result = getvolumelist.invoke(storagemanager);
            for (int i = 0; i < Array.getLength(result); i++) {
                Object storagevolumeelement = Array.get(result, i);
                path = (String) getpath.invoke(storagevolumeelement);
                boolean removable = (Boolean) isremovable.invoke(storagevolumeelement);
                if (is_removable == removable) {
                    return path;
                }

            }
        } catch (Exception e) {
            return path;
        }
        return path;
    }


    /**
     * Handles the storage permission request; a result array of length 0 falls through with no
     * action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PermissionUtills.REQUEST_CODE_STORAGE: {
                if (grantResults.length >= 1) {
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // On grant the flag is set so the next download click proceeds; onResume
                        // is called directly as part of that.
                        onResume();
                        isStorageWrite = true;
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show means further requests will not
                        // prompt, so a dialog directs the user to settings; otherwise the denial
                        // is only logged.
                        boolean showRationale = shouldShowRequestPermissionRationale( Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (!showRationale) {
                            new Utils(DownloadDialog.this).showDialogTogoToPermission();
                        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(
                                Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            FlurryAgent.logEvent("Permission denied--Storage pemission");
                        }
                    }
                    return;
                }
            }

        }
    }



    /**
     * Saves the external location after directory access was granted and creates a "Tubidy"
     * directory in the picked tree. It uses the chooser's dialog and tick views, so the folder
     * chooser must have been opened first, and it marks external access as "Allowed" in
     * preferences.
     */
    public void writeFile(DocumentFile pickedDir) {
        pickedDir.canRead();
        pickedDir.canWrite();
        pickedDir.createDirectory("Tubidy");
        spre.setStorageLocation(pathExternal);
        selected_internal.setVisibility(View.INVISIBLE);
        selected_external.setVisibility(View.VISIBLE);
        downloadPath.setText(pathExternal);
        spre.setExtenalStoragenAccessGiven("Allowed");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();

            }
        }, 150);
    }



    /**
     * Handles a directory-tree pick with request code 2; other codes and cancelled picks are
     * ignored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 2
                && resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();

            DocumentFile pickedDir = DocumentFile.fromTreeUri(this, treeUri);

            grantUriPermission(getPackageName(), treeUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Taking a persistable grant keeps read and write access to the tree across restarts,
            // which the later writes to the external location rely on.
            final int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
            writeFile(pickedDir);
        }
    }
}
