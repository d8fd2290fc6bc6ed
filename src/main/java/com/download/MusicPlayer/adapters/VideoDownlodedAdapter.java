/*
 * Lists downloaded video tasks in a RecyclerView. Each row shows a Glide thumbnail taken from the
 * file path, a format and quality label, and buttons to play, add to a playlist, share and delete.
 * Rows at positions divisible by five may also show a custom ad block, depending on the
 * ads-control preference. Row actions coordinate with the hosting screen through static flags and
 * the static bottom-sheet behavior on DownlodingDownlodedListTest, through EventBus messages, and
 * through the optional DelItemListener. Deleting a file also removes its MediaStore row and
 * rebuilds the shared PlayerConstants.SONGS_LIST.
 */
package com.download.MusicPlayer.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.download.Downloader.util.Utility;
import com.download.MusicPlayer.fragments.PlayListSongsFragment;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.MusicPlayer.util.UtilFunctions;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.sweetlertdialog.SweetAlertDialog;
import com.download.tubidy.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses a single view type, and each row is an ItemViewHolder inflated from
 * R.layout.downloaded_list.
 */
public class VideoDownlodedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns this value for every position, and onCreateViewHolder builds a
     * holder only for it.
     */
    private static final int ITEM = 1;
    /**
     * Ad interval: rows where position % 5 == 0 (0, 5, 10 and so on) are ad candidates, and every
     * other row hides both ad blocks.
     */
    private int viewPosShow = 5;
    /**
     * May be null; every call site checks it first. It is notified after a file deletion or a
     * playlist removal.
     */
    private DelItemListener mListener;
    /**
     * Backing list. setFilter swaps in a fresh copy, and playlist removal removes from it in
     * place. The same reference is posted on EventBus and passed to listOfSongs.
     */
    private List<DownloadTask> mTaskList;
    private Context mContext;
    private Sharepref pref;
    private boolean viewFlag;
    /**
     * When 1, the last row may show its progress layout, but only if an SD card is present.
     */
    private int counter;

    public VideoDownlodedAdapter(Context context, List<DownloadTask> mTaskList, boolean viewFlag, DelItemListener mListener, int counter) {
        this.mListener = mListener;
        this.mTaskList = mTaskList;
        this.mContext = context;
        this.viewFlag = viewFlag;
        this.pref = new Sharepref(context);
        this.counter = counter;

    }

    /**
     * Only an expanded sheet is collapsed; other states are left alone. Each row action calls this
     * first so the playlist sheet opened by im_add closes.
     */
    private void CollapseBottomSheet() {
        if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Does nothing when the path is null, the file is missing or File.delete fails, and in those
     * cases refresh is not called. The task entry itself stays in mTaskList; refresh lets the
     * listener and event subscribers update.
     */
    private void deleteSongs(Context context, int mPosition) {
        File file;
        String path = mTaskList.get(mPosition).getFilePath();
        if (path != null) {
            file = new File(path);
            if (file.exists()) {
                if (file.delete() == true) {

                    // The path is bound as the LIKE argument with no wildcards added, so this
                    // matches the external video row whose DATA equals the deleted path.
                    context.getContentResolver().delete(
                            MediaStore.Video.Media.getContentUri("external"),
                            MediaStore.Video.Media.DATA + " LIKE ?",
                            new String[]{file.getPath()});
                    refresh();
                }
            }
        }

    }

    /**
     * Sets the host's all and video flags, notifies the listener, then rebuilds SONGS_LIST from
     * mTaskList. Because the old list is cleared before the reassignment, any holder of the old
     * reference sees it empty. It finally posts RefreshFragment.
     */
    private void refresh() {
        DownlodingDownlodedListTest.flagAll = true;
        DownlodingDownlodedListTest.flagVideo = true;
        if (mListener != null) {
            mListener.onItemClick();
        }
        PlayerConstants.SONGS_LIST.clear();
        PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(mTaskList);
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

    /**
     * Scales by horizontal dpi over the 160 default density. For example, dp 10 with xdpi 320
     * gives 10 * (320 / 160) = 20 px.
     */
    public int dpToPx(int dp) {
        float density = mContext.getResources().getDisplayMetrics().xdpi;
        return Math.round((float) dp * (density / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return (mTaskList != null) ? mTaskList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only ItemViewHolder rows are bound, which is every holder onCreateViewHolder creates.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // After both checks, the progress layout is shown only on the last row, when counter
            // is 1 and an SD card is present; all other rows get GONE.
            if (counter == 1) {
                if (DownlodingDownlodedListTest.isSdcardPresent) {
                    itemHolder.progress_layout.setVisibility(View.VISIBLE);
                }
            } else {
                itemHolder.progress_layout.setVisibility(View.GONE);
            }
            if (position != (getItemCount() - 1)) {
                itemHolder.progress_layout.setVisibility(View.GONE);
            }

            //Show ads based on the ads control setting
            if (position % viewPosShow == 0) {
                // A NullPointerException from the preference or ad lookups is swallowed, which
                // leaves the ad views in whatever state the recycled holder had.
                try {
                    Sharepref sharepref = Sharepref.getInstanceOfPref();
                    if (!sharepref.getAdsControl().equalsIgnoreCase("") || !sharepref.getAdsControl().equalsIgnoreCase(null)) {

                        // FB and TB both go through showNativeAd, while IM does the same work
                        // inline. Any other value leaves the ad views unchanged.
                        if (sharepref.getAdsControl().equalsIgnoreCase("FB") || sharepref.getAdsControl().equalsIgnoreCase("TB")) {

                            showNativeAd(itemHolder, position);
                        } else if (sharepref.getAdsControl().equalsIgnoreCase("IM")) {

                            if (AdRequest.Single_ads_list.size() > 0) {

                                itemHolder.includeIbox.setVisibility(View.VISIBLE);
                                itemHolder.includeFacebookAdd.setVisibility(View.GONE);
                                AdRequest.getInstance().showCustomAds(itemHolder, mContext, position);

                            } else {
                                itemHolder.includeIbox.setVisibility(View.GONE);
                                itemHolder.includeFacebookAdd.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (NullPointerException e) {
                }

            } else {
                // Holders are recycled, so non-ad rows must hide both blocks explicitly or an
                // earlier ad would reappear.
                itemHolder.includeIbox.setVisibility(View.GONE);
                itemHolder.includeFacebookAdd.setVisibility(View.GONE);
            }
            final DownloadTask task = mTaskList.get(position);
            itemHolder.mTitle.setText(task.getTitle());
            String path = task.getFilePath();
            if (path != null) {
                // Glide decodes a frame from the local file. With the disk cache disabled, a
                // replaced file at the same path is not served from an old cached thumbnail.
                Glide.with(mContext).load(new File(path))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.default_art).error(R.drawable.default_art).centerCrop()
                        .into(itemHolder.mThumbnail);
            } else {
                // With no path, the empty model fails to load, so only the default_art error
                // drawable is shown.
                Glide.with(mContext).load("").diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.default_art).centerCrop()
                        .into(itemHolder.mThumbnail);
            }
            // If musicQuality throws, for example on a bad file name, quality stays empty and the
            // label shows only the format.
            String quality = "";
            try {
                quality = Utility.musicQuality(task.getFileName());
            } catch (Exception e) {
            }
            // These visibilities are reset on every bind because recycled holders keep their
            // previous state.
            itemHolder.view2.setVisibility(View.GONE);
            itemHolder.view1.setVisibility(View.VISIBLE);
            itemHolder.im_ringtone.setVisibility(View.GONE);
            itemHolder.im_add.setVisibility(View.VISIBLE);
            // In playlist view the delete button becomes "remove", and its click handler checks
            // the same flag to drop the playlist entry instead of deleting the file.
            if (PlayListSongsFragment.flagShowRemove) {
                itemHolder.im_delete.setText(mContext.getString(R.string.remove));
            }
            itemHolder.format_name.setText(Utility.musicFormat(task.getFilePath()) + " " + quality);


            itemHolder.im_play.setVisibility(View.VISIBLE);


            // Toggles the playlist bottom sheet between expanded and collapsed and stores this
            // row's task in Utils.task, so the sheet knows which item to add.
            itemHolder.im_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownlodingDownlodedListTest.flagPlayListType = true;
                    if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    } else {
                        DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                    Utils.task = task;
                }
            });
            // After the permission check and setting the host flags, the work is deferred 200 ms
            // on the main looper. The file's existence is re-checked when the runnable runs.
            itemHolder.im_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollapseBottomSheet();
                    boolean isRead = new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage();
                    if (isRead) {
                        DownlodingDownlodedListTest.flagAll = true;
                        DownlodingDownlodedListTest.flagAudio = true;
                        DownlodingDownlodedListTest.flagVideo = true;
                        DownlodingDownlodedListTest.flagList = true;
                        final Handler handle = new Handler(Looper.getMainLooper());
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                File file = task.getFilePath() != null ? new File(task.getFilePath()) : null;
                                if (file != null && file.exists()) {
                                    // The list event is posted before the position event, so
                                    // subscribers receive the list that the position indexes into.
                                    // The position is the one captured at bind time.
                                    EventBus.getDefault().post(new MessageEvent.downloadedList(mTaskList));
                                    EventBus.getDefault().post(new MessageEvent.downloaded(position));
                                    VideoDownlodedAdapter.this.notifyItemChanged(position);
                                    VideoDownlodedAdapter.this.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    VideoDownlodedAdapter.this.notifyDataSetChanged();
                                }
                            }
                        }, 200);
                    } else {
                        new com.download.LocalMusic.utill.Utils(mContext).showDialogTogoToPermission();
                    }
                }
            });

            // Tapping anywhere on the row behaves exactly like the play button.
            itemHolder.player_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollapseBottomSheet();
                    boolean isRead = new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage();
                    if (isRead) {
                        DownlodingDownlodedListTest.flagAll = true;
                        DownlodingDownlodedListTest.flagAudio = true;
                        DownlodingDownlodedListTest.flagVideo = true;
                        DownlodingDownlodedListTest.flagList = true;
                        final Handler handle = new Handler(Looper.getMainLooper());
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                File file = task.getFilePath() != null ? new File(task.getFilePath()) : null;
                                if (file != null && file.exists()) {
                                    EventBus.getDefault().post(new MessageEvent.downloadedList(mTaskList));
                                    EventBus.getDefault().post(new MessageEvent.downloaded(position));
                                    VideoDownlodedAdapter.this.notifyItemChanged(position);
                                    VideoDownlodedAdapter.this.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(mContext, mContext.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    VideoDownlodedAdapter.this.notifyDataSetChanged();
                                }
                            }
                        }, 200);
                    } else {
                        new com.download.LocalMusic.utill.Utils(mContext).showDialogTogoToPermission();
                    }
                }
            });
            // Opens the share popup. Its listener resolves the task from the bound position when
            // the menu is created.
            itemHolder.im_share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    CollapseBottomSheet();
                    boolean isRead = new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage();
                    if (isRead) {
                        PopupMenu menu = new PopupMenu(mContext, view);
                        menu.getMenuInflater().inflate(R.menu.menu_popup_share, menu.getMenu());
                        menu.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
                        menu.show();
                    } else {
                        new com.download.LocalMusic.utill.Utils(mContext).showDialogTogoToPermission();
                    }
                }
            });
            // Without read permission, every branch shows the permission dialog instead.
            itemHolder.im_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CollapseBottomSheet();
                    boolean isRead = new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage();
                    if (isRead) {
                        if (PlayListSongsFragment.flagShowRemove) {
                            try {
                                // removing current item from PlaylistSongs list (with playlist Id) and notify the adapter
                                DownloadTaskManager.getInstance(mContext).removeSongsfromPlaylistSongs(String.valueOf(PlayListSongsFragment.pId), task.getFilePath());
                                // Uses the holder's current adapter position rather than the bound
                                // one, because earlier removals shift rows. If the position is
                                // invalid, remove throws, the catch skips the toast, and the
                                // listener is still notified.
                                int pos = itemHolder.getAdapterPosition();
                                VideoDownlodedAdapter.this.mTaskList.remove(pos);
                                VideoDownlodedAdapter.this.notifyItemRemoved(pos);
                                Toast.makeText(mContext, mContext.getString(R.string.download_deleted_task_ok), Toast.LENGTH_SHORT).show();
                            } catch (IndexOutOfBoundsException e) {
                            }
                            if (mListener != null) {
                                mListener.onItemClick();
                            }
                        } else {
                            // The file is deleted only after the user confirms. The same dialog is
                            // then switched to a success message with its confirm action cleared.
                            SweetAlertDialog dialog1 = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                            dialog1.setTitleText(mContext.getResources().getString(R.string.are_you_sure_delete))
                                    .setContentText(mContext.getResources().getString(R.string.are_you_sure_warn))
                                    .setCancelText(mContext.getResources().getString(R.string.cancel_it))
                                    .setConfirmText(mContext.getResources().getString(R.string.delete_it))
                                    .showCancelButton(true)
                                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.cancel();
                                        }
                                    })
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            // Uses the position captured when the row was bound.
                                            deleteSongs(mContext, position);
                                            sweetAlertDialog.showCancelButton(false)
                                                    .setTitleText(mContext.getResources().getString(R.string.deleted_success))
                                                    .setContentText(mContext.getResources().getString(R.string.deleted_confirm))
                                                    .setConfirmText(mContext.getResources().getString(R.string.ok))
                                                    .setConfirmClickListener(null)
                                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                        }
                                    })
                                    .show();
                        }
                    } else {
                        new com.download.LocalMusic.utill.Utils(mContext).showDialogTogoToPermission();
                    }
                }
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The switch always matches, because getItemViewType returns only ITEM.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case (ITEM):
                View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.downloaded_list, viewGroup, false);
                viewHolder = new ItemViewHolder(v2, mContext);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        // Clears any click listener set on the RecyclerView when this adapter is detached from it.
        recyclerView.setOnClickListener(null);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Copies tasks into a new list, so later changes to the caller's list do not reach the
     * adapter, then rebinds every row.
     */
    public void setFilter(List<DownloadTask> tasks) {
        mTaskList = new ArrayList<>();
        mTaskList.addAll(tasks);
        notifyDataSetChanged();
    }

    /**
     * The Facebook block is always hidden here. The custom ad block is shown only when
     * AdRequest.Single_ads_list has entries.
     */
    public void showNativeAd(ItemViewHolder holder, int position) {

        holder.includeFacebookAdd.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            holder.includeIbox.setVisibility(View.VISIBLE);

            AdRequest.getInstance().showCustomAds(holder, mContext, position);
        } else {
            holder.includeIbox.setVisibility(View.GONE);
        }

    }

    /**
     * Lets the host react after a row's file is deleted or its playlist entry is removed.
     */
    public interface DelItemListener {
        void onItemClick();
    }

    /**
     * Handles the share popup for one row, holding the task that was at the given position when
     * the listener was created.
     */
    private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        DownloadTask task;

        MyMenuItemClickListener(int position) {
            this.task = mTaskList.get(position);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share_file:
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("audio/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + task.getFilePath()));
                    mContext.startActivity(Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.share_via)));
                    return true;
                case R.id.action_share_link:
                    // Shares the file name with the app's share text and a link as plain text.
                    String songName = task.getFileName();
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml("<b>" + songName + "|" + mContext.getResources().getString(R.string.text_share_app_from_downloadlist) + "</b>") + "\nhttp://www.share-site.example/");
                    mContext.startActivity(Intent.createChooser(share, mContext.getResources().getString(R.string.share_via)));
                    return true;
                default:
            }
            // Unhandled menu ids return false, so the event is not consumed.
            return false;
        }
    }
}
