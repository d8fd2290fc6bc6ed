/*
 * Shows audio albums in a two-column grid. Once storage permission is granted, either at once or
 * through onRequestPermissionsResult, setAlbumList waits one second, reads MediaStore albums into
 * a fresh albumList, and messages the handler. The handler installs a new AlbumListAdapter, labels
 * tab 2 with the album count and toggles the progress and empty views. If the SD-card flag is set,
 * a background thread groups songs from the app's data folder by album title into the shared
 * ListSongs.albumtDetails map and appends one "external" Album per title, and a second message
 * rebuilds the adapter. getAlbumSongList reads that map back, and an EventBus RefreshFragment
 * event reruns the whole load.
 */
package com.download.LocalMusic.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.LocalMusic.adapter.AlbumListAdapter;
import com.download.LocalMusic.decoration.GridSpacesItemDecoration;
import com.download.LocalMusic.model.Album;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.utill.ListSongs;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumFragment extends Fragment {

    private RecyclerView rv;
    private Context context;
    private View mainView;
    private ArrayList<Album> albumList;
    private TabLayout.Tab tab;
    /**
     * These two codes are sent to handler to mark the end of the MediaStore load and of the
     * external grouping.
     */
    private final int INTERNAL_SONGS_LOADED = 4;
    private final int EXTERNAL_SONGS_LOADED = 5;
    private ProgressBar progressBar;
    private View emptyView;

    private void findViews() {
        rv = (RecyclerView) mainView.findViewById(R.id.downloadedListView);
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        GridLayoutManager llm = new GridLayoutManager(mainView.getContext(), 2);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        rv.setLayoutManager(llm);
        rv.setNestedScrollingEnabled(false);

        // Adds 4 dp of spacing between grid cells.
        rv.addItemDecoration(new GridSpacesItemDecoration(new Utils(context).dpToPx(4)));
        emptyView = mainView.findViewById(R.id.no_downlloaded_video);
        AlbumListAdapter.onceAnimated = false;

        progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void setAlbumList() {
        // The Handler is created on the calling thread, so the query runs on that thread's looper
        // 1000 ms later. A new albumList replaces the old one on each call, which keeps reloads
        // from appending duplicates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                albumList = new ArrayList<>();
                albumList.clear();
                list1();
                Message msg = Message.obtain();
                msg.what = INTERNAL_SONGS_LOADED;
                handler.sendMessage(msg);
            }
        }, 1000);
    }

    /**
     * Reads every MediaStore album sorted by album name. Each Album takes the ID, name, the ARTIST
     * column as its third value, the song count, the art path and the label "internal".
     */
    private void list1() {
        Cursor albumCursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Albums.ALBUM);
        // A null or empty cursor skips the loop, which leaves albumList empty, so the handler
        // later shows the empty view.
        if (albumCursor != null && albumCursor.moveToFirst()) {
            int albumNameIdx = albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM);
            int albumIdIdx = albumCursor.getColumnIndex(MediaStore.Audio.Albums._ID);
            int numOfSongsIdx = albumCursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST);
            int numberOfSongsColumn = albumCursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS);
            int artworkUriColumn = albumCursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART);
            do {

                long thisAlbumId = albumCursor.getLong(albumIdIdx);
                String thisAlbumName = albumCursor.getString(albumNameIdx);
                String numOfSongsForAlbum = albumCursor.getString(numOfSongsIdx);
                int numberOfSongs = albumCursor.getInt(numberOfSongsColumn);
                String artworkUri = albumCursor.getString(artworkUriColumn);
                Album album = new Album(thisAlbumId, thisAlbumName, numOfSongsForAlbum, false, artworkUri, numberOfSongs, "internal");
                albumList.add(album);
            } while (albumCursor.moveToNext());
        }
        if (albumCursor != null) {
            albumCursor.close();
        }
    }

    /**
     * Both message types arrive here on the looper of the thread that built the fragment. The
     * adapter is replaced only while MusicTabFragment.tabLayout is set, but the empty and progress
     * views are updated either way.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTERNAL_SONGS_LOADED: {
                    if (MusicTabFragment.tabLayout != null) {
                        tab = MusicTabFragment.tabLayout.getTabAt(2);
                        String fragment_name = context.getString(R.string.fragment_album);

                        if (tab != null) {
                            // With 12 albums, the tab reads the fragment_album string followed by
                            // "/12".
                            tab.setText(fragment_name + "/" + albumList.size());
                        }

                        AlbumListAdapter mAdapter = new AlbumListAdapter(context, albumList, rv, 1);
                        rv.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (albumList.size() < 1) {
                        listIsEmpty();
                    } else {
                        listNoMoreEmpty();
                    }


                    // The external load is chained after the internal one, so external albums are
                    // appended to the same list that already holds the MediaStore albums.
                    if (DownlodingDownlodedListTest.isSdcardPresent) {
                        loadExternalSongs();
                    }
                }
                break;
                case EXTERNAL_SONGS_LOADED: {
                    if (MusicTabFragment.tabLayout != null) {
                        tab = MusicTabFragment.tabLayout.getTabAt(2);
                        String fragment_name = context.getString(R.string.fragment_album);

                        if (tab != null) {
                            tab.setText(fragment_name + "/" + albumList.size());
                        }


                        // Same as the internal case, but the adapter gets 2 instead of 1 as its
                        // last argument.
                        AlbumListAdapter mAdapter = new AlbumListAdapter(context, albumList, rv, 2);
                        rv.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (albumList.size() < 1) {
                        listIsEmpty();
                    } else {
                        listNoMoreEmpty();
                    }
                }
                break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.common_recyclerview_fragment, container, false);
        FlurryAgent.logEvent("AlbumFragment opened and showing Albums list");
        // Asks the runtime for a garbage collection each time the view is created.
        Runtime.getRuntime().gc();
        context = getContext();
        // Registered on the first view creation and unregistered in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        findViews();


        // Both branches request the same permission with code 100; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            setAlbumList();
        } else {

            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            }
        }


        return mainView;
    }

    /**
     * Converts each Album entry stored under albumTitle into a Songs object with id 50, false and
     * 0 as fixed values. The loop holds the map's lock so it cannot interleave with listExternal's
     * clear and refill. A title that is not in the map makes get return null, and the loop then
     * throws NullPointerException.
     */
    public static ArrayList<Songs> getAlbumSongList(Context context, long albumID, String albumTitle) {
        ArrayList<Songs> songDetails = new ArrayList<>();
        synchronized (ListSongs.albumtDetails) {
        for (int i = 0; i < ListSongs.albumtDetails.get(albumTitle).size(); i++) {
            songDetails.add(new Songs(50, ListSongs.albumtDetails.get(albumTitle).get(i).getSong_title(), ListSongs.albumtDetails.get(albumTitle).get(i).getAlbumArtist(),
                    ListSongs.albumtDetails.get(albumTitle).get(i).getSongPath(), false, 0, ListSongs.albumtDetails.get(albumTitle).get(i).getAlbumTitle(), ListSongs.albumtDetails.get(albumTitle).get(i).getDate_added(), ListSongs.albumtDetails.get(albumTitle).get(i).getSongduration()));
        }
        }
        return songDetails;
    }

    private void loadExternalSongs() {

        // Grouping runs off the main thread; the handler brings the result back to its own looper.
        Thread t1 = new Thread() {
            @Override
            public void run() {
                listExternal();
                Message msg = Message.obtain();
                msg.what = EXTERNAL_SONGS_LOADED;
                handler.sendMessage(msg);
            }
        };
        t1.start();
    }

    private void listExternal() {

        // The current list is captured up front, so if a refresh replaces albumList meanwhile,
        // these external albums go into the list this load started with.
        final ArrayList<Album> target = albumList;
        GetAllMusicList obj = new GetAllMusicList();
        ArrayList<HashMap<String, String>> temp = obj.getAllArtest("SongsFragment", context);
        ArrayList<HashMap<String, String>> songsList = new ArrayList<>(temp);


        // One retriever is reused for every file in the loop.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        // Grouped into a fresh map so repeated loads do not duplicate songs.
        LinkedHashMap<String, List<Album>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < songsList.size(); i++) {

            String songPath = songsList.get(i).get("songPath");
            String songTitle = songsList.get(i).get("songTitle");

            String path = songPath;

            // only songs stored in the app's own data folder are grouped here
            boolean isSongInTubyFolder = path.contains("Android/data/com.download.tubidy.activity");


            if (isSongInTubyFolder) {
                try {
                    mmr.setDataSource(songPath);
                    // The value stored as album artist comes from the ARTIST key, and the date is
                    // read but discarded. Missing values fall back to "<unknown>", "0" and
                    // "Unknown Album".
                    String album = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String duration = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DATE);
                    String albumTitle = mmr.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_ALBUM);

                    if (album == null) {
                        album = "<unknown>";
                    }

                    if (duration == null) {
                        duration = "0";
                    }

                    if (albumTitle == null) {
                        albumTitle = "Unknown Album";
                    }

                    // The first song with a given album title creates that title's list, and later
                    // songs are appended to it. Three files tagged with the same album therefore
                    // give one key holding three entries.
                    if (grouped.get(albumTitle) == null) {
                        ArrayList<Album> temp1 = new ArrayList<>();
                        temp1.clear();
                        Album albums = new Album();
                        albums.setSongPath(songPath);
                        albums.setSong_title(songTitle);
                        albums.setAlbumArtist(album);
                        albums.setDate_added(0);
                        // A duration that is not a plain number throws NumberFormatException, and
                        // setDataSource can also throw on a bad file. Both are RuntimeExceptions
                        // caught below, so only that song is skipped.
                        albums.setSongduration(Long.parseLong(duration));

                        albums.setAlbumTitle(albumTitle);
                        temp1.add(albums);
                        grouped.put(albumTitle, temp1);

                    } else {
                        List<Album> temp11 = grouped.get(albumTitle);
                        Album albums = new Album();
                        albums.setSongPath(songPath);
                        albums.setSong_title(songTitle);
                        albums.setAlbumArtist(album);
                        albums.setDate_added(0);
                        albums.setSongduration(Long.parseLong(duration));

                        albums.setAlbumTitle(albumTitle);
                        temp11.add(albums);
                        grouped.put(albumTitle, temp11);
                    }
                } catch (RuntimeException e) {
                }


            }
        }


        final ArrayList<Album> external = new ArrayList<>();
        // The shared map is cleared and refilled under its lock. Each title then becomes an Album
        // with id 0, its entry count as the song count, and the label "external".
        synchronized (ListSongs.albumtDetails) {
            ListSongs.albumtDetails.clear();
            ListSongs.albumtDetails.putAll(grouped);
        for (String albumTitle : ListSongs.albumtDetails.keySet()) {
            Album albums = new Album(0, albumTitle, "", false,
                    "", ListSongs.albumtDetails.get(albumTitle).size(), "external");
            external.add(albums);
        }
        }
        // This runnable is queued on handler before the thread sends EXTERNAL_SONGS_LOADED. The
        // queue runs in order, so the albums are added before that message redraws the list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.addAll(external);
            }
        });
    }

    public void listIsEmpty() {

        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void listNoMoreEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment HS) {
        if (HS.isRefresh) {
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagAudio = true;
            DownlodingDownlodedListTest.flagList = true;
            setAlbumList();

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the options menu this fragment took part in through setHasOptionsMenu(true).
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onDetach() {
        // Unregisters the subscription made in onCreateView; the isRegistered check there keeps
        // repeated view creation from registering twice.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result of 0 is PackageManager.PERMISSION_GRANTED. A denial opens the settings dialog
        // through Utils, and any other request code goes to the superclass.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == 0) {
            FlurryAgent.logEvent("Permission accepted--Storage pemission");

            setAlbumList();

        } else if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            FlurryAgent.logEvent("Permission denied--Storage pemission");
            Utils utils = new Utils(getActivity());
            utils.showDialogTogoToPermission();

        } else

            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
