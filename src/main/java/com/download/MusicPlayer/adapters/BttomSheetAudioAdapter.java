/*
 * Lists DownloadTask items as rows with a thumbnail, file name and checkbox. Every position maps
 * to a single view type, and onBindViewHolder fills each row through setData. It then shows the
 * row's progress_layout only on the last row and hides it on every row when counter is above 1. A
 * row click is passed to ItemListener with the row's checkbox and position; the adapter itself
 * does not toggle the check or change the model.
 */
package com.download.MusicPlayer.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.download.fvd.Models.DownloadTask;
import com.download.tubidy.activity.R;

import java.util.List;

public class BttomSheetAudioAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType always returns this, and onCreateViewHolder returns null for any other type.
     */
    private static final int ITEM = 1;
    int counter;
    private List<DownloadTask> mItems;
    private ItemListener mListener;
    /**
     * Shared by all holders and overwritten on each bind, so it holds the item bound most
     * recently, not any particular row's item.
     */
    private DownloadTask feed;
    private Context context;

    public BttomSheetAudioAdapter(Context context, List<DownloadTask> mItems, ItemListener mListener,int counter) {
        this.context = context;
        this.mItems = mItems;
        this.mListener = mListener;
        this.counter=counter;
    }

    /**
     * Decodes the whole array; the array must be non-null, and BitmapFactory returns null for
     * bytes it cannot decode.
     */
    private Bitmap getImage(byte[] image) {
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case ITEM:
                View v1 =inflater.inflate(R.layout.bottom_sheet_audio_adapter, parent, false);
                viewHolder = new ViewHolder(v1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder vh1 = (ViewHolder) holder;
            vh1.setData(position);
            // For example, with 5 items only position 4 shows the progress row.
            if (position==getItemCount()-1)
            {
                vh1.progress_layout.setVisibility(View.VISIBLE);
            }else {
                vh1.progress_layout.setVisibility(View.GONE);
            }

            // Must run after the last-row check so that a counter above 1 overrides it; with
            // counter 2, progress is hidden on every row, the last one included.
            MakeProgressbarVisibleGone(vh1);
        }
    }
    public void MakeProgressbarVisibleGone(ViewHolder view)
    {
        if (counter>1)
        {
            view.progress_layout.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // The list is held by reference, so callers that change it must notify the adapter
        // themselves.
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;

    }

    public interface ItemListener {

        void onItemClick(CheckBox textView, int Position);


    }

    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {
        TextView textView;
        CheckBox checkedSongs;
        NetworkImageView mThumbnail;
        /**
         * Stored at bind time and handed to the listener on click, so it is the position of the
         * last bind, not a fresh adapter position.
         */
        int position;
        public LinearLayout progress_layout;

        ViewHolder(View itemView) {
            super(itemView);
            // The whole row is clickable, not just the checkbox.
            itemView.setOnClickListener(this);
            textView = (TextView) itemView.findViewById(R.id.textView);
            mThumbnail = (NetworkImageView) itemView.findViewById(R.id.thumbnail);
            checkedSongs = (CheckBox) itemView.findViewById(R.id.checked_songs);
            progress_layout = (LinearLayout) itemView.findViewById(R.id.progress_layout);

        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (mListener != null) {
                mListener.onItemClick(checkedSongs, position);

            }

        }

        void setData(int pos) {
            position = pos;

            feed = mItems.get(pos);
            Bitmap bitmap = null;
            // The ready Bitmap video thumbnail is preferred, and the raw thumbnail bytes are
            // decoded only when it is null. If neither exists, the background is left untouched
            // and keeps whatever the recycled view showed before.
            if (feed.getVideo_thumbnail() != null) {
                bitmap = feed.getVideo_thumbnail();
            } else if (feed.getThumbnail() != null) {
                bitmap = BitmapFactory.decodeByteArray(feed.getThumbnail(), 0, feed.getThumbnail().length);
            }

            if (bitmap != null) {
                // The image is applied as a background drawable rather than loaded through
                // NetworkImageView's URL support.
                BitmapDrawable ob = new BitmapDrawable(bitmap);
                mThumbnail.setBackgroundDrawable(ob);
            }

            textView.setText(feed.getFileName());
            // The check state mirrors the model's isSelected, and the tag carries the item itself
            // so a listener holding only the CheckBox can reach it.
            checkedSongs.setChecked(mItems.get(pos).isSelected());
            checkedSongs.setTag(mItems.get(pos));

        }
    }

}
