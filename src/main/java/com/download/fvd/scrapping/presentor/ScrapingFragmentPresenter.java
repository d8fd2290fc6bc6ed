/*
 * The same actions as the YouTube page presenter, without query lookup; value is a flag defined by
 * the implementer.
 */
package com.download.fvd.scrapping.presentor;

/**
 * Toolbar actions of the site browser.
 */
public interface ScrapingFragmentPresenter {
    void closeOnClick();

    void refreshAndCloseHideShow(int value);

    void refreshOnClick();

    void searchOnClick();
}
