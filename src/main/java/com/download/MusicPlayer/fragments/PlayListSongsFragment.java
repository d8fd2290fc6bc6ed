/*
 * Shows the songs or videos of one playlist, picked by the pId, pName and pType fragment
 * arguments, and lets the user add more items from a bottom sheet of checkable candidates. The
 * playlist rows come from DownloadTaskManager one second after the view is built, and entries
 * whose file no longer exists are dropped; a search box then filters those rows by title.
 * Candidates are gathered on worker threads, first from a MediaStore query under the configured
 * storage location and then from a scan of the app's own folder. Handlers carry each result back
 * to the thread that built the view, where the sheet's adapter is rebuilt. Ticking rows fills
 * newSongsPlaylist, which the save button writes into the playlist.
 */
package com.download.MusicPlayer.fragments;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.util.Utility;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.adapters.BttomSheetAudioAdapter;
import com.download.MusicPlayer.adapters.DownlodedAdapter;
import com.download.MusicPlayer.adapters.VideoDownlodedAdapter;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.MusicPlayer.util.GetAllVideoList;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own listener for the search box, for the sheet adapter's checkbox clicks and
 * for both downloaded-list adapters, and passes itself to them through ctx, delCtx and ctx_video.
 */
public class PlayListSongsFragment extends Fragment implements SearchView.OnQueryTextListener, BttomSheetAudioAdapter.ItemListener, DownlodedAdapter.DelItemListener, VideoDownlodedAdapter.DelItemListener {

    /**
     * Adapter for the playlist list when pType is "Audio" (case ignored); onQueryTextChange pushes
     * filtered rows through it.
     */
    private DownlodedAdapter playlistsongs;
    /**
     * Adapter for the playlist list for any other non-null pType.
     */
    private VideoDownlodedAdapter playlistsongs_video;
    /**
     * rv holds the playlist rows, while recyclerView is the list inside the bottom sheet. The
     * handlers test rv for null before touching views, because rv is only set in findViews.
     */
    private RecyclerView rv;

    private ProgressBar progressBar;
    /**
     * A new sheet adapter is built each time a candidate list arrives, and the select-all box only
     * notifies it.
     */
    private BttomSheetAudioAdapter mAudioDownloadedAdapter;

    /**
     * songsListCheckbox holds the candidates shown in the sheet, and newSongsPlaylist holds the
     * ticked subset that the save button writes. Each candidate load replaces songsListCheckbox
     * with a new list instead of changing it in place.
     */
    private ArrayList<DownloadTask> songsListCheckbox, newSongsPlaylist;
    /**
     * These are the playlist rows on screen. inisilizeComponent clears and refills this list, and
     * search filters from it without changing it.
     */
    private List<DownloadTask> songsList = new ArrayList<>();
    /**
     * Holds the MediaStore audio rows plus the app-folder songs. listSongsExternal writes it on a
     * worker thread, and the local handler in bindAddSongsPlayList reads it afterwards.
     */
    private ArrayList<DownloadTask> scannedSongsList;


    Context mContext;
    TextView emptyView;
    private TextView btn_add_songs, tvTotalSongsSize, tvLable;
    private Button btnSave;
    /**
     * This field is static, so each findViews call replaces it with the sheet of the newest view.
     */
    public static BottomSheetBehavior behavior2;
    private RecyclerView recyclerView;
    private CheckBox cbAll;
    private ImageView imBack;
    /**
     * Records whether select-all is on. The select-all click handler reads it to choose between
     * selecting every row and clearing them, and onItemClick keeps it in step with the selection
     * count.
     */
    boolean boolcheckall;
    Sharepref spre;

    private View rootView;
    /**
     * This field is static and is reassigned from the arguments in onCreateView, so all instances
     * share the pId read last.
     */
    public static int pId;
    /**
     * Each playlist reload sets it to true, and onDetach sets it to false.
     */
    public static boolean flagShowRemove;
    /**
     * All three listener fields hold this fragment. They are assigned in onCreateView before any
     * adapter or handler uses them.
     */
    private BttomSheetAudioAdapter.ItemListener ctx;
    private DownlodedAdapter.DelItemListener delCtx;
    private VideoDownlodedAdapter.DelItemListener ctx_video;
    String pName, pType;
    /**
     * These are the message codes for handler: 1 after the MediaStore video query, 11 after the
     * app-folder video scan.
     */
    private final int INTERNAL_SONGS_LOADED = 1;
    private final int EXTERNAL_SONGS_LOADED = 11;
    GetAllVideoList getAllVideoList;
    /**
     * Raw entries from GetAllVideoList, read by their "songTitle" and "songPath" keys.
     */
    ArrayList<HashMap<String, String>> all_video_arraylist;

    /**
     * Loads the sheet's candidates in stages. For audio, a worker runs listSongs, and
     * externalHandler then shows those MediaStore rows with adapter mode 1. It also starts a
     * second worker for listSongsExternal, and localHandler installs the merged result with mode
     * 2. For video, listSongsVideo posts INTERNAL_SONGS_LOADED to handler, which may start the
     * app-folder scan. Any other pType, or a null one, loads nothing.
     */
    private void bindAddSongsPlayList() {

        // new Handler() binds to the looper of the current thread. Because this method runs from
        // onCreateView, messages sent by the workers are handled on the UI thread, where views may
        // be touched.
        final Handler localHandler = new Handler() {
            public void handleMessage(Message message) {
                if (rv != null) {
                    // Switches the sheet to the merged list. That list already starts with the
                    // MediaStore rows, because listSongsExternal copies them first.
                    songsListCheckbox = scannedSongsList;
                    mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext, songsListCheckbox, ctx, 2);
                    recyclerView.setAdapter(mAudioDownloadedAdapter);
                    mAudioDownloadedAdapter.notifyDataSetChanged();
                    // Whether the empty view shows depends on the playlist rows (songsList), not
                    // on the candidates.
                    if (songsList.size() != 0) {
                        showList();
                    } else {
                        showError(false);
                    }
                }
            }
        };
        final Handler externalHandler = new Handler() {
            public void handleMessage(Message message) {
                if (rv != null) {
                    mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext, songsListCheckbox, ctx, 1);
                    recyclerView.setAdapter(mAudioDownloadedAdapter);
                    mAudioDownloadedAdapter.notifyDataSetChanged();
                    // The app-folder scan starts only after the MediaStore rows are in
                    // songsListCheckbox, because listSongsExternal uses that list as its starting
                    // point.
                    new Thread() {
                        public void run() {
                            listSongsExternal();
                            localHandler.sendEmptyMessage(0);
                        }
                    }.start();
                    if (songsList.size() != 0) {
                        showList();
                    } else {
                        showError(false);
                    }
                }
            }
        };

        new Thread() {
            public void run() {
                // Replaces the field with a new empty list before loading. The delayed task in
                // inisilizeComponent later clears and refills whichever list the field holds at
                // that time.
                songsList = new ArrayList<>();
                songsList.clear();

                if (pType != null) {

                    if (pType.equalsIgnoreCase("Audio")) {

                        listSongs();
                        // Sent only after listSongs returns, so the handler sees the finished
                        // songsListCheckbox.
                        externalHandler.sendEmptyMessage(0);

                    } else if (pType.equalsIgnoreCase("Video")) {

                        listSongsVideo();
                    }

                }

            }
        }.start();


    }


    /**
     * Receives the results of listSongsVideo (INTERNAL_SONGS_LOADED) and listSongs1
     * (EXTERNAL_SONGS_LOADED). It is created with the fragment, so it runs on the thread that
     * constructed the fragment. Messages with any other code are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case INTERNAL_SONGS_LOADED:
                    if (rv != null) {
                        mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext, songsListCheckbox, ctx,2);
                        recyclerView.setAdapter(mAudioDownloadedAdapter);
                        mAudioDownloadedAdapter.notifyDataSetChanged();
                        if (songsList.size() != 0) {
                            showList();
                        } else {
                            showError(false);
                        }
                        // The app-folder video scan runs only when the static SD-card flag is set;
                        // otherwise the MediaStore list is the final candidate list.
                        if (DownlodingDownlodedListTest.isSdcardPresent) {
                            loadExternalSongs();
                        }
                    }
                    break;

                case EXTERNAL_SONGS_LOADED:
                    if (rv != null) {
                        // The scan's list arrives in msg.obj and already begins with the
                        // MediaStore rows that listSongs1 copied.
                        songsListCheckbox = (ArrayList<DownloadTask>) msg.obj;
                        mAudioDownloadedAdapter = new BttomSheetAudioAdapter(mContext, songsListCheckbox, ctx,2);
                        recyclerView.setAdapter(mAudioDownloadedAdapter);
                        mAudioDownloadedAdapter.notifyDataSetChanged();
                        if (songsList.size() != 0) {
                            showList();
                        } else {
                            showError(false);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Matches the query as a substring of each title, ignoring case. For example, the query "Love"
     * matches "Lovely Day" and "Glove", and an empty query keeps every entry. The input order is
     * kept, and the input list is not modified.
     */
    private List<DownloadTask> filter(List<DownloadTask> playListArryList, String query) {
        query = query.toLowerCase();
        final List<DownloadTask> filteredModelList = new ArrayList<>();
        for (DownloadTask model : playListArryList) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    /**
     * Binds the playlist list, the bottom sheet and its controls, and attaches their click
     * handlers. It needs rootView, pName and mContext to be set first, which onCreateView does.
     */
    private void findViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(pName);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action goes to MainActivity's static instance and is skipped when that
                // instance is null.
                if (MainActivity.context != null)
                    MainActivity.context.OnBackPress();
            }
        });

        rv = (RecyclerView) rootView.findViewById(R.id.downloadedListView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyView = (TextView) rootView.findViewById(R.id.no_downlloaded_video);
        btn_add_songs = (TextView) rootView.findViewById(R.id.btn_add_songs);
        // The sheet's id comes from the play_widget library's R class, not the app's.
        View bottomSheet = rootView.findViewById(com.cleveroad.play_widget.R.id.design_bottom_sheet);
        btnSave = (Button) rootView.findViewById(R.id.btn_save);
        tvLable = (TextView) rootView.findViewById(R.id.tv_lable);

        // The label reads the add-to-list string, a space, then the playlist name.
        tvLable.setText(getString(R.string.add_to_list) + " " + pName);
        cbAll = (CheckBox) rootView.findViewById(R.id.cb_all);
        imBack = (ImageView) rootView.findViewById(R.id.im_back);
        tvTotalSongsSize = (TextView) rootView.findViewById(R.id.tv_total_songs_size);
        behavior2 = BottomSheetBehavior.from(bottomSheet);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.audio_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);

        // Starts as an empty list so that the save button and onItemClick can use it before
        // anything is ticked.
        newSongsPlaylist = new ArrayList<>();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (newSongsPlaylist != null && newSongsPlaylist.size() > 0) {
                    int i = 0;

                    // i counts tasks from 1, so i < 2 holds only for the first task. For the first
                    // task, a negative return from addSOngsintoPlayListSongs shows the
                    // already-in-playlist toast. Otherwise, and for every later task whatever the
                    // return, the else branch calls addSOngsintoPlayListSongs again for that task.
                    // It then shows a toast with the whole selection size, for example "3" plus
                    // the success text for three tasks. The tooltip flag is set only in the first
                    // task's else branch.
                    for (DownloadTask downloadTask : newSongsPlaylist) {
                        i++;

                        if (DownloadTaskManager.getInstance(mContext.getApplicationContext()).addSOngsintoPlayListSongs(pId, downloadTask) < 0
                                && i < 2) {
                            Toast.makeText(mContext, getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                        } else {
                            DownloadTaskManager.getInstance(mContext.getApplicationContext()).addSOngsintoPlayListSongs(pId, downloadTask);
                            if (i < 2) {
                                spre.setTooltip_create_playlist_btn(true);
                            }
                            String msg = newSongsPlaylist.size() + " " + getString(R.string.success);
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // Collapsing the sheet fires the callback registered in
                    // setBottomSheetPlaylist, which reloads the playlist and clears the selection.
                    behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);

                } else {
                    Toast.makeText(mContext, getString(R.string.no_song_selected), Toast.LENGTH_SHORT).show();
                }
            }
        });


        cbAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts from a new empty selection. Selecting adds every candidate,
                // while clearing only unsets the flags, so the list stays empty. The count text is
                // set inside the loops, so with no candidates it keeps its old value.
                newSongsPlaylist = new ArrayList<>();
                if (!boolcheckall) {
                    for (DownloadTask songsDetails : songsListCheckbox) {
                        songsDetails.setSelected(true);
                        newSongsPlaylist.add(songsDetails);
                        tvTotalSongsSize.setText(newSongsPlaylist.size() + " " + getString(R.string.item_selected));
                    }
                    boolcheckall = true;
                } else {
                    for (DownloadTask songsDetails : songsListCheckbox) {
                        songsDetails.setSelected(false);
                        newSongsPlaylist.remove(songsDetails);
                        tvTotalSongsSize.setText(newSongsPlaylist.size() + " " + getString(R.string.item_selected));
                    }
                    boolcheckall = false;

                }
                // Redraws the sheet so the rows show the changed selected flags.
                mAudioDownloadedAdapter.notifyDataSetChanged();
            }
        });

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

    }

    /**
     * Looks up stored art for a MediaStore song in the download database. The key is the title
     * with apostrophes removed, then ".", then the lowercased format from Utility.musicFormat. For
     * example, title "Don't Stop" with format "MP3" gives the key "Dont Stop.mp3". A miss sets the
     * video thumbnail to null.
     */
    private void getSongsImages(DownloadTask songsDetails, String path) {

        DownloadMissionSQLiteHelper downloadMissionSQLiteHelper = new DownloadMissionSQLiteHelper(DownlodingDownlodedListTest.context);
        String format = Utility.musicFormat(path);
        Bitmap bitmap = downloadMissionSQLiteHelper.getAudioImage(songsDetails.getTitle().toString().replaceAll("'", "") + "." + format.toLowerCase());

        if (bitmap != null) {
            songsDetails.setVideo_thumbnail(bitmap);
        } else {
            songsDetails.setVideo_thumbnail(null);
        }

    }

    /**
     * Does the same lookup for app-folder songs, but the key is only the apostrophe-stripped
     * title. A hit is encoded as PNG, which is lossless, so the quality value 90 has no effect.
     * The bytes go into the thumbnail field, and a miss sets that field to null.
     */
    private void getSongsImagesExternal(DownloadTask songsDetails) {

        DownloadMissionSQLiteHelper downloadMissionSQLiteHelper = new DownloadMissionSQLiteHelper(DownlodingDownlodedListTest.context);
        Bitmap bitmap = downloadMissionSQLiteHelper.getAudioImage(songsDetails.getTitle().toString().replaceAll("'", ""));
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            byte[] byteArray = stream.toByteArray();
            songsDetails.setThumbnail(byteArray);

        } else {
            songsDetails.setThumbnail(null);
        }
    }

    /**
     * Reloads the playlist rows and does nothing when mContext is null. The work runs one second
     * later on a Handler of the calling thread. It clears songsList, keeps each database row whose
     * file exists, and then localHandler builds the adapter that matches pType and toggles the
     * empty view. It is called from onCreateView, from the item callback and on every sheet state
     * change.
     */
    private void inisilizeComponent() {
        if (mContext != null) {
            final Handler localHandler = new Handler() {
                public void handleMessage(Message message) {
                    // "Audio" (case ignored) gets a DownlodedAdapter; any other type gets a
                    // VideoDownlodedAdapter. Both are bound to the same songsList instance.
                    if (pType.equalsIgnoreCase("Audio")) {
                        playlistsongs = new DownlodedAdapter(mContext, songsList, false, delCtx, 2);
                        rv.setAdapter(playlistsongs);
                        playlistsongs.notifyDataSetChanged();
                    } else {
                        playlistsongs_video = new VideoDownlodedAdapter(mContext, songsList, false, ctx_video, 1);
                        rv.setAdapter(playlistsongs_video);
                        playlistsongs_video.notifyDataSetChanged();
                    }


                    if (songsList.size() != 0) {
                        showList();
                    } else {
                        showError(false);
                    }

                }
            };


            new Handler().postDelayed(new Runnable() {
                public void run() {
                    flagShowRemove = true;
                    songsList.clear();
                    // A row whose file was deleted stays in the database but is not shown. For
                    // example, five rows with two missing files show three.
                    List<DownloadTask> playDownlodedArryList = DownloadTaskManager.getInstance(mContext).getAllSongsForPlayList(pId);
                    for (int i = 0; i < playDownlodedArryList.size(); i++) {
                        DownloadTask songsDetails = playDownlodedArryList.get(i);
                        File filePath = new File(songsDetails.getFilePath());
                        if (filePath.exists()) {
                            songsList.add(songsDetails);
                        }
                    }
                    localHandler.sendEmptyMessage(0);

                }
            }, 1000L);
        }
    }

    /**
     * Queries MediaStore for music files under the download folder. LIKE with "/%" also
     * matches files in subfolders. Results are sorted case-insensitively by artist, then album,
     * then title. The results go into a fresh songsListCheckbox.
     */
    private void listSongs() {
        if (mContext != null) {

            Runtime.getRuntime().gc();

            songsListCheckbox = new ArrayList<>();
            DownloadTask songsDetails;
            String[] proj = new String[]{
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ALBUM,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA
            };
            // The IS_MUSIC test and the path prefix must both hold. With location "/sdcard/Music",
            // the pattern is "/sdcard/Music/%".
            String selection = MediaStore.Audio.Media.IS_MUSIC + " =1" + " AND " + MediaStore.Audio.Media.DATA + " like '" + spre.getStorageLocation() + "/%'";
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = mContext.getContentResolver().query(uri, proj, selection, null,
                    "LOWER(" + MediaStore.Audio.Media.ARTIST + ") ASC, LOWER(" + MediaStore.Audio.Media.ALBUM + ") ASC, LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Column indexes are resolved once, before the row loop.
                        int title = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                        int album = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        int artist = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        int duration = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                        int albumId = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                        int filepath = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);

                        do {
                            songsDetails = new DownloadTask();
                            // The title is also used as the file name; the video query uses
                            // DISPLAY_NAME instead.
                            songsDetails.setTitle(cursor.getString(title));
                            songsDetails.setFileName(cursor.getString(title));
                            songsDetails.setAlbum(cursor.getString(album));
                            songsDetails.setArtist(cursor.getString(artist));
                            songsDetails.setDuration(cursor.getLong(duration));
                            songsDetails.setAlbumArtUri(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(albumId)));
                            songsDetails.setFilePath(cursor.getString(filepath));

                            // This is one database lookup per row, done on the worker thread.
                            getSongsImages(songsDetails, cursor.getString(filepath));
                            songsListCheckbox.add(songsDetails);

                        } while (cursor.moveToNext());
                    }
                } finally {
                    // The finally block closes the cursor even if building a row throws.
                    cursor.close();
                }
            }

        }
    }


    /**
     * Scans the app's video files into a new list that starts as a copy of songsListCheckbox, so
     * the MediaStore rows come first. The list is handed over through msg.obj, and the field
     * itself is replaced only on the handler's thread. A file whose metadata read or duration
     * parse throws a RuntimeException is skipped without notice.
     */
    private void listSongs1() {
        getAllVideoList = new GetAllVideoList();


        all_video_arraylist = new ArrayList<>(getAllVideoList.setHomeDir("", mContext));
        ArrayList<DownloadTask> scanned = new ArrayList<>(songsListCheckbox);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        for (int i = 0; i < all_video_arraylist.size(); i++) {
            String songTitle = all_video_arraylist.get(i).get("songTitle");

            String path = all_video_arraylist.get(i).get("songPath");
            // Only paths that contain the package string are read; all others are ignored.
            if (path.contains("com.download.tubidy.activity")) {
                try {
                    mmr.setDataSource(path);
                    // When the retriever returns a frame, it becomes the video thumbnail; a null
                    // frame leaves that field unset.
                    Bitmap bitmapImage = mmr.getFrameAtTime();

                    String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    // Missing metadata falls back to "Unknown", "<Unknown>" and "0", so the parse
                    // below always gets a string.
                    if (album == null) {
                        album = "Unknown";
                    }
                    if (artist == null) {
                        artist = "<Unknown>";
                    }
                    if (duration == null) {
                        duration = "0";
                    }

                    DownloadTask songsDetails = new DownloadTask();
                    songsDetails.setTitle(songTitle);
                    songsDetails.setFileName(songTitle);
                    songsDetails.setAlbum(album);
                    songsDetails.setArtist(artist);
                    // The duration string is parsed as milliseconds, so "215000" gives 215000.
                    // Non-numeric text throws NumberFormatException, and the catch drops that
                    // file.
                    songsDetails.setDuration(Integer.parseInt(duration));
                    if (bitmapImage != null) {
                        songsDetails.setVideo_thumbnail(bitmapImage);
                    }
                    songsDetails.setFilePath(path);
                    // Stored art goes into the byte-array thumbnail, which is separate from the
                    // frame set above.
                    getSongsImagesExternal(songsDetails);
                    scanned.add(songsDetails);
                } catch (final RuntimeException e) {
                }
            }
        }


        // Posting to handler runs the EXTERNAL_SONGS_LOADED case on the handler's thread.
        Message msg = Message.obtain();
        msg.what = EXTERNAL_SONGS_LOADED;
        msg.obj = scanned;
        handler.sendMessage(msg);
    }

    /**
     * Scans audio files through GetAllMusicList and keeps only paths under the app's Android/data
     * folder. Each kept file is appended to a copy of songsListCheckbox. The result is stored in
     * scannedSongsList instead of being posted; the caller sends its message after this method
     * returns. The path test sits inside the try, so a null path or a failed read skips only that
     * entry.
     */
    private void listSongsExternal() {
        GetAllMusicList getAllMusicList = new GetAllMusicList();
        ArrayList<HashMap<String, String>> all_songs_arraylist = new ArrayList<HashMap<String, String>>(getAllMusicList.getAllSonglist("SongsFragment", mContext));
        ArrayList<DownloadTask> scanned = new ArrayList<>(songsListCheckbox);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        for (int i = 0; i < all_songs_arraylist.size(); i++) {
            String songTitle = all_songs_arraylist.get(i).get("songTitle");
            String path = all_songs_arraylist.get(i).get("songPath");
            try {
                if (path.contains("Android/data/com.download.tubidy.activity")) {

                    mmr.setDataSource(path);

                    String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);

                    if (album == null) {
                        album = "Unknown";
                    }
                    if (artist == null) {
                        // The artist default here is the lowercase "<unknown>", which differs from
                        // the video scan's default.
                        artist = "<unknown>";
                    }
                    if (duration == null) {
                        duration = "0";
                    }
                    DownloadTask songsDetails = new DownloadTask();
                    songsDetails.setTitle(songTitle);
                    songsDetails.setFileName(songTitle);
                    songsDetails.setAlbum(album);
                    songsDetails.setArtist(artist);
                    songsDetails.setDuration(Integer.parseInt(duration));
                    songsDetails.setFilePath(path);
                    getSongsImagesExternal(songsDetails);
                    scanned.add(songsDetails);
                }
            } catch (final RuntimeException e) {
            }
        }
        // The list is published only after the loop, so the reader never sees a partly built list.
        scannedSongsList = scanned;

    }

    /**
     * Queries MediaStore for videos under the download folder, newest _ID first. _ID serves
     * as both the video id and the number appended to the art URI. INTERNAL_SONGS_LOADED is sent
     * even for a null or empty cursor, but nothing is sent when mContext is null.
     */
    private void listSongsVideo() {
        if (mContext != null) {
            // Replaced before the query, so the sheet gets a new list even if the cursor is null.
            songsListCheckbox = new ArrayList<>();
            Runtime.getRuntime().gc();
            DownloadTask songsDetails;
            String[] proj = new String[]{
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.ALBUM,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.ARTIST,
                    MediaStore.Video.Media.DURATION,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.SIZE

            };
            String path1 = spre.getStorageLocation();
            // The only filter is the path prefix; there is no music-type test as in the audio
            // query.
            String selection = MediaStore.Video.Media.DATA + " like '" + path1 + "/%'";
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = mContext.getContentResolver().query(uri, proj, selection, null,
                    MediaStore.Video.Media._ID + " DESC");
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int title = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                        int name = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                        int album = cursor.getColumnIndex(MediaStore.Video.Media.ALBUM);
                        int artist = cursor.getColumnIndex(MediaStore.Video.Media.ARTIST);
                        int duration = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                        int albumId = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        int filepath = cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                        do {
                            songsDetails = new DownloadTask();
                            songsDetails.setTitle(cursor.getString(title));
                            // The file name comes from DISPLAY_NAME, unlike the audio query, which
                            // reuses the title.
                            songsDetails.setFileName(cursor.getString(name));
                            songsDetails.setAlbum(cursor.getString(album));
                            songsDetails.setArtist(cursor.getString(artist));
                            songsDetails.setDuration(cursor.getLong(duration));
                            songsDetails.setVideoId(cursor.getString(albumId));
                            songsDetails.setAlbumArtUri(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), cursor.getLong(albumId)));

                            songsDetails.setFilePath(cursor.getString(filepath));
                            songsListCheckbox.add(songsDetails);
                        } while (cursor.moveToNext());
                    }
                } finally {
                    cursor.close();
                }

            }
            // Sent after the cursor is closed, so the handler sees the finished list.
            Message msg = Message.obtain();
            msg.what = INTERNAL_SONGS_LOADED;
            handler.sendMessage(msg);

        }
    }

    /**
     * Runs listSongs1 off the UI thread; its result comes back through handler.
     */
    private void loadExternalSongs() {
        new Thread() {
            public void run() {
                listSongs1();
            }
        }.start();
    }

    /**
     * Expands the sheet when it is collapsed and collapses it in any other state. It then sets,
     * replacing any earlier one, a callback that on each state change reloads the playlist and
     * resets the selection. In that callback, cbAll is checked and boolcheckall set to true.
     * performClick then toggles the box off and runs the select-all handler, which, seeing true,
     * clears every selection and sets the flag to false.
     */
    private void setBottomSheetPlaylist() {

        if (behavior2.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            behavior2.setState(BottomSheetBehavior.STATE_EXPANDED);

        } else {
            behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        behavior2.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                inisilizeComponent();
                cbAll.setChecked(true);
                boolcheckall = true;
                cbAll.performClick();
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * Shows the empty view and hides the spinner. Only a search passes true, which swaps in the
     * no-results text. Otherwise the text is left as it was, so after a search it still shows the
     * no-results text.
     */
    private void showError(boolean isSearch) {
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (isSearch)
            emptyView.setText(getString(R.string.no_search_result));
    }

    /**
     * Hides both the empty view and the spinner so that the list shows.
     */
    private void showList() {
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        // The SearchView inside the action_search item reports text changes to this fragment.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The listener fields, mContext and spre must be set before findViews and the loaders, which
     * use them. The arguments are read again every time the view is built, and this reassigns the
     * static pId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.playlistsongs, container, false);
        ctx = this;
        delCtx = this;
        ctx_video = this;
        mContext = getContext();
        spre = new Sharepref(getActivity());
        Bundle bundle = getArguments();
        pName = bundle.getString("pName");
        pType = bundle.getString("pType");
        pId = bundle.getInt("pId", 0);
        findViews();
        inisilizeComponent();
        // Without read-storage permission no candidates load; the spinner is hidden and the empty
        // view shown.
        if (new Utils(mContext).checkPermissionReadStorage()) {
            bindAddSongsPlayList();
        } else {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        btn_add_songs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the other screen's static sheet if it is expanded before this sheet is
                // toggled.
                if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

                // While candidates have not arrived (null), the click does nothing. An empty
                // candidate list shows a no-music toast.
                if (songsListCheckbox != null) {
                    if (songsListCheckbox.size() != 0) {
                        setBottomSheetPlaylist();
                    } else {
                        Toast.makeText(mContext, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });


        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the static flag that each playlist reload sets.
        flagShowRemove = false;
    }

    @Override
    public void onItemClick() {
        inisilizeComponent();
    }


    @Override
    public void onItemClick(CheckBox cbItem, int figure) {
        // The task is read from the checkbox tag and first takes the box's state on entry. A box
        // that reads unchecked is then set checked and its task added; a checked box is unchecked
        // and its task removed. The entry at figure then takes the new state. For example, with
        // three candidates and two ticked, ticking the third makes both sizes 3, so select-all
        // becomes checked.
        DownloadTask songsDetails = (DownloadTask) cbItem.getTag();
        songsDetails.setSelected(cbItem.isChecked());
        if (!cbItem.isChecked()) {
            cbItem.setChecked(true);
            newSongsPlaylist.add(songsDetails);
        } else {
            cbItem.setChecked(false);
            newSongsPlaylist.remove(songsDetails);
        }

        songsListCheckbox.get(figure).setSelected(cbItem.isChecked());
        tvTotalSongsSize.setText(newSongsPlaylist.size() + " " + getString(R.string.item_selected));
        if (songsListCheckbox.size() == newSongsPlaylist.size()) {
            cbAll.setChecked(true);
            boolcheckall = true;
        } else {
            cbAll.setChecked(false);
            boolcheckall = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home collapses the sheet if it is expanded. The event still goes to super, so the
        // default handling also runs.
        if (id == android.R.id.home) {
            if (behavior2.getState() == BottomSheetBehavior.STATE_EXPANDED)
                behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // With no playlist rows it returns true without filtering, so no adapter is touched.
        if (songsList == null || songsList.size() == 0) {
            return true;
        }
        // Always filters the full songsList, not the previous result, so deleting characters
        // widens the matches again. For example, "lov" then "lo" can match more rows.
        final List<DownloadTask> filteredModelList = filter(songsList, newText);
        if (pType.equalsIgnoreCase("Audio")) {
            playlistsongs.setFilter(filteredModelList);
            playlistsongs.notifyDataSetChanged();
        } else {
            playlistsongs_video.setFilter(filteredModelList);
            playlistsongs_video.notifyDataSetChanged();
        }

        if (filteredModelList.size() != 0) {
            showList();
        } else {
            showError(true);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns false so the SearchView performs its default submit action; filtering already
        // happens on each text change.
        return false;
    }
}
