/*
 * Each method maps one user action; refreshAndCloseHideShow takes an int flag whose values the
 * implementer defines.
 */
package com.download.fvd.presenterMvp;

/**
 * Toolbar and navigation actions of the YouTube page.
 */
public interface YoutubePageFragmentPresenter {
    void closeOnClick();

    void refreshAndCloseHideShow(int show);

    void refreshOnClick();

    void searchOnClick();

    void youtubeSearchQueryFind(String url);
}
