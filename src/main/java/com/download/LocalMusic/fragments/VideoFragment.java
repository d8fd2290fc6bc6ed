/*
 * Builds the video list in two phases through a main-thread Handler. setVideoList waits one
 * second, queries MediaStore and posts INTERNAL_VIDEOS_LOADED. Handling that message installs a
 * fresh adapter and, when an SD card is present, starts a background scan whose results arrive as
 * EXTERNAL_VIDEOS_LOADED and are appended. scanGeneration tags each scan so that results from an
 * outdated reload are dropped. The adapter holds the selection, indexed against shownList, and
 * deleteRows posts a refresh event that this fragment also receives, which restarts the load.
 */
package com.download.LocalMusic.fragments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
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
import android.text.format.Formatter;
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
import com.download.LocalMusic.actionmode.VideoFragmentActionModeCallback;
import com.download.LocalMusic.activity.VideoTabFragment;
import com.download.LocalMusic.adapter.VideoListAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.model.Video;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.util.GetAllVideoList;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists MediaStore videos and, when an SD card is present, videos stored in the app's data
 * folder. It supports search by name and multi-select delete through action mode.
 */
public class VideoFragment extends Fragment implements SearchView.OnQueryTextListener {
    private View rootView;
    private RecyclerView rv;
    private Context context;
    private Activity activity;
    private TextView emptyView;
    private ProgressBar progressBar;
    private VideoListAdapter adapter;
    /**
     * videoList holds every video; shownList the rows the adapter shows (all, or a search result),
     * which selection positions refer to.
     */
    private ArrayList<Video> videoList;
    private ArrayList<Video> shownList;
    /**
     * Written only by a scan thread while it holds externalLock; the finished list reaches the UI
     * through the message object.
     */
    private ArrayList<Video> externalList;
    /**
     * Makes overlapping scan threads run one after another, so two never fill externalList at
     * once.
     */
    private final Object externalLock = new Object();
    /**
     * Bumped by each reload; a scan result whose arg1 no longer matches it is discarded.
     */
    private int scanGeneration;
    /**
     * Non-null while the contextual bar is up, and tested before starting another one;
     * setNullToActionMode clears it.
     */
    private ActionMode mActionMode;

    private final int INTERNAL_VIDEOS_LOADED = 6;
    private final int EXTERNAL_VIDEOS_LOADED = 7;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_recyclerview_fragment, container, false);
        FlurryAgent.logEvent("VideoFragment opened and showing all Video list");

        context = getContext();
        activity = getActivity();
        // onCreateView can run again while the fragment stays attached, and registration lasts
        // until onDetach; EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        findViews();
        if (new Utils(activity).checkPermissionReadStorage()) {
            setVideoList();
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
        if (refreshFragment.isRefresh) {
            DownlodingDownlodedListTest.flagAll = true;
            DownlodingDownlodedListTest.flagVideo = true;
            DownlodingDownlodedListTest.flagList = true;
            setVideoList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_download));
        searchView.setOnQueryTextListener(this);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (adapter != null && videoList != null) {
            // Matching is a case-insensitive substring test on the file name. Videos without a
            // name never match, and an empty query matches every named video.
            String query = newText.toLowerCase();
            shownList = new ArrayList<>();
            for (Video video : videoList) {
                if (video.getFileName() != null && video.getFileName().toLowerCase().contains(query)) {
                    shownList.add(video);
                }
            }
            // The selection is cleared first because its positions index the old shownList and
            // would point at other rows in the new one.
            adapter.removeSelection();
            adapter.setFilter(shownList);
            if (shownList.size() != 0) {
                listNoMoreEmpty();
            } else {
                listIsEmpty(true);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling, since filtering
        // already happens on each keystroke.
        return false;
    }

    private void findViews() {
        rv = (RecyclerView) rootView.findViewById(R.id.downloadedListView);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new ListDividerItemDecoration(context, 0));
        emptyView = (TextView) rootView.findViewById(R.id.no_downlloaded_video);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        rv.addOnItemTouchListener(new RecyclerTouchListener(activity, rv, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Plain taps toggle selection only while action mode is running; otherwise this
                // listener ignores them.
                if (mActionMode != null)
                    onListItemSelect(position);
            }

            @Override
            public void onLongClick(View view, int position) {
                onListItemSelect(position);
            }
        }));
    }

    private void onListItemSelect(int position) {
        // The position is negative when getChildAdapterPosition returns NO_POSITION, for example
        // for a row that is being removed.
        if (adapter == null || position < 0) return;
        adapter.toggleSelection(position);
        updateActionMode();
    }

    /**
     * Starts action mode on the first selection, finishes it when none is left, and keeps its
     * title, delete item and select-all box in step with the selection.
     */
    private void updateActionMode() {
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;
        if (hasCheckedItems && mActionMode == null) {
            mActionMode = ((AppCompatActivity) activity).startSupportActionMode(new VideoFragmentActionModeCallback(context, adapter));
        } else if (!hasCheckedItems && mActionMode != null) {
            // mActionMode is not cleared here; it stays set until setNullToActionMode runs, so the
            // title update below still reaches the finishing mode.
            mActionMode.finish();
        }
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.item_selected));
        }
        // itemDell and cbb are static fields on the callback class and may be null, so each is
        // checked before use.
        if (VideoFragmentActionModeCallback.itemDell != null) {
            VideoFragmentActionModeCallback.itemDell.setVisible(hasCheckedItems);
        }
        if (VideoFragmentActionModeCallback.cbb != null) {
            // Example: 3 of 3 shown rows selected ticks the box, and 2 of 3 clears it; under a
            // search the count is compared with the filtered rows.
            VideoFragmentActionModeCallback.cbb.setChecked(adapter.getSelectedCount() == shownList.size());
        }
    }

    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * Selects by index across shownList, so under a search only the visible matches are selected.
     */
    public void selectAll() {
        for (int j = 0; j < shownList.size(); j++) {
            adapter.selectView(j, true);
        }
        updateActionMode();
    }

    public void deSelectAll() {
        if (mActionMode != null) {
            mActionMode.setTitle("0" + " " + getString(R.string.item_selected));
        }
        // Unlike updateActionMode, this keeps the mode open with a zero title and leaves the
        // select-all box unchanged.
        adapter.removeSelection();
    }

    /**
     * Deletes the selected files and their MediaStore video rows, then reloads the lists.
     */
    public void deleteRows() {
        FlurryAgent.logEvent("VideoFragment Video deleted");
        SparseBooleanArray selected = adapter.getSelectedIds();
        // Walks the sparse array from its last entry and reads each key as a position in
        // shownList; entries whose value is false are skipped.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.valueAt(i)) {
                Video video = shownList.get(selected.keyAt(i));
                // The MediaStore row is removed only if the file delete succeeds and the video has
                // a MediaStore id. App-folder videos carry id 0, so they are never looked up
                // there.
                if (new File(video.getFilePath()).delete() && video.getSongId() != 0) {
                    context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(video.getSongId())});
                }
            }
        }
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        if (mActionMode != null) mActionMode.finish();
        // This fragment's own RefreshFragment subscriber receives the event and reloads after the
        // one-second delay.
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

    public void listIsEmpty(boolean isFiltering) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (isFiltering)
            emptyView.setText(getString(R.string.no_search_result));
    }

    public void listNoMoreEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void setVideoList() {
        // new Handler() binds to the calling thread's looper, so the delay and the MediaStore
        // query run on that thread, not in the background.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoList = new ArrayList<>();
                scanGeneration++;
                listVideos();
                // Queues onto the fragment's handler, so the UI work runs in a later loop pass
                // rather than inside this task.
                handler.sendEmptyMessage(INTERNAL_VIDEOS_LOADED);
            }
        }, 1000);
    }

    private Video newVideo(long id, String name, String path, String album, String artist, long size) {
        Video video = new Video();
        video.setSongId(id);
        video.setFileName(name);
        video.setFilePath(path);
        video.setAlbumName(album);
        video.setArtist(artist);
        // Size is kept only as the formatted display string; the raw byte count is not stored.
        video.setSize(Formatter.formatFileSize(context, size));
        // Example: "/x/clip.mp4" gives "MP4", while a null path or a path without a dot gives an
        // empty type.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        video.setFileType(dot < 0 ? "" : path.substring(dot + 1).toUpperCase());
        return video;
    }

    // Loading videos from MediaStore, sorted by name
    private void listVideos() {
        if (context == null) return;
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.ALBUM,
                MediaStore.Video.Media.ARTIST,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Video.Media.DISPLAY_NAME);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // The column indexes follow the projection order: 0 _ID, 1 ALBUM, 2 ARTIST, 3
                    // DATA, 4 DISPLAY_NAME, 5 SIZE. Reordering the projection means updating them.
                    videoList.add(newVideo(cursor.getLong(0), cursor.getString(4), cursor.getString(3),
                            cursor.getString(1), cursor.getString(2), cursor.getLong(5)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    // Videos stored in the app's data folder; files the retriever cannot open are left out
    private void listVideosExternal() {
        ArrayList<HashMap<String, String>> extVideoList = new ArrayList<HashMap<String, String>>(new GetAllVideoList().getAllVideos("VideoFragment", context));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        for (int k = 0; k < extVideoList.size(); k++) {
            String path = extVideoList.get(k).get("songPath");
            // Only paths inside this package's data directory are kept; other entries from the
            // scan are skipped.
            if (path != null && path.contains("Android/data/com.download.tubidy.activity")) {
                try {
                    retriever.setDataSource(path);
                    // Album and artist come from the file's own metadata and may be null; id 0
                    // marks the entry as not backed by MediaStore.
                    externalList.add(newVideo(0, extVideoList.get(k).get("songTitle"), path,
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                            new File(path).length()));
                } catch (RuntimeException ignored) {
                }
            }
        }
    }

    private void loadExternalVideos() {
        // Captured before the thread starts, so the result stays tied to the reload that launched
        // it.
        final int generation = scanGeneration;
        new Thread() {
            @Override
            public void run() {
                ArrayList<Video> list;
                // Each scan takes its own list reference before releasing the lock, so a later
                // scan replacing externalList cannot swap it out from under an earlier result.
                synchronized (externalLock) {
                    externalList = new ArrayList<>();
                    listVideosExternal();
                    list = externalList;
                }
                // arg1 carries the generation and obj the list, so the main thread never reads
                // externalList.
                handler.sendMessage(handler.obtainMessage(EXTERNAL_VIDEOS_LOADED, generation, 0, list));
            }
        }.start();
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; handleMessage touches views,
     * so that thread must be the main one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == EXTERNAL_VIDEOS_LOADED) {
                // Example: a scan started under generation 3 returns after a refresh moved
                // scanGeneration to 4, so its list is dropped and generation 4's own scan supplies
                // the videos.
                if (msg.arg1 != scanGeneration) return;
                // Appended after the MediaStore entries, so app-folder videos always come last,
                // whatever their names.
                videoList.addAll((ArrayList<Video>) msg.obj);
            }
            if (msg.what != INTERNAL_VIDEOS_LOADED && msg.what != EXTERNAL_VIDEOS_LOADED) return;
            // shownList points at the full list again, matching the adapter built below, so any
            // earlier search filter no longer applies to the selection.
            shownList = videoList;
            if (null != VideoTabFragment.tabLayout) {
                TabLayout.Tab tab = VideoTabFragment.tabLayout.getTabAt(0);
                // Example: 12 videos set the first tab to the fragment_video string followed by
                // "/12".
                if (null != tab)
                    tab.setText(context.getString(R.string.fragment_video) + "/" + videoList.size());
            }
            if (rv != null) {
                // 1: the app-folder scan may still follow, 2: the list is complete
                adapter = new VideoListAdapter(context, videoList, msg.what == INTERNAL_VIDEOS_LOADED ? 1 : 2);
                rv.setAdapter(adapter);
            }
            // Both phases update the empty state, so an empty MediaStore phase shows the label
            // until the app-folder scan adds videos.
            if (videoList.size() < 1) {
                listIsEmpty(false);
            } else {
                listNoMoreEmpty();
            }
            // Only the MediaStore phase launches the app-folder scan, so the external message
            // never triggers another scan.
            if (msg.what == INTERNAL_VIDEOS_LOADED && DownlodingDownlodedListTest.isSdcardPresent) {
                loadExternalVideos();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mActionMode != null && !isVisibleToUser) {
            mActionMode.finish();
        }
    }
}
