/*
 * Lists downloaded audio in a RecyclerView, lets the user filter it by title, and shows an offers
 * banner and custom ad views. Once the view exists and read-storage permission holds, a delayed
 * task queries MediaStore for audio under the stored download folder and adds stored thumbnails.
 * It then posts INTERNAL_SONGS_LOADED to the fragment's handler. When the SD card flag is set,
 * that handler starts a background scan whose results are appended to the same songsList on the
 * handler thread, followed by EXTERNAL_SONGS_LOADED. Both messages rebuild the adapter over
 * songsList and switch between the list, the spinner and the empty view.
 */
package com.download.MusicPlayer.fragments;

import android.app.ProgressDialog;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.util.Utility;
import com.download.LocalMusic.activity.OffersAppActivity;
import com.download.LocalMusic.model.AppModel;
import com.download.MusicPlayer.adapters.DownlodedAdapter;
import com.download.MusicPlayer.util.GetAllMusicList;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's delete callback so that removing an item reloads the list through
 * onItemClick.
 */
public class AudioListFragment extends Fragment implements SearchView.OnQueryTextListener, DownlodedAdapter.DelItemListener {
    /**
     * The two message codes only need to differ from each other; handleMessage switches on them.
     */
    private final int INTERNAL_SONGS_LOADED = 10;
    private final int EXTERNAL_SONGS_LOADED = 11;
    /**
     * Filled by listSongs1 on a background thread.
     */
    GetAllMusicList music_list;
    ArrayList<HashMap<String, String>> music_list_array;
    private DownlodedAdapter mAudioDownloadedAdapter;
    private Context mContext;
    /**
     * Set to this in onCreateView and handed to every adapter, so adapter callbacks reach
     * onItemClick.
     */
    private DownlodedAdapter.DelItemListener ctx;
    private TextView emptyView;
    private RecyclerView rv;
    private ProgressBar progressBar;
    private View rootView;
    private View viewAdd;
    private CardView cardView, cardViewAudioBanner;
    DownloadMissionSQLiteHelper downloadMissionSQLiteHelper;
    /**
     * Shared list that every adapter shows. inisilizeComponent replaces it with a new instance on
     * each reload, and listSongs1 appends only while that same instance is still current.
     */
    private List<DownloadTask> songsList;
    private TextView tvTitleAudioBanner, tvStringAudioBanner, tvSolveItAudioBanner;
    private Sharepref spre;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * both loading messages are handled there, one after another.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTERNAL_SONGS_LOADED:
                    // rv is null after onDetach, so a message that arrives late is ignored.
                    if (rv != null) {
                        // The final argument is 1 here and 2 in the external pass; the adapter
                        // receives the same shared list in both.
                        mAudioDownloadedAdapter = new DownlodedAdapter(mContext, songsList, false, ctx, 1);
                        rv.setAdapter(mAudioDownloadedAdapter);
                        mAudioDownloadedAdapter.notifyDataSetChanged();

                        // With false, showError leaves the empty view's text as it was.
                        if (songsList.size() != 0) showList();
                        else showError(false);

                        // The external scan is chained after each internal load, so the internal
                        // songs appear first and the scan starts again on every reload.
                        if (DownlodingDownlodedListTest.isSdcardPresent) {
                            loadExternalSongs();
                        }
                    }
                    break;

                case EXTERNAL_SONGS_LOADED:
                    if (rv != null) {
                        // By now songsList holds the MediaStore songs followed by the scanned
                        // files.
                        mAudioDownloadedAdapter = new DownlodedAdapter(mContext, songsList, false, ctx, 2);
                        rv.setAdapter(mAudioDownloadedAdapter);
                        mAudioDownloadedAdapter.notifyDataSetChanged();
                        if (songsList.size() != 0) showList();
                        else showError(false);
                    }
                    break;
            }
        }
    };

    public AudioListFragment() {
        // Relies on the static DownlodingDownlodedListTest.context being set before this fragment
        // is constructed.
        downloadMissionSQLiteHelper = new DownloadMissionSQLiteHelper(DownlodingDownlodedListTest.context);
    }

    /**
     * Case-insensitive substring match on the title using the default locale. It returns a new
     * list and leaves the input untouched. For example, the query "Love" keeps "My love song", and
     * an empty query keeps every item.
     */
    private List<DownloadTask> filter(List<DownloadTask> model, String query) {
        query = query.toLowerCase();
        final List<DownloadTask> filteredModelList = new ArrayList<>();
        for (DownloadTask model1 : model) {
            final String text = model1.getTitle().toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model1);
            }
        }
        return filteredModelList;
    }

    /**
     * Needs rootView to be inflated first; it is called from onCreateView right after mContext is
     * set.
     */
    private void findViews() {
        cardViewAudioBanner = (CardView) rootView.findViewById(R.id.card_view_audio_banner);
        tvTitleAudioBanner = (TextView) rootView.findViewById(R.id.tv_title_audio_banner);
        tvStringAudioBanner = (TextView) rootView.findViewById(R.id.tv_string_audio_banner);
        tvSolveItAudioBanner = (TextView) rootView.findViewById(R.id.tv_solveIt_audio_banner);


        rv = (RecyclerView) rootView.findViewById(R.id.downloadedListView);
        // Fixed size, 20 cached item views, and nested scrolling off, so the list scrolls as one
        // block inside its parent.
        rv.setHasFixedSize(true);
        rv.setItemViewCacheSize(20);
        rv.setDrawingCacheEnabled(true);
        rv.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv.setNestedScrollingEnabled(false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        emptyView = (TextView) rootView.findViewById(R.id.no_downlloaded_video);
        viewAdd = rootView.findViewById(R.id.add_layout);
        cardView = (CardView) rootView.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The url and _id text views are looked up in rootView when the card is clicked,
                // so they must be filled by the ad layout code before then.
                TextView txtUrl = (TextView) rootView.findViewById(com.google.android.gms.R.id.url);
                String url = txtUrl.getText().toString();
                String id = ((TextView) rootView.findViewById(R.id._id)).getText().toString();
                AdRequest.getInstance().ClickEventonAds(url, id, mContext);
            }
        });
    }

    /**
     * Shows a spinner dialog the user cannot cancel, then POSTs the form parameters from
     * getParams. The dialog is dismissed in both the response and the error callbacks, so it never
     * stays open once the request ends.
     */
    private void getContentLockingInfoFromServer(final String type) {
        FlurryAgent.logEvent("get Content Locking Info From Server using API from Audio fragment");
        final ProgressDialog progressDoalog = new ProgressDialog(mContext);
        progressDoalog.setMessage(mContext.getString(R.string.getting_offers));
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // A throwaway ProgressBar supplies the indeterminate drawable. mutate() keeps the color
        // filter from changing other drawables that share its state.
        ProgressBar pg = new ProgressBar(mContext);
        Drawable drawable = pg.getIndeterminateDrawable().mutate();
        drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        progressDoalog.setIndeterminateDrawable(drawable);
        progressDoalog.setCancelable(false);
        progressDoalog.show();
        StringRequest strRequest = new StringRequest(Request.Method.POST, Utils.getAppListUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDoalog.dismiss();
                        try {
                            JSONArray jsonArray = null;
                            jsonArray = new JSONArray(response);
                            ArrayList<AppModel> list = new ArrayList<>();
                            // Each element is parsed separately, so a malformed element is printed
                            // and skipped without losing the others. Only types "own" and
                            // "advertiser" are kept, and only when their package is not installed.
                            // For example, [{type:"own",pkg:"a.b",...},{type:"other"}] yields one
                            // entry if a.b is absent.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject responseMessage = jsonArray.getJSONObject(i);

                                    if (responseMessage.getString("type").equalsIgnoreCase("own")) {
                                        AppModel appModel = new AppModel();
                                        appModel.setId(responseMessage.getString("id"));
                                        appModel.setAppName(responseMessage.getString("appname"));
                                        appModel.setUrl(responseMessage.getString("url"));
                                        appModel.setImage(responseMessage.getString("image"));
                                        appModel.setType(responseMessage.getString("type"));
                                        appModel.setPkg(responseMessage.getString("pkg"));
                                        if (!Utils.appInstalledOrNot(responseMessage.getString("pkg")))
                                            list.add(appModel);
                                    }
                                    if (responseMessage.getString("type").equalsIgnoreCase("advertiser")) {
                                        AppModel appModel = new AppModel();
                                        appModel.setId(responseMessage.getString("id"));
                                        appModel.setAppName(responseMessage.getString("appname"));
                                        appModel.setUrl(responseMessage.getString("url"));
                                        appModel.setImage(responseMessage.getString("image"));
                                        appModel.setType(responseMessage.getString("type"));
                                        appModel.setPkg(responseMessage.getString("pkg"));
                                        if (!Utils.appInstalledOrNot(responseMessage.getString("pkg")))
                                            list.add(appModel);

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Opens the offers screen even when every element was filtered out and
                            // the list is empty.
                            showAppListDialog(list, type);

                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDoalog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("email", spre.getuImailid());
                MyData.put("device", spre.getDeviceId());
                MyData.put("version", spre.getVersionNo());
                MyData.put("countrycode", spre.getCountryName());
                return MyData;
            }
        };
        // Each call creates its own RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        requestQueue.add(strRequest);
    }

    /**
     * Looks up a stored bitmap by the title with apostrophes removed, plus a dot and the
     * lowercased format. If musicFormat returned "MP3" for the title "Don't Stop", the key would
     * be "Dont Stop.mp3". When the format is null, the key ends in a bare dot.
     */
    private void getSongsImages(DownloadTask model) {
        String type = Utility.musicFormat(model.getFilePath());
        if (type == null) type = "";

        Bitmap bitmap = downloadMissionSQLiteHelper.getAudioImage(model.getTitle().toString().replaceAll("'", "") + "." + type.toLowerCase());


        if (bitmap != null) {
            model.setVideo_thumbnail(bitmap);
        } else {
            model.setVideo_thumbnail(null);
        }
    }

    /**
     * Uses the bare title, with apostrophes removed and no extension, as the key. A found bitmap
     * is stored as PNG bytes; PNG is lossless, so the quality value 90 has no effect. Because this
     * runs after the embedded picture has been set, its result (bytes or null) is what the model
     * keeps.
     */
    private void getSongsImagesExternal(DownloadTask model) {
        Bitmap bitmap = downloadMissionSQLiteHelper.getAudioImage(model.getTitle().toString().replaceAll("'", ""));

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
            byte[] byteArray = stream.toByteArray();
            model.setThumbnail(byteArray);
        } else {
            model.setThumbnail(null);
        }
    }

    /**
     * The local Handler shadows the field and posts to the current thread's Looper. The one-second
     * delay runs before a fresh songsList is created, and that new instance makes any scan still
     * running for the old list drop its results.
     */
    private void inisilizeComponent() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                songsList = new ArrayList<>();
                songsList.clear();

                listSongs();
            }
        }, 1000);
    }


    /**
     * Runs inside the posted runnable. If mContext is null it returns without sending a message,
     * so the spinner stays as it is.
     */
    private void listSongs() {
        if (mContext == null) return;

        Runtime.getRuntime().gc();

        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};

        String rootPath = spre.getStorageLocation();
        // The query returns only audio under the download folder, for example
        // "/storage/emulated/0/<folder>/a.mp3". The sort puts the newest MediaStore ids first.
        String selection = MediaStore.Audio.Media.DATA + " like '" + rootPath + "/%'";

        // Sorted by _ID descending, so the most recently indexed file comes first.
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null,
                MediaStore.Audio.Media._ID + " DESC");

        if (cursor != null) {
            try {
                // An empty cursor leaves songsList empty, but the message below is still sent, so
                // the empty view appears.
                if (cursor.moveToFirst()) {
                    int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int albumColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                    int artistColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                    int filePathColumn = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);


                    do {
                        DownloadTask songModel = new DownloadTask();
                        songModel.setTitle(cursor.getString(titleColumn));
                        // The file name is set to the MediaStore title, not to the last part of
                        // the path.
                        songModel.setFileName(cursor.getString(titleColumn));
                        songModel.setAlbum(cursor.getString(albumColumn));
                        songModel.setArtist(cursor.getString(artistColumn));
                        songModel.setDuration(cursor.getLong(durationColumn));

                        Uri sArtworkUri = Uri
                                .parse("content://media/external/audio/albumart");
                        long albumId = cursor.getLong(albumIdColumn);
                        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                        songModel.setAlbumArtUri(albumArtUri);
                        songModel.setFilePath(cursor.getString(filePathColumn));

                        // Makes one thumbnail lookup in the database for each row.
                        getSongsImages(songModel);
                        songsList.add(songModel);
                    } while (cursor.moveToNext());
                }
            } finally {
                // The finally block closes the cursor even when reading a row throws.
                cursor.close();
            }
        }

        // Sent even when the query returned a null cursor, so the UI always leaves the loading
        // state.
        Message message = Message.obtain();
        message.what = INTERNAL_SONGS_LOADED;
        handler.sendMessage(message);
    }

    /**
     * Runs on a background thread. It captures the current songsList as target and collects
     * results in a local list, so the shared list is only changed later, on the handler thread.
     */
    private void listSongs1() {
        final List<DownloadTask> target = songsList;
        final List<DownloadTask> found = new ArrayList<>();
        music_list = new GetAllMusicList();
        // Each map carries at least the keys songTitle and songPath, the two read below.
        music_list_array = new ArrayList<HashMap<String, String>>(music_list.setHomeDir("", mContext));

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        for (int i = 0; i < music_list_array.size(); i++) {
            String filename = music_list_array.get(i).get("songTitle");
            String fPath = music_list_array.get(i).get("songPath");

            // Skips every path that does not contain that package string.
            if (!fPath.contains("com.download.tubidy.activity")) continue;

            // Files that cannot be read are skipped
            try {
                mmr.setDataSource(fPath);

                byte[] data = mmr.getEmbeddedPicture();
                //  Sets album
                String album = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                //  Sets authors
                String author = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                //  Sets duration
                String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Missing metadata gets defaults, so a file with no tags still appears, with
                // duration 0.
                if (album == null) album = "Unknown";
                if (author == null) author = "<Unknown>";
                if (duration == null) duration = "0";


                DownloadTask songModel = new DownloadTask();
                songModel.setTitle(filename);
                songModel.setFileName(filename);
                songModel.setAlbum(album);
                songModel.setArtist(author);
                // A duration that is not a plain integer throws NumberFormatException, a
                // RuntimeException caught below, so that file is skipped. "215000" becomes 215000.
                songModel.setDuration(Integer.parseInt(duration));
                if (data != null) songModel.setThumbnail(data);
                songModel.setFilePath(fPath);
                getSongsImagesExternal(songModel);
                found.add(songModel);
            } catch (RuntimeException e) {
            }
        }

        // Appends on the handler thread. If a reload replaced songsList during the scan, target no
        // longer matches and the results are dropped.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != songsList) return;
                songsList.addAll(found);
                Message message = Message.obtain();
                message.what = EXTERNAL_SONGS_LOADED;
                // A separate message is sent, so the adapter rebuild happens in the handler's
                // normal flow.
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Every call starts a new plain thread. Overlapping scans each guard their own target list.
     */
    private void loadExternalSongs() {
        Thread loadExternalSongs = new Thread() {
            @Override
            public void run() {
                listSongs1();
            }
        };

        loadExternalSongs.start();
    }

    /**
     * Puts the app list into a Bundle under "listAppData" and "type", nested in the intent under
     * "BUNDLE"; the elements must serialize for the bundle to cross to the activity.
     */
    private void showAppListDialog(ArrayList<AppModel> list, String type) {
        Intent watchIntent = new Intent(mContext, OffersAppActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("listAppData", list);
        bundle.putString("type", type);
        watchIntent.putExtra("BUNDLE", bundle);
        mContext.startActivity(watchIntent);
    }

    /**
     * The given type, "audio" from onResume, is passed through to the offers request when the
     * banner is tapped. Exceptions such as getString throwing while the fragment is detached are
     * swallowed, leaving the banner unchanged.
     */
    private void showBannerAudio(final String audio) {
        try {
            cardViewAudioBanner.setVisibility(View.VISIBLE);
            tvTitleAudioBanner.setText(getString(R.string.can_not_find_new_file));
            tvStringAudioBanner.setText(mContext.getString(R.string.description_audio_banner));
            cardViewAudioBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FlurryAgent.logEvent("Click Audio Banner from Audio Fragment");
                    getContentLockingInfoFromServer(audio);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * True sets the "no search result" text. False keeps whatever text was last shown, so after a
     * failed search that text can remain on a later empty load.
     */
    private void showError(boolean noSearchResult) {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        viewAdd.setVisibility(View.GONE);
        if (noSearchResult)
            emptyView.setText(getString(R.string.no_search_result));
    }

    /**
     * Hides the ad container as well as the spinner and the empty view.
     */
    private void showList() {
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        viewAdd.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enables onPrepareOptionsMenu. With the instance retained, fields survive configuration
        // changes while onCreateView still rebuilds the views.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and spre must be set before findViews and inisilizeComponent, which both read
        // them.
        rootView = inflater.inflate(R.layout.common_recyclerview_fragment, container, false);
        mContext = getContext();

        ctx = this;
        spre = new Sharepref(mContext);
        findViews();
        if (new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage())
            inisilizeComponent();
        else {
            // Without permission nothing loads; the empty view shows its default text.
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        // Custom ads are shown only when the static ad list holds at least one entry.
        if (AdRequest.Single_ads_list.size() > 0) {
            viewAdd.setVisibility(View.VISIBLE);
            AdRequest.showCustomAds(rootView, mContext);
        } else {
            viewAdd.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unhooks and nulls rv only once an adapter has been set, so later handler messages are
        // ignored; onCreateView sets rv again.
        if (mAudioDownloadedAdapter != null && rv != null) {
            rv.setAdapter(null);
            rv = null;
        }
    }

    @Override
    public void onItemClick() {
        if (new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage())
            inisilizeComponent();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuInflater inflater = getActivity().getMenuInflater();
        // Inflates the toolbar menu only when the search item is missing, so repeated menu
        // preparation does not add duplicate items.
        if (menu.findItem(R.id.action_search) == null)
            inflater.inflate(R.menu.toolbar_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_download));
        // This listener is registered again on every preparation of the menu.
        searchView.setOnQueryTextListener(this);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Ignores typing until songs are loaded, so filtering needs no adapter check for an empty
        // list.
        if (songsList == null || songsList.size() == 0) return true;

        List<DownloadTask> filteredModelList = filter(songsList, newText);
        if (filteredModelList != null) {
            // The adapter keeps the full songsList; filtering only changes what it displays.
            mAudioDownloadedAdapter.setFilter(filteredModelList);
            mAudioDownloadedAdapter.notifyDataSetChanged();
            if (filteredModelList.size() != 0) showList();
            else showError(true);
        }

        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // An unlocked status hides the banner; otherwise the banner appears only when the
            // API-call flag is "true". A null preference throws and is caught, leaving the banner
            // unchanged.
            if (spre.getAudioUnlockStatus().equalsIgnoreCase("true")) {
                cardViewAudioBanner.setVisibility(View.GONE);
            } else if (spre.getApiCAllStatus().equalsIgnoreCase("true")) {
                showBannerAudio("audio");
            }
        } catch (Exception e) {

        }
    }

    // Reloads the song list when the page becomes visible and a refresh is pending
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (rootView != null && isVisibleToUser && DownlodingDownlodedListTest.flagAudio) {
            if (new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage())
                inisilizeComponent();
            // The flag is cleared whether or not permission was granted, so a refused permission
            // drops the pending refresh.
            DownlodingDownlodedListTest.flagAudio = false;
        }
    }

    /**
     * Loads a native express ad into the given view. includeFacebookAdd stays hidden whatever the
     * result; includeAddmobadd is shown on load and hidden on failure.
     */
    public void showNativeAd(View view) {
        final View includeAddmobadd = view.findViewById(R.id.include_addmob_add);
        final View includeFacebookAdd = view.findViewById(R.id.include_facebook_add);
        final NativeExpressAdView adView
                = (NativeExpressAdView) view.findViewById(R.id.adView);
        includeFacebookAdd.setVisibility(View.GONE);
        adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                includeFacebookAdd.setVisibility(View.GONE);
                includeAddmobadd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                includeAddmobadd.setVisibility(View.GONE);
            }
        });
    }
}
