/*
 * Shows paged YouTube search results for the query in the "SearchQuery" argument. onCreateView
 * sets up the list and its pagination scroll listener, then builds the presenter. After that it
 * calls setToolBar, which through ParentFragment calls onRecivedQueryString and so requests the
 * first page. The presenter reports back through onResponceSucess and onResponceFailure. Those
 * share nextPageToken, isLoading, isLastPage and pagingStatus with the scroll listener. The search
 * menu item reopens SearchViewFragment with the current query, and download is passed to
 * SearchYoutubeConstant.
 */
package com.download.fvd.searchYoutube;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.download.fvd.DashBoard.Utils.PaginationScrollListener;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.searchYoutube.presenter.YoutubeSearchFeedPresentor;
import com.download.fvd.searchYoutube.presenter.YoutubeSearchFeedPresentorImpl;
import com.download.fvd.searchYoutube.utils.SearchYoutubeConstant;
import com.download.fvd.searchYoutube.view.YoutubeSearchFeedView;
import com.download.fvd.youtubeplayer.adapter.YoutubeFeedAdapter;
import com.download.fvd.youtubeplayer.interfaces.loadRetryListener;
import com.download.fvd.youtubeplayer.youtubemodel.Item;
import com.download.fvd.youtubeplayer.youtubemodel.YoutubeFeedModel;
import com.download.tubidy.activity.R;

import java.util.List;
import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

public class YoutubeSearchFeedFragment extends ParentFragment implements YoutubeSearchFeedView, loadRetryListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.destination_layout)
    FrameLayout destinationLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.im_up_scroll)
    ImageView imUpScroll;
    @BindView(R.id.main_progress)
    ProgressBar mainProgress;
    Unbinder unbinder;
    Activity activity;
    YoutubeFeedAdapter youtubeFeedAdapter;
    YoutubeSearchFeedPresentor youtubeSearchFeedPresentor;
    String queryString;
    /**
     * Not reassigned in this class; the scroll listener reports it as the total page count.
     */
    int getTotalPageCount = 0;
    /**
     * Stays false for the first request. It becomes true on the first paged load, after which
     * failures show a retry row instead of a toast.
     */
    boolean pagingStatus = false;
    private boolean isLoading;
    private boolean isLastPage;
    /**
     * Null for the first request. Each successful response replaces it, and null afterwards marks
     * the last page.
     */
    String nextPageToken = null;
    FragmentChanger fragmentChanger;

    /**
     * Stores the changer used for back navigation and for reopening the search screen.
     */
    public YoutubeSearchFeedFragment(FragmentChanger fragmentChanger) {
        this.fragmentChanger = fragmentChanger;
    }



    /**
     * A timeout gives the timeout message and any other error gives the no-internet message, if
     * the fragment is attached, or "" if it is not.
     */
    private String fetchErrorMessage(Throwable throwable) {
        String errorMsg = "";
        if (throwable instanceof SocketTimeoutException) {
            if (getContext() != null) {
                errorMsg = getContext().getResources().getString(R.string.error_msg_timeout);
            }
        } else if (getActivity() != null) {
            errorMsg = getActivity().getResources().getString(R.string.error_msg_no_internet);
        }
        return errorMsg;
    }

    private void mvpSetUp() {
        // Must exist before setToolBar, because the query hook calls the presenter straight away.
        youtubeSearchFeedPresentor = new YoutubeSearchFeedPresentorImpl(activity, this);
    }

    private void openYoutubeSearchFragment() {
        // A new bundle carries the current query so the search screen opens pre-filled.
        Bundle bundle = new Bundle();
        bundle.putString("SearchQuery", queryString);
        SearchViewFragment searchViewFragment = new SearchViewFragment(fragmentChanger);
        searchViewFragment.setArguments(bundle);
        fragmentChanger.onFragmentAdd(searchViewFragment, R.id.bottom_nav_container, "SearchViewFragment", bundle, true);

    }

    private void setRecyclerViewProperty() {
        youtubeFeedAdapter = new YoutubeFeedAdapter(activity, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerview.setHasFixedSize(true);
        recyclerview.setItemViewCacheSize(20);
        recyclerview.setDrawingCacheEnabled(true);
        recyclerview.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        recyclerview.setAdapter(youtubeFeedAdapter);
        // The overrides expose this fragment's paging state to the listener. loadMoreItems is
        // where further pages are requested.
        recyclerview.addOnScrollListener(new PaginationScrollListener(linearLayoutManager, imUpScroll) {
            @Override
            public int getTotalPageCount() {
                return YoutubeSearchFeedFragment.this.getTotalPageCount;
            }

            @Override
            public boolean isLastPage() {
                return YoutubeSearchFeedFragment.this.isLastPage;
            }

            @Override
            public boolean isLoading() {
                return YoutubeSearchFeedFragment.this.isLoading;
            }

            @Override
            public void loadMoreItems() {
                // Set before the request; onResponceSucess clears it only on the paging path.
                YoutubeSearchFeedFragment.this.isLoading = true;
                if (nextPageToken != null) {
                    // Marks the response as an extra page, so success removes the footer and
                    // failure shows retry.
                    pagingStatus = true;
                    youtubeSearchFeedPresentor.showSearchData(searchQueryString, nextPageToken);
                }

            }
        });
    }

    private void showErrorView(Throwable throwable) {
        // Hides the first-load spinner and shows the no-internet toast for any failure.
        mainProgress.setVisibility(View.GONE);
        Toast.makeText(activity, activity.getResources().getString(R.string.error_msg_no_internet), Toast.LENGTH_LONG).show();

    }

    @Override
    void onBackPressNavigation() {
        fragmentChanger.onFragmentRemove(this, "YoutubeSearchFeedFragment");
    }

    @Override
    void onClickOptionMenu(int opt) {
        // Codes follow ParentFragment's mapping: 0 is search_data, 1 is download.
        if (opt == 0) {
            openYoutubeSearchFragment();
        } else if (opt == 1) {
            SearchYoutubeConstant.getInstance().openDownloadingScreen();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.youtube_search_feed_fragment, container, false);
        ButterKnife.bind(this, view);
        activity = getActivity();
        setRecyclerViewProperty();
        mvpSetUp();

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // Called after mvpSetUp: setToolBar reads the arguments and calls onRecivedQueryString,
        // which needs the presenter.
        setToolBar(toolbar);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(String url) {

    }

    @Override
    void onRecivedQueryString(String queryString) {
        this.queryString = queryString;
        // searchQueryString was just set by ParentFragment to this same value. On the first call
        // nextPageToken is null, so the first page is requested.
        youtubeSearchFeedPresentor.showSearchData(searchQueryString, nextPageToken);
    }

    @Override
    public void onResponceFailure(Throwable t) {
        // Paged failures show retry inside the list; a first-load failure hides the spinner and
        // toasts.
        if (pagingStatus) {
            youtubeFeedAdapter.showRetry(true, fetchErrorMessage(t));
        } else {
            showErrorView(t);
        }
    }

    @Override
    public void onResponceSucess(Response<YoutubeFeedModel> response) {
        YoutubeFeedModel youtubeFeedResultModel = response.body();


        // A null body changes nothing, so the spinner and the paging flags stay as they were.
        if (youtubeFeedResultModel != null) {
            nextPageToken = youtubeFeedResultModel.getNextPageToken();
            List<Item> results = youtubeFeedResultModel.getItems();
            if (pagingStatus) {
                youtubeFeedAdapter.removeLoadingFooter();
                isLoading = false;
            } else {
                // On the first page the spinner is hidden only if at least one result came back;
                // zero results leave it showing.
                if (results.size() >= 1) {
                    mainProgress.setVisibility(View.GONE);
                }
            }
            this.youtubeFeedAdapter.addAll(results);
            // A null token ends paging. Otherwise a loading footer is added, which the next paged
            // response removes.
            if (nextPageToken == null) {
                isLastPage = true;
            } else {
                youtubeFeedAdapter.addLodingFooter();
            }


        }
    }

    @Override
    public void reLoad() {
        // Repeats the request with the current token. The token only changes on success, so this
        // asks again for the page that failed.
        youtubeSearchFeedPresentor.showSearchData(searchQueryString, nextPageToken);
    }

    @Override
    public void rowItemClick(String videoId) {
        // Posts the close-player event first, then the video id, in that order.
        EventBus.getDefault().post(new MessageEvent.ReciveCloseYoutubePlayerEvent("YoutubeSiteVideoPlay"));
        EventBus.getDefault().post(new MessageEvent.RecivedVideoId(videoId));
    }

}
