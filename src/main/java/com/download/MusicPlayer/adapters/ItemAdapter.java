/*
 * Binds each PlayList to one row that shows its name. The adapter keeps the caller's own list
 * object, so after changing that list the caller must call the RecyclerView notify methods.
 * Tapping a row passes the playlist's name and id to the listener, if one was given.
 */
package com.download.MusicPlayer.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.fvd.Models.PlayList;
import com.download.tubidy.activity.R;

import java.util.List;

/**
 * Playlist names in the "add to playlist" bottom sheet of the music library; a tap hands the
 * playlist to the listener.
 */
public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    private List<PlayList> mItems;
    private ItemListener mListener;

    public ItemAdapter(List<PlayList> items, ItemListener listener) {
        mItems = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_playlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener below captures this row's playlist. Rebinding a
        // recycled row replaces the listener with one for the new item.
        final PlayList playList = mItems.get(position);
        holder.title.setText(playList.getpName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, a tap does nothing instead of failing.
                if (mListener != null) {
                    mListener.onItemClick(playList.getpName(), playList.getP_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            // The title view is looked up once per holder, not on every bind.
            title = (TextView) itemView.findViewById(R.id.title_playlist);
        }
    }

    public interface ItemListener {
        void onItemClick(String name, int playListId);
    }
}
