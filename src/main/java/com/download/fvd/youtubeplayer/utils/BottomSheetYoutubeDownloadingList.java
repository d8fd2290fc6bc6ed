/*
 * Shows a bottom-sheet dialog for one YouTube video with its title, duration, thumbnail, a share
 * button, an ad slot picked from a stored ads-control value, and a list of downloadable audio and
 * video formats. Opening a sheet binds a fresh adapter and starts a YoutubeExtraction. Its success
 * callback fills the adapter on the UI thread, then starts one AsynTaskAudioVideoFileSize per row
 * whose row type is not 0, and each size result updates its row in place. A single shared instance
 * is reached through getInstance, which swaps in the current activity, so call it before
 * showBottomSheetDialog.
 */
package com.download.fvd.youtubeplayer.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.Utills.Utils;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.scrapping.interfaces.onRecyclerViewOperation;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.youtubeplayer.adapter.YoutubeAudioVideoFormateAdapter;
import com.download.fvd.youtubeplayer.interfaces.YoutubeResponce;
import com.download.fvd.youtubeplayer.youtubeextraction.YoutubeExtraction;
import com.download.tubidy.activity.R;

import java.util.List;

public class BottomSheetYoutubeDownloadingList {
    CardView card_view;
    RecyclerView audioVideoRecyclerView;
    LinearLayout progressBar_bottonsheet,items_view;

    YoutubeAudioVideoFormateAdapter audioVideoFormateAdapter;
    public static Activity mContext;
    View view,include_iboxads,includeFacebookAdd;

    private BottomSheetDialog mBottomSheetDialog;
    String youtubeLink11;
    /**
     * Extraction replies are moved onto the UI thread with runOnUiThread. They use whatever
     * activity mContext holds when the reply arrives. Both outcomes hide the loading view.
     */
    YoutubeResponce youtubeResponce = new YoutubeResponce() {
        @Override
        public void youtubeExtractionFailuResponce() {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar_bottonsheet.setVisibility(View.GONE);
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_msg),Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void youtubeExtractionSucessResponce(final List<VideoDataModel> audioVideoDownloadingList) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Rows are added before sizes are requested, so each size task's index is the
                    // position of its model in this same list.
                    audioVideoFormateAdapter.addAll(audioVideoDownloadingList);
                    progressBar_bottonsheet.setVisibility(View.GONE);
                    updateDownloadingVideoAudioSize(audioVideoDownloadingList);
                }
            });

        }
    };

    /**
     * Called for every new sheet, so each sheet gets a new adapter. Size results are applied only
     * while the field still holds the adapter their lookup started for.
     */
    private void bindAudioVideoFormateAdapter(View view) {
        audioVideoFormateAdapter= new YoutubeAudioVideoFormateAdapter(mContext,audioVideoDownlodingListClick);
        audioVideoRecyclerView = view.findViewById(R.id.audio_video_recyclerview);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Auto-measure plus disabled nested scrolling let the list take its full height and scroll
        // with the sheet rather than on its own.
        linearLayoutManager.setAutoMeasureEnabled(true);
        audioVideoRecyclerView.setLayoutManager(linearLayoutManager);

        audioVideoRecyclerView.setNestedScrollingEnabled(false);
        audioVideoRecyclerView.setHasFixedSize(false);



        audioVideoRecyclerView.setItemAnimator(new DefaultItemAnimator());
        audioVideoRecyclerView.setAdapter(audioVideoFormateAdapter);
    }

    public static BottomSheetYoutubeDownloadingList bottomSheetYoutubeDownloadingList;

    /**
     * The instance is created once, but mContext is overwritten on every call, so every later
     * dialog, toast and callback uses the activity passed most recently.
     */
    public static BottomSheetYoutubeDownloadingList getInstance(Activity context) {
        if (bottomSheetYoutubeDownloadingList == null) {
            bottomSheetYoutubeDownloadingList = new BottomSheetYoutubeDownloadingList();
        }
        mContext=context;

        return bottomSheetYoutubeDownloadingList;
    }
    public void dismissBottom(){
        // The field is null before any sheet is shown and again after a dismiss, because the
        // dismiss listener clears it.
        if(mBottomSheetDialog!=null){
            mBottomSheetDialog.dismiss();
        }

    }


    /**
     * Each call builds a new dialog, view and adapter and replaces the matching fields, so
     * dismissBottom and later size results act on the newest sheet.
     */
    public void showBottomSheetDialog(final String mVTitle, final String videoDuration, String videoImageUrl, final String youtubeLink, String videoId) {
        mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
        view = mContext.getLayoutInflater().inflate(R.layout.bottom_sheet_songs_format, null);
        progressBar_bottonsheet=view.findViewById(R.id.lodingview);
        items_view=view.findViewById(R.id.items_view);




        ImageView thumbnail = view.findViewById(R.id.video_thumbnail);
        ImageView mMenuOne = view.findViewById(R.id.action_share);
        final TextView mVideoTitle = view.findViewById(R.id.video_title);
        TextView mVideoDuration = view.findViewById(R.id.video_author);
        mVideoTitle.setText(mVTitle);
        // Keeps the title in a shared static field as well as showing it.
        Utils.YOUTUBE_SONGS_TITLE=mVTitle;
        mVideoDuration.setText(videoDuration);
        this.youtubeLink11 = youtubeLink;
        View add_layout = view.findViewById(R.id.add_layout);
        include_iboxads = add_layout.findViewById(R.id.include_iboxads);
        includeFacebookAdd = add_layout.findViewById(R.id.include_facebook_add);
        card_view = view.findViewById(R.id.card_view);
        // An empty ads-control value changes nothing, "FB" or "TB" go through showNativeAd, and
        // "IM" shows custom ads only when Single_ads_list has entries, hiding both slots
        // otherwise. Any other value leaves the inflated layout as is. A null value makes the
        // first equalsIgnoreCase call throw, and the catch then skips every branch.
        try {
            Sharepref getInstanceOfPref = Sharepref.getInstanceOfPref();
            if (getInstanceOfPref.getAdsControl()
                    .equalsIgnoreCase("") || getInstanceOfPref.getAdsControl().equalsIgnoreCase(null)) {

            } else if (getInstanceOfPref.getAdsControl()
                    .equalsIgnoreCase("FB") || getInstanceOfPref.getAdsControl()
                    .equalsIgnoreCase("TB")) {

                showNativeAd(add_layout,mContext);

            } else if (getInstanceOfPref.getAdsControl()
                    .equalsIgnoreCase("IM")) {

                if (AdRequest.Single_ads_list.size() != 0) {


                    includeFacebookAdd.setVisibility(View.GONE);
                    include_iboxads.setVisibility(View.VISIBLE);
                    AdRequest.showCustomAds(add_layout, mContext);

                } else {
                    include_iboxads.setVisibility(View.GONE);
                    includeFacebookAdd.setVisibility(View.GONE);
                }
            }
        } catch (NullPointerException n) {

        }


        card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url and id are read from the ad layout's text views at click time, so the
                // click is reported for whatever was last written into them.
                String url = ((TextView) view.findViewById(R.id.url)).getText().toString();
                String Id = ((TextView) view.findViewById(R.id._id)).getText().toString();


                AdRequest.getInstance().ClickEventonAds(url, Id, mContext);
            }
        });



        // Both listener methods return false, which tells Glide to carry on with its own handling:
        // the loaded image, or default_art on error, is set on the thumbnail.
        // DiskCacheStrategy.ALL caches both the source and the transformed image.
        Glide.with(mContext)
                .load(videoImageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {

                        return false;
                        }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.default_art)
                .into(thumbnail);
        mMenuOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The shared text is the title, then " | ", then the video link.
                Utils.shareYoutubeVideo(mContext,mVTitle," | "+youtubeLink);




            }
        });

        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field turns a later dismissBottom into a no-op.
                mBottomSheetDialog = null;
            }
        });
        // The adapter must be bound before the extraction starts, because the success callback
        // adds rows to whatever adapter the field holds.
        bindAudioVideoFormateAdapter(view);
        // The constructor starts the extraction, and its result comes back through
        // youtubeResponce.
        new YoutubeExtraction(youtubeLink,mContext,youtubeResponce);

    }
    /**
     * Item clicks in the format list are accepted and ignored.
     */
    onRecyclerViewOperation audioVideoDownlodingListClick = new onRecyclerViewOperation() {
        @Override
        public void getRecyclerViewItemClick(int postion) {

        }
    };
    /**
     * Captures the adapter in place when the sizes are requested. The callback forwards a result
     * only while the field still holds that adapter, so replies meant for an earlier sheet are
     * dropped. The counter i advances for every row, including skipped rows of type 0, so
     * positions match list indices. For example, rows [type 0, a, b] start tasks with positions 1
     * and 2.
     */
    private void updateDownloadingVideoAudioSize(List<VideoDataModel> audioVideoDownloadingList) {
        final YoutubeAudioVideoFormateAdapter adapter = audioVideoFormateAdapter;
        AsynTaskAudioVideoFileSize.OnUpdateVideoAudioSize sizeCallback = new AsynTaskAudioVideoFileSize.OnUpdateVideoAudioSize() {
            @Override
            public void updatevideoAudioSize(int postion, VideoDataModel videoDataModel) {
                if (adapter == audioVideoFormateAdapter)
                    onUpdateVideoAudioSize.updatevideoAudioSize(postion, videoDataModel);
            }
        };
        int i=0;
        for (VideoDataModel audio : audioVideoDownloadingList) {
            if(audio.getRowType()!=0)
                new AsynTaskAudioVideoFileSize(i,audio,sizeCallback);
            i++;
        }
    }
    AsynTaskAudioVideoFileSize.OnUpdateVideoAudioSize onUpdateVideoAudioSize = new AsynTaskAudioVideoFileSize.OnUpdateVideoAudioSize() {
        @Override
        public void updatevideoAudioSize(int postion, VideoDataModel videoDataModel) {
            // Replaces the row at the task's position with the model now carrying its size string.
            audioVideoFormateAdapter.updateRow(postion,videoDataModel);

        }
    };
    /**
     * Always hides the Facebook include. The custom-ad include is shown and filled only when
     * Single_ads_list has at least one entry.
     */
    public void showNativeAd(View add_layout,Activity context) {
        includeFacebookAdd.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            include_iboxads.setVisibility(View.VISIBLE);
            AdRequest.showCustomAds(add_layout, context);

        }
        else {

            include_iboxads.setVisibility(View.GONE);

        }
    }

}
