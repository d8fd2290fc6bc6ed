/*
 * Binds an album's songs to RecyclerView rows and marks the song whose stored path matches with a
 * wave animation in place of the album art. Each row also offers play, share, add-to-playlist,
 * details, ringtone and delete actions. Playback state is kept in the Sharepref instance: EventBus
 * play/pause, position and path events write it and redraw every row, and a play tap writes the
 * same values before posting the list and the index. Selection is a SparseBooleanArray keyed by
 * adapter position, and taps and menus do nothing while any row is selected. Bus registration
 * starts in the constructor and then follows RecyclerView and window attach/detach.
 */
package com.download.LocalMusic.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.utill.SimpleItemViewHolder;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.sweetlertdialog.SweetAlertDialog;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Every row uses the songs_list_item layout, and ad rows are ordinary song rows whose ad
 * containers are made visible.
 */
public class AlbumSongListAdapter extends RecyclerView.Adapter<SimpleItemViewHolder> {
    private static final String TAG = "AlbumSongListAdapter-TAG";
    private Context context;
    /**
     * Keyed by adapter position, and only true values are stored because selectView deletes a key
     * on false, so size() is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Replaced wholesale by setFilter and shrunk by deleteSongs, which removes by position.
     */
    private ArrayList<Songs> items;
    /**
     * Holds the playing song's path, position and play flag that setAlbumArt reads on every bind.
     */
    private final Sharepref pref;
    private long albumId;
    String album_name;
    Sharepref sharepref;

    public AlbumSongListAdapter(Context context, ArrayList<Songs> items, long albumId, String album_name) {
        this.context = context;
        this.items = items;
        mSelectedItemsIds = new SparseBooleanArray();
        this.albumId = albumId;
        this.album_name = album_name;
        // Registers at once so events arrive before the adapter is attached; the attach handlers
        // check isRegistered first because EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().register(this);
        pref = new Sharepref(context);
        sharepref = new Sharepref(context);
    }

    /**
     * Unregisters from the bus while the RecyclerView is off screen and registers again when it
     * returns to a window.
     */
    private final View.OnAttachStateChangeListener busAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!EventBus.getDefault().isRegistered(AlbumSongListAdapter.this))
                EventBus.getDefault().register(AlbumSongListAdapter.this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (EventBus.getDefault().isRegistered(AlbumSongListAdapter.this))
                EventBus.getDefault().unregister(AlbumSongListAdapter.this);
        }
    };

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The listener is added here and removed in onDetachedFromRecyclerView, so it stays tied
        // to the RecyclerView this adapter is currently attached to.
        recyclerView.addOnAttachStateChangeListener(busAttachListener);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(busAttachListener);
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick messageEvent) {
        // A full redraw is needed because the play flag changes the wave animation on every
        // visible row, not just one.
        pref.setIsPlaySong(messageEvent.isPlay);
        notifyDataSetChanged();
    }

    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition messageEvent) {
        // Only the stored position changes here; setAlbumArt uses it when it requests a rebind of
        // that row.
        pref.setSongPosition(messageEvent.position);
        notifyDataSetChanged();
    }

    @Subscribe
    public void SongPath(MessageEvent.SongPath messageEvent) {
        // The stored path is what setAlbumArt compares, case-insensitively, to decide which row
        // shows the wave.
        pref.setSongPath(messageEvent.songPath);
        notifyDataSetChanged();
    }
    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.songs_list_item, parent, false);
        return new SimpleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, final int position) {
        // every seventh row may carry an ad
        if (position % 7 == 0) {
            // Any NullPointerException from reading the ad setting is caught and ignored, so the
            // song name, artist, art and clicks below still bind.
            try {
                Sharepref instanceOfPref = Sharepref.getInstanceOfPref();
                if (!instanceOfPref.getAdsControl().equalsIgnoreCase("") || !instanceOfPref.getAdsControl().equalsIgnoreCase(null)) {
                    // "FB" and "TB" go through showNativeAd and "IM" shows custom ads inline; any
                    // other value leaves the row's ad views as they were.
                    if (instanceOfPref.getAdsControl().equalsIgnoreCase("FB") || instanceOfPref.getAdsControl().equalsIgnoreCase("TB")) {
                        showNativeAd(holder, context, position);
                    } else if (instanceOfPref.getAdsControl().equalsIgnoreCase("IM")) {
                        // An empty ad list hides both ad containers, so an ad slot shows no ad at
                        // all.
                        if (AdRequest.Single_ads_list.size() > 0) {
                            holder.iboxads.setVisibility(View.VISIBLE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                            AdRequest.getInstance().showCustomAds(holder, context, position);
                        } else {
                            holder.iboxads.setVisibility(View.GONE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (NullPointerException ignored) {
            }
        } else {
            // For example, position 15 (15 % 7 = 1) lands here, and both containers are hidden
            // because a recycled holder may still show them from an earlier ad row such as
            // position 14.
            holder.iboxads.setVisibility(View.GONE);
            holder.includeFacebookAdd.setVisibility(View.GONE);
        }
        holder.name.setText(items.get(position).getName());
        holder.artistName.setText(items.get(position).getArtist());
        // Selected rows get a translucent red (alpha 0x80) and all others are reset to white,
        // which matters for recycled holders.
        if (mSelectedItemsIds != null)
            holder.itemView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x80B71C1C : Color.WHITE);
        setAlbumArt(position, holder);
        setOnClicks(holder, position);
    }

    /**
     * Swaps the album image for the wave animation on the one row whose path equals the stored
     * path, then applies the play flag.
     */
    private void setAlbumArt(final int position, SimpleItemViewHolder holder) {
        String path = items.get(position).getPath();
        if (pref.getSongPath().equalsIgnoreCase(path)) {
            holder.img.setVisibility(View.GONE);
            holder.waveAniamation.setVisibility(View.VISIBLE);
            holder.waveAniamation.resume(true);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.waveAniamation.setVisibility(View.GONE);
            holder.waveAniamation.stop(true);
        }
        // The play flag resumes or stops this row's wave whatever the path match was, and asks for
        // a rebind of the stored position; any exception from that request is ignored.
        if (pref.getIsPlaySong()) {
            holder.waveAniamation.resume(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception ignored) {
            }
        } else {
            holder.waveAniamation.stop(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Both listeners capture the bound position, so they act on the list index this holder had
     * when it was last bound.
     */
    private void setOnClicks(final SimpleItemViewHolder h, final int position) {
        h.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Play Songs from Album Activity");
                // While selection mode is active (one or more selected rows), a tap on the row
                // body does nothing.
                if (getSelectedCount() <= 0) {
                    // The file is checked on disk before playing; a missing file stops the wave on
                    // this row and shows a toast instead.
                    if (new File(items.get(position).getPath()).exists()) {

                        // Preferences are written before the redraw at the end, so the redraw
                        // already marks this row as playing.
                        pref.setSongPosition(position);
                        pref.setIsPlaySong(true);
                        pref.setSongPath(items.get(position).getPath());
                        // The whole current list, which setFilter may have narrowed, is posted
                        // first, then the tapped index into that list.
                        EventBus.getDefault().post(new MessageEvent.AllSongsList(items));
                        EventBus.getDefault().post(new MessageEvent.AllSongs(position));
                        notifyItemChanged(position);
                        notifyDataSetChanged();

                    } else {
                        h.waveAniamation.setVisibility(View.GONE);
                        h.waveAniamation.stop(true);
                        Toast.makeText(context, context.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                }
            }
        });
        h.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overflow menu opens only when no row is selected.
                if (getSelectedCount() <= 0) {
                    PopupMenu popup = new PopupMenu(context, v, Gravity.RIGHT);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.popup_song_share:
                                    Utils utils = new Utils(context);
                                    utils.shareAudioFile(items, position, v);
                                    break;
                                // Same steps as the row tap, except that the redraw happens after
                                // the switch rather than here.
                                case R.id.popup_song_play:
                                    if (new File(items.get(position).getPath()).exists()) {
                                        pref.setSongPosition(position);
                                        pref.setIsPlaySong(true);
                                        pref.setSongPath(items.get(position).getPath());
                                        EventBus.getDefault().post(new MessageEvent.AllSongsList(items));
                                        EventBus.getDefault().post(new MessageEvent.AllSongs(position));
                                    } else {
                                        h.waveAniamation.setVisibility(View.GONE);
                                        h.waveAniamation.stop(true);
                                        Toast.makeText(context, context.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case R.id.popup_song_addtoplaylist:
                                    new Utils(context).addToPlaylistAlbum(h, items, position);
                                    break;
                                case R.id.popup_song_details:
                                    try {
                                        new Utils(context).showAudioDetailDialog(items, position);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case R.id.popup_song_set_as_ringtone:
                                    // On API 23 and above the ringtone is set only when
                                    // checkMyPermission returns true; older versions set it
                                    // directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (new Utils(context).checkMyPermission()) {
                                            new Utils(context).setAsRingtone(items.get(position).getPath());
                                        }
                                    } else {
                                        new Utils(context).setAsRingtone(items.get(position).getPath());
                                    }
                                    break;
                                case R.id.popup_song_delete:
                                    // Cancel just closes the dialog, while confirm deletes the
                                    // file and, on success, turns the same dialog into a success
                                    // message.
                                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(context.getResources().getString(R.string.are_you_sure_delete))
                                            .setContentText(context.getResources().getString(R.string.are_you_sure_warn))
                                            .setCancelText(context.getResources().getString(R.string.cancel_it))
                                            .setConfirmText(context.getResources().getString(R.string.delete_it))
                                            .showCancelButton(true)
                                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.cancel();
                                                }
                                            })
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    String songPath = items.get(position).getPath();
                                                    // Existence is captured before deleting so the
                                                    // outcome can be judged after: a file that was
                                                    // absent, or is still present, closes the dialog
                                                    // with no success message.
                                                    boolean existed = songPath != null && new File(songPath).exists();
                                                    deleteSongs(songPath, position);
                                                    if (!existed || new File(songPath).exists()) {
                                                        sDialog.cancel();
                                                        return;
                                                    }
                                                    // Only a file that existed and is now gone reaches
                                                    // this point, where the dialog switches to the
                                                    // success type with a single OK button.
                                                    sDialog.showCancelButton(false)
                                                            .setTitleText(context.getResources().getString(R.string.deleted_success))
                                                            .setContentText(context.getResources().getString(R.string.deleted_confirm))
                                                            .setConfirmText(context.getResources().getString(R.string.ok))
                                                            .setConfirmClickListener(null)
                                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                }
                                            });
                                    sweetAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialog) {
                                            // Centers the title and lets it wrap onto several
                                            // lines, then sets the confirm button text size to 13.
                                            SweetAlertDialog alertDialog = (SweetAlertDialog) dialog;
                                            TextView textView = (TextView) alertDialog.findViewById(R.id.title_text);
                                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                            textView.setSingleLine(false);
                                            ((Button) alertDialog.findViewById(R.id.confirm_button)).setTextSize(13);
                                            ((Button) alertDialog.findViewById(R.id.confirm_button)).setTextSize(13);
                                        }
                                    });
                                    sweetAlertDialog.show();
                                    break;
                                default:
                                    break;
                            }
                            // Every menu choice, including share and details, ends with a full
                            // redraw, and false is returned.
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            return false;
                        }
                    });
                    // The menu is inflated after the listener is set and right before it is shown.
                    popup.inflate(R.menu.popup_song);
                    popup.show();
                }
            }
        });
    }

    public void toggleSelection(int position) {
        // A missing key reads as false, so the first toggle selects the row and the second
        // deselects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A fresh array is created rather than cleared, so a reference taken earlier from
        // getSelectedIds keeps the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Unselecting removes the key instead of storing false, which keeps getSelectedCount equal
        // to the number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        // The click handlers read this, and any value above zero blocks play taps and the menu.
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, so changes a caller makes to it change the adapter's selection.
        return mSelectedItemsIds;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != items ? items.size() : 0);
    }

    public void setFilter(List<Songs> countryModels) {
        // The given list is copied into a new one, so later changes to countryModels do not reach
        // the adapter; selection keys are left as they are and now refer to positions in the new
        // list.
        items = new ArrayList<>();
        items.addAll(countryModels);
        notifyDataSetChanged();
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by the horizontal dpi over the default 160; for example, 10 dp at an xdpi of 320
        // gives round(10 × 2.0) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    /**
     * Hides both containers first, then shows custom ads in iboxads when the shared ad list is
     * non-empty; the adapter's own context is used, not the argument.
     */
    public void showNativeAd(SimpleItemViewHolder h, Context context, int position) {
        h.includeFacebookAdd.setVisibility(View.GONE);
        h.iboxads.setVisibility(View.GONE);
        h.includeFacebookAdd.setVisibility(View.GONE);

        if (AdRequest.Single_ads_list.size() > 0) {
            h.iboxads.setVisibility(View.VISIBLE);
            AdRequest.getInstance().showCustomAds(h, this.context, position);
        } else {
            h.iboxads.setVisibility(View.GONE);
        }
    }

    /**
     * A null path or a missing file does nothing. Otherwise the row leaves the list only once the
     * file is deleted.
     */
    private void deleteSongs(String s, int position) {
        File songfile = null;
        if (s != null) {
            songfile = new File(s);
            if (songfile.exists()) {
                // Only a successful delete removes the row, clears the matching MediaStore entry,
                // shows a toast and posts a refresh; a failed delete changes nothing.
                if (songfile.delete()) {
                    items.remove(position);
                    notifyDataSetChanged();
                    // The file's path is the LIKE argument, matched against the DATA column of
                    // audio in external storage.
                    Uri deleteUri = MediaStore.Audio.Media.getContentUri("external");
                    context.getContentResolver().delete(deleteUri, MediaStore.MediaColumns.DATA + " LIKE ?",
                            new String[]{songfile.getPath()});
                    Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                    refresh();
                }
            }
        }
    }

    private void refresh() {
        // Posts RefreshFragment(true) so subscribers to that event can reload after a deletion.
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

}
