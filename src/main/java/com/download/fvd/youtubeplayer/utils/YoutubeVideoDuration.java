/*
 * Two lookups, each started through the shared singleton. Each builds a videos request for one id,
 * enqueues it, and on a usable answer copies data into the given item and asks the adapter to
 * redraw the row at the given index. The index is fixed when the call is made, so the adapter must
 * still hold that item there when the answer arrives. Failures and empty answers leave the row
 * unchanged, and failures are only logged.
 */
package com.download.fvd.youtubeplayer.utils;

import com.download.fvd.DashBoard.Adapter.ViewAllFragmentAdapter;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.DashBoard.Youtube.CategoryResult.YoutubeData;
import com.download.fvd.youtubeplayer.adapter.YoutubeFeedAdapter;
import com.download.fvd.youtubeplayer.retrofitservices.RetrofitAPi;
import com.download.fvd.youtubeplayer.retrofitservices.YoutubeApiServces;
import com.download.fvd.youtubeplayer.youtubemodel.Item;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches what a list row lacks from the YouTube videos list and writes it back into the row at
 * the given index: the duration of a search result, or all details of a dashboard item that only
 * has a video id.
 */
public class YoutubeVideoDuration {
    static YoutubeVideoDuration youtubeVideoDuration;

    public static YoutubeVideoDuration getInstance() {
        if (youtubeVideoDuration == null) {
            youtubeVideoDuration = new YoutubeVideoDuration();
        }
        return youtubeVideoDuration;
    }

    public void getYoutubeVideoDuration(final int index, final Item item, final YoutubeFeedAdapter adapter) {
        // Asks only for contentDetails, which is enough to get the duration.
        Call<YoutubeData> call = RetrofitAPi.getClient().create(YoutubeApiServces.class)
                .getYoutubeVideoList("contentDetails", item.getId().getVideoId(), Util.key);
        call.enqueue(new Callback<YoutubeData>() {
            @Override
            public void onResponse(Call<YoutubeData> call, Response<YoutubeData> response) {
                // Retrofit gives a null body for non-2xx responses, so those fall through without
                // a change.
                YoutubeData data = response.body();
                // An unknown id yields an empty item list, so nothing is updated.
                if (data != null && data.getItems() != null && data.getItems().size() > 0
                        && data.getItems().get(0).getContentDetails() != null) {
                    // The raw duration from contentDetails goes through Util.getDuration before it
                    // is stored.
                    item.setDuration(Util.getDuration(data.getItems().get(0).getContentDetails().getDuration()));
                    // Retrofit delivers this callback on Android's main thread, so updating the
                    // adapter here is allowed. The item was changed in place and goes back under
                    // the same index.
                    adapter.updateListRow(index, item);
                }
            }

            @Override
            public void onFailure(Call<YoutubeData> call, Throwable t) {
                // Called for network errors and for answers that fail to parse, which are only
                // logged.
                t.printStackTrace();
            }
        });
    }

    public void getYoutubeVideoDurationDashboard(final int index, final com.download.fvd.DashBoard.Youtube.CategoryResult.Item item,
                                                 final ViewAllFragmentAdapter adapter) {
        Call<YoutubeData> call = RetrofitAPi.getClient().create(YoutubeApiServces.class)
                .getYoutubeVideoList(Util.part, item.getYou_id(), Util.key);
        call.enqueue(new Callback<YoutubeData>() {
            @Override
            public void onResponse(Call<YoutubeData> call, Response<YoutubeData> response) {
                YoutubeData data = response.body();
                // Unlike the search lookup, this one does not check each part, so a missing part
                // is copied as null.
                if (data != null && data.getItems() != null && data.getItems().size() > 0) {
                    com.download.fvd.DashBoard.Youtube.CategoryResult.Item details = data.getItems().get(0);
                    item.setSnippet(details.getSnippet());
                    item.setContentDetails(details.getContentDetails());
                    item.setStatistics(details.getStatistics());
                    // The whole dashboard row is redrawn with the copied details.
                    adapter.updateListRow(index, item);
                }
            }

            @Override
            public void onFailure(Call<YoutubeData> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }
}
