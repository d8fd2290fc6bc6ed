/*
 * Shows a paged list of video items in a RecyclerView, with a header row on top, ad rows at fixed
 * places and an optional loading footer as the last row. Pages arrive through addAll, which pads
 * the list through add so that each video lands on an item position. It then queues a background
 * write of the whole list as JSON to a per-tab cache, keyed by tabpos and tracked in Utils'
 * CachStatus collection. Binding a video row fills its texts and thumbnail and wires share, play
 * and download actions that post the bare video id on the EventBus or open a download bottom
 * sheet. The header row hosts a HeaderFragment in a container passed in from outside, and ad rows
 * load their content one second after they bind.
 */
package com.download.fvd.DashBoard.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.fvd.DashBoard.Fragment.HeaderFragment;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.DashBoard.Youtube.CategoryResult.Item;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.ThreadPool.DefaultExecutorSupplier;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.youtubeplayer.adapter.YoutubeAudioVideoFormateAdapter;
import com.download.fvd.youtubeplayer.interfaces.YoutubeResponce;
import com.download.fvd.youtubeplayer.utils.AsynTaskAudioVideoFileSize;
import com.download.fvd.youtubeplayer.utils.BottomSheetYoutubeDownloadingList;
import com.download.fvd.youtubeplayer.utils.YoutubeVideoDuration;
import com.download.tubidy.activity.R;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for a dashboard video list. Row positions index hashValue directly, so the header and ad
 * rows each hold a blank item. The context must be an AppCompatActivity. The header row
 * additionally requires a MainActivity.
 */
public class ViewAllFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance of this adapter shares it; it holds the header holder bound most
     * recently and is set only when the header binds with sectionkey "10" and position 0.
     */
    public static DashBoardSiteVH videoHomeViewHolder;
    public Context mContext;
    /**
     * Created lazily on the executor thread the first time a cache write runs.
     */
    Gson gson;
    /**
     * Cache key for the current tab, set by addAll and read by the queued cache write when it
     * runs.
     */
    String tabpos;
    String sectionkey;
    /**
     * Result of the most recent insertModelObject call.
     */
    long isInsert;
    View v1;
    /**
     * Thumbnail URL of the row being bound. Because this is a field and not a local, an item with
     * none of the four thumbnails keeps the URL of the row bound before it.
     */
    String mVImg;
    ProgressBar progressBar;
    boolean loadNextPage;
    boolean swipeRefresh;
    Button button;
    ArrayList<View> viewArrayList;
    LinearLayout progressBar_bottonsheet;
    String appnext_ad_loded = "";
    /**
     * Receives a finished size lookup and replaces that row in the format adapter; the position is
     * the index given in updateDownloadingVideoAudioSize.
     */
    AsynTaskAudioVideoFileSize.OnUpdateVideoAudioSize onUpdateVideoAudioSize = new AsynTaskAudioVideoFileSize.OnUpdateVideoAudioSize() {

        @Override
        public void updatevideoAudioSize(int reciveObjectPostion, VideoDataModel audioVideoModel) {

            audioVideoFormateAdapter.updateRow(reciveObjectPostion, audioVideoModel);

        }
    };
    YoutubeAudioVideoFormateAdapter audioVideoFormateAdapter;
    /**
     * Callback for a format extraction. Both outcomes switch to the UI thread through the activity
     * before touching views, and both hide the bottom-sheet progress bar.
     */
    YoutubeResponce youtubeResponce = new YoutubeResponce() {

        @Override
        public void youtubeExtractionSucessResponce(List<VideoDataModel> reciveAudioVideoList) {
            ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is handed to the format adapter before the size lookups start, and
                    // each lookup reports back with its model's index in this same list.
                    audioVideoFormateAdapter.addAll(reciveAudioVideoList);
                    progressBar_bottonsheet.setVisibility(View.GONE);
                    updateDownloadingVideoAudioSize(reciveAudioVideoList);
                }
            });
        }

        @Override
        public void youtubeExtractionFailuResponce() {
            ((AppCompatActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure only the progress bar is hidden and the format list stays as it
                    // was.
                    progressBar_bottonsheet.setVisibility(View.GONE);
                }
            });
        }
    };
    /**
     * One Item per row position, including the blank header, ad and footer items; getItemCount
     * reports its size.
     */
    private List<Item> hashValue;
    private FrameLayout frameHeaderContainer;
    /**
     * Constructor argument; header binding happens only when it is 0. The position parameter of
     * onBindViewHolder hides it, which is why that method reads this.position.
     */
    private int position;
    /**
     * True while the last item is the loading footer; getItemViewType reads it only for the last
     * position.
     */
    private boolean isLoadingAdded = false;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Ad spacing: every position divisible by 7 (7, 14, 21 and so on) is an ad row, and position 0
     * is taken by the header check first.
     */
    private int viewPosShow = 7;
    private ArrayList<VideoDataModel> videoArrayData = new ArrayList<>();
    private ArrayList<VideoDataModel> audioArrayData = new ArrayList<>();
    /**
     * Only position 0 is the header.
     */
    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    private static final int LOADING = 2;
    private static final int NATIVE_AD_VIEW_TYPE = 3;

    private BottomSheetDialog mBottomSheetDialog;

    private Sharepref sharepref;
    private NativeAdViewHolder nativeAdViewHolder;
    private LinearLayout slider_ads;
    private RecyclerView slide_ads_recycleview;
    ArrayList<View> ad_view_array;


    /**
     * Starts with an empty list, so only the header row shows until add is called. sectionkey
     * chooses the layout: "10" puts the first ad at position 1, and any other key puts it at
     * position 2.
     */
    public ViewAllFragmentAdapter(Context context, String sectionkey, FrameLayout frameHeadercontainer, int position) {
        this.mContext = context;
        hashValue = new ArrayList<>();
        this.sectionkey = sectionkey;
        this.frameHeaderContainer = frameHeadercontainer;
        this.position = position;
        sharepref = new Sharepref(context);
        ad_view_array = new ArrayList<>();
    }

    /**
     * Starts a size lookup for each received format and passes its index, so the callback can
     * update that row.
     */
    private void updateDownloadingVideoAudioSize(List<VideoDataModel> reciveAudioVideoList) {
        int i = 0;
        for (VideoDataModel audioVideoModel : reciveAudioVideoList) {

            // Rows with rowType 0 get no lookup, but i still advances, so each lookup's index
            // equals its model's position in the received list.
            if (audioVideoModel.getRowType() != 0)
                new AsynTaskAudioVideoFileSize(i, audioVideoModel, onUpdateVideoAudioSize);

            i++;
        }


    }

    /**
     * Appends one item, after the blank items of any header or ad places before it, and notifies
     * each insert.
     */
    public void add(Item soundCloudSongDetails) {
        // A video first fills the header and ad places before its own with blank items. A blank
        // item, the footer or one read back from the cache, is stored as it is.
        while ((soundCloudSongDetails.getId() != null || soundCloudSongDetails.getYou_id() != null)
                && getItemViewType(hashValue.size()) != TYPE_ITEM) {
            hashValue.add(new Item());
            notifyItemInserted(hashValue.size() - 1);
        }
        // Worked example with another sectionkey on an empty list: the first video sees the header
        // at size 0, adds a blank, and lands at 1; the second sees an ad at size 2, adds a blank,
        // and lands at 3. With "10" the first video lands at 2, after blanks at 0 and 1.
        hashValue.add(soundCloudSongDetails);
        Log.d("TESt adapter", "Title set in adapter 44");

        // Only items with a you_id and no id have their duration requested; the item's own index
        // is passed along with this adapter.
        if (soundCloudSongDetails.getId() == null && soundCloudSongDetails.getYou_id() != null) {
            //Update Youtube Video duraction

            YoutubeVideoDuration.getInstance().getYoutubeVideoDurationDashboard(hashValue.size() - 1, soundCloudSongDetails, ViewAllFragmentAdapter.this);
        }
        // The item's own insert is notified here, after the loop has notified each blank
        // separately.
        notifyItemInserted(hashValue.size() - 1);

    }

    /**
     * The tabpos and both flags are stored before the items are added. Once the whole page is in,
     * one cache write of the list is queued; it reads these fields when it runs, not when it is
     * queued.
     */
    public void addAll(final List<Item> listSoundCloudSongDetails, String tabpos, boolean swipeRefresh, boolean loadNextPage) {

        this.tabpos = tabpos;
        this.swipeRefresh = swipeRefresh;
        this.loadNextPage = loadNextPage;

        for (Item item : listSoundCloudSongDetails) {
            add(item);
        }
        // Serializes the whole hashValue, earlier pages and blank items included, so the cache
        // keeps the list together with its positions.
        doSomeTaskAtHighPriority(hashValue, tabpos);
    }

    /**
     * The footer is a blank Item. It is counted and indexed like any other item, but not cached.
     */
    public void addLoadingFooter() {
        // With the flag set, getItemViewType treats the last position as LOADING, unless that
        // position is an ad place, which is checked first.
        isLoadingAdded = true;
        add(new Item());
    }



    /**
     * Queues one cache write on the background executor and returns at once; the write serializes
     * the hashValue field and keys it by the tabpos field, with the two flags choosing whether it
     * happens.
     */
    public void doSomeTaskAtHighPriority(List<Item> itemList, String tabPosition) {

        // Runs off the UI thread; the list shows the items without waiting for this cache write.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new Runnable() {
            public void run() {

                if (gson == null) {
                    gson = new Gson();
                }

                // Nothing is written while offline; with a connection, exactly one of three cases
                // applies.
                if (NetworkUtil.getConnectivityStatusString(mContext)) {
                    // A swipe refresh always replaces the tab's cache with the current list and
                    // marks the tab as cached.
                    if (swipeRefresh) {
                        try {
                            //Async Data Saved - Checking
                            DownloadTaskManager.getInstance(mContext).deleteCaCh(tabpos);
                            // Delete then insert keeps one cached entry per tab. Gson walks
                            // hashValue here while the UI thread may still be adding to it, so a
                            // ConcurrentModificationException is caught and that write is skipped.
                            isInsert = DownloadTaskManager.getInstance(mContext).insertModelObject(gson.toJson(hashValue).getBytes(), tabpos);
                            if (Utils.getInstanceUtil().CachStatus != null) {
                                Utils.getInstanceUtil().CachStatus.add(tabpos);
                            }
                        } catch (ConcurrentModificationException e) {
                            Log.v("F catch", "TAG catch000");
                        }

                        // Cleared even when the write was skipped, so later calls go through the
                        // other two cases.
                        swipeRefresh = false;


                    } else {
                        // A tab already marked as cached is rewritten only when the call came with
                        // loadNextPage, so another load of a first page leaves its cache alone.
                        if (Utils.getInstanceUtil().CachStatus != null && Utils.getInstanceUtil().CachStatus.contains(tabpos)) {

                            if (loadNextPage) {
                                try {
                                    //Async Data Saved - Checking
                                    DownloadTaskManager.getInstance(mContext).deleteCaCh(tabpos);
                                    isInsert = DownloadTaskManager.getInstance(mContext).insertModelObject(gson.toJson(hashValue).getBytes(), tabpos);
                                    // Cleared only after a successful write; a skipped write
                                    // leaves it set for the next call.
                                    loadNextPage = false;
                                } catch (ConcurrentModificationException e) {

                                }

                            }

                        } else {
                            // First write for a tab: cache the list and mark the tab, so later
                            // plain loads take the branch above. If CachStatus is null the tab is
                            // never marked and this branch runs on every call.
                            try {

                                DownloadTaskManager.getInstance(mContext).deleteCaCh(tabpos);
                                //Async Data Saved - Checking
                                isInsert = DownloadTaskManager.getInstance(mContext).insertModelObject(gson.toJson(hashValue).getBytes(), tabpos);
                                if (Utils.getInstanceUtil().CachStatus != null) {
                                    Utils.getInstanceUtil().CachStatus.add(tabpos);
                                }
                            } catch (ConcurrentModificationException e) {
                                Log.v("F catch", "TAG catch");
                            }

                        }
                    }
                }else{

                    // Offline: the page shows, but the cache is not touched.
                    Log.v("F Else", "TAG ELSE");
                }
            }
        });
        // Logs on the calling thread right after queueing, before the write has run.
        Log.d("TESt adapter", "Data Size" + hashValue.size());
    }

    public Item getItem(int position) {
        // Positions include the header, ad and footer blanks, so such an index returns an empty
        // Item, and an index past the end throws.
        return hashValue.get(position);
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the header row at position 0 still shows; binding the
        // header never reads hashValue, so nothing is read out of range.
        return hashValue.size() == 0 ? 1 : hashValue.size();
    }

    @Override
    public int getItemViewType(int position) {

        int viewType;

        // The checks run in order and the first match wins. With sectionkey "10": 0 header, 1 ad,
        // 2 to 6 items, 7 ad, 8 to 13 items, 14 ad. With any other key: 0 header, 1 item, 2 ad, 3
        // to 6 items, 7 ad.
        if (isPositionHeader(position)) {
            viewType = TYPE_HEADER;
        } else if ((position) % viewPosShow == 0 && position != 1) {
            viewType = NATIVE_AD_VIEW_TYPE;
        } else if (position == 1 && sectionkey.equalsIgnoreCase("10")) {
            viewType = NATIVE_AD_VIEW_TYPE;
        } else if (position == 2 && !sectionkey.equalsIgnoreCase("10")) {
            viewType = NATIVE_AD_VIEW_TYPE;
        } else if (position == hashValue.size() - 1 && isLoadingAdded) {
            viewType = LOADING;
        } else {
            viewType = TYPE_ITEM;
        }

        return viewType;

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Video rows. Every bind rewrites the texts, the image and all click listeners, so a
        // recycled view shows and acts on its current item. Any exception here, such as a
        // NullPointerException from an item without snippet data, is printed by the catch at the
        // end and the row stays partly bound.
        if (holder instanceof DashBoardVideoContentADViewVH) {
            try {

                final DashBoardVideoContentADViewVH dashBoardSiteVH = (DashBoardVideoContentADViewVH) holder;
                Item item = hashValue.get(position);


                // The row's video id: id when present, otherwise you_id. It may carry extra
                // parameters after "&", which the click handlers strip.
                String url = item.getId() != null ? item.getId() : item.getYou_id();

                if (sectionkey.equalsIgnoreCase("10")) {
                    // With sectionkey "10" the first video sits at position 2, so only that row
                    // shows the just_in_videos_view label.
                    if (position == 2) {
                        dashBoardSiteVH.just_in_videos_view.setVisibility(View.VISIBLE);
                    } else {
                        dashBoardSiteVH.just_in_videos_view.setVisibility(View.GONE);
                    }
                    dashBoardSiteVH.main_layout.setVisibility(View.VISIBLE);
                    // Each missing field falls back to a fixed text, so these values are never
                    // null.
                    String mVTitle = item.getSnippet().getTitle() == null ? "Unknown" : item.getSnippet().getTitle();
                    String mCTitle = item.getSnippet().getChannelTitle() == null ? "Unknown" : item.getSnippet().getChannelTitle();
                    String mVDuration = item.getContentDetails().getDuration() == null ? "PT1M19S" : item.getContentDetails().getDuration();
                    String mVViews = item.getStatistics().getViewCount() == null ? "471153" : item.getStatistics().getViewCount();
                    String mVTime = item.getSnippet().getPublishedAt() == null ? "2017-09-28T07:02:06.000Z" : item.getSnippet().getPublishedAt();


                    // Thumbnail preference is maxres, then medium, then default, then high; the
                    // first one with a URL wins.
                    if (item.getSnippet().getThumbnails().getMaxres() != null && item.getSnippet().getThumbnails().getMaxres().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getMaxres().getUrl();
                    } else if (item.getSnippet().getThumbnails().getMedium() != null && item.getSnippet().getThumbnails().getMedium().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getMedium().getUrl();

                    } else if (item.getSnippet().getThumbnails().getDefault() != null && item.getSnippet().getThumbnails().getDefault().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getDefault().getUrl();

                    } else if (item.getSnippet().getThumbnails().getHigh() != null && item.getSnippet().getThumbnails().getHigh().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getHigh().getUrl();

                    }


                    if (mVTitle != null) {
                        dashBoardSiteVH.main_layout.setVisibility(View.VISIBLE);
                        if (mVTitle != null) {
                            dashBoardSiteVH.videoTitle.setText(mVTitle);
                        }
                        if (mCTitle != null) {
                            dashBoardSiteVH.videoChannelTitle.setText(mCTitle);
                        }

                        if (mVDuration != null) {

                            // Util.getDuration's text is padded when it ends with a colon, for
                            // example "3:" is shown as "3:00".
                            if (Util.getDuration(mVDuration).endsWith(":")) {
                                dashBoardSiteVH.VideoDuration.setText(Util.getDuration(mVDuration) + "00");
                            } else {
                                dashBoardSiteVH.VideoDuration.setText(Util.getDuration(mVDuration));
                            }

                        }
                        if (mVViews != null) {
                            // The view count is formatted by Util.viewCorrect and followed by the
                            // localized "views" word.
                            dashBoardSiteVH.VideoView.setText(Util.viewCorrect(mVViews) + " " + mContext.getString(R.string.views));
                        }
                        if (mVTime != null) {
                            dashBoardSiteVH.videoUploadTime.setText(Util.getDate(mVTime));
                        }


                        // Loads the thumbnail with a 100 ms cross-fade and caches the downloaded
                        // source on disk; the row's spinner is hidden whether the load succeeds or
                        // fails.
                        Glide.with(mContext)
                                .load(mVImg)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        ((DashBoardVideoContentADViewVH) holder).mProgress.setVisibility(View.GONE);
                                        // Returning false lets Glide go on with its own handling
                                        // of the result, such as setting the image on the view.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        ((DashBoardVideoContentADViewVH) holder).mProgress.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .crossFade(100)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((DashBoardVideoContentADViewVH) holder).videoImage);


                    } else {
                        dashBoardSiteVH.main_layout.setVisibility(View.GONE);

                    }
                } else {
                    // Other sections bind the same fields but never touch just_in_videos_view, so
                    // it stays as the layout inflates it.
                    String mVTitle = item.getSnippet().getTitle() == null ? "Unknown" : item.getSnippet().getTitle();
                    String mCTitle = item.getSnippet().getChannelTitle() == null ? "Unknown" : item.getSnippet().getChannelTitle();
                    String mVDuration = item.getContentDetails().getDuration() == null ? "PT1M19S" : item.getContentDetails().getDuration();
                    String mVViews = item.getStatistics().getViewCount() == null ? "471153" : item.getStatistics().getViewCount();
                    String mVTime = item.getSnippet().getPublishedAt() == null ? "2017-09-28T07:02:06.000Z" : item.getSnippet().getPublishedAt();


                    if (item.getSnippet().getThumbnails().getMaxres() != null && item.getSnippet().getThumbnails().getMaxres().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getMaxres().getUrl();
                    } else if (item.getSnippet().getThumbnails().getMedium() != null && item.getSnippet().getThumbnails().getMedium().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getMedium().getUrl();

                    } else if (item.getSnippet().getThumbnails().getDefault() != null && item.getSnippet().getThumbnails().getDefault().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getDefault().getUrl();

                    } else if (item.getSnippet().getThumbnails().getHigh() != null && item.getSnippet().getThumbnails().getHigh().getUrl() != null) {
                        mVImg = item.getSnippet().getThumbnails().getHigh().getUrl();

                    }


                    if (mVTitle != null) {
                        dashBoardSiteVH.main_layout.setVisibility(View.VISIBLE);
                        if (mVTitle != null) {
                            dashBoardSiteVH.videoTitle.setText(mVTitle);
                        }
                        if (mCTitle != null) {
                            dashBoardSiteVH.videoChannelTitle.setText(mCTitle);
                        }

                        if (mVDuration != null) {

                            if (Util.getDuration(mVDuration).endsWith(":")) {
                                dashBoardSiteVH.VideoDuration.setText(Util.getDuration(mVDuration) + "00");
                            } else {
                                dashBoardSiteVH.VideoDuration.setText(Util.getDuration(mVDuration));
                            }

                        }
                        if (mVViews != null) {
                            dashBoardSiteVH.VideoView.setText(Util.viewCorrect(mVViews) + " " + mContext.getString(R.string.views));
                        }
                        if (mVTime != null) {
                            dashBoardSiteVH.videoUploadTime.setText(Util.getDate(mVTime));
                        }


                        Glide.with(mContext)
                                .load(mVImg)
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        ((DashBoardVideoContentADViewVH) holder).mProgress.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        ((DashBoardVideoContentADViewVH) holder).mProgress.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .crossFade(100)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(((DashBoardVideoContentADViewVH) holder).videoImage);


                    } else {
                        dashBoardSiteVH.main_layout.setVisibility(View.GONE);

                    }
                }


                // Copied into finals so the click listeners below can capture them; the title and
                // channel use the same "Unknown" fallback as above.
                final String videoId = url;
                final String mVTitle = item.getSnippet().getTitle() == null ? "Unknown" : item.getSnippet().getTitle();
                final String mCTitle = item.getSnippet().getChannelTitle() == null ? "Unknown" : item.getSnippet().getChannelTitle();

                ((DashBoardVideoContentADViewVH) holder).share_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (videoId != null) {

                            String videoID;
                            // Keeps only the part before the first "&": "abc&list=x" becomes
                            // "abc".
                            if (videoId.contains("&")) {
                                videoID = videoId.split("&")[0];
                            } else {
                                videoID = videoId;
                            }
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");

                            // Share text is the title, a fixed app line and the watch link built
                            // from Utils.YOUTUBE_LINK and the bare id. Html.fromHtml parses the
                            // bold markup, and joining the result to a String keeps its plain
                            // text.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + mVTitle + " | " + mContext.getResources().getString(R.string.text_share_app_from_downloadlist) + " | ") + "\n" + Utils.YOUTUBE_LINK + videoID);

                            mContext.startActivity(Intent.createChooser(sendIntent, mContext.getResources().getString(R.string.share_via)));

                        }

                    }
                });

                ((DashBoardVideoContentADViewVH) holder).ll2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The row body and the play button act the same way: with a connection
                        // they post the bare id on the default EventBus for its subscribers, and
                        // offline they only show a toast.
                        if (NetworkUtil.getConnectivityStatusString(mContext)) {
                            if (videoId != null) {
                                String videoID;
                                if (videoId.contains("&")) {
                                    videoID = videoId.split("&")[0];
                                } else {
                                    videoID = videoId;
                                }

                                if (videoID != null) {
                                    EventBus.getDefault().post(new MessageEvent.RecivedVideoId(videoID));
                                }

                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.error_network), Toast.LENGTH_SHORT).show();

                        }

                    }
                });

                ((DashBoardVideoContentADViewVH) holder).play_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (NetworkUtil.getConnectivityStatusString(mContext)) {
                            if (videoId != null) {
                                String videoID;
                                if (videoId.contains("&")) {
                                    videoID = videoId.split("&")[0];
                                } else {
                                    videoID = videoId;
                                }

                                if (videoID != null) {
                                    EventBus.getDefault().post(new MessageEvent.RecivedVideoId(videoID));
                                }

                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.error_network), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

                ((DashBoardVideoContentADViewVH) holder).download_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtil.getConnectivityStatusString(mContext)) {
                            if (videoId != null) {


                                if (videoId != null) {
                                    String videoID;
                                    if (videoId.contains("&")) {
                                        videoID = videoId.split("&")[0];
                                    } else {
                                        videoID = videoId;
                                    }


                                    // Download builds the watch URL and a default-size thumbnail
                                    // URL from the bare id, then opens the shared download bottom
                                    // sheet, which needs the context to be an AppCompatActivity.
                                    String url = Utils.YOUTUBE_LINK + videoID.trim();
                                    String Vimg = Utils.YOUTUBE_THUMBNAIL_LINK + videoID + "/default.jpg";


                                    BottomSheetYoutubeDownloadingList.getInstance((AppCompatActivity) mContext).showBottomSheetDialog(mVTitle, mCTitle, Vimg, url, videoID);
                                }

                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.error_network), Toast.LENGTH_SHORT).show();

                        }

                    }
                });

            } catch (Exception e) {
                // Reached by any exception while binding a video row; the message is printed and
                // the row is left as far as it got.
                System.out.println("thumb img Cath Block" + e.getMessage());
            }

        } else if (holder instanceof DashBoardSiteVH) {
            // The header is bound only for the adapter made with position 0 and sectionkey "10";
            // any other header row stays empty.
            if (this.position == 0) {
                if (sectionkey.equalsIgnoreCase("10")) {
                    // Saves the holder in the static field, then adds a HeaderFragment only if the
                    // container holds none, so a rebind reuses it. commitAllowingStateLoss lets
                    // the commit go through even after the activity has saved its state.
                    videoHomeViewHolder = (DashBoardSiteVH) holder;
                    //loadHeaderView
                    if (((MainActivity) mContext).getSupportFragmentManager().findFragmentById(this.frameHeaderContainer.getId()) == null) {
                        ((MainActivity) mContext).getSupportFragmentManager().beginTransaction().add(this.frameHeaderContainer.getId(), new HeaderFragment()).commitAllowingStateLoss();
                    }
                    ((ViewGroup) this.frameHeaderContainer.getParent()).removeView(this.frameHeaderContainer);
                    // A View can have only one parent, so the container is detached from its
                    // current parent before it is placed inside this row's frame.
                    videoHomeViewHolder.headerFragment.addView(this.frameHeaderContainer);

                }
            }
        } else if (holder instanceof LoadingVH) {
            // nothing to bind for the loading footer

        } else if (holder instanceof NativeAdViewHolder) {
            // Ad rows repeat getItemViewType's ad conditions. The runnable reads slider_ads,
            // slide_ads_recycleview and nativeAdViewHolder from fields when it fires, so it uses
            // the ad views of the holder created last and shows viewAdd of the holder bound last.
            nativeAdViewHolder = (NativeAdViewHolder) holder;
            if ((position) % viewPosShow == 0 && position != 1) {

                // Handler() uses the looper of the binding thread, so the delayed ad load runs on
                // the UI thread one second later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AdRequest.getInstance().LoadIBoxAd(slider_ads, mContext, slide_ads_recycleview);
                        nativeAdViewHolder.viewAdd.setVisibility(View.VISIBLE);
                    }
                }, 1000);

            } else if (position == 1 && sectionkey.equalsIgnoreCase("10")) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AdRequest.getInstance().LoadIBoxAd(slider_ads, mContext, slide_ads_recycleview);
                        nativeAdViewHolder.viewAdd.setVisibility(View.VISIBLE);
                    }
                }, 1000);

            } else if (position == 2 && !sectionkey.equalsIgnoreCase("10")) {

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AdRequest.getInstance().LoadIBoxAd(slider_ads, mContext, slide_ads_recycleview);
                        nativeAdViewHolder.viewAdd.setVisibility(View.VISIBLE);
                    }

                }, 1000);
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only these four types, so the switch always sets a holder.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case TYPE_HEADER:
                // The last inflated header view is kept in v1.
                v1 = inflater.inflate(R.layout.header_view_sites, parent, false);
                viewHolder = new DashBoardSiteVH(v1);
                break;
            case TYPE_ITEM:
                View itemView = inflater.inflate(R.layout.row_design_just_in_videos, parent, false);
                viewHolder = new DashBoardVideoContentADViewVH(itemView);
                break;
            case LOADING:
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
            case NATIVE_AD_VIEW_TYPE:
                View adView = inflater.inflate(R.layout.list_item_native_ad, parent, false);
                viewHolder = new NativeAdViewHolder(adView);
                break;
        }
        return viewHolder;
    }

    /**
     * Holds the views of one video row; the constructor looks each one up once, so binding never
     * searches the layout again.
     */
    private class DashBoardVideoContentADViewVH extends RecyclerView.ViewHolder {
        LinearLayout ll2;
        RelativeLayout main_layout;
        TextView videoTitle;
        TextView videoChannelTitle;
        TextView VideoDuration;
        ImageView videoImage;
        LinearLayout share_video;
        TextView VideoView;
        TextView videoUploadTime, just_in_videos_view;
        ProgressBar mProgress;
        LinearLayout download_video, play_video;

        public DashBoardVideoContentADViewVH(View itemView) {
            super(itemView);
            ll2 = (LinearLayout) itemView.findViewById(R.id.videoContent);
            main_layout = (RelativeLayout) itemView.findViewById(R.id.main_layout);
            mProgress = (ProgressBar) itemView.findViewById(R.id.itemProgress);
            videoTitle = (TextView) itemView.findViewById(R.id.dash_board_video_all_data_rv_music_title);
            videoChannelTitle = (TextView) itemView.findViewById(R.id.dash_board_video_all_data_rv_channel_title);
            VideoDuration = (TextView) itemView.findViewById(R.id.dash_board_video_all_data_rv_music_duraction);
            VideoView = (TextView) itemView.findViewById(R.id.dash_board_video_all_data_rv_music_no_of_views);
            videoUploadTime = (TextView) itemView.findViewById(R.id.dash_board_video_all_data_rv_music_time);
            videoImage = (ImageView) itemView.findViewById(R.id.dash_board_video_all_data_rv_music_image);
            share_video = (LinearLayout) itemView.findViewById(R.id.share_video);
            just_in_videos_view = (TextView) itemView.findViewById(R.id.just_in_videos_view);
            play_video = (LinearLayout) itemView.findViewById(R.id.play_video);
            download_video = (LinearLayout) itemView.findViewById(R.id.download_video);

        }
    }

    /**
     * Fake network data fetcher that immediately fails
     */
    public class ImmediateFailureNetworkFetcher implements DataFetcher<InputStream> {
        /**
         * Glide 3 fetcher whose load always fails with an IOException, so any request routed
         * through it goes straight to its failure path.
         */
        private final Object model;

        public ImmediateFailureNetworkFetcher(Object model) {
            this.model = model;
        }

        @Override
        public InputStream loadData(Priority priority) throws IOException {
            throw new IOException("Fake network error");
        }

        @Override
        public void cleanup() {
            // no-op
        }

        @Override
        public void cancel() {
            // no-op
        }

        @Override
        public String getId() {
            // Glide uses this id as the cache key, taken from the model's toString.
            return model.toString();
        }
    }

    /**
     * Header row holder; headerFragment is the frame that receives the external header container.
     */
    public class DashBoardSiteVH extends RecyclerView.ViewHolder {
        public FrameLayout headerFragment;


        public DashBoardSiteVH(View itemView) {
            super(itemView);
            headerFragment = (FrameLayout) itemView.findViewById(R.id.headerFragment);

        }
    }

    /**
     * Fake network model loader that uses the failing network fetcher
     */
    public class ImmediateFailureNetworkLoader<T> implements StreamModelLoader<T> {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(T model, int width, int height) {
            // Returns a new failing fetcher for each model; the requested width and height are not
            // used.
            return new ImmediateFailureNetworkFetcher(model);
        }
    }

    /**
     * Loading footer holder: the item_progress layout needs no binding.
     */
    private class LoadingVH extends RecyclerView.ViewHolder {
        LoadingVH(View itemView) {
            super(itemView);
        }
    }


    /**
     * Clears the footer flag and removes the blank footer Item; any exception is only logged.
     */
    public void removeLoadingFooter() {
        try {
            isLoadingAdded = false;

            // Removes whatever item is last, so the footer must still be the last item. On an
            // empty list remove(-1) throws, the catch logs it, and the flag is already cleared by
            // then.
            int position = hashValue.size() - 1;
            hashValue.remove(position);
            notifyItemRemoved(position);
        } catch (Exception e) {
            Log.v("Exception loader", "EXC TAG");
        }

    }

    public void updateListRow(int reciveObjectPostion, Item itemModel) {
        try {
            // Replaces one item in place and redraws its row; an index outside the list throws
            // from set before the notify and is caught.
            hashValue.set(reciveObjectPostion, itemModel);
            notifyItemChanged(reciveObjectPostion);
        } catch (IndexOutOfBoundsException e) {

        }

    }


    /**
     * Ad row holder. Its constructor also writes the ad containers into adapter fields, so those
     * fields always point at the ad row created last.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        View viewAdd;

        NativeAdViewHolder(View itemView) {
            super(itemView);
            this.viewAdd = itemView.findViewById(R.id.add_layout);
            ViewAllFragmentAdapter.this.slide_ads_recycleview = (RecyclerView) itemView.findViewById(R.id.slide_ads_recycleview);
            ViewAllFragmentAdapter.this.slider_ads = (LinearLayout) itemView.findViewById(R.id.include_slider_ads);
        }

    }


}
