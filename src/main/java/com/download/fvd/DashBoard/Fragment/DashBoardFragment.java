/*
 * Shows one tab of a paged list of popular videos, picking a category key from the tab position
 * and filling a RecyclerView from cached items or from the server. onCreateView binds the views,
 * the stored preferences and the API client, and reads the position. onViewCreated then calls
 * getItemFromApi, which attaches a paging scroll listener, builds the hcach handler and starts a
 * background cache read whose result decides between showing cached items and calling
 * loadFirstPage. Scrolling near the end calls loadNextPage. The paging fields (pageToken,
 * isLastPage, isLoading, currentPage, page, swipeRefresh) are shared by these callbacks, and
 * onCreateView must run before any load because it sets mContext, sharepref, the views and
 * apiInterface.
 */
package com.download.fvd.DashBoard.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.download.fvd.DashBoard.Adapter.ViewAllFragmentAdapter;
import com.download.fvd.DashBoard.Retrofit2.APIClient;
import com.download.fvd.DashBoard.Retrofit2.APIInterface;
import com.download.fvd.DashBoard.SmartTabLayout.FragmentPagerItem;
import com.download.fvd.DashBoard.Utils.PaginationScrollListener;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.DashBoard.Youtube.CategoryResult.Item;
import com.download.fvd.DashBoard.Youtube.CategoryResult.YoutubeData;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.ThreadPool.DefaultExecutorSupplier;
import com.download.fvd.Utills.Utils;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.searchYoutube.FragmentChanger;
import com.download.fvd.sharedpref.Sharepref;
import com.evgenii.jsevaluator.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A retained fragment, so its fields outlive configuration changes while its views are rebuilt in
 * each onCreateView.
 */
public class DashBoardFragment extends Fragment {

    /**
     * Static, so every instance shares the changer passed to the most recent newInstance call.
     */
    public static FragmentChanger fragmentChanger;
    private ViewAllFragmentAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    private APIInterface apiInterface;
    private APIInterface apiInterface_justinVideos;
    /**
     * Replaced on a background thread by getCachDataInBG and read on the main thread by hcach only
     * after that read sends its message.
     */
    private List<Item> cachDataModel = new ArrayList<>();
    public RecyclerView rv;
    /**
     * The empty string asks for the first page. fetchResults updates it after each response, and
     * the refresh listener resets it to empty.
     */
    private String pageToken = "";
    /**
     * position is the tab index taken from the fragment arguments. page starts at 1 and is raised
     * by each loadMoreItems; loadNextPage's onFailure lowers it again.
     */
    private int position, page = 1;
    private TextView noDownlloadedVideo;
    private ProgressBar progressBar;
    /**
     * loadNextPage turns true after the first next-page response and is passed to adapter.addAll.
     * swipeRefresh is set to true only by the refresh listener; once it is true, getItemFromApi
     * hides the progress bar and hcach goes to the network before the cache.
     */
    public boolean loadNextPage, swipeRefresh;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayout errorLayout;
    private Button btnRetry;
    private TextView txtError;
    private ImageView imUpScroll;
    private FrameLayout frameHeaderContainer;
    /**
     * A new handler is built on each getItemFromApi call, and it must exist before getCachDataInBG
     * sends its message to it.
     */
    private Handler hcach;
    private Sharepref sharepref;

    /**
     * Read by the PaginationScrollListener through its overrides. isLoading stops a second
     * next-page request while one is in flight.
     */
    private boolean isLoading = false;
    private boolean isLastPage = false;
    /**
     * Page cap used by the footer checks. With 5, next pages stop once currentPage reaches 5.
     */
    private int TOTAL_PAGES = 5;
    private int currentPage = PAGE_START;
    /**
     * Static and set in onCreateView, so all instances share the most recently created view's
     * context.
     */
    private static Context mContext;
    private static final int PAGE_START = 0;
    private String sectionKey;
    /**
     * Index of the next stored API key to try. It goes back to 0 after a successful first page or
     * after every stored key has been tried.
     */
    private int keyRetries = 0;

    /**
     * Builds the popular-chart request for category sKey. It reads pageToken and Util.key at call
     * time, so the same method serves the first and later pages and picks up a key switched by
     * loadFirstPage.
     */
    private Call<YoutubeData> call(String sKey) {
        String con = "";
        // An empty stored country falls back to "US".
        if (sharepref.getCountryName().equalsIgnoreCase("")) {
            con = "US";
        } else {
            con = sharepref.getCountryName();
        }


        String countryCode = con;
        return apiInterface.doCategoryID("contentDetails,statistics,snippet", sKey, "mostPopular", Utils.maxResults,
                countryCode, Util.key, pageToken);


    }

    /**
     * Builds the first-page request on the second API interface, always asking for page "1".
     */
    private Call<YoutubeData> calljustInVideo(String sKey) {
        String con = "";
        if (sharepref.getCountryName().equalsIgnoreCase("")) {
            con = "US";
        } else {
            con = sharepref.getCountryName();
        }
        String countryCode = con;
        // When the stored language ID is empty, "16" is sent in its place.
        if (!sharepref.getSelected_lag_ID().toString().equalsIgnoreCase("") && !sharepref.getSelected_lag_ID().toString().equalsIgnoreCase(null)) {
            return apiInterface_justinVideos.doJustInVideos("", sharepref.getVersionNo(), sharepref.getDeviceId(), mContext.getResources().getString(R.string.app_name), sharepref.getSelected_lag_ID(), countryCode, "0", Utils.maxResults, "1", "0");
        } else {
            return apiInterface_justinVideos.doJustInVideos("", sharepref.getVersionNo(), sharepref.getDeviceId(), mContext.getResources().getString(R.string.app_name), "16", countryCode, "0", Utils.maxResults, "1", "0");
        }

    }

    /**
     * Same request as calljustInVideo but with the current page counter. The stored language ID is
     * sent with no fallback.
     */
    private Call<YoutubeData> calljustInVideoNext(String sKey) {
        String con = "";
        if (sharepref.getCountryName().equalsIgnoreCase("")) {
            con = "US";
        } else {
            con = sharepref.getCountryName();
        }
        String countryCode = con;
        return apiInterface_justinVideos.doJustInVideos("", sharepref.getVersionNo(), sharepref.getDeviceId(), mContext.getResources().getString(R.string.app_name), sharepref.getSelected_lag_ID(), countryCode, "0", Utils.maxResults, String.valueOf(page), "1");


    }

    /**
     * Takes the response body, stores its next-page token and last-page flag, and toggles the
     * empty-list message. Any exception is swallowed, for example a null body throwing on its
     * first use, and null is returned in that case.
     */
    private List<Item> fetchResults(Response<YoutubeData> response) {
        List<Item> itemVideos = null;
        try {
            YoutubeData searchResult = response.body();
            // A null token is stored as "", so call() never passes null as the page token. No
            // token means this was the last page of the chart.
            pageToken = searchResult.getNextPageToken() == null ? "" : searchResult.getNextPageToken();
            isLastPage = searchResult.getNextPageToken() == null;
            if (searchResult.getItems().size() != 0 && searchResult.getItems() != null) {
                noDownlloadedVideo.setVisibility(View.GONE);
            } else {
                noDownlloadedVideo.setVisibility(View.VISIBLE);
            }
            itemVideos = searchResult.getItems();
        } catch (Exception e) {
        }
        return itemVideos;
    }

    /**
     * Reads the posts list rather than the items list, and changes no paging state. A null body
     * throws to the caller's catch.
     */
    private List<Item> fetchResults1(Response<YoutubeData> response) {
        List<Item> itemVideos = null;
        YoutubeData searchResult = response.body();
        itemVideos = searchResult.getPosts();


        return itemVideos;
    }


    /**
     * The second assignment overrides the first, so position ends up as
     * FragmentPagerItem.getPosition on the fragment's own arguments, not the "position" int.
     */
    private void readBundle(Bundle bundle) {
        if (bundle != null) {
            position = bundle.getInt("position");
            position = FragmentPagerItem.getPosition(getArguments());
        }
    }

    /**
     * Stores the changer in the static field and writes 0 under "position". readBundle replaces
     * that value with the position from FragmentPagerItem.
     */
    public static DashBoardFragment newInstance(FragmentChanger changer) {
        fragmentChanger = changer;
        DashBoardFragment fragment = new DashBoardFragment();
        Bundle args = new Bundle();
        args.putInt("position", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new adapter on each call, dropping the earlier rows. A first-page load therefore
     * replaces the list instead of adding to it. It reads the sectionKey field, which
     * onViewCreated sets before any asynchronous load reaches here.
     */
    private void setAdapter() {
        System.out.println("Adapter calling==");
        adapter = new ViewAllFragmentAdapter(mContext, sectionKey, frameHeaderContainer, position);
        rv.setAdapter(adapter);
        rv.setLayoutManager(linearLayoutManager);
    }

    /**
     * Returns the static changer, which is null until newInstance has run.
     */
    public static FragmentChanger getFragmentChanger() {
        return fragmentChanger != null ? fragmentChanger : null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so position, counters and the token
        // survive while onCreateView rebuilds the views.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Maps tab positions 0 to 5 to category keys; for example, position 2 gives "24", which
        // hcach loads without the 1 s delay. Any other position starts no load and leaves
        // sectionKey null.
        if (position == 0) {
            getItemFromApi("10", position);
            sectionKey = "10";
        } else if (position == 1) {
            getItemFromApi("17", position);
            sectionKey = "17";
        } else if (position == 2) {
            getItemFromApi("24", position);
            sectionKey = "24";
        } else if (position == 3) {
            getItemFromApi("20", position);
            sectionKey = "20";
        } else if (position == 4) {
            getItemFromApi("1", position);
            sectionKey = "1";
        } else if (position == 5) {
            getItemFromApi("28", position);
            sectionKey = "28";
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the shared header on every tab except position 0. The null check covers calls that
        // come before onCreateView has bound the view.
        if (position != 0) {
            if (frameHeaderContainer != null && frameHeaderContainer.getParent() != null) {
                frameHeaderContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.download.tubidy.activity.R.layout.fragment_dash_board, container, false);
        // mContext must be set before Sharepref and the layout manager are built from it.
        mContext = getContext();
        sharepref = new Sharepref(mContext);
        // The wrapper drops exceptions thrown while laying out children.
        linearLayoutManager = new LinearLayoutManagerWrapper(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Must run before onViewCreated, whose key choice depends on position.
        readBundle(getArguments());
        frameHeaderContainer = (FrameLayout) view.findViewById(com.download.tubidy.activity.R.id.frame_header_container);
        rv = (RecyclerView) view.findViewById(com.download.tubidy.activity.R.id.dashboard_recyclerview_main);
        progressBar = (ProgressBar) view.findViewById(com.download.tubidy.activity.R.id.main_progress);
        imUpScroll = (ImageView) view.findViewById(com.download.tubidy.activity.R.id.im_up_scroll);
        noDownlloadedVideo = (TextView) view.findViewById(com.download.tubidy.activity.R.id.no_downlloaded_video);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(com.download.tubidy.activity.R.id.swipeContainer);
        btnRetry = (Button) view.findViewById(com.download.tubidy.activity.R.id.dash_board_error_btn_retry);
        errorLayout = (LinearLayout) view.findViewById(com.download.tubidy.activity.R.id.dash_board_error_layout);
        txtError = (TextView) view.findViewById(com.download.tubidy.activity.R.id.dash_board_error_txt_cause);
        apiInterface = APIClient.getClient().create(APIInterface.class);


        // A pull-to-refresh reloads the tab's first page from the network, or shows a toast when
        // offline.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 30 s the spinner is stopped if it is still showing, whether or not the
                // request has answered.
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (swipeContainer.isRefreshing()) {
                            if (mContext != null) {
                                swipeContainer.setRefreshing(false); // Disables the refresh icon
                            }
                        }
                    }
                }, 30000);
                // Resets the paging state so the next request starts from the first page, and
                // clears the shared Utils CachStatus.
                if (NetworkUtil.getConnectivityStatusString(mContext)) {
                    Utils.getInstanceUtil().CachStatus.clear();
                    pageToken = "";
                    swipeRefresh = true;
                    isLastPage = false;
                    TOTAL_PAGES = 5;
                    currentPage = PAGE_START;
                    if (position == 0) {
                        getItemFromApi("10", position);

                    } else if (position == 1) {
                        getItemFromApi("17", position);
                    } else if (position == 2) {
                        getItemFromApi("24", position);
                    } else if (position == 3) {
                        getItemFromApi("20", position);
                    } else if (position == 4) {
                        getItemFromApi("1", position);
                    } else if (position == 5) {
                        getItemFromApi("28", position);
                    }
                } else {
                    // Offline: shows a toast and stops the spinner right away.
                    Toast.makeText(mContext, mContext.getResources().getString(com.download.tubidy.activity.R.string.error_network), Toast.LENGTH_SHORT).show();
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false); // Disables the refresh icon
                    }
                }
            }
        });
       /*
         Configure the refreshing colors
        */
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light
        );
        return view;
    }

    /**
     * Attaches a PaginationScrollListener, builds hcach, starts the cache read and binds the retry
     * button. Each call adds another scroll listener to rv and replaces hcach and the button
     * listener.
     */
    private void getItemFromApi(final String sectionKey, final int position) {
        // During a refresh the swipe spinner shows progress, so the center progress bar stays
        // hidden.
        if (swipeRefresh) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager, imUpScroll) {
            @Override
            public void loadMoreItems() {
                // isLoading is set before the 100 ms delay, so scroll events in that gap do not
                // start another load.
                isLoading = true;
                // Both counters move forward together, and loadNextPage's onFailure moves them
                // back.
                currentPage += 1;
                page += 1;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("Is Loading True", " loadMoreItems Method called within HAndler.");
                        if (sectionKey.equalsIgnoreCase("24")) {
                            loadNextPage(sectionKey, adapter, position);
                        } else {
                            loadNextPage(sectionKey, adapter, position);
                        }
                    }
                }, 100);
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // Runs once the cached items have been read in the background: show them, or load from the server
        hcach = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Category "24" loads the first page at once. Other tabs load through
                // doSomeMainThreadWork, which adds a 1 s delay.
                if (sectionKey.equalsIgnoreCase("24")) {

                    if (NetworkUtil.getConnectivityStatusString(mContext) && swipeRefresh) {
                        loadFirstPage(sectionKey, String.valueOf(position));
                    } else {
                        if (cachDataModel.size() > 0) {
                            setAdapter();
                            adapter.addAll(cachDataModel, String.valueOf(position), swipeRefresh, loadNextPage);
                            progressBar.setVisibility(View.GONE);
                            // The cache keeps no page token, so the list pages again only after a refresh.
                            isLastPage = true;
                        } else if (NetworkUtil.getConnectivityStatusString(mContext)) {
                            loadFirstPage(sectionKey, String.valueOf(position));
                        } else {
                            checkNetwork();
                        }
                    }
                } else {
                    if (NetworkUtil.getConnectivityStatusString(mContext) && swipeRefresh) {
                        doSomeMainThreadWork(sectionKey, adapter, String.valueOf(position));
                    } else {
                        if (cachDataModel.size() > 0) {
                            setAdapter();
                            adapter.addAll(cachDataModel, String.valueOf(position), swipeRefresh, loadNextPage);
                            progressBar.setVisibility(View.GONE);
                            // The cache keeps no page token, so the list pages again only after a refresh.
                            isLastPage = true;
                        } else if (NetworkUtil.getConnectivityStatusString(mContext)) {
                            doSomeMainThreadWork(sectionKey, adapter, String.valueOf(position));
                        } else {
                            checkNetwork();
                        }
                    }
                }
            }
        };
        // Reads the cached items for this tab off the main thread. The handler above decides
        // between cache and network once that read reports back.
        getCachDataInBG(String.valueOf(position));
        // Retry shows progress for 1 s, then hides it and loads the first page only if online.
        // Offline, nothing more happens and the error view stays up.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                final Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        if (NetworkUtil.getConnectivityStatusString(mContext)) {
                            if (sectionKey.equalsIgnoreCase("24")) {
                                loadFirstPage(sectionKey, String.valueOf(position));
                            } else {
                                loadFirstPage(sectionKey, String.valueOf(position));
                            }
                        }
                    }
                }, 1000);


            }
        });
    }

    /**
     * Posts loadFirstPage after 1 s on the caller's looper, which is the main thread when hcach
     * calls it.
     */
    public void doSomeMainThreadWork(final String sectionKey, final ViewAllFragmentAdapter adapter, final String tPos) {
        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFirstPage(sectionKey, tPos);
            }
        }, 1000);

    }

    /**
     * Runs the cache lookup on a background executor, then signals hcach. The message's value is
     * not read by hcach. If the lookup throws, no message is sent, so this path starts neither a
     * cache display nor a network load.
     */
    public void getCachDataInBG(final String position) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Clears the old list, then replaces the reference with the list
                            // DownloadTaskManager returns.
                            cachDataModel.clear();
                            cachDataModel = DownloadTaskManager.getInstance(mContext).getCAcheData(String.valueOf(position));
                            hcach.sendEmptyMessage(10);

                        } catch (Exception ed) {
                        }
                    }
                });
    }

    /**
     * Does nothing when offline except through checkNetwork, which shows the error view. On
     * success, it builds a new adapter with the first page and adds a loading footer while paging
     * may go on. On an exception inside onResponse, it switches to another API key and retries.
     */
    private void loadFirstPage(String sectionKey, final String tPos) {
        if (checkNetwork()) {
            // get first page data from server......
            call(sectionKey).enqueue(new retrofit2.Callback<YoutubeData>() {
                @Override
                public void onResponse(Call<YoutubeData> call, Response<YoutubeData> response) {
                    try {
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false); // Disables the refresh icon
                        }
                        progressBar.setVisibility(View.GONE);
                        List<Item> results = fetchResults(response);
                        // A non-2xx Retrofit response has a null body, so this throws and control
                        // goes to the key-switching catch below.
                        Log.v("RES=" + response.body().toString(), "TAG RES");
                        setAdapter();
                        // Here we add the searched response from server to the adapter.....
                        adapter.addAll(results, tPos, swipeRefresh, loadNextPage);
                        // A successful page resets key rotation, so the next failure starts from
                        // the first stored key.
                        keyRetries = 0;

                        // With TOTAL_PAGES at 5, the first page (currentPage 0) gets a loading
                        // footer. Once currentPage exceeds 5, or when the chart has no next page,
                        // the list is marked as the last page.
                        if (currentPage <= TOTAL_PAGES && !isLastPage) {
                            adapter.addLoadingFooter();
                        } else {
                            isLastPage = true;
                        }
                    } catch (Exception e) {
                        // Switch to another API key from the server list and retry
                        if (sharepref.getApikey_from_server() != null && !sharepref.getApikey_from_server().equalsIgnoreCase("")) {
                            // The stored key list is comma-separated, with each key in double
                            // quotes. For `"abc","def"` the entries are taken in turn, e.g. `"def"`,
                            // and splitting it on the quote gives ["", "def"], so index 1 is the
                            // key.
                            String[] removeSlash = sharepref.getApikey_from_server().split(",");
                            // With two stored keys, failures pick key 0 and then key 1. A third
                            // failure finds keyRetries at 2, which is at least 2, so it resets to
                            // 0 and stops without another request.
                            if (keyRetries >= removeSlash.length) {
                                keyRetries = 0;
                            } else if (removeSlash.length >= 1) {
                                String[] removeComma = removeSlash[keyRetries++].split("\"");
                                if (removeComma.length > 1) {
                                    Util.key = removeComma[1];
                                }
                                try {
                                    // Retries with the newly picked key. If this response fails in
                                    // the same way, the next stored key is picked and the request
                                    // runs again, at most once per stored key.
                                    loadFirstPage(sectionKey, tPos);
                                } catch (Exception ed) {
                                }
                            }
                        } else if (mContext != null) {
                            // With no stored key list, it asks Util.getAPIKeyFromServer for keys
                            // and immediately calls loadFirstPage again, only while online.
                            try {
                                if (NetworkUtil.getConnectivityStatusString(mContext)) {
                                    Util.getAPIKeyFromServer(mContext);
                                    loadFirstPage(sectionKey, tPos);
                                }
                            } catch (Exception ev) {

                            }
                        }
                    }
                }

                // A transport or parsing failure only hides the progress bar. No key is switched
                // and no error view is shown, and a swipe spinner is left to the 30 s timer.
                @Override
                public void onFailure(Call<YoutubeData> call, Throwable t) {
                    t.printStackTrace();
                    progressBar.setVisibility(View.GONE);

                }
            });
        }
    }


    /**
     * Builds a Handler on the calling thread, which must have a Looper, and a thread whose only
     * job is to message it. The request and the rendering therefore run on the caller's thread.
     * The response is read as posts through fetchResults1.
     */
    private void loadFirstPageJustInVideos(String sectionKey, final String tPos) {
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (checkNetwork()) {
                    // get first page data from server......
                    call(sectionKey).enqueue(new retrofit2.Callback<YoutubeData>() {
                        @Override
                        public void onResponse(Call<YoutubeData> call, Response<YoutubeData> response) {
                            if (response != null) {
                                try {

                                    if (swipeContainer.isRefreshing()) {
                                        swipeContainer.setRefreshing(false); // Disables the refresh icon
                                    }
                                    List<Item> results = fetchResults1(response);
                                    progressBar.setVisibility(View.GONE);

                                    Log.d("TESt adapter", "Title set in adapter 78");
                                    setAdapter();
                                    // Here we add the searched response from server to the adapter.....
                                    adapter.addAll(results, tPos, swipeRefresh, loadNextPage);
                                    rv.setAdapter(adapter);
                                    // page starts at 1, so the first load adds a footer, and the
                                    // list is marked last only once page is above TOTAL_PAGES.
                                    if (page <= TOTAL_PAGES) {
                                        adapter.addLoadingFooter();
                                    } else {
                                        isLastPage = true;
                                    }
                                } catch (Exception ew) {
                                    Log.d("TESt adapter", "Title set in adapter catch 78");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<YoutubeData> call, Throwable t) {
                            t.printStackTrace();
                            progressBar.setVisibility(View.GONE);

                        }
                    });
                }
            }
        };
        // The thread only sends the message, and the Handler runs the work on the thread that
        // created it.
        Thread updatescrLabelsThr = new Thread() {
            @Override
            public void run() {
                h.sendEmptyMessage(0);
            }
        };
        updatescrLabelsThr.start();

    }

    /**
     * Requests the page named by the current pageToken, which the previous fetchResults stored,
     * and appends it to the existing adapter. On success it removes the footer and clears
     * isLoading before appending.
     */
    private void loadNextPage(final String sectionKey, final ViewAllFragmentAdapter adapter, final int tPos) {
        Log.d("Is Loading True", " Load Next Page Method called.");
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                call(sectionKey).enqueue(new retrofit2.Callback<YoutubeData>() {
                    @Override
                    public void onResponse(Call<YoutubeData> call, Response<YoutubeData> response) {
                        try {
                            Log.d("Is Loading True", " Load Next Page Method called on RES.");
                            if (response != null) {
                                progressBar.setVisibility(View.GONE);
                                adapter.removeLoadingFooter();
                                loadNextPage = true;
                                isLoading = false;
                                List<Item> results = fetchResults(response);
                                // Here we add the searched response from server to the adapter.....
                                adapter.addAll(results, String.valueOf(tPos), swipeRefresh, loadNextPage);
                                // The footer is re-added unless currentPage equals TOTAL_PAGES or
                                // the chart has no more pages. For example, the fifth load
                                // (currentPage 5) marks the last page.
                                if (currentPage != TOTAL_PAGES && !isLastPage) {
                                    adapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Is Loading True", " Load Next Page Method called on CAtch.");
                        }
                    }

                    @Override
                    public void onFailure(Call<YoutubeData> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        isLoading = false;
                        // Rolls back the counters raised in loadMoreItems. pageToken is unchanged,
                        // so the next scroll asks for the same page again.
                        currentPage -= 1;
                        page -= 1;
                    }
                });
            }
        };
        // Sends the message from a new thread so the request is started on the handler's thread.
        Thread updatescrLabelsThr = new Thread() {
            @Override
            public void run() {
                h.sendEmptyMessage(0);
            }
        };
        updatescrLabelsThr.start();
    }

    /**
     * The next-page counterpart for the posts list, appending results read by fetchResults1. Its
     * onFailure only hides the progress bar and leaves isLoading and the counters as they are.
     */
    private void loadNextPageJustInVideos(final String sectionKey, final ViewAllFragmentAdapter adapter, final int tPos) {
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                call(sectionKey).enqueue(new retrofit2.Callback<YoutubeData>() {
                    @Override
                    public void onResponse(Call<YoutubeData> call, Response<YoutubeData> response) {
                        if (response != null) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                adapter.removeLoadingFooter();
                                isLoading = false;
                                loadNextPage = true;
                                List<Item> results = fetchResults1(response);
                                // Here we add the searched response from server to the adapter.....
                                adapter.addAll(results, String.valueOf(tPos), swipeRefresh, loadNextPage);
                                // page starts at 1, so after four next-page loads it equals 5 and
                                // the list is marked last.
                                if (page != TOTAL_PAGES) {
                                    adapter.addLoadingFooter();
                                } else {
                                    isLastPage = true;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<YoutubeData> call, Throwable t) {
                        t.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        };
        Thread updatescrLabelsThr = new Thread() {
            @Override
            public void run() {
                h.sendEmptyMessage(0);
            }
        };
        updatescrLabelsThr.start();

    }

    /**
     * Posts to the main looper so it can be called from any thread. It acts only while the error
     * layout is hidden, so repeated calls keep the first message.
     */
    private void showErrorView(final String errorMsg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorLayout.getVisibility() == View.GONE) {
                    errorLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                    txtError.setText(errorMsg);
                }
            }
        });

    }

    /**
     * Returns connectivity and, as a side effect, shows or hides the error view. The no-internet
     * text is shown only when mContext is set.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil.getConnectivityStatusString(mContext)) {
            if (mContext != null) {
                showErrorView(mContext.getResources().getString(com.download.tubidy.activity.R.string.error_msg_no_internet));
            }
            return false;
        } else {
            hideErrorView();
            return true;
        }
    }

    /**
     * Also shows the progress bar when it hides the error, since a load follows a successful
     * check. It acts only if the error layout was visible.
     */
    private void hideErrorView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorLayout.getVisibility() == View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Layout manager whose child layout swallows any exception, so a failing layout pass ends
     * without reaching the caller.
     */
    public class LinearLayoutManagerWrapper extends LinearLayoutManager {

        public LinearLayoutManagerWrapper(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {

            }
        }
    }
}
