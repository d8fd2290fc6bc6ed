/*
 * Binds downloaded media tasks into RecyclerView rows. Each row shows a title, a thumbnail, a
 * format label, a playing indicator and buttons to play, add to a playlist, set as ringtone, share
 * and delete, and rows whose position is a multiple of five also get an ad slot. Playback state
 * lives in the Sharepref store as the current path, position and playing flag. Row clicks write
 * that state and post EventBus messages, while the three @Subscribe handlers receive updates from
 * elsewhere, store them and rebind every row. Deleting either removes the entry from the open
 * playlist or, after a confirmation dialog, deletes the file and its MediaStore row and rebuilds
 * the shared song list.
 */
package com.download.MusicPlayer.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.download.Downloader.get.sqlite.DownloadMissionSQLiteHelper;
import com.download.Downloader.util.Utility;
import com.download.LocalMusic.utill.Utils;
import com.download.MusicPlayer.fragments.PlayListSongsFragment;
import com.download.MusicPlayer.util.PlayerConstants;
import com.download.MusicPlayer.util.UtilFunctions;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.sweetlertdialog.SweetAlertDialog;
import com.download.tubidy.activity.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownlodedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called after a row is removed from a playlist or a file is deleted, so the host can react to
     * the shorter list.
     */
    public interface DelItemListener {
        void onItemClick();
    }

    /**
     * The only view type this adapter produces; getItemViewType returns it for every position.
     */
    private static final int ITEM = 1;
    /**
     * The rows being shown. setFilter swaps in a fresh copy, and the delete handlers remove
     * entries from it in place.
     */
    private List<DownloadTask> mTaskList;
    private Context mContext;
    private DelItemListener mListener;

    /**
     * Ad interval: rows at positions 0, 5, 10 and so on get an ad slot, because the check is
     * position % viewPosShow == 0.
     */
    private int viewPosShow = 5;
    /**
     * When this is 1 and an SD card is present, the progress layout may show, but only on the last
     * row.
     */
    private int counter;
    DownloadMissionSQLiteHelper downloadMissionSQLiteHelper;
    /**
     * When true, the playlist add button and its divider are hidden on every row.
     */
    private boolean viewFlag;
    private Sharepref pref;

    public DownlodedAdapter(Context context, List<DownloadTask> mTaskList, boolean viewFlag,
                            DelItemListener pauseDelItemListener, int counter) {
        this.mListener = pauseDelItemListener;
        this.mTaskList = mTaskList;
        this.mContext = context;
        this.viewFlag = viewFlag;
        // Registering here lets the adapter receive events before it is attached;
        // onAttachedToRecyclerView registers again only if onDetachedFromRecyclerView has
        // unregistered it.
        EventBus.getDefault().register(this);
        pref = new Sharepref(context);
        this.counter = counter;
        downloadMissionSQLiteHelper = new DownloadMissionSQLiteHelper(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case ITEM:
                // Inflated with no parent, so the root's layout params come from the RecyclerView
                // rather than from the XML parent.
                View pro = inflater.inflate(R.layout.downloaded_list, null);
                viewHolder = new ItemViewHolder(pro, mContext);
                break;
        }

        // This stays null only for an unknown view type, which getItemViewType never returns.
        return viewHolder;
    }


    /**
     * Collapses the activity's shared bottom sheet before a row action runs. The literal 3 is
     * BottomSheetBehavior.STATE_EXPANDED, so only an expanded sheet is changed.
     */
    private void CollapseBottomSheet() {
        if (DownlodingDownlodedListTest.behavior.getState() == 3) {
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // EventBus throws if the same subscriber registers twice, and the constructor may already
        // have registered this adapter.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clears the RecyclerView's click listener and leaves the EventBus when the adapter is
        // detached.
        recyclerView.setOnClickListener(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) viewHolder;
            // Progress visibility: when counter is 1 the layout is shown if a card is present, and
            // any other counter hides it. The next check then hides it on every row but the last.
            // For example, with 6 rows and counter 1, only position 5 can show it.
            if (counter == 1) {
                if (DownlodingDownlodedListTest.isSdcardPresent) {
                    holder.progress_layout.setVisibility(View.VISIBLE);
                }
            } else {
                holder.progress_layout.setVisibility(View.GONE);
            }
            if (position != getItemCount() - 1) {
                holder.progress_layout.setVisibility(View.GONE);
            }

            // Ad slot choice depends on the stored ad control code. An empty code changes nothing,
            // two codes go through showNativeAd, and a third shows custom ads directly when the ad
            // list has entries. A null code throws in the comparison and is absorbed by the catch,
            // which also leaves the row as it was.
            if ((position % viewPosShow) == 0) {
                try {
                    Sharepref sharepref = Sharepref.getInstanceOfPref();
                    if (sharepref.getAdsControl().equalsIgnoreCase("") || sharepref.getAdsControl().equalsIgnoreCase(null)) {
                    } else if (sharepref.getAdsControl().equalsIgnoreCase("FB") || sharepref.getAdsControl().equalsIgnoreCase("TB")) {
                        showNativeAd(holder, position);
                    } else if (sharepref.getAdsControl().equalsIgnoreCase("IM")) {
                        if (AdRequest.Single_ads_list.size() > 0) {
                            holder.includeIbox.setVisibility(View.VISIBLE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                            AdRequest.getInstance().showCustomAds(holder, mContext, position);
                        } else {
                            holder.includeIbox.setVisibility(View.GONE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException e) {
                }
            } else {

                // Rows that are not ad positions have both ad containers hidden, so a recycled
                // holder doesn't keep an earlier ad.
                holder.includeIbox.setVisibility(View.GONE);
                holder.includeFacebookAdd.setVisibility(View.GONE);
            }


            // The task is read once and captured by every click listener below, so each listener
            // acts on the task bound at this moment.
            final DownloadTask task = mTaskList.get(position);


            if (task != null) {
                if (task.getTitle() != null) {
                    holder.mTitle.setText(task.getTitle());
                }
            }

            // Thumbnail order: a ready video bitmap first, then a decoded byte array, then album
            // art loaded by Glide at 80 dp square, with default_art shown while loading and on
            // failure.
            if (task.getVideo_thumbnail() != null) {
                holder.mThumbnail.setImageBitmap(task.getVideo_thumbnail());
            }
            else if (task.getThumbnail() != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(task.getThumbnail(), 0, task.getThumbnail().length);
                holder.mThumbnail.setImageBitmap(bitmap);
            }
            else {
                Glide.with(mContext)
                        .load(task.getAlbumArtUri())
                        .placeholder(R.drawable.default_art)
                        .error(R.drawable.default_art)
                        .override(dpToPx(80), dpToPx(80))
                        .centerCrop()
                        .into(holder.mThumbnail);

            }


            // If the quality lookup throws, music_format stays empty, and the label becomes the
            // container format followed by a trailing space.
            String music_format = "";
            try {
                music_format = Utility.musicQuality(task.getFileName());
            } catch (Exception e) {

            }
            // Ringtone and playlist buttons and their dividers only make sense for audio, so
            // non-music files hide all four.
            if (Utility.isMusicFile(task.getFilePath())) {
                holder.view2.setVisibility(View.VISIBLE);
                holder.view1.setVisibility(View.VISIBLE);
                holder.im_ringtone.setVisibility(View.VISIBLE);
                holder.im_add.setVisibility(View.VISIBLE);


            } else {
                holder.view2.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);
                holder.im_ringtone.setVisibility(View.GONE);
                holder.im_add.setVisibility(View.GONE);

            }
            if (viewFlag) {
                holder.im_add.setVisibility(View.GONE);
                holder.view1.setVisibility(View.GONE);

            }

            // In playlist view the delete button reads as remove, matching the click handler's
            // playlist branch below.
            if (PlayListSongsFragment.flagShowRemove) {
                holder.im_delete.setText(mContext.getString(R.string.remove));
            }
            String videoFormat = Utility.musicFormat(task.getFilePath());
            holder.format_name.setText(videoFormat + " " + music_format);


            // The row whose path matches the stored current song swaps its play button for the
            // wave animation. Every other row shows the play button and stops the animation.
            if (pref.getSongPath().equalsIgnoreCase(task.getFilePath())) {
                holder.im_play.setVisibility(View.GONE);
                holder.waveAniamation.setVisibility(View.VISIBLE);
                holder.waveAniamation.resume(true);
            } else {
                holder.im_play.setVisibility(View.VISIBLE);
                holder.waveAniamation.setVisibility(View.GONE);
                holder.waveAniamation.stop(true);
            }

            // The global playing flag then resumes or stops this row's animation either way, and
            // asks for the stored song position to be rebound. Any exception from that notify call
            // is ignored.
            if (pref.getIsPlaySong()) {
                holder.waveAniamation.resume(true);
                try {
                    notifyItemChanged(pref.getSongPosition());
                } catch (Exception e) {
                }
            } else {
                holder.waveAniamation.stop(true);
                try {
                    notifyItemChanged(pref.getSongPosition());
                } catch (Exception e) {
                }
            }


            // Play flow: collapse the sheet and check read permission, then set the activity's
            // four refresh flags. After 200 ms on the main looper, the file is checked to exist
            // before anything is stored or posted.
            holder.im_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollapseBottomSheet();
                    if (new Utils(mContext).checkPermissionReadStorage()) {
                        DownlodingDownlodedListTest.flagAll = true;
                        DownlodingDownlodedListTest.flagAudio = true;
                        DownlodingDownlodedListTest.flagVideo = true;
                        DownlodingDownlodedListTest.flagList = true;

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                File file = task.getFilePath() != null ? new File(task.getFilePath()) : null;
                                if (file != null && file.exists()) {
                                    // Stores position, playing flag and path, then posts the full
                                    // list and the chosen index, so a listener can play from this
                                    // list at this index.
                                    pref.setSongPosition(position);
                                    pref.setIsPlaySong(true);
                                    pref.setSongPath(task.getFilePath());
                                    EventBus.getDefault().post(new MessageEvent.downloadedList(mTaskList));
                                    EventBus.getDefault().post(new MessageEvent.downloaded(position));
                                    notifyItemChanged(position);
                                    notifyDataSetChanged();
                                } else {
                                    // A missing or null path hides this row's animation, shows a
                                    // not-found toast and rebinds everything, leaving the stored
                                    // playback state untouched.
                                    holder.waveAniamation.setVisibility(View.GONE);
                                    holder.waveAniamation.stop(true);
                                    Toast.makeText(mContext, mContext.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                }

                            }
                        }, 200);
                    } else {
                        new Utils(mContext).showDialogTogoToPermission();
                    }
                }
            });

            // Tapping anywhere on the row runs the same flow as the play button.
            holder.player_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollapseBottomSheet();
                    if (new Utils(mContext).checkPermissionReadStorage()) {
                        DownlodingDownlodedListTest.flagAll = true;
                        DownlodingDownlodedListTest.flagAudio = true;
                        DownlodingDownlodedListTest.flagVideo = true;
                        DownlodingDownlodedListTest.flagList = true;

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                File file = task.getFilePath() != null ? new File(task.getFilePath()) : null;
                                if (file != null && file.exists()) {
                                    pref.setSongPosition(position);
                                    pref.setIsPlaySong(true);
                                    pref.setSongPath(task.getFilePath());
                                    EventBus.getDefault().post(new MessageEvent.downloadedList(mTaskList));
                                    EventBus.getDefault().post(new MessageEvent.downloaded(position));
                                    notifyItemChanged(position);
                                    notifyDataSetChanged();
                                } else {
                                    holder.waveAniamation.setVisibility(View.GONE);
                                    holder.waveAniamation.stop(true);
                                    Toast.makeText(mContext, mContext.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    notifyDataSetChanged();
                                }

                            }
                        }, 200);
                    } else {
                        new Utils(mContext).showDialogTogoToPermission();

                    }
                }
            });


            // Toggles the bottom sheet between collapsed and expanded, and leaves the task in a
            // shared static field for the sheet's playlist picker to read.
            holder.im_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownlodingDownlodedListTest.flagPlayListType = false;

                    if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                        DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    } else {
                        DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                    }

                    com.download.fvd.Utills.Utils.task = task;
                }
            });


            holder.im_ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollapseBottomSheet();
                    // Setting a ringtone needs both permission checks. If the second fails nothing
                    // happens here, while failing the first opens the permission dialog.
                    if (new Utils(mContext).checkPermissionReadStorage()) {
                        if (new Utils(mContext).checkMyPermission()) {

                            String path = task.getFilePath();
                            new Utils(mContext).setAsRingtone(path);

                        }
                    } else {
                        new Utils(mContext).showDialogTogoToPermission();
                    }
                }
            });


            holder.im_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollapseBottomSheet();
                    if (new Utils(mContext).checkPermissionReadStorage()) {
                        // The share popup's listener is given the bound position and reads its
                        // task from mTaskList when created.
                        PopupMenu popup = new PopupMenu(mContext, v);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_popup_share, popup.getMenu());
                        popup.setOnMenuItemClickListener(new MyMenuItemClickListener(position));
                        popup.show();
                    } else {
                        new Utils(mContext).showDialogTogoToPermission();
                    }
                }
            });


            holder.im_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CollapseBottomSheet();
                    if (new Utils(mContext).checkPermissionReadStorage()) {
                        // Playlist mode removes only the playlist link in the database and leaves
                        // the file on disk.
                        if (PlayListSongsFragment.flagShowRemove) {
                            try {
                                DownloadTaskManager.getInstance(mContext).removeSongsfromPlaylistSongs(String.valueOf(PlayListSongsFragment.pId), task.getFilePath());
                                // The holder's current adapter position is used instead of the
                                // bound position, because earlier removals shift indices. An
                                // out-of-range index throws in remove and is caught, skipping the
                                // toast.
                                int currentPos = holder.getAdapterPosition();
                                notifyItemRemoved(currentPos);
                                mTaskList.remove(currentPos);
                                Toast.makeText(mContext, mContext.getString(R.string.download_deleted_task_ok), Toast.LENGTH_SHORT).show();
                            } catch (IndexOutOfBoundsException e) {

                            }

                            if (mListener != null) {
                                mListener.onItemClick();
                            }
                        } else {
                            // Outside playlist mode the file itself is deleted, so the user
                            // confirms first.
                            SweetAlertDialog sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
                            sDialog.setTitleText(mContext.getResources().getString(R.string.are_you_sure_delete))
                                    .setContentText(mContext.getResources().getString(R.string.are_you_sure_warn))
                                    .setCancelText(mContext.getResources().getString(R.string.cancel_it))
                                    .setConfirmText(mContext.getResources().getString(R.string.delete_it))
                                    .showCancelButton(true);
                            sDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.cancel();
                                }
                            }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {

                                    // Deletes the file and its media entry for the bound position,
                                    // rebinds all rows, then turns the same dialog into a success
                                    // message with only an OK button.
                                    deleteSongs(mContext, position);
                                    notifyDataSetChanged();
                                    sDialog.showCancelButton(false)
                                            .setTitleText(mContext.getResources().getString(R.string.deleted_success))
                                            .setContentText(mContext.getResources().getString(R.string.deleted_confirm))
                                            .setConfirmText(mContext.getResources().getString(R.string.ok))
                                            .setConfirmClickListener(null)
                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                    // Also remove the stored image of the deleted item
                                    downloadMissionSQLiteHelper.deleteAudioImage(task.getTitle().toString().replaceAll("'", "") + ".mp3");

                                }
                            }).setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // Once shown, the dialog centers its title and lets it wrap,
                                    // and sets the button text to 13 sp.
                                    SweetAlertDialog dia = (SweetAlertDialog) dialog;
                                    TextView txt = (TextView) dia.findViewById(R.id.title_text);
                                    txt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                    txt.setSingleLine(false);
                                    Button btn = (Button) dia.findViewById(R.id.confirm_button);
                                    btn.setTextSize(13);
                                    Button btnCancel = (Button) dia.findViewById(R.id.confirm_button);
                                    btnCancel.setTextSize(13);
                                }
                            });
                            sDialog.show();
                        }
                    } else {
                        new Utils(mContext).showDialogTogoToPermission();

                    }
                }
            });

        }
    }


    /**
     * Scales by horizontal dpi over the 160 baseline and rounds. For example, with xdpi 320, 80 dp
     * gives 80 × 2 = 160 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    /**
     * The three subscribers below store one piece of playback state each and rebind all rows, so
     * the indicators track playback changes made elsewhere.
     */
    @Subscribe
    public void SongPath(MessageEvent.SongPath songPath) {
        pref.setSongPath(songPath.songPath);
        notifyDataSetChanged();
    }

    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition position) {
        pref.setSongPosition(position.position);
        notifyDataSetChanged();
    }

    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick click) {
        pref.setIsPlaySong(click.isPlay);
        notifyDataSetChanged();
    }

    /**
     * The task is fixed when the popup opens, so both menu items act on that row's file.
     */
    private class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        DownloadTask task;

        MyMenuItemClickListener(int position) {
            task = mTaskList.get(position);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share_file:
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("audio/*");
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + task.getFilePath()));
                    mContext.startActivity(Intent.createChooser(sharingIntent, mContext.getResources().getString(R.string.share_via)));
                    return true;
                case R.id.action_share_link:
                    Intent link = new Intent(Intent.ACTION_SEND);
                    link.setType("text/plain");
                    // Text share: the file name and a promo string in bold, separated by a bar,
                    // then a newline and the site address.
                    link.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + task.getFileName() + "|" + mContext.getResources().getString(R.string.text_share_app_from_downloadlist) + "</b>") + "\n" + "https://app-site.example/");

                    mContext.startActivity(Intent.createChooser(link, mContext.getResources().getString(R.string.share_via)));
                    return true;
                default:
                    return false;
            }
        }


    }

    /**
     * Deletes from disk first. Only if that succeeds is the external audio MediaStore row matching
     * the path removed and refresh run, and a null path or missing file does nothing.
     */
    private void deleteSongs(Context context, int position) {
        String path;
        path = mTaskList.get(position).getFilePath();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {

                if (file.delete()) {

                    Uri uri = MediaStore.Audio.Media.getContentUri("external");
                    context.getContentResolver()
                            .delete(
                                    uri,
                                    MediaStore.MediaColumns.DATA + " LIKE ?",
                                    new String[]{file.getPath()});

                    refresh();
                }
            }
        }
    }

    /**
     * Sets three activity refresh flags, notifies the listener, rebuilds the player's shared song
     * list from this adapter's tasks, and posts a fragment refresh event.
     */
    private void refresh() {
        DownlodingDownlodedListTest.flagAll = true;
        DownlodingDownlodedListTest.flagAudio = true;
        DownlodingDownlodedListTest.flagList = true;
        if (mListener != null) {
            mListener.onItemClick();
        }
        PlayerConstants.SONGS_LIST.clear();
        PlayerConstants.SONGS_LIST = UtilFunctions.listOfSongs(mTaskList);
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView binds no rows.
        if (mTaskList != null)
            return mTaskList.size();

        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            default:
                return ITEM;
        }

    }

    /**
     * Copies the given tasks into a new list, so later changes to the caller's list don't affect
     * the rows shown.
     */
    public void setFilter(List<DownloadTask> taskList) {
        mTaskList = new ArrayList<>();
        mTaskList.addAll(taskList);
        notifyDataSetChanged();
    }

    /**
     * Always hides the second ad container, and shows custom ads in the first only when the ad
     * list has entries.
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


}
