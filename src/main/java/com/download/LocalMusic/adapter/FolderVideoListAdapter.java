/*
 * Shows the videos of one folder as rows with the file name, the file path and a thumbnail loaded
 * from the video file through Glide. Positions that are multiples of viewPosShow also get an ad
 * slot, chosen by the ads-control value in Sharepref. Multi-selection is kept as positions in a
 * SparseBooleanArray. That array tints the selected rows, and while it is non-empty, row taps and
 * the popup menu do nothing. A row tap posts the whole list and the tapped index over EventBus.
 * The menu opens a popup whose actions are handled by Utils.handleSongMenuClickVideo.
 */
package com.download.LocalMusic.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.model.Video;
import com.download.LocalMusic.utill.SimpleItemViewHolder;
import com.download.LocalMusic.utill.Utils;
import com.download.fvd.Models.DownloadTask;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FolderVideoListAdapter extends RecyclerView.Adapter<SimpleItemViewHolder> {

    private static final String TAG = "FolderVideoListAdapter-TAG";

    private Context context;
    private ArrayList<Video> items;
    private ItemListenerPlayList mListener;
    /**
     * Only true entries are ever stored, because selectView deletes on false, so size() is the
     * number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    Sharepref sharepref;

    /**
     * Spacing of ad slots: positions 0, 7, 14, … are checked for an ad.
     */
    private int viewPosShow=7;
    public FolderVideoListAdapter(Context context, ArrayList<Video> items, ItemListenerPlayList mListener){
        mSelectedItemsIds = new SparseBooleanArray();
        this.context = context;
        this.mListener = mListener;
        this.items = items;
        sharepref=new Sharepref(context);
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
        // Only clears the image; the Glide request is not cancelled here.
        holder.img.setImageDrawable(null);
    }

    @Override
    public void onBindViewHolder(final SimpleItemViewHolder holder, final int pos) {

        if(holder instanceof SimpleItemViewHolder){
            // For example, pos 14 gives 14 % 7 == 0 and goes to the ad branch, while pos 15 hides
            // both ad views.
            if (pos%viewPosShow==0 ) {

                try {
                    Sharepref AdsPref = Sharepref.getInstanceOfPref();
                    // An empty control value leaves both ad views as the previous binding of this
                    // holder set them.
                    if (AdsPref.getAdsControl().equalsIgnoreCase("") || AdsPref.getAdsControl().equalsIgnoreCase(null)) {
                    }
                    else if (AdsPref.getAdsControl().equalsIgnoreCase("FB") || AdsPref.getAdsControl().equalsIgnoreCase("TB")) {
                        showNativeAd(holder,context,pos);
                    }

                    else if (AdsPref.getAdsControl().equalsIgnoreCase("IM")) {
                        if (AdRequest.Single_ads_list.size() > 0) {
                            holder.iboxads.setVisibility(View.VISIBLE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                            AdRequest.getInstance().showCustomAds(holder, context,pos);
                        } else {
                            holder.iboxads.setVisibility(View.GONE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                        }
                    }
                } catch (NullPointerException e) {

                }
            } else {
                holder.iboxads.setVisibility(View.GONE);
                holder.includeFacebookAdd.setVisibility(View.GONE);
            }
          
            holder.name.setText(items.get(pos).getFileName());
            holder.artistName.setText(items.get(pos).getFilePath());

            String imgPath = items.get(pos).getFilePath();

            // The thumbnail comes from the video file itself, with default_art as placeholder and
            // error, cropped to 50 dp square.
            if(imgPath != null){
                Glide.with(context)
                        .load(new File(imgPath))
                        .placeholder(R.drawable.default_art)
                        .error(R.drawable.default_art)
                        .override(dpToPx(50), dpToPx(50))
                        .centerCrop()
                        .into(holder.img);
            } else {
                Glide.with(context).load("")
                        .error(R.drawable.default_art)
                        .override(dpToPx(50), dpToPx(50))
                        .centerCrop()
                        .into(holder.img);
            }

            // Set on every bind because holders are reused, so an unselected row always goes back
            // to white.
            if (mSelectedItemsIds != null) {
                holder.itemView.setBackgroundColor(mSelectedItemsIds.get(pos) ? 0x80B71C1C : Color.WHITE);
            }
            setOnClicks(holder,pos);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public int dpToPx(int dps) {
        return Math.round(dps * (context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    private void setOnClicks(final SimpleItemViewHolder holder, final int position){

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the full list first, then the tapped position, which is an index into that
                // list; nothing happens while any row is selected.
                if(getSelectedCount() <= 0){
                    EventBus.getDefault().post(new  MessageEvent.VideoList(items));
                    EventBus.getDefault().post(new  MessageEvent.Video(position));
                }
            }
        });

        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(getSelectedCount() <= 0){
                    PopupMenu popup = new PopupMenu(context, view,Gravity.RIGHT);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            // Hands the view, item, list, position and holder to Utils and returns
                            // false.
                            new Utils(context).handleSongMenuClickVideo(view, menuItem, items, position,holder);
                            return false;
                        }
                    });
                    popup.inflate(R.menu.popup_video_song);
                    popup.show();
                }
            }
        });
    }

    /**
     * Copies the given items into a new list so that later changes to itemList do not affect this
     * adapter; selections stay keyed by the old positions.
     */
    public void setFilter(List<Video> itemList) {
        items = new ArrayList<>();
        items.addAll(itemList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the array rather than clearing it, so a caller holding the result of getSelectedIds
     * keeps the old selection.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value) {
            mSelectedItemsIds.put(position, value);
        } else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    /**
     * get returns false for positions never stored, so the first toggle selects.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    /**
     * The row is removed and redrawn once the file exists, before the delete result is known.
     * After a successful delete, MediaStore video rows whose DATA matches the path are removed, a
     * toast is shown and refresh is called.
     */
    private void deleteSongs(String pathSong, int position){
        if(pathSong != null){
            File file = new File(pathSong);
            if(file.exists()){
                items.remove(position);
                notifyDataSetChanged();
                if (file.delete()) {
                    Uri uri = MediaStore.Video.Media.getContentUri("external");
                    context.getContentResolver().delete(uri,MediaStore.MediaColumns.DATA + " LIKE ?",new String[] { file.getPath() });
                    Toast.makeText(context, R.string.success, Toast.LENGTH_SHORT).show();
                    refresh(position);
                }
            }
        }
    }

    public interface ItemListenerPlayList {
        void onItemClick(int position);
    }

    /**
     * Tells the listener which position changed, then posts RefreshFragment(true) for other
     * screens.
     */
    private void refresh(int position){
        if(mListener != null){
            mListener.onItemClick(position);
        }
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
    }



    /**
     * Encodes as PNG, where the quality argument 0 is ignored because PNG is lossless; a null
     * bitmap gives null.
     */
    public byte[] getBytes(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }
    /**
     * Builds a DownloadTask for songList[position] and stores it in the static
     * com.download.fvd.Utills.Utils.task.
     */
    public void addToPlaylist(SimpleItemViewHolder holder, ArrayList<Songs> songList, int position) {

        File mnt = new File(Uri.parse(songList.get(position).getPath()).getPath());
        long size = 0;

        try {
            // If measuring the path throws, size stays 0 for both finished and total size.
            size = Utils.getFolderSize(mnt);
        } catch (Exception e) {
        }

        Drawable d = holder.img.getDrawable();

        try {
            // Uses the bitmap the row is showing when Glide supplied it. Any failure, including a
            // null or other drawable type, falls back to default_art rendered at 512×512.
            GlideBitmapDrawable libraryDrawable = ((GlideBitmapDrawable) d.getCurrent());

            Bitmap bitmap = libraryDrawable.getBitmap();
            bitmapdata = getBytes(bitmap);
        } catch (Exception e) {
            bitmapdata = getBytes(new Utils(context).getBitmapOfVector(R.drawable.default_art, 512, 512));
        }

        DownloadTask downloadtask;
        downloadtask = new DownloadTask();
        downloadtask.setFilePath(songList.get(position).getPath());
        downloadtask.setFileName(songList.get(position).getName());
        downloadtask.setTitle(songList.get(position).getName());
        downloadtask.setThumbnail(bitmapdata);
        // The long size is cast to int, so sizes over Integer.MAX_VALUE bytes wrap.
        downloadtask.setFinishedSize((int) size);

        downloadtask.setVideoId(null);

        downloadtask.setTotalSize((int)size);

        // Toggles the shared bottom sheet: collapsed becomes expanded, and any other state becomes
        // collapsed.
        if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {

            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else{
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        }
        com.download.fvd.Utills.Utils.task=downloadtask;

    }
    /**
     * Written on each addToPlaylist call and read right after, so it only holds the most recent
     * thumbnail.
     */
    private byte[] bitmapdata;


    /**
     * Hides the other ad view and shows the custom ad when AdRequest.Single_ads_list is non-empty.
     * It draws with the adapter's own context, not the context argument.
     */
    public void showNativeAd(final SimpleItemViewHolder holder, Context context,int position) {
        holder.includeFacebookAdd.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            holder.iboxads.setVisibility(View.VISIBLE);
            AdRequest.getInstance().showCustomAds(holder, this.context,position);
        }
        else{
            holder.iboxads.setVisibility(View.GONE);
        }
    }
}
