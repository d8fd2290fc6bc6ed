/*
 * Forwards each page request to the shared YoutubeSearchFeedTask and passes the view along, so the
 * task's answer goes straight to that view. The presenter keeps no paging state, so the caller
 * must keep the next page token and pass it in.
 */
package com.download.fvd.searchYoutube.presenter;

import android.app.Activity;

import com.download.fvd.searchYoutube.backgroundTask.YoutubeSearchFeedTask;
import com.download.fvd.searchYoutube.view.YoutubeSearchFeedView;

public class YoutubeSearchFeedPresentorImpl implements YoutubeSearchFeedPresentor {

    private YoutubeSearchFeedView youtubeSearchFeedView;

    public YoutubeSearchFeedPresentorImpl(Activity activity, YoutubeSearchFeedView youtubeSearchFeedView) {
        this.youtubeSearchFeedView = youtubeSearchFeedView;
    }

    @Override
    public void showSearchData(String query, String nextPageToken) {
        // The query and the token go through unchanged. A null token therefore reaches the task as
        // is.
        YoutubeSearchFeedTask.getInstance().fetchYoutubeSearchFeed(query, nextPageToken, youtubeSearchFeedView);
    }
}
