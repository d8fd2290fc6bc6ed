package com.download.LocalMusic.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.download.LocalMusic.actionmode.RecyclerClickListener;
import com.download.LocalMusic.actionmode.RecyclerTouchListener;
import com.download.LocalMusic.actionmode.SongsFragmentActionModeCallback;
import com.download.LocalMusic.activity.MusicTabFragment;
import com.download.LocalMusic.adapter.SongListAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.utill.ListSongs;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists MediaStore music and, when an SD card is present, songs stored in the app's data folder.
 * It supports search by name and multi-select delete through action mode.
 */
public class SongsFragment extends Fragment implements SearchView.OnQueryTextListener {
    private View rootView;
    private RecyclerView rv;
    private Context context;
    private Activity activity;
    private TextView emptyView;
    private ProgressBar progressBar;
    private SongListAdapter adapter;
    private ArrayList<Songs> songList;
    private ActionMode mActionMode;

    /**
     * These are the message codes handled by the handler below.
     */
    private final int INTERNAL_SONGS_LOADED = 2;
    private final int EXTERNAL_SONGS_LOADED = 3;

    TabLayout.Tab tab;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.common_recyclerview_fragment, container, false);

        FlurryAgent.logEvent("SongsFragment opened and showing all Audio songs list");

        //garbage collector is called to free some memory
        Runtime.getRuntime().gc();

        context = getContext();
        activity = getActivity();

        // The subscription is removed only in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        findViews();

        //if user has permission to read external storage, getting saved songs list
        Utils utils = new Utils(activity);
        // Songs load only while read-storage permission is held. Otherwise songList and the
        // adapter are never created here.
        if (utils.checkPermissionReadStorage()) {
            setSongList();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment refreshFragment) {
        // A false refresh flag leaves the list unchanged.
        if (refreshFragment.isRefresh) {
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagAudio = true;
            DownlodingDownlodedListTest.flagList = true;
            setSongList();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        // Get the SearchView and set the searchable configuration
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_channel));
        searchView.setOnQueryTextListener(this);// add listener to the searchView
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // songList becomes the filtered list the adapter shows, so that selection and delete
        // indexes point at the rows seen. Nothing is shown or changed when no song is found.
        ArrayList<Songs> allSongs = ListSongs.getSongList(context);
        if (allSongs != null && allSongs.size() != 0) {
            List<Songs> filteredModelList = filter(allSongs, newText);//call filter method
            songList = new ArrayList<>(filteredModelList);
            adapter.setFilter(filteredModelList);
            adapter.notifyDataSetChanged();
            if (filteredModelList.size()!=0) {
               listNoMoreEmpty();
            }
            else{
                listIsEmpty(true);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens as the text
        // changes.
        return false;
    }

    //filter method for search function
    private List<Songs> filter(List<Songs> newList, String query) {
        // This is a case-insensitive substring match on the song name. An empty query matches
        // every song.
        query = query.toLowerCase();

        final List<Songs> matchedList = new ArrayList<>();// create new list
        for (Songs model : newList) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                matchedList.add(model);//add list item if matched search query to new list
            }
        }
        return matchedList; //return new list
    }

    private void findViews() {
        //getting recyclerView instance
        rv = (RecyclerView) rootView.findViewById(R.id.downloadedListView);
        // The RecyclerView's size does not depend on its content, so changes to the adapter skip a
        // full relayout.
        rv.setHasFixedSize(true);
        //      increasing chached item for better performance
        rv.setItemViewCacheSize(20);
        //     enabling draw cache item
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        //        making layout manager for recyclerView
        LinearLayoutManager llm = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(llm);
        //** setting false because scrolling recyclerView is handled by parent
        rv.setNestedScrollingEnabled(false);

//        adding divider between cards in recyclerView
        rv.addItemDecoration(new ListDividerItemDecoration(context, 0));
        //        getting empty view to show when download list is empty
        emptyView = (TextView) rootView.findViewById(R.id.no_downlloaded_video);
        //        getting progressBar to show while download list is loading
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        implementRecyclerViewClickListeners();

    }

    // Implement touch listener events and showing or hiding actionMode menu
    private void implementRecyclerViewClickListeners() {

        // A plain click changes the selection only while action mode is active. A long click can
        // start it.
        rv.addOnItemTouchListener(new RecyclerTouchListener(activity, rv, new RecyclerClickListener() {
            @Override
            public void onClick(View view, final int position) {
                //If ActionMode not null select item
                if (mActionMode != null)
                    onListItemSelect(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                //Select item on long click
                onListItemSelect(position);
            }
        }));
    }

    //List item select method
    private void onListItemSelect(int position) {
        adapter.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not

        // Action mode starts on the first selection and is finished when the last selection is
        // removed.
        if (hasCheckedItems && mActionMode == null) {
            // there are some selected items, start the mActionMode
            mActionMode = ((AppCompatActivity) activity).startSupportActionMode(new SongsFragmentActionModeCallback(context, adapter));
        } else if (!hasCheckedItems && mActionMode != null) {
            // there no selected items, finish the mActionMode
            mActionMode.finish();
        }

        if (mActionMode != null) {
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.item_selected));
        }
        // itemDel and cb are static members of the callback class. The delete item is visible only
        // while at least one song is selected.
        if (adapter.getSelectedCount() > 0) {
            SongsFragmentActionModeCallback.itemDel.setVisible(true);
        } else SongsFragmentActionModeCallback.itemDel.setVisible(false);

        // The select-all checkbox is checked only when the selected count equals the size of
        // songList.
        if (adapter.getSelectedCount() == songList.size()) {
            SongsFragmentActionModeCallback.cb.setChecked(true);
        }
        if (adapter.getSelectedCount() != songList.size()) {
            SongsFragmentActionModeCallback.cb.setChecked(false);
        }
    }

    //Set null to ActioMode
    public void setNullToActionMode() {
        // Clearing the reference lets the next selection start a new action mode.
        if (mActionMode != null)
            mActionMode = null;
    }

    //Delete selected rows
    public void deleteRows() {
        FlurryAgent.logEvent("SongsFragment Audio song deleted");
        SparseBooleanArray selected = adapter.getSelectedIds();//Get selected ids

        //Loop all selected ids
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                //If current id is selected remove the item via key
                File file = new File(songList.get(selected.keyAt(i)).getPath());
                if (file.delete()) {
                    // After a successful delete, KitKat and later rescan only the single file.
                    // Older versions broadcast ACTION_MEDIA_MOUNTED for the whole external storage
                    // directory instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(file));
                        context.sendBroadcast(intent);
                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                }
                // The MediaStore row is deleted by song id even when file.delete() returned false,
                // so a file that could not be removed can still drop out of the list.
                context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media._ID
                        + "='" + songList.get(selected.keyAt(i)).getSongId() + "'", null);
            }
        }
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        //Close  mActionMode once rows are deleted
        mActionMode.finish();
        // This fragment subscribes to RefreshFragment itself, so posting it here reloads the list
        // from MediaStore after the deletions.
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

    //Show empty view if the list is empty
    public void listIsEmpty(boolean isFiltering) {
        // Only the filtering case replaces the text. Otherwise the text already in the view is
        // kept.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (isFiltering)
            emptyView.setText(getString(R.string.no_search_result));
    }

    //hide empty view if the list is not empty
    public void listNoMoreEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void setSongList() {

        // The Handler is bound to the calling thread's looper. The load runs on that thread after
        // a 1000 ms delay and always starts from a fresh empty list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                songList = new ArrayList<>();
                listSongs();
                //Sending a message to caller handler to change the ui
                Message msg = Message.obtain();
                msg.what = INTERNAL_SONGS_LOADED;
                handler.sendMessage(msg);
            }
        }, 1000);


    }

    //Loading songs from storage and storing them to songList array
    private void listSongs() {

        if (context != null) {
            //performing garbage collection(assist the JVM to free some memory)
            Runtime.getRuntime().gc();

            // Only rows flagged IS_MUSIC=1 are read, and they come sorted by title.
            final Cursor songCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.TITLE);

            if (songCursor != null) {

                // An empty cursor adds nothing, so songList stays empty and the empty view is
                // shown.
                if (songCursor.moveToFirst()) {
                    int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int songID = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int songArtist = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int songData = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int songAlbumID = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int songAlbumName = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int songDateAdded = songCursor.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED);
                    int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

                    do {
                        songList.add(new Songs(
                                songCursor.getLong(songID),
                                songCursor.getString(songTitle),
                                songCursor.getString(songArtist),
                                songCursor.getString(songData),
                                false,
                                songCursor.getLong(songAlbumID),
                                songCursor.getString(songAlbumName),
                                songCursor.getLong(songDateAdded),
                                songCursor.getLong(songDuration)
                        ));
                    } while (songCursor.moveToNext());
                }
                songCursor.close();
            }
        }
    }

    //        fetching songs stored in the app's data folder and adding them to songList
    private void listSongs1() {
        GetAllMusicList allMusicList = new GetAllMusicList();
        ArrayList<HashMap<String, String>> SList = new ArrayList<HashMap<String, String>>(allMusicList.getAllSonglist("SongsFragment", context));
        // One retriever is reused for every file, and each setDataSource call replaces the
        // previous source.
        MediaMetadataRetriever mediametada = new MediaMetadataRetriever();
        final ArrayList<Songs> found = new ArrayList<>();

        for (int k = 0; k < SList.size(); k++) {
            String filename = SList.get(k).get("songTitle");
            String fname = SList.get(k).get("songPath");

            // Only files whose path contains the app's own data folder are added. All other
            // entries from GetAllMusicList are ignored.
            if (fname.contains("Android/data/com.download.tubidy.activity")) {

                try {
                    mediametada.setDataSource(fname);

                    String album = mediametada
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    String artist = mediametada
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    String dur = mediametada
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    mediametada
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);

                    // Missing tags fall back to "Unknown" for album, "<unknown>" for artist and
                    // "0" for duration.
                    if (album == null) {
                        album = "Unknown";
                    }
                    if (artist == null) {
                        artist = "<unknown>";
                    }
                    if (dur == null) {
                        dur = "0";
                    }

                    // Entries from the app folder have id, album id and date set to 0. A
                    // non-numeric duration makes parseInt throw NumberFormatException, and the
                    // catch below then skips that file.
                    found.add(new Songs(0, filename, artist, fname, false, 0, album, 0, Integer.parseInt(dur)));

                }

                // Skips files whose metadata cannot be read
                catch (RuntimeException e) {
                }
            }


        }
        // The found songs are appended to songList on the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                songList.addAll(found);
            }
        });
    }

    private void loadExternalSongs() {
        // The scan runs on its own thread. The UI is only touched after EXTERNAL_SONGS_LOADED
        // reaches the handler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                listSongs1();
                //                    Sending a message to caller handler to change the ui
                Message msg = Message.obtain();
                msg.what = EXTERNAL_SONGS_LOADED;

                handler.sendMessage(msg);
            }
        };
        thread.start();
    }

    //Showing all songs in RecyclerView
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXTERNAL_SONGS_LOADED:
                    //change the total song count

                    if (null != MusicTabFragment.tabLayout) {
                        // The tab label becomes the songs string, a slash and the count. With 42
                        // songs it reads "<label>/42".
                        tab = MusicTabFragment.tabLayout.getTabAt(0);
                        String str=context.getString(R.string.fragment_songs);

                        if (null != tab)
                            tab.setText(str + "/" + songList.size());

                        // When the RecyclerView is gone, the break also skips the empty-view
                        // update below.
                        if (rv == null) break;

                        int calledFrom = 2;

                        adapter = new SongListAdapter(context, songList, calledFrom);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                    if (songList.size() < 1) {
                        //                            No songs found
                        listIsEmpty(false);
                    } else {
                        //                            Songs found
                        listNoMoreEmpty();
                    }
                    break;


                // MediaStore songs arrive first. If an SD card is present, songs from the app
                // folder are then read off the UI thread and appended to the same songList on it,
                // and the adapter is rebuilt with calledFrom 2.
                case INTERNAL_SONGS_LOADED:

                    if (null != MusicTabFragment.tabLayout) {
                        tab = MusicTabFragment.tabLayout.getTabAt(0);
                        String str=context.getString(R.string.fragment_songs);
                        if (null != tab)
                            tab.setText(str + "/" + songList.size());

                        if (rv == null) break;

                        int calledFrom = 1;
//                                calledFrom: tells the adapter which list it is showing
                        adapter = new SongListAdapter(context, songList, calledFrom);
                        rv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }
                    if (songList.size() < 1) {
                        //                            No songs found
                        listIsEmpty(false);
                    } else {
                        //                            songs found
                        listNoMoreEmpty();
                    }
                    //scan the sdcard in background
                    if (DownlodingDownlodedListTest.isSdcardPresent) {
                        loadExternalSongs();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Every position from 0 to songList.size() - 1 is marked selected. Action mode starts on the
     * first pass, and the title ends at the full count.
     */
    public void selectAll() {

        for (int j = 0; j < songList.size(); j++) {
            adapter.selectView(j, true);

            boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not

            if (hasCheckedItems && mActionMode == null) {
                // there are some selected items, start the mActionMode
                mActionMode = ((AppCompatActivity) activity).startSupportActionMode(new SongsFragmentActionModeCallback(context, adapter));
            } else if (!hasCheckedItems && mActionMode != null) {
                // there no selected items, finish the mActionMode
                mActionMode.finish();
            }
            if (mActionMode != null) {
                //set action mode title on item selection
                mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.item_selected));
            }
         }


    }


    /**
     * The title is reset to 0 before the adapter clears its selection. Action mode stays open.
     */
    public void deSelectAll() {
        if (mActionMode != null) {
            mActionMode.setTitle("0" + " " + getString(R.string.item_selected));
        }
        adapter.removeSelection();//Remove seleted items on done click

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Leaving this tab closes action mode so the selection menu does not stay on another page.
        if (mActionMode != null && !isVisibleToUser) {
            mActionMode.finish();
        }
    }

}// end of class
