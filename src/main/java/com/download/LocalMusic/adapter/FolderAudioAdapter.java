/*
 * Lists music folders in a RecyclerView, one row per Folder, showing its name, a song-count line,
 * a folder icon and a next-arrow icon. Each bind fills the row from items and installs a click
 * listener. That listener bundles the folder's name and song list and asks the dashboard's
 * fragment changer to add a FolderAudioActivity fragment with them. The Context given to the
 * constructor is shared by the view holders, the Glide loads and dpToPx. The list is kept by
 * reference, so a caller's changes to it appear after a notify call.
 */
package com.download.LocalMusic.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.download.LocalMusic.activity.FolderAudioActivity;
import com.download.LocalMusic.model.Folder;
import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.tubidy.activity.R;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.HashMap;

public class FolderAudioAdapter extends RecyclerView.Adapter<FolderAudioAdapter.SimpleItemViewHolder> {


    private Context context;

    private ArrayList<Folder> items;

    private static final String TAG = "FolderAudioAdapter-TAG";

    /**
     * Non-static inner class, so its constructor can read the adapter's context to convert sizes;
     * it looks up the row's views once so that binds can reuse them.
     */
    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {

        public View mainView;

        public ImageView img, menu;

        public TextView name, artistName;

        public VuMeterView waveAniamation;

        public SimpleItemViewHolder(View view) {
            super(view);

            mainView = view;

            img = (ImageView) mainView.findViewById(R.id.song_item_img);
            name = (TextView) mainView.findViewById(R.id.song_item_name);
            menu = (ImageView) mainView.findViewById(R.id.song_item_menu);
            // The arrow is made neither focusable nor clickable, so it takes neither focus nor
            // touches; taps on it are left to the row's mainView listener.
            menu.setFocusable(false);
            menu.setClickable(false);
            artistName = (TextView) mainView.findViewById(R.id.song_item_artist);
            waveAniamation = (VuMeterView) mainView.findViewById(R.id.vumeter);

            int height_dp = 55;
            // 55 dp is turned into pixels by the screen's density factor; at a factor of 2 the
            // image gets fixed 110 by 110 px layout params.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height_dp,
                    context.getResources().getDisplayMetrics());

            int width_dp = 55;
            int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width_dp,
                    context.getResources().getDisplayMetrics());

            LinearLayout.LayoutParams imgTempLayoutParams = new LinearLayout.LayoutParams(width, height);
            img.setLayoutParams(imgTempLayoutParams);
        }
    }

    /**
     * Loads into holder.img at a dpToPx-sized square, center-cropped, with R.drawable.ic_folder as
     * the error drawable; onBindViewHolder passes dpToPx(40).
     */
    private void setDefaultArt(SimpleItemViewHolder holder, int dpToPx) {
        Glide.with(context)
                .load("")
                .error(R.drawable.ic_folder)
                .override(dpToPx, dpToPx)
                .centerCrop()
                .into(holder.img);
    }

    /**
     * Same as setDefaultArt but for the menu image, with R.drawable.ic_next as the error drawable;
     * onBindViewHolder passes dpToPx(20).
     */
    private void setDefaultArtMenu(SimpleItemViewHolder holder, int dpToPx) {
        Glide.with(context)
                .load("")
                .error(R.drawable.ic_next)
                .override(dpToPx, dpToPx)
                .centerCrop()
                .into(holder.menu);
    }

    /**
     * Scales by the horizontal physical dpi over DENSITY_DEFAULT (160) and rounds. With xdpi 320,
     * dpToPx(40) = round(40 * 2.0) = 80; with xdpi 240 the float ratio 1.5 gives 60.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * The listener captures this row's name and song list at bind time; onBindViewHolder
     * reinstalls it on every bind, replacing the one left from the holder's previous row.
     */
    private void setOnClicks(SimpleItemViewHolder holder, String name, ArrayList<HashMap<String, String>> songList) {
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The opened fragment gets the folder under "name" and its song list under "list";
                // the list goes in as Serializable.
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putSerializable("list", songList);
                DashBoardFragment.getFragmentChanger().onFragmentAdd(FolderAudioActivity.newInstance(), com.cleveroad.play_widget.R.id.touch_outside, "FolderAudioActivity", bundle, true);

                FolderAudioAdapter.this.notifyDataSetChanged();
            }
        });
    }


    public FolderAudioAdapter(Context mContext, ArrayList<Folder> list) {
        context = mContext;
        items = list;
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.songs_list_item, parent, false);
        return new SimpleItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, int pos) {
        holder.name.setText(items.get(pos).getName());
        // The second line is the fragment_songs string, a space and the folder's getItems() value;
        // a folder with 12 items reads as that label followed by " 12".
        holder.artistName.setText(context.getResources().getString(R.string.fragment_songs) + " " + String.valueOf(items.get(pos).getItems()));

        setDefaultArt(holder, dpToPx(40));
        setDefaultArtMenu(holder, dpToPx(20));

        setOnClicks(holder, items.get(pos).getName(), items.get(pos).getSongList());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(SimpleItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the image from a recycled row so the holder does not keep it while off screen; the
        // next bind loads the folder icon again.
        holder.img.setImageDrawable(null);
    }

}
