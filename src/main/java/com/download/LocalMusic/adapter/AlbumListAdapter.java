/*
 * Binds Album objects to grid cells. Each bind fills the text, loads the art with Glide from a
 * file path or falls back to the default art, and shows a progress row in the last cell while a
 * scan is pending. A tap pushes AlbumActivity through the dashboard's fragment changer. The static
 * onceAnimated flag is shared with GenresListAdapter through animateOnce, so only the first grid
 * adapter created after a reset fades its RecyclerView in.
 */
package com.download.LocalMusic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.download.LocalMusic.activity.AlbumActivity;
import com.download.LocalMusic.model.Album;
import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of albums: art, name and song count. Tapping a cell opens AlbumActivity with the album's
 * id, name and "internal"/"external" source.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.SimpleItemViewHolder> {

    /**
     * The grid fades in only for the first adapter after the host set this back to false.
     */
    public static boolean onceAnimated;
    private Context context;
    private ArrayList<Album> items;
    /**
     * Scan state supplied by the host; only the value 1 turns on the last cell's progress row.
     */
    private int counter;

    public AlbumListAdapter(Context context, ArrayList<Album> items, RecyclerView recyclerView, int counter) {
        this.context = context;
        this.items = items;
        this.counter = counter;
        animateOnce(recyclerView);
    }

    /**
     * Static and package-private so both grid adapters share one fade. The first call after
     * onceAnimated is reset sets the alpha to 0 and animates it to 1 over 400 ms; later calls do
     * nothing.
     */
    static void animateOnce(RecyclerView recyclerView) {
        if (!onceAnimated) {
            onceAnimated = true;
            recyclerView.setAlpha(0f);
            recyclerView.animate().alpha(1f).setDuration(400);
        }
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item, parent, false);
        return new SimpleItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, final int position) {
        final Album album = items.get(position);
        holder.name.setText(album.getAlbumName());
        // Example: an album with 12 songs shows the fragment_songs string followed by " 12".
        holder.detail.setText(context.getString(R.string.fragment_songs) + " " + album.getNumberOfSongs());

        String art = album.getAlbumArtPath();
        // A null path and an empty path both take the else branch, so a missing art path never
        // reaches File.
        if (art != null && !art.isEmpty()) {
            Glide.with(context).load(new File(art)).placeholder(R.drawable.default_art)
                    .error(R.drawable.default_art).centerCrop().into(holder.img);
        } else {
            // Loading an empty string makes Glide show the error drawable, and it still replaces
            // any earlier request left on the recycled ImageView.
            Glide.with(context).load("").error(R.drawable.default_art).centerCrop().into(holder.img);
        }

        // While the app-folder scan runs (counter 1), the last cell shows the progress row.
        if (counter == 1 && DownlodingDownlodedListTest.isSdcardPresent && position == getItemCount() - 1) {
            // Example: with 5 albums only position 4 shows the row, and only when the SD card flag
            // is set; the else branch resets recycled cells.
            holder.progress_layout.setVisibility(View.VISIBLE);
        } else {
            holder.progress_layout.setVisibility(View.GONE);
        }

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putLong("albumId", album.getAlbumId());
                bundle.putString("albumName", album.getAlbumName());
                bundle.putString("path", album.getSongPath());
                // The "path" key carries songPath, which for grid entries is the internal/external
                // source marker rather than a file path.
                DashBoardFragment.getFragmentChanger().onFragmentAdd(AlbumActivity.newInstance(), com.cleveroad.play_widget.R.id.touch_outside, "AlbumActivity", bundle, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid instead of throwing.
        return items != null ? items.size() : 0;
    }

    public static class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        public View mainView;
        public ImageView img;
        public TextView name, detail;
        /**
         * Package-private; GenresListAdapter, in the same package, hides it on every bind.
         */
        LinearLayout progress_layout;

        public SimpleItemViewHolder(View view) {
            super(view);
            mainView = view;
            img = (ImageView) view.findViewById(R.id.album_item_img);
            name = (TextView) view.findViewById(R.id.album_item_name);
            detail = (TextView) view.findViewById(R.id.album_item_detail);
            progress_layout = (LinearLayout) view.findViewById(R.id.progress_layout);
        }
    }
}
