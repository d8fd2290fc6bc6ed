/*
 * Two Retrofit GET declarations whose relative paths resolve against APIClient's BASE_URL, so each
 * call reaches whatever host BASE_URL named when the client was built; both replies decode into
 * YoutubeData.
 */
package com.download.fvd.DashBoard.Retrofit2;

import com.download.fvd.DashBoard.Youtube.CategoryResult.YoutubeData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Dashboard requests: the YouTube "most popular" chart of one category, and the just-in videos
 * list of the app's backend.
 */
public interface APIInterface {

    /**
     * Every value travels as text; Retrofit leaves out a query whose argument is null, so a null
     * pageToken requests the first page.
     */
    @GET("videos")
    Call<YoutubeData> doCategoryID(@Query("part") String part, @Query("videoCategoryId") String videoCategoryId,
                                   @Query("chart") String chart, @Query("maxResults") String maxResults,
                                   @Query("regionCode") String regionCode, @Query("key") String key,
                                   @Query("pageToken") String pageToken);

    /**
     * As YoutubeData describes, the backend's list arrives in posts, so readers must look there
     * and not at items.
     */
    @GET("justInVideos")
    Call<YoutubeData> doJustInVideos(@Query("search") String search, @Query("version") String version,
                                     @Query("device_id") String deviceId, @Query("app_name") String appName,
                                     @Query("language_id") String languageId, @Query("country_code") String countryCode,
                                     @Query("category") String category, @Query("limit") String limit,
                                     @Query("page") String page, @Query("next") String next);
}
