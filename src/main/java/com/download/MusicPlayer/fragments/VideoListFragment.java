/*
 * Shows the downloaded videos in a searchable list, with an ad area and an offers banner. After
 * the read-storage check passes, a delayed reload queries MediaStore on the main thread for videos
 * under the configured storage folder and then signals the handler. The handler builds the adapter
 * and, when an SD card is present, starts a background scan whose results are merged back on the
 * main thread into a second adapter. Every reload replaces the shared songsList, and a background
 * scan started for an older list discards its results. Clicking the banner fetches an offer list
 * from a server and opens the offers screen with it.
 */
package com.download.MusicPlayer.fragments;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.download.LocalMusic.activity.OffersAppActivity;
import com.download.LocalMusic.model.AppModel;
import com.download.MusicPlayer.adapters.VideoDownlodedAdapter;
import com.download.MusicPlayer.util.GetAllVideoList;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself both as the search box listener and, through ctx, as the adapter's
 * DelItemListener. onItemClick reloads the list after the read-storage check passes.
 */
public class VideoListFragment extends Fragment implements SearchView.OnQueryTextListener, VideoDownlodedAdapter.DelItemListener {

    private RecyclerView rv;
    /**
     * Master list of every loaded video, both sets together. The search filter reads from it, and
     * inisilizeComponent swaps in a new instance on each reload.
     */
    private List<DownloadTask> songsList;
    private VideoDownlodedAdapter mVideoDownloadedAdapter;
    private Context mContext;
    private ProgressBar progressBar;
    private TextView emptyView;
    private View rootView;
    private CardView cardViewVideoBanner;
    private TextView tvTitleVideoBanner;
    private TextView tvStringVideoBanner;
    private TextView tvSolveItVideoBanner;
    private Sharepref spre;
    /**
     * Raw entries from GetAllVideoList. Each map is read through its "songTitle" and "songPath"
     * keys.
     */
    ArrayList<HashMap<String, String>> all_video_arraylist;
    GetAllVideoList getAllVideoList;
    private View include_facebook_add, include_iboxads;
    private View viewAdd;
    CardView cardView;

    /**
     * Values for Message.what that the handler switches on: 1 marks the MediaStore query as done,
     * 11 marks the background merge as done.
     */
    private final int INTERNAL_SONGS_LOADED = 1;
    private final int EXTERNAL_SONGS_LOADED = 11;
    /**
     * Holds this fragment as a DelItemListener so that the anonymous Handler can hand it to each
     * new adapter.
     */
    private VideoDownlodedAdapter.DelItemListener ctx;

    public VideoListFragment() {
    }

    /**
     * Created on the main thread as a field initialiser, so every branch runs on the UI thread.
     * The background scan depends on this to update songsList without locking.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTERNAL_SONGS_LOADED:
                    // rv is null after onDetach. A message that arrives late then changes nothing
                    // and does not start the external scan.
                    if (rv != null) {
                        // Every message builds a new adapter over the same songsList instead of
                        // updating the old one. The last argument is 1 here and 2 in the external
                        // branch, so the adapter can tell which load produced it.
                        mVideoDownloadedAdapter = new VideoDownlodedAdapter(mContext, songsList, false, ctx, 1);
                        rv.setAdapter(mVideoDownloadedAdapter);
                        mVideoDownloadedAdapter.notifyDataSetChanged();
                        if (songsList.size() != 0) {
                            showList();
                        } else {
                            showError(false);
                        }
                        // The external scan starts only after the internal result is shown.
                        // Its results are appended to the same songsList on this thread, so the
                        // second adapter holds both sets, internal entries first.
                        if (DownlodingDownlodedListTest.isSdcardPresent)
                            loadExternalSongs();
                    }
                    break;

                case EXTERNAL_SONGS_LOADED:
                    if (rv != null) {
                        mVideoDownloadedAdapter = new VideoDownlodedAdapter(mContext, songsList, false, ctx, 2);
                        rv.setAdapter(mVideoDownloadedAdapter);
                        mVideoDownloadedAdapter.notifyDataSetChanged();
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
     * Matches titles case-insensitively by substring. For example, the query "Cat" keeps "my cat
     * video" and drops "Dog". An empty query keeps every entry, because every string contains "".
     * Returns a new list and leaves modelList unchanged.
     */
    private List<DownloadTask> filter(List<DownloadTask> modelList, String query) {
        query = query.toLowerCase();
        final List<DownloadTask> filteredModelList = new ArrayList<>();
        for (DownloadTask model : modelList) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }

        return filteredModelList;
    }

    private void findViews() {
        cardViewVideoBanner = (CardView) rootView.findViewById(R.id.card_view_video_banner);
        tvTitleVideoBanner = (TextView) rootView.findViewById(R.id.tv_title_video_banner);
        tvStringVideoBanner = (TextView) rootView.findViewById(R.id.tv_string_video_banner);
        tvSolveItVideoBanner = (TextView) rootView.findViewById(R.id.tv_solveIt_video_banner);
        rv = (RecyclerView) rootView.findViewById(R.id.downloadedListView);
        // Makes the list view keep up to 20 off-screen item views and a high-quality drawing
        // cache, so scrolling rebinds fewer rows.
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rv.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off so the list does not pass its scroll gestures to an
        // enclosing scrolling parent.
        rv.setNestedScrollingEnabled(false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyView = (TextView) rootView.findViewById(R.id.no_downlloaded_video);
        viewAdd = rootView.findViewById(R.id.add_layout);
        include_iboxads = viewAdd.findViewById(R.id.include_iboxads);
        include_facebook_add = viewAdd.findViewById(R.id.include_facebook_add);
        cardView = (CardView) rootView.findViewById(R.id.card_view);
        // Reads the ad's URL and id from the layout's text views at click time, so the click
        // always reports what those views hold at that moment.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url11 = ((TextView) rootView.findViewById(R.id.url)).getText().toString();
                String add_Id = ((TextView) rootView.findViewById(R.id._id)).getText().toString();
                AdRequest.getInstance().ClickEventonAds(url11, add_Id, mContext);
            }
        });
    }

    /**
     * Shows a spinner that cannot be cancelled, POSTs the user's email, device, version and
     * country from preferences, and turns the JSON array in the reply into a list of offers. type
     * is passed through unchanged to the offers screen.
     */
    private void getContentLockingInfoFromServer(final String type) {
        FlurryAgent.logEvent("get Content Locking Info From Server using API from Video fragment");
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage(mContext.getString(R.string.getting_offers));
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ProgressBar progressBar = new ProgressBar(mContext);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // progress bars that share the same drawable.
        Drawable wrapDrawable4 = progressBar.getIndeterminateDrawable().mutate();
        wrapDrawable4.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        progressDoalog.setIndeterminateDrawable(wrapDrawable4);
        progressDoalog.setCancelable(false);
        progressDoalog.show();
        StringRequest stringRequest11 = new StringRequest(Request.Method.POST, Utils.getAppListUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response22) {
                // The dialog is dismissed before parsing. A parse failure therefore leaves no
                // spinner behind, even though the outer catch then ends without opening any
                // screen.
                progressDoalog.dismiss();
                try {
                    JSONArray jsonArray = new JSONArray(response22);
                    ArrayList<AppModel> listAppData = new ArrayList<>();
                    // Keeps only entries whose type is "own" or "advertiser" (any letter case) and
                    // whose package is not installed. Entries of any other type are ignored.
                    for (int x = 0; x < jsonArray.length(); x++) {
                        // A JSONException on one entry, such as a missing "pkg" key, skips only
                        // that entry and the loop continues.
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(x);
                            if (jsonObject.getString("type").equalsIgnoreCase("own")) {
                                AppModel mModel = new AppModel();
                                mModel.setId(jsonObject.getString("id"));
                                mModel.setAppName(jsonObject.getString("appname"));
                                mModel.setUrl(jsonObject.getString("url"));
                                mModel.setImage(jsonObject.getString("image"));
                                mModel.setType(jsonObject.getString("type"));
                                mModel.setPkg(jsonObject.getString("pkg"));
                                if (!Utils.appInstalledOrNot(jsonObject.getString("pkg")))
                                    listAppData.add(mModel);
                            }
                            if (jsonObject.getString("type").equalsIgnoreCase("advertiser")) {
                                AppModel mModel = new AppModel();
                                mModel.setId(jsonObject.getString("id"));
                                mModel.setAppName(jsonObject.getString("appname"));
                                mModel.setUrl(jsonObject.getString("url"));
                                mModel.setImage(jsonObject.getString("image"));
                                mModel.setType(jsonObject.getString("type"));
                                mModel.setPkg(jsonObject.getString("pkg"));
                                if (!Utils.appInstalledOrNot(jsonObject.getString("pkg")))
                                    listAppData.add(mModel);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    showAppListDialog(listAppData, type);

                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the spinner. No offers screen opens and no retry
                // follows.
                progressDoalog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email", spre.getuImailid());
                params.put("device", spre.getDeviceId());
                params.put("version", spre.getVersionNo());
                params.put("countrycode", spre.getCountryName());
                return params;
            }
        };
        Volley.newRequestQueue(mContext).add(stringRequest11);
    }

    /**
     * Waits one second on a Handler bound to the calling thread, which is the main thread for each
     * caller here. It then starts from a fresh list, so a scan still in flight for the old list
     * fails its identity check and drops its results.
     */
    private void inisilizeComponent() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                songsList = new ArrayList<>();
                songsList.clear();
                listSongs();
            }
        }, 1000);

    }

    /**
     * Runs on the main thread. Every path through it sends INTERNAL_SONGS_LOADED, even when the
     * cursor is null or empty, so the progress bar is always swapped for the list or the empty
     * view. Nothing happens when mContext is null.
     */
    private void listSongs() {
        if (mContext != null) {
            Runtime.getRuntime().gc();

            String[] projection = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.ALBUM, MediaStore.Video.Media._ID, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};

            String PATH = spre.getStorageLocation();
            // Limits the query to files under the download folder.
            String condition = MediaStore.Video.Media.DATA + " like '" + PATH + "/%'";
            ContentResolver musicResolver = mContext.getContentResolver();
            // Sorting by _ID descending puts the rows with the highest MediaStore ids first.
            Cursor musicCursor = musicResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, condition, null, MediaStore.Video.Media._ID + " DESC");

            if (musicCursor != null) {
                try {
                    // moveToFirst returns false for an empty result, so the do-while loop never
                    // reads from a cursor that has no rows.
                    if (musicCursor.moveToFirst()) {
                        int titleColumn = musicCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
                        int nameColumn = musicCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                        int albumColumn = musicCursor.getColumnIndex(MediaStore.Video.Media.ALBUM);
                        int artistColumn = musicCursor.getColumnIndex(MediaStore.Video.Media.ARTIST);
                        int durationColumn = musicCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
                        int idColumn = musicCursor.getColumnIndex(MediaStore.Video.Media._ID);
                        int fullPathColumn = musicCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        do {
                            DownloadTask songsModel = new DownloadTask();
                            songsModel.setTitle(musicCursor.getString(titleColumn));
                            songsModel.setFileName(musicCursor.getString(nameColumn));
                            songsModel.setAlbum(musicCursor.getString(albumColumn));
                            songsModel.setArtist(musicCursor.getString(artistColumn));
                            songsModel.setDuration(musicCursor.getLong(durationColumn));
                            songsModel.setVideoId(musicCursor.getString(idColumn));
                            Uri trackUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), musicCursor.getLong(idColumn));
                            songsModel.setAlbumArtUri(trackUri);
                            songsModel.setFilePath(musicCursor.getString(fullPathColumn));
                            songsList.add(songsModel);
                        } while (musicCursor.moveToNext());
                    }
                } finally {
                    // The finally block closes the cursor even when reading a row throws.
                    musicCursor.close();
                }
            }
            Message msg = Message.obtain();
            msg.what = INTERNAL_SONGS_LOADED;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on a worker thread. It fills a local list only and never touches songsList there; it
     * merges the results through the handler. target records which list was current when the scan
     * began.
     */
    private void listSongs1() {
        getAllVideoList = new GetAllVideoList();
        all_video_arraylist = new ArrayList<>(getAllVideoList.setHomeDir("", mContext));
        final List<DownloadTask> target = songsList;
        final List<DownloadTask> externalList = new ArrayList<>();

        // These defaults are overwritten on every iteration before use. A file whose metadata
        // lookup fails is skipped, not added with the defaults.
        String SongsTitle = "Unknown";
        String path = "";
        String album = "";
        String artist = "";
        String duration = "0";
        Bitmap thumbNail = null;

        MediaMetadataRetriever m_mediaMetadataRetriever = new MediaMetadataRetriever();
        for (int i = 0; i < all_video_arraylist.size(); i++) {
            SongsTitle = all_video_arraylist.get(i).get("songTitle");
            path = all_video_arraylist.get(i).get("songPath");
            // Paths that do not contain the app's package name are skipped, so only files inside
            // that tree are read.
            if (path.contains("com.download.tubidy.activity")) {
                try {
                    // setDataSource and getFrameAtTime can throw at runtime on unreadable files.
                    // The catch below then drops just that file.
                    m_mediaMetadataRetriever.setDataSource(path);
                    thumbNail = m_mediaMetadataRetriever.getFrameAtTime();
                    album = m_mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
                    artist = m_mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    duration = m_mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (album == null) {
                        album = "Unknown";
                    }
                    if (artist == null) {
                        artist = "<Unknown>";
                    }
                    // A missing duration becomes "0". A value that does not parse as an int throws
                    // NumberFormatException, a RuntimeException, and the catch drops the entry.
                    if (duration == null) {
                        duration = "0";
                    }
                    DownloadTask songsModel = new DownloadTask();
                    songsModel.setTitle(SongsTitle);
                    songsModel.setFileName(SongsTitle);
                    songsModel.setAlbum(album);
                    songsModel.setArtist(artist);
                    songsModel.setDuration(Integer.parseInt(duration));
                    if (thumbNail != null)
                        songsModel.setVideo_thumbnail(thumbNail);
                    songsModel.setFilePath(path);
                    externalList.add(songsModel);
                } catch (RuntimeException e) {
                }
            }
        }
        // The merge runs on the main thread, where songsList is otherwise read and written, and
        // only when no reload has replaced the list since this scan began.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reference comparison, not equals: any newer list, even one with the same
                // contents, cancels this merge.
                if (target != songsList) return;
                songsList.addAll(externalList);
                Message msg = Message.obtain();
                msg.what = EXTERNAL_SONGS_LOADED;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Creates a new unnamed thread on each call. Two quick calls can run two scans, but only one
     * whose target is still current appends its results.
     */
    private void loadExternalSongs() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                listSongs1();
            }
        };
        thread.start();
    }

    /**
     * The list is stored as a Serializable under "listAppData" inside a Bundle named "BUNDLE",
     * together with "type". The offers screen must read these same keys.
     */
    private void showAppListDialog(ArrayList<AppModel> listAppData, String type) {

        Intent in = new Intent(mContext, OffersAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listAppData", listAppData);
        bundle.putString("type", type);
        in.putExtra("BUNDLE", bundle);
        mContext.startActivity(in);

    }


    /**
     * The banner click starts the server call each time it is tapped. Exceptions are swallowed, so
     * a missing view or string resource leaves the banner unchanged.
     */
    private void showBannerVideo(final String type) {
        try {
            cardViewVideoBanner.setVisibility(View.VISIBLE);
            tvTitleVideoBanner.setText(getString(R.string.can_not_find_new_file));
            tvStringVideoBanner.setText(mContext.getString(R.string.description_video_banner));
            cardViewVideoBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryAgent.logEvent("Click Video Banner from Video Fragment");
                    getContentLockingInfoFromServer(type);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * isquery picks the "no search result" text. When it is false, emptyView keeps whatever text
     * it last showed.
     */
    private void showError(boolean isquery) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        viewAdd.setVisibility(View.GONE);
        if (isquery) {
            emptyView.setText(getString(R.string.no_search_result));
        }
    }

    /**
     * Hides the ad area along with the progress bar and the empty view whenever there are items to
     * show.
     */
    private void showList() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        viewAdd.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps songsList and the handler across configuration changes.
        // onCreateView still runs again and looks up the views anew.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.common_recyclerview_fragment, container, false);
        // mContext and spre are set before findViews and before any load, because later steps read
        // both.
        ctx = this;
        mContext = getContext();
        spre = new Sharepref(mContext);
        findViews();
        com.download.LocalMusic.utill.Utils utils = new com.download.LocalMusic.utill.Utils(mContext);
        // Without read permission no load is scheduled. The empty view is shown at once and the
        // list stays empty until a later reload.
        if (utils.checkPermissionReadStorage())
            inisilizeComponent();
        else {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        try {
            Sharepref pref = Sharepref.getInstanceOfPref();
            // An empty ads-control value shows no ad, and so does any value other than FB, TB or
            // IM. equalsIgnoreCase(null) is always false. A null value throws
            // NullPointerException, which the catch below absorbs, so the view is still returned.
            if (pref.getAdsControl().equalsIgnoreCase("") || pref.getAdsControl().equalsIgnoreCase(null)) {
            } else {
                if ((pref.getAdsControl().equalsIgnoreCase("FB") || pref.getAdsControl().equalsIgnoreCase("TB"))) {
                    showNativeAd(rootView);
                } else if (pref.getAdsControl().equalsIgnoreCase("IM")) {
                    // The IM branch shows custom ads only when AdRequest holds at least one, and
                    // hides both ad containers otherwise.
                    if (AdRequest.Single_ads_list.size() > 0) {
                        include_iboxads.setVisibility(View.VISIBLE);
                        include_facebook_add.setVisibility(View.GONE);
                        AdRequest.getInstance().showCustomAds(rootView, mContext);
                    } else {
                        include_iboxads.setVisibility(View.GONE);
                        include_facebook_add.setVisibility(View.GONE);
                    }
                }
            }
        } catch (NullPointerException e) {
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing rv makes pending handler messages skip their work once the fragment has left
        // its activity.
        if (mVideoDownloadedAdapter != null && rv != null) {
            rv.setAdapter(null);
            rv = null;
        }
    }


    @Override
    public void onItemClick() {
        com.download.LocalMusic.utill.Utils utils = new com.download.LocalMusic.utill.Utils(mContext);
        if (utils.checkPermissionReadStorage())
            inisilizeComponent();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Inflates the toolbar menu only when the search item is missing, so the activity's menu
        // does not get a second search action.
        if (menu.findItem(R.id.action_search) == null)
            getActivity().getMenuInflater().inflate(R.menu.toolbar_menu, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setQueryHint(getString(R.string.search_download));
        searchView.setOnQueryTextListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning true marks the event as handled even when there is nothing to filter, so the
        // search box does no default action.
        if (songsList == null || songsList.size() == 0)
            return true;
        List<DownloadTask> filteredModelList = filter(songsList, newText);
        // The adapter's contents are replaced by the filtered list. songsList keeps every entry,
        // so widening the query brings rows back.
        mVideoDownloadedAdapter.setFilter(filteredModelList);
        mVideoDownloadedAdapter.notifyDataSetChanged();
        if (filteredModelList.size() != 0) {
            showList();
        } else {
            showError(true);
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens on each keystroke.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An unlocked status hides the banner. Otherwise the banner appears only when the
            // API-call flag is "true". A null preference value throws, the catch absorbs it, and
            // the banner stays as it was.
            if (spre.getVideoUnlockStatus().equalsIgnoreCase("true")) {

                cardViewVideoBanner.setVisibility(View.GONE);
            } else if (spre.getApiCAllStatus().equalsIgnoreCase("true")) {
                String type = "video";
                showBannerVideo(type);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, nothing happens and flagVideo stays set, so the reload
        // takes place on the next visible call after the view exists.
        if (rootView != null)
            if (isVisibleToUser && DownlodingDownlodedListTest.flagVideo) {
                com.download.LocalMusic.utill.Utils utils = new com.download.LocalMusic.utill.Utils(mContext);
                if (utils.checkPermissionReadStorage())
                    inisilizeComponent();
                // The flag is cleared even when the permission check fails, so that request for a
                // reload is used up without a load.
                DownlodingDownlodedListTest.flagVideo = false;
            }
    }

    /**
     * The view argument is the ad container handed to showCustomAds. The Facebook container is
     * always hidden on this path.
     */
    public void showNativeAd(View view) {
        include_facebook_add.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            include_iboxads.setVisibility(View.VISIBLE);
            AdRequest.getInstance().showCustomAds(view, getActivity());
        } else {
            include_iboxads.setVisibility(View.GONE);
        }

    }

}
