/*
 * Shows a list of folders, one row per Folder, with the folder name, a label followed by the
 * folder's item count, a folder icon and a trailing arrow icon, both drawn through Glide. Tapping
 * a row packs that folder's name and song list into a Bundle and asks DashBoardFragment's fragment
 * changer to add the fragment from FolderVideoActivity.newInstance(). Rows read the items list by
 * adapter position, so the list must not change without a notify call.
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
import com.download.LocalMusic.activity.FolderVideoActivity;
import com.download.LocalMusic.model.Folder;
import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.tubidy.activity.R;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds each row from the Folder at the same index in items; every holder comes from
 * onCreateViewHolder, which builds SimpleItemViewHolder.
 */
public class FolderVideoAdapter extends RecyclerView.Adapter<FolderVideoAdapter.SimpleItemViewHolder> {

    private static final String TAG = "FolderVideoAdapter-TAG";

    private Context context;

    /**
     * Kept by reference from the constructor, not copied, so outside changes to this list show up
     * on the next bind.
     */
    private ArrayList<Folder> items;

    public FolderVideoAdapter(Context context, ArrayList<Folder> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.songs_list_item, viewGroup, false);

        return new SimpleItemViewHolder(itemView);
    }

    @Override
    public void onViewRecycled(SimpleItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Clearing the drawable and the Glide request keeps a reused row from showing the old icon
        // or getting a late load.
        holder.img.setImageDrawable(null);
        Glide.clear(holder.img);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Removes the click listener from the RecyclerView itself; row listeners are set per
        // holder in setOnClicks.
        recyclerView.setOnClickListener(null);
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, int pos) {
        holder.name.setText(items.get(pos).getName());
        // Subtitle is the fragment_songs string, a space, then getItems(), so a folder with 12
        // items shows the label followed by " 12".
        holder.artistName.setText(context.getResources().getString(R.string.fragment_songs)+" "+String.valueOf(items.get(pos).getItems()));
        setDefaultArt(holder,dpToPx(40));
        setDefaultArtMenu(holder,dpToPx(20));
        setOnClicks(holder,items.get(pos).getName(),items.get(pos).getSongList());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Scales by horizontal dpi over DENSITY_DEFAULT (160); on a 320 xdpi screen, 40 dp gives
     * round(40 × 2.0) = 80 px.
     */
    public int dpToPx(int dps) {
        return Math.round(dps * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void setDefaultArt(SimpleItemViewHolder holder, int size){
        // Requests the art with ic_folder as the error drawable, resized to size×size and
        // centre-cropped into the row image.
        Glide.with(context).load("")
                .error(R.drawable.ic_folder)
                .override(size, size)
                .centerCrop()
                .into(holder.img);
    }

    /**
     * Same as setDefaultArt but with ic_next, drawn into the menu image at the smaller size.
     */
    private void setDefaultArtMenu(SimpleItemViewHolder holder, int size){
        Glide.with(context)
                .load("")
                .error(R.drawable.ic_next)
                .override(size, size)
                .centerCrop()
                .into(holder.menu);
    }

    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        public View mainView;
        public ImageView img, menu;
        public TextView name, artistName;
        public VuMeterView waveAniamation;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            img = (ImageView) itemView.findViewById(R.id.song_item_img);
            name = (TextView) itemView.findViewById(R.id.song_item_name);
            menu = (ImageView) itemView.findViewById(R.id.song_item_menu);
            // The arrow icon takes neither focus nor clicks.
            menu.setFocusable(false);
            menu.setClickable(false);
            artistName = (TextView) itemView.findViewById(R.id.song_item_artist);
            waveAniamation = (VuMeterView)itemView.findViewById(R.id.vumeter);
            // Both sizes are 55 dp converted with the screen's metrics, so the row image is forced
            // to a 55 dp square through LinearLayout parameters.
            int newpx =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55, context.getResources().getDisplayMetrics());
            int setImgSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,55, context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(setImgSize, newpx);
            img.setLayoutParams(lp);
        }
    }

    /**
     * name and list are captured when the row is bound, so a tap uses that folder's values even if
     * the row is later reused.
     */
    private void setOnClicks(SimpleItemViewHolder holder, final String name, final ArrayList<HashMap<String, String>> list){
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                // The list goes in as Serializable, which ArrayList and HashMap satisfy.
                bundle.putSerializable("list", list);
                DashBoardFragment.getFragmentChanger().onFragmentAdd(FolderVideoActivity.newInstance(), com.cleveroad.play_widget.R.id.touch_outside,"FolderVideoActivity",bundle,true);
                // Rebinds every row after asking for the new fragment.
                notifyDataSetChanged();
            }
        });
    }
}
