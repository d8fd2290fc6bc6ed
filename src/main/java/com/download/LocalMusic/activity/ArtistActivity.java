/*
 * Shows the songs of one artist, named by the "name" argument, in a RecyclerView, with live search
 * filtering, multi-select and deletion. onCreateView inflates the layout and runs initView to wire
 * the toolbar and list. addSongList then waits one second, loads songs from ArtistFragment or
 * ListSongs depending on the "path" argument, and hands them to a Handler that builds the adapter.
 * songList holds every loaded song, while shownSongs holds the list whose indexes match the
 * adapter's current rows, so selection positions always refer to shownSongs. A long click opens an
 * action mode backed by ArtistAlbumAudioVideoFolderActionModeCallback, whose static itemDel and cb
 * this class updates on each change. The public selectAll, deSelectAll, deleteRows and
 * setNullToActionMode drive that mode.
 */
package com.download.LocalMusic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import com.download.LocalMusic.adapter.ArtistSongListAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.fragments.ArtistFragment;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.utill.ListSongs;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnQueryTextListener so the SearchView wired in onCreateOptionsMenu reports each
 * keystroke to onQueryTextChange.
 */
public class ArtistActivity extends Fragment implements SearchView.OnQueryTextListener {

    private Context context;
    private Activity activity;
    private RecyclerView rv;
    private View mainView;
    private Bundle args;
    private ProgressBar progressBar;
    private TextView emptyView;
    private ArtistSongListAdapter adapter;
    /**
     * Full result of the artist query; filtering never shrinks it, only deleteRows does.
     */
    private ArrayList<Songs> songList;
    /**
     * Either the same object as songList or a filtered copy; adapter positions and selected ids
     * index into this list.
     */
    private List<Songs> shownSongs;
    /**
     * Non-null while selection mode is open; onListItemSelect and selectAll start it, and
     * setNullToActionMode clears it.
     */
    private ActionMode mActionMode;
    /**
     * Menu of this fragment's own toolbar, not the host's options menu; onCreateOptionsMenu takes
     * the search item from here.
     */
    private Menu menu;

    public static ArtistActivity newInstance() {
        ArtistActivity customFragmentPlay = new ArtistActivity();
        return customFragmentPlay;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu, and the search listener
        // would not be attached.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_playlist, container, false);
        FlurryAgent.logEvent("ArtistActivity opened and showing Artist songs list");
        Runtime.getRuntime().gc();
        mainView = view;
        context = getContext();
        activity = getActivity();
        // The arguments must carry "name" and "path"; both are read later in initView and
        // addSongList.
        args = getArguments();
        initView();
        // Must run after initView, because the delayed load's handler uses rv, progressBar and
        // emptyView.
        addSongList();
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
        Toolbar toolbar = (Toolbar) mainView.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.toolbar_menu);
        // Kept in a field because the search view is looked up in this menu rather than in the one
        // passed to onCreateOptionsMenu.
        menu = toolbar.getMenu();
        toolbar.setTitle(args.getString("name"));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes through the static MainActivity.context, and nothing
                // happens while that reference is null.
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
        implementRecyclerViewClickListeners(); //Implement item click and long click over recycler view
    }

    private void addSongList() {

        // Created on the main thread, so handleMessage runs on the UI thread where the adapter may
        // be attached.
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Aliasing the full list means deleteRows removes each song once, since shown
                // equals songList.
                shownSongs = songList;
                adapter = new ArtistSongListAdapter(context, songList, args.getString("name"));
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                // false keeps the empty view's default text; only a search with no hits replaces
                // it.
                if (songList.size() < 1) {
                    listIsEmpty(false);
                } else {
                    listNoMoreEmpty();
                }
            }
        };


        // A no-argument Handler created here posts to the main looper, so the one-second delay and
        // the song query both run on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                songList = new ArrayList<>();
                // "external" and "internal" pick the data source; any other value leaves the empty
                // list, which shows the empty view.
                if (args.getString("path").equalsIgnoreCase("external")) {
                    songList = ArtistFragment.getSongsListOfArtist(context, args.getString("name"));
                } else if (args.getString("path").equalsIgnoreCase("internal")) {
                    songList = ListSongs.getSongsListOfArtist(context, args.getString("name"));
                }
                // The message carries no data; the handler reads the songList field set just
                // above.
                h.sendEmptyMessage(0);
            }
        }, 1000);

    }


    //Implement item click and long click over recycler view
    private void implementRecyclerViewClickListeners() {
        // A plain tap only toggles selection while the action mode is open; outside it, only a
        // long click starts selecting.
        rv.addOnItemTouchListener(new RecyclerTouchListener(activity, rv, new RecyclerClickListener() {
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
        // Selection state lives in the adapter; everything below derives the action mode and its
        // widgets from the new count.
        adapter.toggleSelection(position);//Toggle the selection

        boolean hasCheckedItems = adapter.getSelectedCount() > 0;//Check if any items are already selected or not


        // The first selected item opens the mode and the last deselection finishes it, e.g.
        // selecting one of three rows opens it with the title "1 " plus item_selected.
        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) activity).startSupportActionMode(
                    new ArtistAlbumAudioVideoFolderActionModeCallback(context, adapter));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();


        if (mActionMode != null)
            //set action mode title on item selection
            mActionMode.setTitle(String.valueOf(adapter
                    .getSelectedCount()) + " " + getString(R.string.item_selected));


        // itemDel and cb are static fields of the callback class, so they reflect whichever action
        // mode last set them.
        if (adapter.getSelectedCount() > 0) {
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(true);
        } else {
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(false);
        }

        // The count is compared with the full songList, not shownSongs, so with 5 songs filtered
        // down to 2, selecting both leaves cb unchecked.
        if (adapter.getSelectedCount() == songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(true);
        }

        if (adapter.getSelectedCount() != songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(false);
        }

    }

    //Set action mode null after use
    public void setNullToActionMode() {
        // Only drops the reference and does not finish the mode; the next selection will start a
        // new one.
        if (mActionMode != null)
            mActionMode = null;
    }


    //Select all items
    public void selectAll() {

        // Selects every shown row one by one; the mode opens on the first pass and the title is
        // rewritten each time, ending at shownSongs.size().
        for (int position = 0; position < shownSongs.size(); position++) {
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
        // Falls back to songList when no load or filter has set shownSongs yet.
        List<Songs> shown = shownSongs != null ? shownSongs : songList;

        //Loop all selected ids
        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                //If current id is selected remove the item via key
                Songs selectedSong = shown.get(selected.keyAt(i));
                String selecteditem = selectedSong.getPath();


                File file = new File(selecteditem);

                // The media scan is broadcast only when the file was actually removed from disk.
                if (file.delete()) {


                    // KitKat and later rescan just the deleted file; older releases get a
                    // media-mounted broadcast covering all external storage.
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
                        new String[]{String.valueOf(selectedSong
                                .getSongId())});


                rv.invalidate();
                // Removes by index from the shown list; when a filter is active, the same object
                // is also taken out of the full list.
                shown.remove(selected.keyAt(i)); //remove item from list
                if (shown != songList) songList.remove(selectedSong);
                adapter.notifyDataSetChanged();//notify adapter

            }
        }
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        // Finishing the mode after the loop closes selection once for the whole batch.
        mActionMode.finish();//Finish action mode after use
        // Tells EventBus subscribers, such as the folder screen, to refresh their empty state.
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
        // false lets the SearchView perform its default submit, since filtering already happens on
        // every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the load finishes, or when the artist has no songs, typing changes nothing.
        if (songList != null && songList.size() != 0) {
            // filter recycler view when query changes
            List<Songs> filteredModelList = filter(songList, newText);
            // Re-pointing shownSongs keeps selection indexes and deleteRows aligned with the
            // filtered rows.
            shownSongs = filteredModelList;
            adapter.setFilter(filteredModelList);
            adapter.notifyDataSetChanged();
            if (filteredModelList.size() != 0) {
                listNoMoreEmpty();
            } else {
                // true swaps in the no_search_result text, telling the user the filter matched
                // nothing.
                listIsEmpty(true);
            }
        }
        return true;
    }

    /**
     * Case-insensitive substring match on getName, keeping list order; "Love" matches "Lovely
     * Day", and an empty query matches every song.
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
        // Clears the host's menu items so only the toolbar's menu shows its actions.
        menus.clear();
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_download));
        searchView.setOnQueryTextListener(this);
    }


    //Convert dp to pixel
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Scales by horizontal physical dpi over 160, e.g. 10 dp on a 320 xdpi screen gives 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

}
