/*
 * Binds song rows in a RecyclerView and marks the song currently playing. The current song's path,
 * its position and whether it is playing are kept in Sharepref. EventBus events and row taps both
 * write those values and then rebind the rows. setAlbumArt reads the values back on each bind to
 * show or hide the wave animation. A SparseBooleanArray holds multi-select state, and row and menu
 * taps are ignored while anything is selected. Rows at positions that are multiples of seven may
 * also show an ad block.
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
import android.widget.Toast;

import com.download.LocalMusic.model.Songs;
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
import org.greenrobot.eventbus.Subscribe;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM = 1;
    private static final String TAG = "SongListAdapter-TAG";
    private Context context;
    private ArrayList<Songs> items;
    private Sharepref pref;
    /**
     * Keys are adapter positions. Only selected positions are stored, because selectView deletes a
     * key on unselect, so size() equals the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    Sharepref sharepref;
    /**
     * When this is 1, the progress layout can appear on the last row, but only if the static
     * sd-card flag is set.
     */
    private int counter;

    public SongListAdapter(Context context, ArrayList<Songs> items, int counter) {
        this.context = context;
        this.items = items;
        // Registering here lets events arrive before the adapter is attached. The isRegistered
        // checks below matter because EventBus throws if an object registers twice.
        EventBus.getDefault().register(this);
        pref = new Sharepref(context);
        this.counter = counter;
        sharepref = new Sharepref(context);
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
        // Unregistering on detach stops the bus from holding the adapter. A later attach registers
        // it again.
        super.onDetachedFromRecyclerView(recyclerView);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The row's path is compared to the stored path, ignoring case. On a match the wave animation
     * replaces the image. The play flag then resumes or stops the wave on every row, whether it
     * matched or not.
     */
    private void setAlbumArt(int position, SimpleItemViewHolder holder) {
        final String songPath = items.get(position).getPath();

        if (pref.getSongPath().equalsIgnoreCase(songPath)) {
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
                // Either branch requests a rebind of the stored current position. Any exception
                // from that call is swallowed.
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
     * Both listeners capture the position from this bind. Taps do nothing while getSelectedCount()
     * is above zero, that is, in selection mode.
     */
    private void setOnClicks(SimpleItemViewHolder holder, int position) {
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSelectedCount() <= 0) {
                    FlurryAgent.logEvent("Play Audio Songs from SongsFragment songs list");
                    // The file-existence result is passed as isFile, so a missing file leads to a
                    // toast instead of playback.
                    playAudioSong(pref, items, new File(items.get(position).getPath()).exists(), holder, position);
                }

            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (getSelectedCount() <= 0) {
                    final PopupMenu menu = new PopupMenu(context, view, Gravity.RIGHT);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The menu action is handled by Utils, and then the row and the whole
                            // list are refreshed to show any change it made.
                            new Utils(context).handleSongMenuClickAudio(view, item, items, holder, position, pref, new File(items.get(position).getPath()).exists());
                            notifyItemChanged(position);
                            notifyDataSetChanged();
                            return false;
                        }
                    });
                    menu.inflate(R.menu.popup_song);
                    menu.show();
                }
            }
        });
    }

    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick play) {
        // Each of these three handlers writes one playback value to prefs and rebinds everything,
        // so setAlbumArt reads the new value.
        pref.setIsPlaySong(play.isPlay);
        notifyDataSetChanged();

    }

    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition positions) {
        pref.setSongPosition(positions.position);
        notifyDataSetChanged();
    }

    @Subscribe
    public void SongPath(MessageEvent.SongPath paths) {
        pref.setSongPath(paths.songPath);
        notifyDataSetChanged();
    }


    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160, so with an xdpi of 320, 10 dp becomes round(10 * 2.0) = 20 px.
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        boolean isExternal = false;
        try {
            isExternal = Utils.externalMemoryAvailable(context);
        } catch (Exception e) {

        }
        // Every row gets the same type, so the single case in onCreateViewHolder covers all of
        // them.
        return ITEM;

    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }


    /**
     * This returns the live array, not a copy. removeSelection swaps in a new array, so a
     * reference taken earlier stops tracking later changes.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SimpleItemViewHolder) {
            final SimpleItemViewHolder holder1 = (SimpleItemViewHolder) holder;
            // With counter 1 and the flag set, the layout is made visible here. The check below
            // then hides it on every row except the last, so with 10 items only position 9 can
            // show it.
            if (counter == 1) {
                if (DownlodingDownlodedListTest.isSdcardPresent) {
                    holder1.progress_layout.setVisibility(View.VISIBLE);
                }
            } else {
                holder1.progress_layout.setVisibility(View.GONE);
            }
            if (position != getItemCount() - 1) {
                holder1.progress_layout.setVisibility(View.GONE);
            }

            // Positions 0, 7, 14 and so on host an ad slot. Every other row hides both ad views so
            // a recycled view does not keep an old ad.
            if (position % 7 == 0) {
                ///////////////Ads///////////

                try {
                    Sharepref sharepref1 = Sharepref.getInstanceOfPref();
                    if (!sharepref1.getAdsControl().equalsIgnoreCase("") || !sharepref1.getAdsControl().equalsIgnoreCase(null)) {
                        // The stored control string picks the ad path. Two values go through
                        // showNativeAd and a third calls showCustomAds directly. Both paths show
                        // ads only when AdRequest.Single_ads_list is non-empty.
                        if (sharepref1.getAdsControl().equalsIgnoreCase("FB") || sharepref1.getAdsControl().equalsIgnoreCase("TB")) {

                            showNativeAd(holder1, context, position);


                        }
                        else if (sharepref1.getAdsControl().equalsIgnoreCase("IM")) {

                            if (AdRequest.Single_ads_list.size() > 0) {
                                holder1.iboxads.setVisibility(View.VISIBLE);
                                holder1.includeFacebookAdd.setVisibility(View.GONE);
                                AdRequest.getInstance().showCustomAds(holder1, context, position);
                            } else {
                                holder1.iboxads.setVisibility(View.GONE);
                                holder1.includeFacebookAdd.setVisibility(View.GONE);


                            }
                        }
                    }
                } catch (NullPointerException e) {
                }
            } else {
                holder1.iboxads.setVisibility(View.GONE);
                holder1.includeFacebookAdd.setVisibility(View.GONE);

            }


            holder1.name.setText(items.get(position).getName());
            holder1.artistName.setText(items.get(position).getArtist());
            if (mSelectedItemsIds != null)
                holder1.itemView.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x80b71c1c : Color.WHITE);
            setAlbumArt(position, holder1);
            setOnClicks(holder1, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_list_item, parent, false);
                return new SimpleItemViewHolder(view);
        }
        // Only ITEM is ever returned by getItemViewType, so this null is reached only for an
        // unknown type.
        return null;
    }

    public void playAudioSong(Sharepref pref, ArrayList<Songs> items, boolean isFile, SimpleItemViewHolder holder, int position) {
        if (isFile) {
            // Position, play flag and path go to prefs before the events are posted. The full list
            // and the index are posted so the receiver can play the chosen song.
            pref.setSongPosition(position);
            pref.setIsPlaySong(true);
            pref.setSongPath(items.get(position).getPath());
            EventBus.getDefault().post(new MessageEvent.AllSongsList(this.items));
            EventBus.getDefault().post(new MessageEvent.AllSongs(position));
            notifyItemChanged(position);
            notifyDataSetChanged();
        } else {
            // A missing file hides and stops this row's wave and shows a file-not-found toast.
            holder.waveAniamation.setVisibility(View.GONE);
            holder.waveAniamation.stop(true);
            Toast.makeText(context, context.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
        }
    }

    public void removeSelection() {
        // A fresh array clears every selection, so getSelectedCount() returns 0 and taps work
        // again.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * @param value checks whether to select or unselect the view
     */
    public void selectView(int position, boolean value) {
        if (value) {
            // Unselecting deletes the key instead of storing false, which keeps size() equal to
            // the selected count.
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }

        notifyDataSetChanged();
    }

    public void setFilter(List<Songs> countryModels) {
        // The filtered songs are copied into a new list, so the caller's list is not shared.
        // Selection stays keyed by position and is not reset here.
        items = new ArrayList<>();
        items.addAll(countryModels);
        notifyDataSetChanged();
    }

    public void showNativeAd(SimpleItemViewHolder holder1, Context context, int position) {


        // Both ad views start hidden. Only iboxads is shown afterwards, and only when ads are
        // queued, so includeFacebookAdd stays hidden on this path.
        holder1.includeFacebookAdd.setVisibility(View.GONE);
        holder1.iboxads.setVisibility(View.GONE);
        holder1.includeFacebookAdd.setVisibility(View.GONE);


        if (AdRequest.Single_ads_list.size() > 0) {
            holder1.iboxads.setVisibility(View.VISIBLE);
            // This uses the adapter's own context instead of the context parameter.
            AdRequest.getInstance().showCustomAds(holder1, this.context, position);
        } else {
            holder1.iboxads.setVisibility(View.GONE);
        }

    }

    /**
     * Toggle the selection state of an item.
     *
     * @param position Position of the item to toggle the selection state
     */
    public void toggleSelection(int position) {
        // get() returns false for an absent key, so the first toggle selects a row and the next
        // one removes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }
}
