/*
 * Binds a list of Video records to RecyclerView rows, each held by a SimpleItemViewHolder showing
 * a name, a size-and-type line, a Glide thumbnail loaded from the file path, and two optional ad
 * views. Row selection lives in a SparseBooleanArray keyed by adapter position. While any row is
 * selected, row taps and the overflow menu do nothing. A plain row tap posts the whole list and
 * then the tapped position on EventBus. The constructor's type value decides whether the bottom
 * row may show its progress layout.
 */
package com.download.LocalMusic.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.download.LocalMusic.model.Video;
import com.download.LocalMusic.utill.SimpleItemViewHolder;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "VideoListAdapter-TAG";
    private ArrayList<Video> items;
    private Context context;
    private static final int ITEM = 1;
    private Sharepref sharepref;
    /**
     * Only true values are ever stored here, because selectView deletes a position instead of
     * storing false, so size() is exactly the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    /**
     * Holds the constructor's type argument; only the value 1 lets the progress layout become
     * visible.
     */
    private int counter;

    public VideoListAdapter(Context context1, ArrayList<Video> list, int type) {
        context = context1;
        items = list;
        sharepref = new Sharepref(context);
        counter = type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof SimpleItemViewHolder) {

            SimpleItemViewHolder vh = (SimpleItemViewHolder) holder;
            // The progress layout survives only on the last row: with 10 items, positions 0 to 8
            // are hidden by the check below and only position 9 keeps it.
            if (counter == 1) {
                if (DownlodingDownlodedListTest.isSdcardPresent) {
                    vh.progress_layout.setVisibility(View.VISIBLE);
                }

            } else {
                vh.progress_layout.setVisibility(View.GONE);
            }
            if (position != getItemCount() - 1)
                vh.progress_layout.setVisibility(View.GONE);
            // every seventh row may carry an ad
            if (position % 7 == 0) {
                // A NullPointerException from the preference or ad singletons is swallowed, so the
                // row still binds its text, image and listeners.
                try{
                    Sharepref prefs = Sharepref.getInstanceOfPref();
                    if(!prefs.getAdsControl().equalsIgnoreCase("") || !prefs.getAdsControl().equalsIgnoreCase(null)){
                        // "FB" and "TB" go through showNativeAd, while "IM" is handled inline. In
                        // both paths the custom ad view is shown only when
                        // AdRequest.Single_ads_list is non-empty. Any other value leaves the ad
                        // views as they were.
                        if (prefs.getAdsControl().equalsIgnoreCase("FB") || prefs.getAdsControl().equalsIgnoreCase("TB")) {
                            showNativeAd(vh, context, position);
                        } else if (prefs.getAdsControl().equalsIgnoreCase("IM")) {
                            if (AdRequest.Single_ads_list.size() > 0) {
                                vh.iboxads.setVisibility(View.VISIBLE);
                                vh.includeFacebookAdd.setVisibility(View.GONE);
                                AdRequest.getInstance().showCustomAds(vh, context, position);
                            } else {
                                vh.iboxads.setVisibility(View.GONE);
                                vh.includeFacebookAdd.setVisibility(View.GONE);
                            }
                        }
                    }
                }catch (NullPointerException e){}
            } else {
                // Rows that are not ad slots must hide both ad views explicitly, because a holder
                // recycled from an ad row would otherwise still show its ad.
                vh.iboxads.setVisibility(View.GONE);
                vh.includeFacebookAdd.setVisibility(View.GONE);
            }
            vh.name.setText(items.get(position).getFileName());
            // Built as the size string resource, ": ", the size, two spaces, then the file type.
            vh.artistName.setText(context.getString(R.string.size) + ": " + items.get(position).getSize() + "  " + items.get(position).getFileType());
            String datas = items.get(position).getFilePath();
            if (datas != null) {
                // The disk cache is off, so each bind decodes the thumbnail from the local file
                // again; default_art covers both loading and failure.
                Glide.with(context).load(new File(datas)).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.default_art).error(R.drawable.default_art).centerCrop().into(vh.img);
            } else {
                // A null path still goes through Glide with the default_art error drawable, so a
                // recycled image view does not keep the previous row's picture.
                Glide.with(context).load("").diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.drawable.default_art).centerCrop().into(vh.img);
            }

            if (mSelectedItemsIds != null)
                ((SimpleItemViewHolder) holder).itemView.setBackgroundColor(getSelectedIds().get(position) ? 0x80B71C1C : Color.WHITE);
            // Listeners are reattached on each bind so that they capture this row's current
            // position.
            setOnClicks(vh, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only ITEM inflates a holder; any other view type would return null. getItemViewType
        // always returns ITEM, so every row is handled.
        RecyclerView.ViewHolder vh = null;
        switch (viewType) {
            case ITEM: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_list_item, parent, false);
                vh = new SimpleItemViewHolder(v);
                break;
            }

        }
        return vh;
    }

    /**
     * Always returns ITEM; the external-memory check only runs and its exceptions are ignored, and
     * its result never changes the type.
     */
    @Override
    public int getItemViewType(int position) {
        boolean isSDSupportedDevice = false;
        try {
            isSDSupportedDevice = Utils.externalMemoryAvailable(context);
        } catch (Exception e) {
        }
        return ITEM;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    private void setOnClicks(final SimpleItemViewHolder holder, final int position) {

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while any row is selected, so selection mode and playback do
                // not overlap.
                if (getSelectedCount() <= 0) {

                    FlurryAgent.logEvent("VideoFragment play Video song");
                    // The list event is posted before the position event; both go to EventBus
                    // subscribers in that order.
                    EventBus.getDefault().post(new MessageEvent.VideoList(items));
                    EventBus.getDefault().post(new MessageEvent.Video(position));

                }
            }

        });
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (getSelectedCount() <= 0) {
                    // The popup is anchored to the menu button and aligned right. Each menu choice
                    // is handed to Utils.handleSongMenuClickVideo with the current list, position
                    // and holder.
                    PopupMenu popupMenu = new PopupMenu(context, view, Gravity.RIGHT);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            Utils utils = new Utils(context);
                            utils.handleSongMenuClickVideo(view, item, items, position, holder);
                            // Returning false reports the menu click as not consumed.
                            return false;
                        }
                    });
                    popupMenu.inflate(R.menu.popup_video_song);
                    popupMenu.show();
                }
            }
        });

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        recyclerView.setOnClickListener(null);
    }

    /**
     * Scales by the physical horizontal density xdpi over 160 rather than the logical density: 4
     * dp on a screen with xdpi 320 gives round(4 * 2) = 8 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * The adapter copies songList into a new list, so later changes to the caller's list do not
     * alter the rows. Click listeners read the items field, so they see the new list.
     */
    public void setFilter(List<Video> songList) {
        items = new ArrayList<>();
        items.addAll(songList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection map rather than clearing it, then redraws every row so all highlights
     * return to white.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for absent keys, so an unselected position toggles
        // to selected.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Both ad views are hidden first, so the custom ad view only becomes visible when
     * Single_ads_list has entries. The ads are drawn with the adapter's own context field, not
     * with the context parameter.
     */
    public void showNativeAd(SimpleItemViewHolder vh, Context context, int position) {
        vh.includeFacebookAdd.setVisibility(View.GONE);
        vh.iboxads.setVisibility(View.GONE);
        vh.includeFacebookAdd.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            vh.iboxads.setVisibility(View.VISIBLE);
            AdRequest.getInstance().showCustomAds(vh, this.context, position);

        } else {
            vh.iboxads.setVisibility(View.GONE);
        }

    }
}
