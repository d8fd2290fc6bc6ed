/*
 * Shows the songs of one folder as RecyclerView rows and lets the user play, delete, share,
 * inspect, add to a playlist or set as ringtone each one. Now-playing state lives in Sharepref:
 * click handlers and EventBus subscribers write the path, position and play flag there and rebind.
 * setAlbumArt reads that state back to swap a row's art for a VU meter. A SparseBooleanArray of
 * selected positions tints rows, and while it has any entry, row and menu taps do nothing.
 * Deleting runs a confirm dialog, then deleteSongs, then refresh to the ItemListenerPlayList and a
 * RefreshFragment event.
 */
package com.download.LocalMusic.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.utill.ListSongs;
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

public class FolderAudioListAdapter extends RecyclerView.Adapter<SimpleItemViewHolder> {

    private Context context;
    private ArrayList<Songs> items;
    /**
     * Optional; refresh passes it the position of a deleted row and skips it when null.
     */
    private ItemListenerPlayList mListener;
    /**
     * Playback state that binding reads and that the subscribers and play actions write.
     */
    private final Sharepref pref;
    Sharepref sharepref;

    private static final String TAG = "FolderAudioListAdapter-TAG";

    public FolderAudioListAdapter(Context context, ArrayList<Songs> items, ItemListenerPlayList mListener) {
        this.context = context;
        this.items = items;
        this.mListener = mListener;

        // Registered here as well as on attach; the isRegistered checks there prevent a second
        // registration, and detach unregisters, so reattaching subscribes again.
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
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Only selected positions are stored, as true; deselected ones are deleted, so size() is the
     * selection count and get() defaults to false.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    // Method to toggle selected position
    public void toggleSelection(int pos) {
        // Toggle selected position
        selectView(pos, !mSelectedItemsIds.get(pos));
    }

    /**
     * Replaces the map instead of clearing it, so a SparseBooleanArray obtained earlier from
     * getSelectedIds keeps the old selection.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Every change rebinds all rows so the highlight set in onBindViewHolder follows it.
     */
    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the live map, not a copy; a caller's edits change the highlight on the next bind.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * Each subscriber stores the event's value in pref and rebinds all rows; this is how
     * setAlbumArt learns the new track path, play flag or position.
     */
    @Subscribe
    public void SongPath(MessageEvent.SongPath s) {
        pref.setSongPath(s.songPath);
        notifyDataSetChanged();
    }

    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick s) {
        pref.setIsPlaySong(s.isPlay);
        notifyDataSetChanged();
    }

    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition s) {
        pref.setSongPosition(s.position);
        notifyDataSetChanged();
    }

    /**
     * Same scaling as in FolderAudioAdapter: with xdpi 480, dpToPx(50) = round(50 * 3.0) = 150,
     * the art size setAlbumArt asks for.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * A null path or a missing file changes nothing. Only when file.delete() succeeds does its row
     * leave items, followed by the media-store delete, the toast and refresh().
     */
    private void deleteSongs(String songPath, int position) {
        if (songPath != null) {
            File file = new File(songPath);
            if (file.exists()) {
                if (file.delete()) {
                    // The row removed is the one at the position captured by the menu listener,
                    // not one looked up by path.
                    items.remove(position);
                    notifyDataSetChanged();
                    // Remove the deleted file's entry from the media store
                    Uri contentUri = MediaStore.Audio.Media.getContentUri("external");
                    // The path is a bind argument with no added % or _, so LIKE matches the path
                    // itself, ignoring ASCII case as SQLite's LIKE does.
                    String selection = MediaStore.Audio.Media.DATA + " LIKE ?";
                    String[] selectionArgs = new String[]{file.getPath()};
                    context.getContentResolver().delete(contentUri, selection, selectionArgs);
                    Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                    // Reports the removed position to the listener and posts the fragment refresh
                    // event.
                    refresh(position);


                }


            }
        }
    }

    /**
     * Copies model into a new list, so removals made here later do not change the caller's list.
     */
    public void setFilter(List<Songs> model) {
        items = new ArrayList<>();
        items.addAll(model);
        notifyDataSetChanged();

    }

    /**
     * Asks the media scanner to scan path and, when the scan completes, deletes the content row
     * for the uri it reports; an exception thrown by the scan call is printed and swallowed.
     */
    private void scanaddedFile(String path) {

        try {
            MediaScannerConnection.scanFile(context, new String[]{path}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            context.getContentResolver().delete(uri, null, null);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void refresh(int position) {
        if (mListener != null) {
            mListener.onItemClick(position);
        }


        // Posted whether or not a listener is set.
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }

    /**
     * Loads the album art file when ListSongs finds one for the song's album id, with default_art
     * as placeholder and error image; otherwise it loads with default_art as the error image. Both
     * loads are sized dpToPx(50) square and center-cropped.
     */
    private void setAlbumArt(final int pos, SimpleItemViewHolder holder) {
        String pathforPref = items.get(pos).getPath();
        String img_uri = ListSongs.getAlbumArt(context, items.get(pos).getAlbumId());

        if (img_uri != null) {
            Glide.with(context)
                    .load(new File(img_uri))
                    .placeholder(R.drawable.default_art)
                    .error(R.drawable.default_art)
                    .override(dpToPx(50), dpToPx(50))
                    .centerCrop()
                    .into(holder.img);
        } else {
            Glide.with(context)
                    .load("")
                    .error(R.drawable.default_art)
                    .override(dpToPx(50), dpToPx(50))
                    .centerCrop()
                    .into(holder.img);
        }

        // A row whose path equals the stored song path, ignoring case, hides its art and shows the
        // VU meter; every other row shows its art and hides the meter.
        if (pref.getSongPath().equalsIgnoreCase(pathforPref)) {
            holder.img.setVisibility(View.GONE);
            holder.waveAniamation.setVisibility(View.VISIBLE);
            holder.waveAniamation.resume(true);
        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.waveAniamation.setVisibility(View.GONE);
            holder.waveAniamation.stop(true);

        }

        // The play flag then applies to the meter of every row, visible or not. For example, the
        // current row with the flag false runs resume and then stop, so it shows a stopped meter.
        if (pref.getIsPlaySong()) {
            holder.waveAniamation.resume(true);
            try {
                // The stored position's row is notified from inside a bind. The empty catch
                // absorbs exceptions such as the IllegalStateException RecyclerView raises when
                // notified during layout.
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

    /**
     * Both listeners capture the position bound now; onBindViewHolder reinstalls them each bind,
     * so a rebind after a removal gives them the new position.
     */
    private void setOnClicks(final SimpleItemViewHolder holder, final int position) {
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryAgent.logEvent("Play Songs from FolderAudioActivity");

                // Playing from a row tap is blocked while any row is selected.
                if (getSelectedCount() <= 0) {
                    if (new File(items.get(position).getPath()).exists()) {
                        pref.setSongPosition(position);
                        pref.setIsPlaySong(true);
                        pref.setSongPath(items.get(position).getPath());

                        // The whole items list is posted before the index, so the position in
                        // AllSongs refers into that list.
                        EventBus.getDefault().post(new MessageEvent.AllSongsList(items));
                        EventBus.getDefault().post(new MessageEvent.AllSongs(position));
                        notifyItemChanged(position);
                        notifyDataSetChanged();
                    }else {
                        // For a missing file only this holder's meter is hidden and stopped, then
                        // a toast shows and all rows rebind.
                        holder.waveAniamation.setVisibility(View.GONE);
                        holder.waveAniamation.stop(true);
                        Toast.makeText(context,context.getString(R.string.file_not_found),Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }

                }
            }
        });

        //menu click handler
        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSelectedCount() <= 0) {

                    // Anchored to the tapped menu view and aligned right; the listener is set
                    // before the menu is inflated and shown.
                    PopupMenu popup = new PopupMenu(context, view, Gravity.RIGHT);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        @TargetApi(16)
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.popup_song_set_as_ringtone:
                                    // From Android M on, the ringtone is set only if
                                    // Utils.checkMyPermission returns true; on older versions it
                                    // is set directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (new Utils(context).checkMyPermission()) {
                                            new Utils(context).setAsRingtone(items.get(position).getPath());
                                        }
                                    } else {
                                        new Utils(context).setAsRingtone(items.get(position).getPath());
                                    }
                                    break;
                                case R.id.popup_song_delete:
                                    SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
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
                                                    // The path and whether the file existed are read
                                                    // before deleteSongs. A successful delete removes
                                                    // this row from items, so items.get(position)
                                                    // afterwards would give another song or throw.
                                                    final String songPath = items.get(position).getPath();
                                                    final boolean existed = songPath != null && new File(songPath).exists();
                                                    deleteSongs(songPath, position);
                                                    // A delete that did not remove the file closes the
                                                    // dialog without a success result.
                                                    if (!existed || new File(songPath).exists()) {
                                                        sDialog.cancel();
                                                        return;
                                                    }
                                                    // Otherwise the same dialog becomes a success alert
                                                    // with only an OK button and no confirm action.
                                                    sDialog.showCancelButton(false)
                                                            .setTitleText(context.getResources().getString(R.string.deleted_success))
                                                            .setContentText(context.getResources().getString(R.string.deleted_confirm))
                                                            .setConfirmText(context.getResources().getString(R.string.ok))
                                                            .setConfirmClickListener(null)
                                                            .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                                                }
                                            });
                                    // Once the dialog shows, the title is centered and may wrap,
                                    // and the button found by R.id.confirm_button gets 13sp text.
                                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                        @Override
                                        public void onShow(DialogInterface dialogInterface) {
                                            final SweetAlertDialog sweetAlertDialog = (SweetAlertDialog) dialogInterface;
                                            TextView textView = (TextView) sweetAlertDialog.findViewById(R.id.title_text);
                                            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                            textView.setSingleLine(false);
                                            Button btn_cancel = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                                            btn_cancel.setTextSize(13);
                                            Button button = (Button) sweetAlertDialog.findViewById(R.id.confirm_button);
                                            button.setTextSize(13);
                                        }
                                    });

                                    dialog.show();
                                    break;
                                case R.id.popup_song_share:
                                    // Share, details and add-to-playlist hand the whole list and
                                    // the position to Utils; an IllegalArgumentException from the
                                    // details dialog is printed and ignored.
                                    new Utils(context).shareAudioFile(items, position, view);
                                    break;
                                case R.id.popup_song_details:
                                    try {
                                        new Utils(context).showAudioDetailDialog(items, position);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case R.id.popup_song_addtoplaylist:
                                    new Utils(context).addToPlaylistFolder(holder, items, position);
                                    break;
                                // Same steps as a row tap: store the position, play flag and path,
                                // then post the list and the index.
                                case R.id.popup_song_play:
                                    if (new File(items.get(position).getPath()).exists()) {
                                    pref.setSongPosition(position);
                                    pref.setIsPlaySong(true);
                                    pref.setSongPath(items.get(position).getPath());

                                    EventBus.getDefault().post(new MessageEvent.AllSongsList(items));
                                    EventBus.getDefault().post(new MessageEvent.AllSongs(position));
                                    notifyItemChanged(position);
                                    notifyDataSetChanged();
                                    }else {
                                        holder.waveAniamation.setVisibility(View.GONE);
                                        holder.waveAniamation.stop(true);
                                        Toast.makeText(context,context.getString(R.string.file_not_found),Toast.LENGTH_SHORT).show();
                                        notifyDataSetChanged();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Runs after every case, so each menu choice ends with a full rebind.
                            notifyDataSetChanged();

                            // Returning false reports the click to the PopupMenu as not handled.
                            return false;
                        }
                    });
                    popup.inflate(R.menu.popup_song);
                    popup.show();
                }
            }
        });
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.songs_list_item, parent, false);
        return new SimpleItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, int pos) {

        // Positions 0, 7, 14 and so on go through the ad check; for example, 14 % 7 == 0.
        if (pos % 7 == 0) {
            try {
                // A NullPointerException in this block, such as from a null ads-control value, is
                // caught below and leaves the ad views as they were.
                Sharepref pref = Sharepref.getInstanceOfPref();
                if (!pref.getAdsControl().equalsIgnoreCase("") || !pref.getAdsControl().equalsIgnoreCase(null)) {
                    // FB or TB go to showNativeAd. IM shows custom ads only when
                    // AdRequest.Single_ads_list has entries and otherwise hides both ad views. Any
                    // other value leaves the ad views unchanged.
                    if (pref.getAdsControl().equalsIgnoreCase("FB") || pref.getAdsControl().equalsIgnoreCase("TB")) {
                        showNativeAd(holder, context, pos);
                    } else if (pref.getAdsControl().equalsIgnoreCase("IM")) {
                        if (AdRequest.Single_ads_list.size() > 0) {
                            holder.iboxads.setVisibility(View.VISIBLE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                            AdRequest.getInstance().showCustomAds(holder, context, pos);
                        } else {
                            holder.iboxads.setVisibility(View.GONE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (NullPointerException ignored) {

            }

        } else {
            // Rows that are not ad rows hide both ad views, since a recycled holder may still show
            // ads from an earlier ad row.
            holder.iboxads.setVisibility(View.GONE);
            holder.includeFacebookAdd.setVisibility(View.GONE);
        }


        holder.name.setText(items.get(pos).getName());
        // The artist line shows the song's file path.
        holder.artistName.setText(items.get(pos).getPath());

        // Highlight the item if it's selected
        if (mSelectedItemsIds != null) {
            // Selected rows get the 0x80B71C1C background and all others white. The color is set
            // on every bind, so a recycled holder never keeps another row's tint.
            holder.itemView.setBackgroundColor(mSelectedItemsIds.get(pos)
                    ? 0x80B71C1C : Color.WHITE);
        }

        setAlbumArt(pos, holder);

        setOnClicks(holder, pos);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }

    }

    /**
     * Callback that refresh uses to report the position of a deleted song.
     */
    public interface ItemListenerPlayList {
        void onItemClick(int position);
    }

    /**
     * Hides the Facebook include and shows AdRequest's custom ads in iboxads when Single_ads_list
     * has entries, else keeps iboxads hidden. showCustomAds gets the adapter's own context field,
     * not the context parameter.
     */
    public void showNativeAd(SimpleItemViewHolder holder, Context context, int pos) {
        holder.includeFacebookAdd.setVisibility(View.GONE);
        holder.iboxads.setVisibility(View.GONE);
        holder.includeFacebookAdd.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            holder.iboxads.setVisibility(View.VISIBLE);
            AdRequest.getInstance().showCustomAds(holder, this.context, pos);
        } else {
            holder.iboxads.setVisibility(View.GONE);

        }
    }
}
