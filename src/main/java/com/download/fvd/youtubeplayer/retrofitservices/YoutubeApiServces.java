/*
 * Each method is a GET on a path relative to the client's base address, and every argument is sent
 * as a query parameter. Callers get an implementation through RetrofitAPi.getClient().create, as
 * YoutubeVideoDuration does.
 */
package com.download.fvd.youtubeplayer.retrofitservices;

import com.download.fvd.DashBoard.Youtube.CategoryResult.YoutubeData;
import com.download.fvd.youtubeplayer.youtubemodel.YoutubeFeedModel;
import com.download.fvd.youtubeplayer.youtubemodel.youtubechannelimage.YoutubeChannelImage;
import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.YoutubeSingleVideoDetailsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * YouTube Data API requests of the search feed and the player: search, details of videos and the
 * channel thumbnail.
 */
public interface YoutubeApiServces {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null pageToken requests the
     * first page. maxResults is sent as the string given.
     */
    @GET("search")
    Call<YoutubeFeedModel> doYoutubeSearchFeed(@Query("q") String q, @Query("maxResults") String maxResults,
                                               @Query("type") String type, @Query("part") String part,
                                               @Query("key") String key, @Query("pageToken") String pageToken);

    /**
     * Uses the same videos path as getYoutubeVideoList but parses the answer into another model.
     * The fields argument limits which parts of the answer come back.
     */
    @GET("videos")
    Call<YoutubeSingleVideoDetailsModel> getYoutubeVideoDetails(@Query("part") String part, @Query("id") String id,
                                                                @Query("key") String key, @Query("fields") String fields);

    /**
     * Only the part and the fields chosen by the caller come back for the channel id given.
     */
    @GET("channels")
    Call<YoutubeChannelImage> getYoutubeVideoChannelImage(@Query("part") String part, @Query("id") String id,
                                                          @Query("key") String key, @Query("fields") String fields);

    /**
     * Has no fields filter, so each part named in part comes back whole: contentDetails for
     * durations, or Util.part for dashboard rows.
     */
    @GET("videos")
    Call<YoutubeData> getYoutubeVideoList(@Query("part") String part, @Query("id") String id, @Query("key") String key);
}
