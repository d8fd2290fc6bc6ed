/*
 * Switches the scraping screen's toolbar between a close button and a refresh button so that
 * exactly one is visible, and drives the fragment's static web view. Close stops loading and
 * brings back refresh, refresh reloads and brings back close, and search is handed to the views
 * interface.
 */
package com.download.fvd.scrapping.presentor;

import android.view.View;

import com.download.fvd.scrapping.ScrapingMainFragment;
import com.download.fvd.scrapping.views.ScrapingFragmentViews;

public class ScrapingFragmentPresenterImpl implements ScrapingFragmentPresenter {

    private ScrapingMainFragment scrapingMainFragment;
    private ScrapingFragmentViews scrapingFragmentViews;

    public ScrapingFragmentPresenterImpl(ScrapingMainFragment scrapingMainFragment, ScrapingFragmentViews scrapingFragmentViews) {
        this.scrapingMainFragment = scrapingMainFragment;
        this.scrapingFragmentViews = scrapingFragmentViews;
    }

    private void hideCloseButton() {
        // Only the close button is null-checked; the refresh button is assumed to exist whenever
        // the close button does.
        if (scrapingMainFragment.closeBtnToolbar != null) {
            scrapingMainFragment.closeBtnToolbar.setVisibility(View.GONE);
            scrapingMainFragment.refreshBtnToolbar.setVisibility(View.VISIBLE);
        }
    }

    private void showCloseButton() {
        if (scrapingMainFragment.closeBtnToolbar != null) {
            scrapingMainFragment.closeBtnToolbar.setVisibility(View.VISIBLE);
            scrapingMainFragment.refreshBtnToolbar.setVisibility(View.GONE);
        }
    }


    @Override
    public void closeOnClick() {
        hideCloseButton();
        ScrapingMainFragment.webview.stopLoading();
    }

    @Override
    public void refreshAndCloseHideShow(int value) {
        // 1 hides close and shows refresh, and 0 does the reverse. Any other value leaves both
        // buttons unchanged.
        if (value == 1) {
            hideCloseButton();
        } else if (value == 0) {
            showCloseButton();
        }
    }

    @Override
    public void refreshOnClick() {
        showCloseButton();
        ScrapingMainFragment.webview.reload();
    }

    @Override
    public void searchOnClick() {
        scrapingFragmentViews.openSearchFragment();
    }
}
