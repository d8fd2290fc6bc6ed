/*
 * A fragment that lists the videos passed in its "list" argument, lets the user filter them by
 * name, select several and delete them from storage and the media index. After a one-second delay,
 * addSongList turns each argument map into a Video and installs the adapter. shownList tracks what
 * is on screen: it aliases songList until a search replaces it with a filtered copy, and deletion
 * removes by its positions. Long presses start a support action mode whose callback gets the
 * adapter. The fragment registers with EventBus in onCreate and unregisters in onDetach, so
 * RefreshFragment events reach it only while it is attached.
 */
package com.download.LocalMusic.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.download.LocalMusic.actionmode.ArtistAlbumAudioVideoFolderActionModeCallback;
import com.download.LocalMusic.actionmode.RecyclerClickListener;
import com.download.LocalMusic.actionmode.RecyclerTouchListener;
import com.download.LocalMusic.adapter.FolderVideoListAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.model.Video;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FolderVideoActivity extends Fragment implements SearchView.OnQueryTextListener, FolderVideoListAdapter.ItemListenerPlayList {
    /**
     * This fragment itself as the adapter's playlist listener, set in onCreateView before initView
     * runs.
     */
    FolderVideoListAdapter.ItemListenerPlayList ctx;
    /**
     * Full list of Video objects built from the arguments; stays null until the delayed runnable
     * in addSongList has run.
     */
    ArrayList<Video> songList;
    /**
     * The list currently shown; deleteRows resolves selected positions against it, so it must
     * match the adapter's contents.
     */
    private List<Video> shownList;
    private ActionMode mActionMode;
    private Menu menu;
    /**
     * Raw argument list of maps with "songTitle" and "songPath" keys, read again by onItemClick.
     */
    private ArrayList<HashMap<String, String>> songlist;
    private RecyclerView rv;
    private ProgressBar progressBar;
    private TextView emptyView;
    private Context context;
    private FolderVideoListAdapter adapter;
    private View mainView;

    private void addSongList() {
        // Builds the list from the fragment arguments after a short delay, then fills the adapter
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // Until a search runs, shownList and songList are the same object, which
                // deleteRows relies on to avoid a second removal.
                shownList = songList;
                adapter = new FolderVideoListAdapter(context, songList, ctx);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // An empty argument list ends here with the empty view shown and the spinner
                // hidden.
                if (songList.size() < 1) {
                    listIsEmpty(false);
                } else {
                    listNoMoreEmpty();
                }
            }
        };
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both Handler objects use the looper of the thread calling addSongList, so the
                // conversion and the adapter setup run one after the other on that thread. A map
                // lacking a key gives a Video with a null name or path.
                songlist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("list");
                songList = new ArrayList<>();
                // A null or empty argument list leaves songList empty rather than null, so later
                // size checks stay valid.
                if (songlist != null && songlist.size() != 0) {
                    for (int i = 0; i < songlist.size(); i++) {
                        HashMap<String, String> song = songlist.get(i);
                        Video vid = new Video();
                        vid.setFileName(song.get("songTitle"));
                        vid.setFilePath(song.get("songPath"));
                        songList.add(vid);
                    }
                }
                // The message only triggers the handler above; its what value is not read.
                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    /**
     * Matches case-insensitively by substring of the file name, keeping the input order. For
     * example, query "Cat" becomes "cat" and keeps "My CAT clip.mp4". An empty query matches every
     * item, since every string contains "".
     */
    private List<Video> filter(List<Video> Videos, String query) {
        query = query.toLowerCase();
        final List<Video> filteredModelList = new ArrayList<>();
        for (Video Video : Videos) {
            final String text = Video.getFileName().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(Video);
            }
        }
        return filteredModelList;
    }

    // Implement the OnClickListener callback
    private void implementRecyclerViewClickListeners() {
        // A plain tap toggles selection only while an action mode is open; a long press always
        // toggles, and that is how the first selection opens the mode.
        rv.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), rv, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {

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

    /**
     * Needs mainView and context set first, as done in onCreateView. It also reads the "name"
     * argument, so arguments must be present.
     */
    private void initView() {
        rv = mainView.findViewById(R.id.songsListContainer);
        rv.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        rv.setNestedScrollingEnabled(false);
        RecyclerView.ItemDecoration itemDecoration = new ListDividerItemDecoration(context, 0);
        rv.addItemDecoration(itemDecoration);

        progressBar = mainView.findViewById(R.id.progressBar);
        emptyView = mainView.findViewById(R.id.no_downlloaded_video);

        Toolbar toolbar = mainView.findViewById(R.id.toolbar);

        toolbar.inflateMenu(R.menu.toolbar_menu);
        // Kept so onCreateOptionsMenu can find the search item in the toolbar's own menu.
        menu = toolbar.getMenu();

        toolbar.setTitle(getArguments().getString("name"));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes through MainActivity's static instance and does nothing
                // when that is null.
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });

        implementRecyclerViewClickListeners();
    }

    /**
     * Returns a fragment with no arguments; the caller must set a bundle with "name" and "list"
     * before the view is created, because initView and addSongList read both.
     */
    public static FolderVideoActivity newInstance() {

        return new FolderVideoActivity();
    }

    /**
     * Toggles one row, then opens the action mode when the first item becomes selected or finishes
     * it when the last is cleared. It then updates the title with the count and the callback's
     * static delete item and checkbox.
     */
    private void onListItemSelect(int position) {
        adapter.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not


        if (hasCheckedItems && mActionMode == null)
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ArtistAlbumAudioVideoFolderActionModeCallback(context, adapter));
        else if (!hasCheckedItems && mActionMode != null)//there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)//set action mode title on item selection
            mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.item_selected));

        if (adapter.getSelectedCount() > 0) {
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(true);
        } else {
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(false);
        }
        // The checkbox is ticked only when the selection count equals the size of the full
        // songList, not of the filtered list.
        if (adapter.getSelectedCount() == songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(true);
        }
        if (adapter.getSelectedCount() != songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(false);
        }
    }

    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment event) {
        // Acts only after the list has loaded and storage read permission is granted, and then
        // only switches between the empty and non-empty views.
        if (event.isRefresh && songList != null) {
            if (new Utils(context).checkPermissionReadStorage()) {
                if (songList.size() < 1) {
                    listIsEmpty(false);
                } else {
                    listNoMoreEmpty();
                }
            }
        }
    }

    /**
     * Clears every selection but leaves the action mode open, titled with a count of zero.
     */
    public void deSelectAll() {
        if (mActionMode != null)
            mActionMode.setTitle("0" + " " + getString(R.string.item_selected));
        adapter.removeSelection();//Remove selected selections
    }

    public void deleteRows() {

        FlurryAgent.logEvent("ArtistActivity Audio song deleted");
        SparseBooleanArray selected = adapter.getSelectedIds();
        // Walks selected positions from the highest down so removing one entry does not shift
        // those still to be handled. With positions 1 and 3, removing 3 first leaves 1 in place,
        // while removing 1 first would move the old 3 to 2.
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                // The keys are positions in shownList, the list currently on screen, not in
                // songList.
                Video video = shownList.get(selected.keyAt(i));
                File file = new File(video.getFilePath());
                boolean deleted = file.delete();
                if (deleted) {
                    // Signal to the media scanner that the file was deleted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        context.sendBroadcast(mediaScanIntent);
                    } else {
                        //Old Phone
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                }
                // The video's MediaStore row (found by its path, as folder videos carry no id) is
                // deleted and the entry is dropped from songList even when file.delete() returned
                // false.
                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{file.getPath()});
                rv.invalidate();
                // keyAt returns an int, so this is remove by index, not by object.
                shownList.remove(selected.keyAt(i));
                // When a search is active, shownList is a separate filtered copy, so the same
                // Video must also be removed from the full list by object.
                if (shownList != songList) {
                    songList.remove(video);
                }
                adapter.notifyDataSetChanged();
            }
        }
        // The toast is shown after the loop whatever each file delete returned.
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        mActionMode.finish();//Finish action mode after ll selected items are deleted
        // Posting the refresh reaches every registered subscriber, including this fragment, which
        // then updates its empty view.
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));

    }

    /**
     * Scales by horizontal dpi over the 160 dpi baseline: 10 dp at an xdpi of 320 gives round(10 ×
     * 2) = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Only a search sets the no-results text; otherwise the empty view keeps the text it already
     * holds.
     */
    public void listIsEmpty(boolean isSearch) {

        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (isSearch) {
            emptyView.setText(getString(R.string.no_search_result));
        }

    }

    public void listNoMoreEmpty() {

        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is loaded only after the activity exists, once onCreateView has built the
        // RecyclerView that the handler fills.
        addSongList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDetach; the RefreshFragment method is the subscriber.
        EventBus.getDefault().register(this);

        // Without this, the fragment's onCreateOptionsMenu is not called.
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu passed in is cleared; the search view is wired from the toolbar menu kept by
        // initView in this.menu.
        menu.clear();
        MenuItem itemSearch = this.menu.findItem(R.id.action_search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(itemSearch);
        mSearchView.setQueryHint(getString(R.string.search_download));
        mSearchView.setOnQueryTextListener(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_playlist, container, false);

        FlurryAgent.logEvent("FolderVideoActivity open and showing Folders Video Songs");
        Runtime.getRuntime().gc();
        mainView = view;
        context = getContext();
        // Must come before initView, since the adapter built later receives ctx as its listener.
        ctx = this;
        initView();

        return view;
    }

    @Override
    public void onDetach() {
        // Removing the adapter when detaching detaches the RecyclerView from it; rv is nulled only
        // when an adapter was set.
        EventBus.getDefault().unregister(this);
        super.onDetach();
        if (adapter != null && rv != null) {
            rv.setAdapter(null);
            rv = null;
        }
    }

    /**
     * Removes the entry at the given index from the argument list; any exception, such as a null
     * list or an out-of-range index, is ignored.
     */
    @Override
    public void onItemClick(int name) {
        try {
            songlist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("list");
            songlist.remove(name);
        } catch (Exception e) {
        }

    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Does nothing until the list has loaded with at least one item; otherwise it shows the
        // filtered items and keeps shownList in step for selection and deletion.
        if (songList != null && songList.size() != 0) {
            final List<Video> filteredModelList = filter(songList, query);

            adapter.setFilter(filteredModelList);
            shownList = filteredModelList;
            adapter.notifyDataSetChanged();

            if (filteredModelList.size() != 0) {
                listNoMoreEmpty();
            } else {
                listIsEmpty(true);
            }


        }

        // Returning true marks the text change as handled.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Selects each shown row in turn; the action mode is started on the first pass, when the count
     * first becomes positive. The title is rewritten every pass, ending with the full count.
     */
    public void selectAll() {
        for (int i = 0; i < shownList.size(); i++) {
            adapter.selectView(i, true);//Select all views

            boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not

            if (hasCheckedItems && mActionMode == null)
                mActionMode = ((AppCompatActivity) context).startSupportActionMode(new ArtistAlbumAudioVideoFolderActionModeCallback(context, adapter));
            else if (!hasCheckedItems && mActionMode != null)//there no selected items, finish the actionMode
                mActionMode.finish();

            if (mActionMode != null)//set action mode title on item selection
                mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.item_selected));
        }
    }

    /**
     * Dropping the reference lets a later selection start a fresh action mode, since
     * onListItemSelect and selectAll start one only while the field is null.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }


}
