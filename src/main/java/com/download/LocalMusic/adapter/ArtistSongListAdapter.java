/*
 * Lists the songs of one artist in a RecyclerView, marks the row whose path matches the stored
 * playing path with a wave animation, and puts ad containers into every seventh row. Playback
 * state lives in Sharepref: row taps and the popup's play item write position, play flag and path
 * there and post the list and position over EventBus. The three @Subscribe methods write incoming
 * play, position and path events back and rebind all rows. Row and menu taps are ignored while any
 * row is selected in mSelectedItemsIds. The popup also shares, shows details, adds to a playlist,
 * sets a ringtone or deletes the file after a confirmation dialog.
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

public class ArtistSongListAdapter extends RecyclerView.Adapter<SimpleItemViewHolder> {

    private static final String TAG = "ArtistSongListAdapter-TAG";
    private Context context;
    private ArrayList<Songs> items;
     private String name;
    /**
     * Read for the playing path, position and play flag on every bind; also written on taps and by
     * the event subscribers.
     */
    private final Sharepref pref;
    /**
     * Keys are adapter positions and only true entries are kept, so size() is the number of
     * selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    Sharepref sharepref;

    public ArtistSongListAdapter(Context context, ArrayList<Songs> items, String name) {
        this.context = context;
        this.items = items;
        this.name=name;
        // Registered at construction so play events arrive even before attachment;
        // onAttachedToRecyclerView checks isRegistered because EventBus rejects a second
        // registration of the same subscriber.
        EventBus.getDefault().register(this);

        pref = new Sharepref(context);
        sharepref=new Sharepref(context);

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Unregistering on detach stops the bus from holding this adapter; a later attach
        // registers it again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Removes the row at selectionId from the list only once the file is deleted, followed by the
     * media store entry, toast and refresh event. The list
     * is the one passed to the constructor, or to setFilter, so the caller's list shrinks too.
     */
    private void deleteSongs(String path, int selectionId) {
        if (path != null) {
            final File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    // Removal uses the bound position, so it must still index the same song;
                    // notifyDataSetChanged rebinds every row because all later positions shift
                    // down by one.
                    this.items.remove(selectionId);
                    notifyDataSetChanged();
                    Uri file2 = MediaStore.Audio.Media.getContentUri("external");
                    // Deletes the MediaStore audio rows whose _data column matches the deleted
                    // file's path, so the system library stops listing it.
                    this.context.getContentResolver().delete(file2, "_data LIKE ?", new String[]{file.getPath()});
                    Toast.makeText(context,R.string.success,Toast.LENGTH_SHORT).show();
                    // Posts RefreshFragment(true) so other subscribed screens can reload their
                    // lists.
                    refresh();

                }
            }
        }
    }
    private void refresh() {
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }
    /**
     * Compares the row's path with the stored playing path ignoring case: a match shows the wave
     * animation in place of the image, any other row shows the image and stops its animation. The
     * stored play flag then resumes or stops this row's animation, and the stored row is asked to
     * rebind, with any exception from that call ignored.
     */
    private void setAlbumArt(int position, SimpleItemViewHolder holder) {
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


    }

    private void setOnClicks(final SimpleItemViewHolder holder, final int position) {


        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlurryAgent.logEvent("Play Songs from ArtistActivity Songs list");
                // A non-empty selection means the list is in selection mode, so taps do not start
                // playback.
                if (getSelectedCount() <=0) {

                    File file=new File(items.get(position).getPath());
                    if (file.exists())
                    {
                        // Play state is written to Sharepref before the events go out; the whole
                        // list is posted first and the tapped position second.
                        pref.setSongPosition(position);
                        pref.setIsPlaySong(true);
                        pref.setSongPath(items.get(position).getPath());

                        EventBus.getDefault().post(new MessageEvent.AllSongsList(items));
                        EventBus.getDefault().post(new MessageEvent.AllSongs(position));

                        notifyItemChanged(position);
                        notifyDataSetChanged();
                    }
                    else
                    {
                        // A missing file only hides the wave on this row and shows a toast;
                        // Sharepref and the playing song stay unchanged.
                        holder.waveAniamation.setVisibility(View.GONE);
                        holder.waveAniamation.stop(true);
                        Toast.makeText(context,context.getString(R.string.file_not_found),Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }

                }
            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup opens only when no rows are selected.
                if (getSelectedCount() <=0) {
                    PopupMenu popup = new PopupMenu(context, v, Gravity.RIGHT);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {

                                case R.id.popup_song_play:
                                    // Same play steps as a row tap, without the explicit rebind;
                                    // the rebind after the switch covers this row.
                                    File file=new File(items.get(position).getPath());
                                    if (file.exists())
                                    {
                                        pref.setSongPosition(position);
                                        pref.setIsPlaySong(true);
                                        pref.setSongPath(items.get(position).getPath());
                                        EventBus.getDefault().post(new MessageEvent.AllSongsList(items));
                                        EventBus.getDefault().post(new MessageEvent.AllSongs(position));
                                    }
                                    else
                                    {
                                        holder.waveAniamation.setVisibility(View.GONE);
                                        holder.waveAniamation.stop(true);
                                        Toast.makeText(context,context.getString(R.string.file_not_found),Toast.LENGTH_SHORT).show();

                                    }

                                    break;

                                case R.id.popup_song_share:




                                    new Utils(context).shareAudioFile(items, position,v);
                                    break;

                                case R.id.popup_song_details:

                                    try {
                                        // An IllegalArgumentException from the details dialog is
                                        // printed and the menu action ends quietly.
                                        new Utils(context).showAudioDetailDialog(items,position);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }


                                    break;

                                case R.id.popup_song_addtoplaylist:
                                    new Utils(context).addToPlaylistArtist(holder, items, position);
                                    break;

                                case R.id.popup_song_set_as_ringtone:

                                    // On Marshmallow and later the ringtone is set only if
                                    // checkMyPermission returns true; earlier versions set it
                                    // directly.
                                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                        if (new Utils(context).checkMyPermission()) {
                                            new Utils(context).setAsRingtone(items.get(position).getPath());

                                        }

                                    } else {
                                        new Utils(context).setAsRingtone(items.get(position).getPath());
                                    }
                                    break;


                                case R.id.popup_song_delete:
                                    // 3: warning alert type
                                    final SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
                                                    // Existence is checked before and after deleteSongs:
                                                    // if the file was absent or survived the delete, the
                                                    // dialog just closes; only a real delete turns it
                                                    // into the success state with its own OK button.
                                                    String songPath = items.get(position).getPath();
                                                    boolean existed = songPath != null && new File(songPath).exists();
                                                    deleteSongs(songPath, position);
                                                    if (!existed || new File(songPath).exists()) {
                                                        sDialog.cancel();
                                                        return;
                                                    }
                                                    // 2: success alert type
                                                    sDialog.showCancelButton(false)
                                                            .setTitleText(context.getResources().getString(R.string.deleted_success))
                                                            .setContentText(context.getResources().getString(R.string.deleted_confirm))
                                                            .setConfirmText(context.getResources().getString(R.string.ok))
                                                            .setConfirmClickListener(null)
                                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                                }
                                            });
                                    // Once shown, the title is centred and allowed to wrap, and
                                    // the confirm button text size is set to 13.
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            final SweetAlertDialog mDialog = (SweetAlertDialog) dialogInterface;
                                            TextView textView = (TextView) mDialog.findViewById(R.id.title_text);
                                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                            textView.setSingleLine(false);
                                            ((Button) mDialog.findViewById(R.id.confirm_button)).setTextSize(13);

                                            ((Button) mDialog.findViewById(R.id.confirm_button)).setTextSize(13);
                                        }
                                    });
                                    dialog.show();
                                    break;
                            }
                            // Runs for every menu item, including delete before the user has
                            // confirmed; returning false leaves the click unconsumed.
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            return false;
                        }
                    });

                    popup.inflate(R.menu.popup_song);

                    popup.show();


                }
            }
        });


    }

    /**
     * Stores the play or pause state and rebinds every row so setAlbumArt resumes or stops the
     * wave animations.
     */
    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick playPauseClick) {
        pref.setIsPlaySong(playPauseClick.isPlay);
        notifyDataSetChanged();
    }

    /**
     * Stores the playing position sent over the bus and rebinds all rows.
     */
    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition playPosition) {
        pref.setSongPosition(playPosition.position);
        notifyDataSetChanged();
    }

    /**
     * Stores the playing path, which setAlbumArt compares against each row's path to pick the row
     * with the wave animation.
     */
    @Subscribe
    public void SongPath(MessageEvent.SongPath songPath) {
        pref.setSongPath(songPath.songPath);
        notifyDataSetChanged();
    }

    /**
     * Scales by the screen's horizontal dpi over the 160 dpi baseline: with xdpi 320, dpToPx(20)
     * gives round(20 × 2) = 40 pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    public int getItemCount() {
        // Treats a null list as empty.
        return (null != items ? items.size() : 0);
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public void onBindViewHolder(final SimpleItemViewHolder holder, final int position) {


        // Rows 0, 7, 14 and so on get an ad slot filled according to the stored ad setting; every
        // other row hides both ad containers, which also clears ads left on recycled holders.
        if (position % 7 == 0) {
            try {
                // Reads the shared Sharepref instance, shadowing the field; a NullPointerException
                // anywhere in the ad setup is caught so the row still binds.
                Sharepref pref= Sharepref.getInstanceOfPref();

                if (!pref.getAdsControl().equalsIgnoreCase("")||!pref.getAdsControl().equalsIgnoreCase(null)) {

                    if (pref.getAdsControl().equalsIgnoreCase("FB") || pref.getAdsControl().equalsIgnoreCase("TB")) {
                        showNativeAd(holder, context, position);

                    } else if (pref.getAdsControl().equalsIgnoreCase("IM")) {

                        // For the IM setting, custom ads show only while AdRequest.Single_ads_list
                        // has entries; otherwise both containers are hidden.
                        if (AdRequest.Single_ads_list.size() > 0) {
                            holder.iboxads.setVisibility(View.VISIBLE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                            AdRequest.getInstance().showCustomAds(holder, context, position);
                        }
                        else {
                            holder.iboxads.setVisibility(View.GONE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                        }
                    }

                }



            }  catch (NullPointerException e){

            }

        } else {
            holder.iboxads.setVisibility(View.GONE);
            holder.includeFacebookAdd.setVisibility(View.GONE);
        }

        holder.name.setText(items.get(position).getName());
        holder.artistName.setText(items.get(position).getArtist());
        // Selected rows get the tinted background and others white, reset on every bind so
        // recycled rows do not keep a stale tint.
        if (mSelectedItemsIds != null)
            holder.itemView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x80B71C1C : Color.WHITE);

        setAlbumArt(position, holder);
        // Listeners are reattached on each bind so they capture this row's current position and
        // holder.
        setOnClicks(holder, position);
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_list_item, parent, false);
        return new SimpleItemViewHolder(itemLayoutView);
    }

    public void removeSelection() {
        // Replaces the array rather than clearing it, so a SparseBooleanArray handed out earlier
        // by getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // False entries are deleted rather than stored, so getSelectedCount counts only selected
        // rows.
        if (value) mSelectedItemsIds.put(position, value);
        else mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public void setFilter(List<Songs> songs) {
        // Copies into a fresh list, so later deletes no longer touch the list given to the
        // constructor.
        items = new ArrayList<>();
        items.addAll(songs);
        notifyDataSetChanged();
    }

    public void showNativeAd(SimpleItemViewHolder holder, Context context, int position) {

        // Both ad containers start hidden; only iboxads is shown again, and only when
        // Single_ads_list is not empty.
        holder.includeFacebookAdd.setVisibility(View.GONE);
        holder.iboxads.setVisibility(View.GONE);
        holder.includeFacebookAdd.setVisibility(View.GONE);

        if (AdRequest.Single_ads_list.size() > 0) {
            holder.iboxads.setVisibility(View.VISIBLE);
            AdRequest.getInstance().showCustomAds(holder, this.context, position);
        } else {
            holder.iboxads.setVisibility(View.GONE);
        }
    }

    public void toggleSelection(int position) {

        // Absent positions read as false, so an unselected row becomes selected and a selected one
        // is removed.
        selectView(position, !mSelectedItemsIds.get(position));

    }


}
