/*
 * Shows the songs of one album in a list under a collapsing toolbar with the album art, lets the
 * user search them by name, and lets them select songs to delete. The arguments bundle supplies
 * albumId, albumName and path. onCreateView stores the context, activity and arguments, then
 * initView builds the list, header and toolbar before addSongList loads the songs and installs the
 * adapter. Search narrows songList into shownList. Long presses start a contextual action mode
 * whose callback's static delete item and cb are updated here. deleteRows removes the chosen files
 * and their MediaStore rows and then posts a refresh event on EventBus.
 */
package com.download.LocalMusic.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.download.LocalMusic.actionmode.ArtistAlbumAudioVideoFolderActionModeCallback;
import com.download.LocalMusic.actionmode.RecyclerClickListener;
import com.download.LocalMusic.actionmode.RecyclerTouchListener;
import com.download.LocalMusic.adapter.AlbumSongListAdapter;
import com.download.LocalMusic.decoration.ListDividerItemDecoration;
import com.download.LocalMusic.fragments.AlbumFragment;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.utill.ListSongs;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Used as a Fragment despite its name, and also acts as the listener for the toolbar's SearchView.
 */
public class AlbumActivity extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Cached in onCreateView before initView and addSongList run, because both read these fields.
     */
    private Context context;
    private Activity activity;
    private View mainView;
    private Bundle args;

    private Menu menu;
    private ProgressBar progressBar;
    private TextView emptyView;
    private ImageView albumArt;

    private AlbumSongListAdapter adapter;
    /**
     * Full song list of the album, replaced by a new list each time addSongList's delayed task
     * runs.
     */
    private ArrayList<Songs> songList;
    /**
     * Rows the adapter currently shows: the same object as songList after loading, or a filtered
     * copy after a search; selection positions index into this list.
     */
    private List<Songs> shownList;
    private RecyclerView rv;
    /**
     * Non-null while the contextual selection bar is active; that is how a click decides between
     * doing nothing and toggling a selection.
     */
    private ActionMode mActionMode;

    /**
     * Both handlers are created on the calling thread, which is the main thread from onCreateView,
     * so the loading runnable and the message handler both run there, one second after the view is
     * created.
     */
    private void addSongList() {

        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The adapter is built from the full list, so the search filter starts from all
                // songs.
                shownList = songList;
                adapter = new AlbumSongListAdapter(context, songList, args.getLong("albumId", 0), args.getString("albumName"));
                rv.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The progress bar is hidden in both branches; the empty text keeps its layout
                // default because this is not a search.
                if (songList.size() < 1) {
                    listIsEmpty(false);
                } else {
                    listNoMoreEmpty();
                }
            }
        };

        Handler mCallbackHandler = new Handler();
        mCallbackHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                songList = new ArrayList<>();
                // "external" loads through AlbumFragment and "internal" through ListSongs; any
                // other path value leaves the empty list created above, which then shows the empty
                // view.
                if (args.getString("path").equalsIgnoreCase("external")) {
                    songList = AlbumFragment.getAlbumSongList(context, args.getLong("albumId", 0), args.getString("albumName"));
                } else if (args.getString("path").equalsIgnoreCase("internal")) {
                    songList = ListSongs.getAlbumSongList(context, args.getLong("albumId", 0), args.getString("albumName"));
                }
                mHandler.sendEmptyMessage(0);
            }
        }, 1000);

    }

    /**
     * Case-insensitive substring match on the song name; an empty query keeps every song because
     * every string contains "". For example, query "Love" keeps "Lovely Day" but drops
     * "Yesterday".
     */
    private List<Songs> filter(List<Songs> mSongList, String query) {
        query = query.toLowerCase();

        final List<Songs> filteredList = new ArrayList<>();
        for (Songs model : mSongList) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredList.add(model);
            }
        }
        return filteredList;
    }

    /**
     * A plain click only toggles a row once selection mode is active, while a long click always
     * toggles and so is what starts selection mode.
     */
    private void implementRecyclerViewClickListeners() {
        rv.addOnItemTouchListener(new RecyclerTouchListener(activity, rv, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mActionMode != null) {
                    onListItemSelect(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
                onListItemSelect(position);
            }
        }));
    }


    private void initView() {
        rv = (RecyclerView) mainView.findViewById(R.id.rv_album_activity);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new ListDividerItemDecoration(context, 0));

        progressBar = (ProgressBar) mainView.findViewById(R.id.progressBar);
        emptyView = (TextView) mainView.findViewById(R.id.no_downlloaded_video);

        //for album art img
        albumArt = (ImageView) mainView.findViewById(R.id.activity_album_art);
        // The art is as wide as the window and as tall as the window minus five title heights; for
        // example, a 1920-pixel window with a 100-pixel title dimension gives a 1420-pixel art
        // height.
        int width = new Utils(context).getWindowWidth();
        int titleHeight = (int) getResources().getDimension(R.dimen.album_title_height);
        int height = new Utils(context).getWindowHeight() - (titleHeight * 5);
        setAlbumArtSize(width, height);
        // Only the width is used when drawing the default art, which comes out as a width-by-width
        // square.
        setAlbumArt(width, new Utils(context).getWindowHeight());

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) mainView.findViewById(R.id.collapsingtoolbarlayout_album);
        if (collapsingToolbarLayout != null) {
            collapsingToolbarLayout.setTitle(args.getString("albumName"));
        }

        Toolbar mToolbar = (Toolbar) mainView.findViewById(R.id.toolbar_album);
        // The toolbar's own menu is stored in the field because onCreateOptionsMenu reads the
        // search item from it rather than from the menu it is given.
        mToolbar.inflateMenu(R.menu.toolbar_menu);
        menu = mToolbar.getMenu();
        mToolbar.setNavigationIcon(R.drawable.ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is routed through the static MainActivity reference, and nothing happens
                // when that reference is unset.
                if (MainActivity.context != null) {
                    MainActivity.context.OnBackPress();
                }
            }
        });
        //for animation
        setForAnimation();

        implementRecyclerViewClickListeners();
    }

    public static AlbumActivity newInstance() {
        AlbumActivity fragment = new AlbumActivity();
        return fragment;
    }

    /**
     * Toggles one row, then keeps the action mode in step with the selection: it starts when the
     * first row is selected and finishes when the last is deselected. The title shows the count,
     * e.g. "3 " followed by the item_selected string.
     */
    private void onListItemSelect(int position) {

        boolean hasCheckedItems;

        adapter.toggleSelection(position);// Toggle the selection

        hasCheckedItems = adapter.getSelectedCount() > 0;


        if (hasCheckedItems && mActionMode == null)
            // there are some selected items, start the actionMode
            mActionMode = ((AppCompatActivity) activity).startSupportActionMode(new ArtistAlbumAudioVideoFolderActionModeCallback(context, adapter));
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();

        if (mActionMode != null)
            //noinspection ConstantConditions
            mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.item_selected));

        // show delete only with a selection, check select all if all items are chosen
        if (adapter.getSelectedCount() > 0) {
            // The delete item is visible only while at least one row is selected.
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(true);
        } else {
            ArtistAlbumAudioVideoFolderActionModeCallback.itemDel.setVisible(false);
        }
        // cb is checked only when the selected count equals the full songList size, so during a
        // search it stays unchecked unless every song is selected.
        if (adapter.getSelectedCount() == songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(true);
        }
        if (adapter.getSelectedCount() != songList.size()) {
            ArtistAlbumAudioVideoFolderActionModeCallback.cb.setChecked(false);
        }
    }

    /**
     * Clearing the reference lets the next long press start a fresh action mode.
     */
    public void setNullToActionMode() {
        if (mActionMode != null)
            mActionMode = null;
    }

    /**
     * Selects every shown row in turn. The action mode starts on the first pass and its title is
     * updated on each pass, so it ends at the shown list's size.
     */
    public void selectAll() {
        for (int i = 0; i < shownList.size(); i++) {
            adapter.selectView(i, true);
            boolean hasCheckedItems = adapter.getSelectedCount() > 0;
            if (hasCheckedItems && mActionMode == null)
                // there are some selected items, start the actionMode
                mActionMode =
                        ((AppCompatActivity) context).startSupportActionMode(new ArtistAlbumAudioVideoFolderActionModeCallback(context, adapter));
            else if (!hasCheckedItems && mActionMode != null)
                // there no selected items, finish the actionMode
                mActionMode.finish();

            if (mActionMode != null)
                //noinspection ConstantConditions
                mActionMode.setTitle(String.valueOf(adapter.getSelectedCount()) + " " + getString(R.string.item_selected));
        }
    }

    /**
     * Resets the title to zero before the adapter clears its selection.
     */
    public void deSelectAll() {
        if (mActionMode != null)
            //noinspection ConstantConditions
            mActionMode.setTitle("0" + " " + getString(R.string.item_selected));

        adapter.removeSelection();
    }

    private void setAlbumArtSize(int width, int height) {
        LinearLayout.LayoutParams albumArtParams = new LinearLayout.LayoutParams(width, height);
        albumArt.setLayoutParams(albumArtParams);
    }

    private void setForAnimation() {
        rv.scrollTo(0, 100);
    }

    /**
     * Walks the selected positions from the last to the first, so removing one row does not shift
     * the positions still to be handled. For example, with rows 2 and 5 selected, row 5 is removed
     * first and row 2 is still at index 2.
     */
    public void deleteRows() {
        FlurryAgent.logEvent("ArtistActivity Audio song deleted");
        SparseBooleanArray selected = adapter.getSelectedIds();

        for (int i = (selected.size() - 1); i >= 0; i--) {
            if (selected.valueAt(i)) {
                Songs song = shownList.get(selected.keyAt(i));
                File file = new File(song.getPath());
                boolean deleted = file.delete();
                if (deleted) {
                    // On KitKat and later only the deleted file is rescanned; older versions
                    // broadcast a media-mounted intent for the whole external storage directory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(file));
                        context.sendBroadcast(scanIntent);
                    } else
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // The MediaStore row is deleted by song id whether or not the file deletion
                // succeeded.
                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                contentResolver.delete(uri, MediaStore.Audio.Media._ID + "=?",
                        new String[]{String.valueOf(song.getSongId())});
                rv.invalidate();
                // The int key selects List.remove(int), removing by position; when a search filter
                // is active, the same song is also removed from the full list by object.
                shownList.remove(selected.keyAt(i));
                if (shownList != songList) {
                    songList.remove(song);
                }
                adapter.notifyDataSetChanged();
            }

        }
        Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
        //Close CAB
        mActionMode.finish();
        // Tells other screens to reload their lists after the deletion.
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

    /**
     * Multiplies the HSV value (brightness) by 1.4 while keeping hue and saturation; for example,
     * a value of 0.5 becomes 0.7. The result is used for the status bar scrim.
     */
    public int getAutoStatColor(int primaryColor) {
        final float scaleFactor = 1.4f;
        float[] hsv = new float[3];

        Color.colorToHSV(primaryColor, hsv);
        hsv[2] *= scaleFactor;
        return Color.HSVToColor(hsv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the host's menu items, so only the toolbar menu inflated in initView supplies
        // actions here.
        menu.clear();

        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(this.menu.findItem(R.id.action_search));
        mSearchView.setQueryHint(getString(R.string.search_download));
        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mView = inflater.inflate(R.layout.activity_album, container, false);
        FlurryAgent.logEvent("AlbumActivity opened and showing Album Songs list");
        Runtime.getRuntime().gc();

        mainView = mView;
        context = getContext();
        activity = getActivity();
        args = getArguments();

        initView();
        addSongList();

        return mView;
    }

    /**
     * Looks up the album's row in MediaStore by albumId and reads its ALBUM_ART path. A null path
     * draws the default vector art, and a path is loaded by Glide with the default art as the
     * error image. The header colours are then applied whether or not a row was found.
     */
    public void setAlbumArt(int width, int height) {
        if (context != null) {

            Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    new String[]{BaseColumns._ID, MediaStore.Audio.AlbumColumns.ALBUM_ART},
                    BaseColumns._ID + "=?",
                    // The Where argument is any condition for the row you want to select
                    new String[]{String.valueOf(args.getLong("albumId", 0))},
                    null);

            if (cursor != null && cursor.moveToFirst()) {
                String imgStat = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));

                try {
                    if (imgStat == null) {
                        Utils mUtils = new Utils(context);
                        albumArt.setImageBitmap(mUtils.getBitmapOfVector(R.drawable.default_art, width, width));

                    } else {
                        Glide.with(this)
                                .load(new File(imgStat))
                                .error(R.drawable.default_art)
                                .into(albumArt);
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // The colour comes from the host activity's intent extra "albumColor" and falls back
            // to colorPrimary. It tints the name holder and the content scrim, while the status
            // bar scrim gets the brightened variant.
            int color = activity.getIntent().getIntExtra("albumColor", ContextCompat.getColor(context, R.color.colorPrimary));
            mainView.findViewById(R.id.album_song_name_holder).setBackgroundColor(color);
            ((CollapsingToolbarLayout) mainView.findViewById(R.id.collapsingtoolbarlayout_album)).setContentScrimColor(color);
            ((CollapsingToolbarLayout) mainView.findViewById(R.id.collapsingtoolbarlayout_album)).setStatusBarScrimColor(getAutoStatColor(color));

            // On Lollipop and later, the recent-apps entry shows the album name, the default art
            // and the album colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager.TaskDescription td = new ActivityManager.TaskDescription(
                        args.getString("albumName"),
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.default_art),
                        color);
                activity.setTaskDescription(td);
            }
            if (cursor != null)
                cursor.close();
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens as the text
        // changes.
        return false;
    }


    /**
     * Only a search changes the empty text to the no-results message.
     */
    public void listIsEmpty(boolean isSearch) {
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (isSearch)
            emptyView.setText(getString(R.string.no_search_result));
    }

    public void listNoMoreEmpty() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * With no songs loaded nothing is filtered, but the change is still reported as handled by
     * returning true.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        if (songList == null || songList.size() == 0) ;
        else {

            final List<Songs> filteredModelList = filter(songList, query);
            adapter.setFilter(filteredModelList);
            // Selections and deletions made after this point index into the filtered list.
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

}
