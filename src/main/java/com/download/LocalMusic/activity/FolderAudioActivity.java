/*
 * Lists the audio files of one folder, received as a serialized list of maps under the "list"
 * argument, with search, multi-select and deletion. onCreateView builds the toolbar and
 * RecyclerView. onActivityCreated then starts a one-second delayed load that turns each map's
 * "songTitle" and "songPath" into a Songs model and hands the result to a Handler that builds the
 * adapter. The fragment registers with EventBus from onCreate until onDetach; it reacts to
 * RefreshFragment events by recomputing the empty view. It also serves as the adapter's item
 * listener through ctx, and onItemClick removes the entry from the argument list. songList holds
 * the full model list and shownList the rows the adapter currently shows, either the same list or
 * a filter result.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.download.LocalMusic.actionmode.ArtistAlbumAudioVideoFolderActionModeCallback;
import com.download.LocalMusic.actionmode.RecyclerClickListener;
import com.download.LocalMusic.actionmode.RecyclerTouchListener;
import com.download.LocalMusic.adapter.FolderAudioListAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.model.Songs;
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

/**
 * ItemListenerPlayList lets the adapter call back into onItemClick with a row index.
 */
public class FolderAudioActivity extends Fragment implements SearchView.OnQueryTextListener, FolderAudioListAdapter.ItemListenerPlayList {


    /**
     * Set to this in onCreateView and passed to the adapter as its listener.
     */
    FolderAudioListAdapter.ItemListenerPlayList ctx;
    private Context context;
    private View mainView;
    /**
     * Raw maps from the "list" argument, distinct from songList below, which holds the converted
     * models.
     */
    private ArrayList<HashMap<String, String>> songlist;
    private RecyclerView rv;
    private FolderAudioListAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    private ActionMode mActionMode;
    private Menu menu;
    private ArrayList<Songs> songList;
    /**
     * Selection positions and deleteRows index into this list, not into songList.
     */
    private List<Songs> shownList;

    public static FolderAudioActivity newInstance() {
        FolderAudioActivity downloadFragment = new FolderAudioActivity();
        return downloadFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDetach; EventBus delivers
        // RefreshFragment through the @Subscribe method.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_playlist, container, false);
        FlurryAgent.logEvent("FolderAudioActivity opened and showing All Songs list");
        Runtime.getRuntime().gc();
        mainView = view;
        context = getContext();
        // Stored so the anonymous Handler in addSongList can pass this fragment to the adapter.
        ctx = this;
        initView();
        return view;
    }


    private void initView() {

        rv = (RecyclerView) mainView.findViewById(R.id.songsListContainer);
        rv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new ListDividerItemDecoration(context, 0));
        progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
        emptyView = (TextView) mainView.findViewById(R.id.no_downlloaded_video);
        final Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_menu);
        menu = toolbar.getMenu();
        // The arguments must carry "name" for the title as well as "list" for the songs.
        toolbar.setTitle(getArguments().getString("name"));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
        implementRecyclerViewClickListeners(); //Implement item click and long click over recycler view
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has created rv, progressBar and emptyView, which
        // the handler uses.
        addSongList();
    }

    private void addSongList() {

        // Bound to the main looper, so the adapter is attached on the UI thread.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // shownList starts as the same object as songList, so deletions without a filter
                // touch one list.
                shownList = songList;
                adapter = new FolderAudioListAdapter(context, songList, ctx);
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                if (songList.size() < 1) {
                    listIsEmpty(false);
                } else {
                    listNoMoreEmpty();
                }
            }
        };


        // The delay and the map-to-model conversion both run on the main thread after 1000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                songlist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("list");
                // A non-empty argument list rebuilds songList from scratch; each model gets only a
                // name and a path.
                if (songlist!=null && !(songlist.size()==0)) {
                    songList = new ArrayList<>();
                    for (int x = 0; x < songlist.size(); x++) {
                        HashMap<String, String> song = songlist.get(x);

                       Songs songModel=new Songs();
                        songModel.setName(song.get("songTitle"));
                        songModel.setPath(song.get("songPath"));
                        songList.add(songModel);
                    }
                } else if (songList == null) {
                    songList = new ArrayList<>();
                }

                h.sendEmptyMessage(0);
            }
        }, 1000);

    }


    //Implement item click and long click over recycler view
    private void implementRecyclerViewClickListeners() {
        // Taps select only while the action mode is open; a long click starts selection.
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


    //List item select method
    private void onListItemSelect(int position) {
        // Toggles the row in the adapter, then derives the action mode, delete item and checkbox
        // from the new count.
        adapter.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not


        // The mode opens on the first selection and finishes when the count drops back to zero.
        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(
                    new ArtistAlbumAudioVideoFolderActionModeCallback(context, adapter));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();


        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(adapter
                    .getSelectedCount()) + " " + getString(R.string.item_selected));


        // itemDel and cb are static fields of the callback, shared by every screen that uses it.
        if (adapter.getSelectedCount() > 0) {
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(true);
        } else {
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(false);
        }

        // Compared with the full songList, so under an active filter cb is checked only if the
        // filtered rows happen to be all songs.
        if (adapter.getSelectedCount() == songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(true);
        }

        if (adapter.getSelectedCount() != songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(false);
        }

    }

    //Set action mode null after use
    public void setNullToActionMode() {
        // Clears only the reference and leaves the mode itself running.
        if (mActionMode != null)
            mActionMode = null;
    }


    //Select all items
    public void selectAll() {

        // The action mode opens on the first pass; the final title shows shownList.size(). This
        // path casts context to AppCompatActivity.
        for (int position = 0; position < shownList.size(); position++) {
            // Positions run over shownList, so under a filter only the visible rows are selected.
            adapter.selectView(position, true);
            boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not


            if (hasCheckedItems && mActionMode == null)
                // there are some selected items, start the actionMode
                mActionMode = ((AppCompatActivity) context).startSupportActionMode(
                        new ArtistAlbumAudioVideoFolderActionModeCallback(context, adapter));
            else if (!hasCheckedItems && mActionMode != null)
                // there no selected items, finish the actionMode
                mActionMode.finish();


            if (mActionMode != null)
                //set action mode title on item selection
                mActionMode.setTitle(String.valueOf(adapter
                        .getSelectedCount()) + " " + getString(R.string.item_selected));

        }
    }

    //Delete selected rows
    public void deleteRows() {

        FlurryAgent.logEvent("ArtistActivity Audio song deleted");
        SparseBooleanArray selected = adapter
                .getSelectedIds();//Get selected ids

        //Loop all selected ids
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                //If current id is selected remove the item via key
                Songs song = shownList.get(selected.keyAt(i));
                String selecteditem = song.getPath();


                File file = new File(selecteditem);

                // A scan broadcast is sent only after the file is actually gone.
                if (file.delete()) {


                    // From KitKat on, only the single file is rescanned; earlier releases
                    // broadcast media-mounted for the whole external storage directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        intent.setData(contentUri);
                        context.sendBroadcast(intent);
                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                }
                //del track also from content provider
                context.getContentResolver().delete(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Audio.Media._ID + "=?",
                        new String[]{String.valueOf(song
                                .getSongId())});


                rv.invalidate();
                // Index removal from the visible list; when a filter is active, the same object is
                // removed from songList too.
                shownList.remove(selected.keyAt(i)); //remove item from list
                if (shownList != songList) {
                    songList.remove(song);
                }
                adapter.notifyDataSetChanged();//notify adapter

            }
        }
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        // Closes the action mode once after every selected row has been handled.
        mActionMode.finish();//Finish action mode after use
        // This fragment is itself subscribed, so its own RefreshFragment handler runs as well.
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

    //Set action mode all item deselection
    public void deSelectAll() {
        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle("0 " + getString(R.string.item_selected));
        //Remove all selection
        adapter.removeSelection();
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // false leaves submit handling to the SearchView; filtering is done on every text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing before the load finishes or with no songs leaves the list untouched.
        if (songList != null && songList.size() != 0) {
            // filter recycler view when query changes
            List<Songs> filteredModelList = filter(songList, newText);
            adapter.setFilter(filteredModelList);
            // Re-pointing shownList keeps later selection and deletion on the filtered rows.
            shownList = filteredModelList;
            adapter.notifyDataSetChanged();
            if (filteredModelList.size() != 0) {
                listNoMoreEmpty();
            } else {
                listIsEmpty(true);
            }
        }
        return true;
    }

    /**
     * Lower-cases query and name and keeps substring matches in order; an empty query keeps every
     * song.
     */
    private List<Songs> filter(List<Songs> models, String query) {
        query = query.toLowerCase();

        final List<Songs> filteredModelList = new ArrayList<>();
        for (Songs model : models) {
            final String title = model.getName().toLowerCase();
            if (title.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }


    public void listIsEmpty(boolean setText) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (setText) {
            emptyView.setText(getString(R.string.no_search_result));
        }
    }

    public void listNoMoreEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menus, MenuInflater inflater) {
        super.onCreateOptionsMenu(menus, inflater);
        // Removes host menu items; the search view comes from the toolbar menu stored in initView.
        menus.clear();
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_download));
        searchView.setOnQueryTextListener(this);
    }


    //Convert dp to pixel
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Uses xdpi over the 160 baseline, e.g. 24 dp at 480 xdpi becomes 72 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    @Subscribe
    public void RefreshFragment(MessageEvent.RefreshFragment event) {
        // Only refresh events flagged true are handled; nothing is reloaded, only the empty view
        // is recomputed from songList's size.
        if (event.isRefresh) {

            // When read-storage permission is missing, the view is left as it is.
            if (new Utils(context).checkPermissionReadStorage()) {
                if (songList.size() < 1) {
                    listIsEmpty(false);
                } else {
                    listNoMoreEmpty();
                }
            }

        }
    }

    @Override
    public void onDetach() {
        // Unregisters before the super call so no event reaches a detached fragment; then the
        // adapter is released from rv and rv is dropped.
        EventBus.getDefault().unregister(this);
        super.onDetach();
        if (adapter != null && rv != null) {
            rv.setAdapter(null);
            rv = null;
        }
    }

    @Override
    public void onItemClick(int index) {
        // Removes the entry at index from the list read from the "list" argument; any exception,
        // such as a bad index or a missing list, is swallowed and nothing else changes.
        try {
            songlist = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("list");
            songlist.remove(index);
        } catch (Exception e) {

        }

    }
}
