/*
 * Both methods receive the SearchViewFragment they act on, so the presenter keeps no reference of
 * its own to the screen.
 */
package com.download.fvd.searchYoutube.presenter;

import com.download.fvd.searchYoutube.SearchViewFragment;

/**
 * Wires the search field of a SearchViewFragment.
 */
public interface SearchViewPresenter {
    void Search(SearchViewFragment searchViewFragment);

    void closeIconAction(SearchViewFragment searchViewFragment);
}
