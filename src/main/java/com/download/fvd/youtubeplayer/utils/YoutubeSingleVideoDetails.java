/*
 * Fetches one video's details from the YouTube Data API through Retrofit, binds title, channel,
 * view count, publish date and a share action to a BottomYoutubeViewFragment, then fetches the
 * channel's default thumbnail and loads it with Glide. Both replies are cached in static maps
 * keyed by an index the caller supplies. A counter tags each request, so only the newest request's
 * replies reach the fragment while older replies are still cached. The maps are created only
 * together with the singleton in getInstance, so that must run before the maps are used or
 * cleared.
 */
package com.download.fvd.youtubeplayer.utils;

import android.annotation.SuppressLint;
import android.view.View;

import com.bumptech.glide.Glide;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.Utills.Utils;
import com.download.fvd.youtubeplayer.BottomYoutubeViewFragment;
import com.download.fvd.youtubeplayer.retrofitservices.RetrofitAPi;
import com.download.fvd.youtubeplayer.retrofitservices.YoutubeApiServces;
import com.download.fvd.youtubeplayer.youtubemodel.youtubechannelimage.YoutubeChannelImage;
import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.Item;
import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.Snippet;
import com.download.fvd.youtubeplayer.youtubemodel.youtubesinglevideodetails.YoutubeSingleVideoDetailsModel;
import com.download.tubidy.activity.R;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoutubeSingleVideoDetails {
    public BottomYoutubeViewFragment bottomYoutubeViewFragment;
    static YoutubeSingleVideoDetails youtubeSingleVideoDetails;
    /**
     * Counts detail requests; each reply compares its own tag to this to tell whether it is still
     * the newest.
     */
    private int latestDetailsRequest;

    public void clearYoutubeSingleVideoDetails() {
        youtubeSingleVideoDetailHashMap.clear();
        youtubeChannelImageHashMap.clear();
    }

    /**
     * Lazily creates the singleton together with both static maps; calling it again leaves the
     * cached entries in place.
     */
    public static YoutubeSingleVideoDetails getInstance() {
        if (youtubeSingleVideoDetails == null) {
            youtubeSingleVideoDetails = new YoutubeSingleVideoDetails();
            youtubeSingleVideoDetailHashMap = new HashMap<>();
            youtubeChannelImageHashMap=new HashMap<>();
        }
        return youtubeSingleVideoDetails;
    }

    public void getYoutubeSingleVideoDetils(final BottomYoutubeViewFragment bottomYoutubeViewFragment, final String videoId, final int linkedHasMapindex) {
        // The fragment is overwritten on each call; only the latest request's details are bound
        // to it, while earlier replies are still cached.
        this.bottomYoutubeViewFragment = bottomYoutubeViewFragment;
        // For example, a request for video A gets tag 1 and a later request for B gets 2. If A's
        // reply arrives after that, 1 != 2, so it is cached but not shown.
        final int detailsRequest = ++latestDetailsRequest;
        YoutubeApiServces youtubeApiServces=RetrofitAPi.getClient().create(YoutubeApiServces.class);
        // The fields filter trims the reply to the item id, the listed snippet fields and the
        // statistics. Util.key is sent as the API key.
        Call<YoutubeSingleVideoDetailsModel>youtubeSingleVideoData11=youtubeApiServces.getYoutubeVideoDetails("snippet,statistics,contentDetails,statistics",videoId, Util.key, "items(id,snippet(publishedAt,channelId,title,categoryId,channelTitle),statistics)");
        youtubeSingleVideoData11.enqueue(new Callback<YoutubeSingleVideoDetailsModel>() {
            @Override
            public void onResponse(Call<YoutubeSingleVideoDetailsModel> call, Response<YoutubeSingleVideoDetailsModel> response) {
                YoutubeSingleVideoDetailsModel youtubeSingleVideoData = response.body();
                System.out.println("VideoDetails=" + "responce="+call.request().url().toString());

                if (youtubeSingleVideoData != null) {
                    if (detailsRequest == latestDetailsRequest) {
                        setVideoDetails(youtubeSingleVideoData);
                    }
                    // Caching happens whether or not the reply is shown, and it replaces any
                    // earlier entry under the same index.
                    youtubeSingleVideoDetailHashMap.put(linkedHasMapindex, youtubeSingleVideoData);
                    try {
                        // An empty item list or missing snippet throws here and is swallowed, so
                        // no channel image is requested for that reply.
                        getChannelImages(detailsRequest, linkedHasMapindex, youtubeSingleVideoData.getItems().get(0).getSnippet().getChannelId());
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(Call<YoutubeSingleVideoDetailsModel> call, Throwable t) {
                // Failures are only printed; nothing is cached and the fragment is left unchanged.
                System.out.println("VideoDetails=" + "fails" +t.getMessage()+ " , " + t.getMessage());

            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void setVideoDetails(final YoutubeSingleVideoDetailsModel youtubeSingleVideoData) {
        if (bottomYoutubeViewFragment != null && youtubeSingleVideoData != null) {
            // A reply with no items leaves the fragment's current texts and share action
            // untouched.
            if (youtubeSingleVideoData.getItems().size() == 0) return;
            final Snippet snippet = youtubeSingleVideoData.getItems().get(0).getSnippet();
            bottomYoutubeViewFragment.videoTitle.setText(snippet.getTitle());
            bottomYoutubeViewFragment.videoChannelName.setText(snippet.getChannelTitle());
            String date = null;
            try {
                String viewCount = youtubeSingleVideoData.getItems().get(0)
                        .getStatistics().getViewCount().toString();
                if (!viewCount.equals("")) {
                    bottomYoutubeViewFragment.videoViews.setText(Util.getRoundOffValue(Double.parseDouble(viewCount)) + " " + bottomYoutubeViewFragment.getResources().getString(R.string.views));
                }
                // Keeps only the part before the first "T", i.e. the date portion of an ISO 8601
                // timestamp.
                date = snippet.getPublishedAt();
                if (date.contains("T")) {
                    date = date.split("T")[0];
                }

            } catch (Exception e) {
            }
            bottomYoutubeViewFragment.videoPublishDate.setText("Published On " + Util.getFormatedDate(date));





            bottomYoutubeViewFragment.shareVideoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomYoutubeViewFragment != null & youtubeSingleVideoData != null) {
                        // The link shared is Utils.YOUTUBE_LINK followed by the first item's id,
                        // captured when these details were bound.
                        Utils.shareYoutubeVideo(bottomYoutubeViewFragment.getActivity(), snippet.getTitle(), Utils.YOUTUBE_LINK+youtubeSingleVideoData.getItems().get(0).getId());
                    }
                }
            });


        }
    }

    /**
     * Carries the detail request's tag, so the channel image follows the same rule: shown only for
     * the newest request, cached for all.
     */
    private void getChannelImages(final int detailsRequest, final int linkedHasMapindex, String channelId) {
        Call<YoutubeChannelImage> youtubeChannelImageCall = RetrofitAPi.getClient().create(YoutubeApiServces.class).getYoutubeVideoChannelImage("snippet", channelId, Util.key, "items(snippet(thumbnails(default)))");
        youtubeChannelImageCall.enqueue(new Callback<YoutubeChannelImage>() {
            @Override
            public void onResponse(Call<YoutubeChannelImage> call, Response<YoutubeChannelImage> response) {
                YoutubeChannelImage youtubeChannelImage = response.body();

                if (youtubeChannelImage != null) {
                    if (detailsRequest == latestDetailsRequest) {
                        setYoutubeChannelImage(youtubeChannelImage);
                    }
                    youtubeChannelImageHashMap.put(linkedHasMapindex, youtubeChannelImage);
                }
            }

            @Override
            public void onFailure(Call<YoutubeChannelImage> call, Throwable t) {
            }
        });
    }

    public void setYoutubeChannelImage(YoutubeChannelImage youtubeChannelImage) {
        String channelImageurl = null;
        // Returns when the fragment is no longer attached to an activity, so Glide is not given a
        // null activity.
        if (bottomYoutubeViewFragment.getActivity() == null) return;
        if (youtubeChannelImage != null) {

            if (youtubeChannelImage.getItems() == null)
                return;
            try {
                // Takes the first item's default thumbnail URL; any missing link in that chain is
                // swallowed and leaves the URL null, so nothing is loaded.
                if (youtubeChannelImage.getItems().size() >= 1)
                    channelImageurl = youtubeChannelImage.getItems().get(0).getSnippet().getThumbnails().getDefault().getUrl();
            } catch (Exception e) {
            }

            if (channelImageurl != null)
                Glide.with(bottomYoutubeViewFragment.getActivity())
                        .load(channelImageurl)
                        .centerCrop()
                        .placeholder(R.drawable.default_art)
                        .into(bottomYoutubeViewFragment.channelImages);

        }
    }

    /**
     * Both maps are keyed by the index passed to getYoutubeSingleVideoDetils and emptied by
     * clearYoutubeSingleVideoDetails.
     */
    public static  HashMap<Integer, YoutubeSingleVideoDetailsModel> youtubeSingleVideoDetailHashMap;
    public static  HashMap<Integer, YoutubeChannelImage> youtubeChannelImageHashMap;
}
