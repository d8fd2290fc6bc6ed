/*
 * Shows plain genre strings in the album cell layout, reusing AlbumListAdapter's view holder and
 * its shared one-time fade-in. The detail text and progress row are hidden, and the image is
 * always the default art.
 */
package com.download.LocalMusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.download.tubidy.activity.R;

import java.util.ArrayList;

/**
 * Grid of genre names, drawn in the album cell with the default art.
 */
public class GenresListAdapter extends RecyclerView.Adapter<AlbumListAdapter.SimpleItemViewHolder> {

    /**
     * Must not be null, because getItemCount calls size() directly, unlike AlbumListAdapter.
     */
    private ArrayList<String> items;

    public GenresListAdapter(Context context, ArrayList<String> items, RecyclerView recyclerView) {
        this.items = items;
        AlbumListAdapter.animateOnce(recyclerView);
    }

    @Override
    public AlbumListAdapter.SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item, parent, false);
        return new AlbumListAdapter.SimpleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumListAdapter.SimpleItemViewHolder holder, int position) {
        holder.name.setText(items.get(position));
        // All three views are set on every bind, so a recycled holder always ends up in the same
        // state.
        holder.detail.setVisibility(View.GONE);
        holder.img.setImageResource(R.drawable.default_art);
        holder.progress_layout.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
