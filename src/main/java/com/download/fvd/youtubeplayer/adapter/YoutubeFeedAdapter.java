/*
 * Drives a paged video feed in a RecyclerView where positions 0, 7, 14 and so on are ad slots and
 * the last entry can be a loading footer. add() keeps that layout by inserting a blank Item
 * whenever the list size is a multiple of seven, then asks YoutubeVideoDuration for a missing
 * duration, passing the new row's index. The footer is a blank Item added by addLodingFooter and
 * marked by the isLoadingAdded flag. removeLoadingFooter drops the last entry, and showRetry
 * switches the footer between a spinner and a retry layout. Row taps and retries go out through
 * the loadRetryListener, downloads through BottomSheetYoutubeDownloadingList, and shares through
 * Utils.
 */
package com.download.fvd.youtubeplayer.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.download.fvd.Utills.Utils;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.youtubeplayer.interfaces.loadRetryListener;
import com.download.fvd.youtubeplayer.utils.BottomSheetYoutubeDownloadingList;
import com.download.fvd.youtubeplayer.utils.YoutubeVideoDuration;
import com.download.fvd.youtubeplayer.youtubemodel.Item;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class YoutubeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    List<Item> youtubeFeedData;
    Activity context;
    public static final int ITEM = 0;
    public static final int LOADING = 1;
    public static final int ADS_VIEW = 2;
    /**
     * True while the last entry is the paging footer; getItemViewType reads it to give that
     * position the LOADING type.
     */
    private boolean isLoadingAdded = false;
    /**
     * Chooses between the footer's error layout and its progress bar when the footer is bound.
     */
    private boolean showRetry = false;
    /**
     * Holds the last non-null message passed to showRetry.
     */
    String errorMsg = null;
    loadRetryListener loadRetryListeners;

    /**
     * The context is cast to Activity here, so callers must pass an Activity or construction fails
     * with ClassCastException; Glide, the toasts and the bottom sheet all use it.
     */
    public YoutubeFeedAdapter(Context context, final loadRetryListener loadRetryListeners) {
        this.context = (Activity) context;
        this.youtubeFeedData = new ArrayList<>();
        this.loadRetryListeners = loadRetryListeners;
    }


    /**
     * True only for a zero-length string.
     */
    private boolean isNullText(String value) {
        return (value.length() == 0 ? true : value.equals("") ? true : false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM:
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_feed_row, parent, false);
                viewHolder = new YoutubeFeedViewHolder(row);
                break;
            case LOADING:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_paging, parent, false);
                viewHolder = new YoutubeFeedViewHolderLoding(view);
                break;
            case ADS_VIEW:
                View adsrow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_design_mainlayout, parent, false);
                viewHolder = new ADSHolder(adsrow);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The entry is read before the type switch; ad and footer positions hold blank Items.
        Item youtubeObj = youtubeFeedData.get(position);
        switch (getItemViewType(position)) {
            case ITEM:
                YoutubeFeedViewHolder youtubeFeedViewHolder = (YoutubeFeedViewHolder) holder;

                // A row without a snippet binds nothing.
                if (youtubeObj.getSnippet() != null) {
                    if (youtubeObj.getSnippet().getTitle() != null) {
                        youtubeFeedViewHolder.title.setText(youtubeObj.getSnippet().getTitle());
                    }
                    if (youtubeObj.getSnippet().getChannelTitle() != null) {
                        youtubeFeedViewHolder.channelName.setText(youtubeObj.getSnippet().getChannelTitle());
                    }


                    // The medium thumbnail is used when its URL is set, and the default thumbnail
                    // otherwise.
                    Glide.with(context).load(
                            youtubeObj.getSnippet().getThumbnails().getMedium().getUrl() == null ?
                                    youtubeObj.getSnippet().getThumbnails().getDefault().getUrl() :
                                    youtubeObj.getSnippet().getThumbnails().getMedium().getUrl()).
                            centerCrop().into(youtubeFeedViewHolder.thumb);
                    if (youtubeObj.getDuration() != null) {
                        // A duration ending in a colon gets "00" added, e.g. "4:" becomes "4:00";
                        // a null duration shows "--:--".
                        if (youtubeObj.getDuration().endsWith(":")) {
                            youtubeFeedViewHolder.video_dutation_text.setText(youtubeObj.getDuration() + "00");
                        } else {
                            youtubeFeedViewHolder.video_dutation_text.setText(youtubeObj.getDuration());
                        }

                    } else {
                        youtubeFeedViewHolder.video_dutation_text.setText("--:--");
                    }


                }
                break;

            case LOADING:
                YoutubeFeedViewHolderLoding youtubeFeedViewHolderLoding = (YoutubeFeedViewHolderLoding) holder;
                // Exactly one of the error layout and the spinner is visible, chosen by the
                // showRetry flag.
                if (showRetry) {
                    youtubeFeedViewHolderLoding.mErrorLayout.setVisibility(View.VISIBLE);
                    youtubeFeedViewHolderLoding.mProgressBar.setVisibility(View.GONE);
                } else {
                    youtubeFeedViewHolderLoding.mErrorLayout.setVisibility(View.GONE);
                    youtubeFeedViewHolderLoding.mProgressBar.setVisibility(View.VISIBLE);
                }
                break;

            case ADS_VIEW:
                ADSHolder adsHolder = (ADSHolder) holder;
                // The ad box is shown only when AdRequest already holds ads; otherwise it is
                // hidden, so the slot shows nothing.
                if (position % 7 == 0) {
                    if (AdRequest.Single_ads_list.size() > 0) {
                        adsHolder.iboxads.setVisibility(View.VISIBLE);
                        // AdRequest fills this holder's views for the given position.
                        AdRequest.getInstance().showCustomAds(adsHolder, context, position);
                    } else {
                        adsHolder.iboxads.setVisibility(View.GONE);
                    }
                }
                break;

        }

    }

    @Override
    public int getItemCount() {
        return youtubeFeedData.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The footer check wins over the ad slot. Positions 0, 7, 14 and so on are ads, which add()
        // fills with blank entries. For example, 10 entries with the footer added give ads at 0
        // and 7, the footer at 9 and videos elsewhere.
        return (position == youtubeFeedData.size() - 1 && isLoadingAdded ? LOADING : position % 7 == 0 ? ADS_VIEW : ITEM);
    }


    public List<Item> getAllListData() {
        return youtubeFeedData;
    }

    /**
     * Returns null only for an empty list; an out-of-range position on a non-empty list still
     * throws.
     */
    public Item getItem(int position) {
        return (youtubeFeedData.size() != 0 ? youtubeFeedData.get(position) : null);
    }

    /**
     * Clears every entry, including ad blanks and the footer, and redraws all rows; isLoadingAdded
     * keeps its value.
     */
    public void removeAllData() {
        this.youtubeFeedData.clear();
        notifyDataSetChanged();
    }

    public void add(Item rowData) {
        // An ad row shows no video, so a blank entry takes its place before the next row.
        if (youtubeFeedData.size() % 7 == 0) {
            this.youtubeFeedData.add(new Item());
            notifyItemInserted(youtubeFeedData.size() - 1);
        }
        this.youtubeFeedData.add(rowData);
        notifyItemInserted(youtubeFeedData.size() - 1);
        // A duration lookup is started only for rows that have a video id but no duration, and it
        // receives the row's index and this adapter.
        if (rowData != null && rowData.getId() != null && rowData.getId().getVideoId() != null && rowData.getDuration() == null) {
            YoutubeVideoDuration.getInstance().getYoutubeVideoDuration(youtubeFeedData.size() - 1, rowData, this);
        }
    }

    /**
     * Each item goes through add, so ad blanks and duration lookups happen per item, e.g. 6 items
     * added to an empty list give 7 entries: a blank at 0 and the items at 1 to 6.
     */
    public void addAll(List<Item> video_Audio) {
        for (Item showsRow : video_Audio) {
            add(showsRow);
        }
    }


    public class YoutubeFeedViewHolder extends RecyclerView.ViewHolder {
        public TextView title, channelName;
        public ImageView thumb;
        LinearLayout downloadVideo, shareVideoLink;
        private TextView video_dutation_text;

        public YoutubeFeedViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            channelName = (TextView) itemView.findViewById(R.id.channel_name);
            downloadVideo = (LinearLayout) itemView.findViewById(R.id.download_video_youtube);
            shareVideoLink = (LinearLayout) itemView.findViewById(R.id.share_video_link_video);
            video_dutation_text = (TextView) itemView.findViewById(R.id.video_dutation_text);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, and NO_POSITION means the row is no
                    // longer in the adapter; rows without a video id do nothing.
                    if (youtubeFeedData.size() != 0 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        if (youtubeFeedData.get(getAdapterPosition()).getId().getVideoId() != null) {

                            loadRetryListeners.rowItemClick(youtubeFeedData.get(getAdapterPosition()).getId().getVideoId());
                        }
                    }
                }
            });


            downloadVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Item item = youtubeFeedData.get(getAdapterPosition());
                    // The sheet gets the title, the channel, the default thumbnail URL, a full
                    // link made of Utils.YOUTUBE_LINK plus the id, and the bare id.
                    BottomSheetYoutubeDownloadingList.getInstance(context).
                            showBottomSheetDialog(item.getSnippet().getTitle(),
                                    item.getSnippet().getChannelTitle(),
                                    item.getSnippet().getThumbnails().getDefault().getUrl(),
                                    Utils.YOUTUBE_LINK + item.getId().getVideoId(), item.getId().getVideoId());
                }
            });

            shareVideoLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    Item item = youtubeFeedData.get(getAdapterPosition());
                    // Shares the title together with the same link form the download sheet uses.
                    Utils.shareYoutubeVideo(context, item.getSnippet().getTitle(), Utils.YOUTUBE_LINK + item.getId().getVideoId());
                }
            });

        }
    }


    public class YoutubeFeedViewHolderLoding extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar mProgressBar;
        private ImageButton mRetryBtn;
        private TextView mErrorTxt;
        private LinearLayout mErrorLayout;

        public YoutubeFeedViewHolderLoding(View itemView) {
            super(itemView);

            mProgressBar = (ProgressBar) itemView.findViewById(R.id.loadmore_progress);
            mRetryBtn = (ImageButton) itemView.findViewById(R.id.loadmore_retry);
            mErrorTxt = (TextView) itemView.findViewById(R.id.loadmore_errortxt);
            mErrorLayout = (LinearLayout) itemView.findViewById(R.id.loadmore_errorlayout);

            // Both the retry button and the whole error layout start a retry.
            mRetryBtn.setOnClickListener(this);
            mErrorLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.loadmore_retry:
                case R.id.loadmore_errorlayout:
                    // The footer is switched back to the spinner before the listener is asked to
                    // reload.
                    showRetry(false, null);
                    loadRetryListeners.reLoad();
                    break;
            }
        }

    }

    /**
     * The flag is set before add() so that the new last entry reports LOADING. add() may put an ad
     * blank ahead of the footer, e.g. with 14 entries the blank goes to 14 and the footer to 15.
     */
    public void addLodingFooter() {
        isLoadingAdded = true;
        add(new Item());
    }

    /**
     * Clears the flag and drops the last entry, removing it only when getItem returns a non-null
     * Item there.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;
        int position = youtubeFeedData.size() - 1;
        Item result = getItem(position);
        if (result != null) {
            youtubeFeedData.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Rebinds only the last position, where the footer sits; a non-null message is stored and
     * shown as a long toast.
     */
    public void showRetry(boolean show, String errorMsg) {
        showRetry = show;
        notifyItemChanged(youtubeFeedData.size() - 1);

        if (errorMsg != null) {
            this.errorMsg = errorMsg;
            Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
        }
    }


    public class ADSHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        public ImageView appicon;
        public LinearLayout iboxads;
        public TextView apptitle, text_desc, url, _id;

        public ADSHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            // The card is flattened (transparent, no elevation, padding or radius), so only the
            // included ad layout is drawn.
            cardView.setCardBackgroundColor(Color.TRANSPARENT);
            cardView.setCardElevation(0f);
            cardView.setPreventCornerOverlap(false);
            cardView.setContentPadding(0, 0, 0, 0);
            cardView.setRadius(0f);
            cardView.setUseCompatPadding(false);
            iboxads = (LinearLayout) view.findViewById(R.id.include_iboxads);
            appicon = (ImageView) view.findViewById(R.id.aappicon);
            apptitle = (TextView) view.findViewById(R.id.text_title);
            text_desc = (TextView) view.findViewById(R.id.text_desc);
            url = (TextView) view.findViewById(R.id.url);
            _id = (TextView) view.findViewById(R.id._id);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap reports whatever text the url and _id views hold at that moment.
                    AdRequest.getInstance().ClickEventonAds(url.getText().toString(), _id.getText().toString(), context);
                }
            });

        }
    }

    /**
     * Replaces one entry and redraws it; an index outside the list is ignored.
     */
    public void updateListRow(int postion, Item rowData) {
        try {
            youtubeFeedData.set(postion, rowData);
            notifyItemChanged(postion);
        } catch (IndexOutOfBoundsException ex) {

        }
    }

}
