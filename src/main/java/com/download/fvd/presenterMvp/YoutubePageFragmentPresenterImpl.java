/*
 * Presenter for the YouTube page. It keeps the toolbar's close and refresh buttons mutually
 * exclusive, drives the fragment's static youtube_webview, and turns mobile search result urls
 * into a search feed. Close pairs with stopping the load, refresh with reloading, and search
 * requests are handed to the view interface.
 */
package com.download.fvd.presenterMvp;

import android.view.View;

import com.download.fvd.fragments.YoutubePageFragment;
import com.download.fvd.viewMvp.YoutubePageFragmentViews;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubePageFragmentPresenterImpl implements YoutubePageFragmentPresenter {

    private YoutubePageFragment youtubePageFragment;
    private YoutubePageFragmentViews youtubePageFragmentViews;

    public YoutubePageFragmentPresenterImpl(YoutubePageFragment youtubeFragment, YoutubePageFragmentViews youtubePageFragmentViews){
        this.youtubePageFragment= youtubeFragment;
        this.youtubePageFragmentViews= youtubePageFragmentViews;
    }

    @Override
    public void closeOnClick() {
        hideCloseButton();
        YoutubePageFragment.youtube_webview.stopLoading();

    }

    /**
     * 1 hides close and shows refresh, 0 does the reverse; any other value leaves both buttons as
     * they are.
     */
    @Override
    public void refreshAndCloseHideShow(int show) {
        if (show == 1) {
            hideCloseButton();
        } else if (show == 0) {
            showCloseButton();
        }
    }

    /**
     * Close is shown while the page reloads; closeOnClick later stops the load and brings refresh
     * back.
     */
    @Override
    public void refreshOnClick() {
        showCloseButton();
        YoutubePageFragment.youtube_webview.reload();
    }

    @Override
    public void searchOnClick() {
        youtubePageFragmentViews.openSearchFragment();
    }

    private void hideCloseButton() {
        // Only the close button is null-checked; the refresh button is assumed to be bound
        // whenever close is.
        if (youtubePageFragment.closeBtnToolbar != null) {
            youtubePageFragment.closeBtnToolbar.setVisibility(View.GONE);
            youtubePageFragment.refreshBtnToolbar.setVisibility(View.VISIBLE);
        }
    }

    private void showCloseButton() {
        if (youtubePageFragment.closeBtnToolbar != null) {
            youtubePageFragment.closeBtnToolbar.setVisibility(View.VISIBLE);
            youtubePageFragment.refreshBtnToolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void youtubeSearchQueryFind(String url) {
        if(url.contains("https://m.youtube.com/results?")){
            String q =null;
            // Takes the "search_query" (or "q") value up to the next '&' or the end, so
            // "results?search_query=cats" yields "cats". The value stays URL-encoded.
            Pattern p = Pattern.compile("q(?:uery)?=([^&]*)");
            Matcher m = p.matcher(url.trim());
            // Each match opens its own feed and steps the webview back once. Group 1 always takes
            // part in a match, so q is never null, though it can be empty.
            while(m.find()) {
                q =m.group(1);

                if(q!=null) {
                    youtubePageFragmentViews.openYoutubeSearchFeedFragment(q);
                    YoutubePageFragment.youtube_webview.goBack();
                }


            }
        }
    }
}
