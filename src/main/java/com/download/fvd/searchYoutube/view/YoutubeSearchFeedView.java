/*
 * Success hands over the whole Retrofit response, so the receiver must check its status and a
 * possibly null body itself. onItemClick takes an address.
 */
package com.download.fvd.searchYoutube.view;

import com.download.fvd.youtubeplayer.youtubemodel.YoutubeFeedModel;

import retrofit2.Response;

/**
 * Receives the pages of a YouTube search.
 */
public interface YoutubeSearchFeedView {
    void onResponceSucess(Response<YoutubeFeedModel> response);

    void onResponceFailure(Throwable t);

    void onItemClick(String url);
}
