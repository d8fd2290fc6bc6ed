/*
 * Shows each SongsModel's name as one row of a RecyclerView and forwards row taps to an
 * onRecyclerViewOperation callback with the tapped position. The row text is derived from the
 * name: a bare number is treated as a resolution and gets a "p" suffix, plus "HD" from 720 up,
 * while any other name is shown unchanged. The list is held by reference, so changes the caller
 * makes to it show up on the next bind.
 */
package com.download.fvd.scrapping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.fvd.scrapping.interfaces.onRecyclerViewOperation;
import com.download.fvd.scrapping.model_scraping.SongsModel;
import com.download.tubidy.activity.R;

import java.util.List;

public class DownlodingListAdapter extends RecyclerView.Adapter<DownlodingListAdapter.DownlodingListViewHolder> {


    Context context;
    onRecyclerViewOperation recyclerViewOperation;
    List<SongsModel> songsModelList;

    public DownlodingListAdapter(Context context, List<SongsModel> songsModelList, onRecyclerViewOperation recyclerViewOperation) {
        this.context = context;
        this.recyclerViewOperation = recyclerViewOperation;
        this.songsModelList = songsModelList;
    }

    @Override
    public int getItemCount() {
        return songsModelList.size();
    }

    @Override
    public void onBindViewHolder(DownlodingListViewHolder holder, int position) {

        try {
            // Names that already contain a letter p or "hd" are taken as labelled and shown as
            // they are, so both "720p" and "mp4" pass straight through.
            if (songsModelList.get(position).getSongsName().contains("p") || songsModelList.get(position).getSongsName().contains("P")
                    || songsModelList.get(position).getSongsName().contains("hd") || songsModelList.get(position).getSongsName().contains("HD")) {
                holder.songsName.setText(songsModelList.get(position).getSongsName());
            } else {
                try {
                    // Only a name with no p or hd gets here. "1080" becomes "1080p HD" and "480"
                    // becomes "480p"; a name like "audio" throws NumberFormatException and falls
                    // back to the raw text.
                    int sizePx = Integer.parseInt(songsModelList.get(position).getSongsName());
                    if (sizePx >= 720) {
                        holder.songsName.setText(songsModelList.get(position).getSongsName() + "p" + " HD");
                    } else {
                        holder.songsName.setText(songsModelList.get(position).getSongsName() + "p");
                    }
                } catch (NumberFormatException e) {
                    holder.songsName.setText(songsModelList.get(position).getSongsName());
                }
            }
        } catch (Exception e) {
            // Any other failure while checking the name, such as a null name, also falls back to
            // setting the raw name.
            holder.songsName.setText(songsModelList.get(position).getSongsName());
        }
    }

    @Override
    public DownlodingListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_download_list, parent, false);
        DownlodingListViewHolder holder = new DownlodingListViewHolder(view);
        return holder;
    }

    class DownlodingListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView songsName;

        public DownlodingListViewHolder(View itemView) {
            super(itemView);
            songsName = (TextView) itemView.findViewById(R.id.songs_name);


            // The holder is the click listener for the whole row, so a tap anywhere on it counts.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a row is being
            // removed or rebound, and that value is passed on as is.
            recyclerViewOperation.getRecyclerViewItemClick(getAdapterPosition());
        }
    }
}
