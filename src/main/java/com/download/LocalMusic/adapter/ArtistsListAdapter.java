/*
 * Shows one row per artist with its name and its song and album counts, reusing the
 * songs_list_item layout through its own view holder. Tapping a row builds a Bundle with the
 * artist's name, id and song path and asks DashBoardFragment's fragment changer to add an
 * ArtistActivity fragment. The progress layout can show only on the last row, and only when
 * counter is 1 and DownlodingDownlodedListTest.isSdcardPresent is set. Artist images come from a
 * database URL or else a local artwork path, are loaded by Glide and given rounded corners.
 */
package com.download.LocalMusic.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.download.LocalMusic.activity.ArtistActivity;
import com.download.LocalMusic.model.Artist;
import com.download.LocalMusic.utill.ArtistImgHandler;
import com.download.LocalMusic.utill.ImageConverter;
import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.tubidy.activity.R;

import java.io.File;
import java.util.ArrayList;

public class ArtistsListAdapter extends RecyclerView.Adapter<ArtistsListAdapter.SimpleItemViewHolder> {

    private Context context;
    private ArrayList<Artist> items;
    /**
     * Only the value 1 lets the last row show the progress layout.
     */
    private int counter;

    public ArtistsListAdapter(Context context, ArrayList<Artist> items,int counter) {
        this.context = context;
        this.items = items;
        this.counter=counter;

    }

    private void setDefaultArt(final SimpleItemViewHolder vh, int size) {
        // Loads through Glide into the menu view with ic_next as its error image, overridden to
        // size × size pixels and center-cropped; onBindViewHolder passes dpToPx(20).
        Glide.with(this.context).load("").error(R.drawable.ic_next).override(size, size).centerCrop().into(vh.menu);
    }

    private void setOnClicks(SimpleItemViewHolder holder, final int position) {
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // The bundle carries the artist's name, id and song path under the keys name, id
                // and path, and goes to onFragmentAdd with the ArtistActivity fragment.
                bundle.putString("name", items.get(position).getArtistName());
                bundle.putLong("id", items.get(position).getArtistId());
                bundle.putString("path", items.get(position).getSongPath());
                DashBoardFragment.getFragmentChanger().onFragmentAdd(ArtistActivity.newInstance(), com.cleveroad.play_widget.R.id.touch_outside, "ArtistActivity", bundle, true);



            }
        });
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        // 160 is the default density, so with xdpi 480, dpToPx(20) = round(20 × 3) = 60 pixels.
        return Math.round(((float) dp) * (displayMetrics.xdpi / 160.0f));
    }

    public void getArtistImg(final SimpleItemViewHolder holder, int position) {
        // A non-null URL from onDownloadComplete is applied through runOnUiThread, which needs
        // context to be an Activity, since views must be touched on the UI thread.
        ArtistImgHandler artist = new ArtistImgHandler(context) {
            public void onDownloadComplete(final String url) {
                if (url != null) {
                    ((Activity) ArtistsListAdapter.this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            setImageToView(url, holder);
                        }
                    });
                }
            }
        };

        String url = artist.getArtistImgFromDB(this.items.get(position).getArtistName());
        // A stored URL that is null or empty falls back to getArtistArtWork, whose path is applied
        // only when non-null.
        if (url == null || url.matches("")) {
            String artistArtWorkPath = artist.getArtistArtWork(this.items.get(position).getArtistName(), position);
            if (artistArtWorkPath != null) {
                setImageToView(artistArtWorkPath, holder);
            }
        } else {
            setImageToView(url, holder);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, int position) {

        holder.name.setText(((Artist) this.items.get(position)).getArtistName());
        holder.songCount.setText(this.context.getResources().getString(R.string.fragment_songs) + " " + ((Artist) this.items.get(position)).getNumberOfSongs() + " . " + this.context.getResources().getString(R.string.fragment_album) + " " + ((Artist) this.items.get(position)).getNumberOfAlbums());

        setDefaultArt(holder, dpToPx(20));



        // With counter 1 and an SD card present the progress layout turns visible; any other
        // counter hides it; counter 1 without a card leaves the holder's previous visibility.
        if (counter==1)
        {
            if ( DownlodingDownlodedListTest.isSdcardPresent){
                holder.progress_layout.setVisibility(View.VISIBLE);
            }
        }else {
            holder.progress_layout.setVisibility(View.GONE);
        }


        // Every row but the last is then forced hidden, so with 5 artists and counter 1 only
        // position 4 can show it.
        if (position!=getItemCount()-1){
            holder.progress_layout.setVisibility(View.GONE);
        }
        setOnClicks(holder, position);
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.songs_list_item, parent, false);
        return new SimpleItemViewHolder(itemLayoutView);
    }

    public void setImageToView(String path, final SimpleItemViewHolder holder) {
        // The decoded bitmap is rounded with radius 100 by ImageConverter before being set on img.
        Glide.with(this.context).load(new File(path)).asBitmap().error(R.drawable.default_art).into(new SimpleTarget<Bitmap>() {
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    Bitmap image = ImageConverter.getRoundedCornerBitmap(resource, 100);
                    holder.img.setImageBitmap(image);
                }
            }
        });
    }


    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        public View mainView;
        public ImageView img;
        public ImageView menu;

        public TextView name;
        public TextView songCount;
        LinearLayout progress_layout;

        public SimpleItemViewHolder(View view) {
            super(view);
            this.mainView = view;
            this.img = (ImageView) this.mainView.findViewById(R.id.song_item_img);
            this.menu = (ImageView) this.mainView.findViewById(R.id.song_item_menu);
            // A non-focusable, non-clickable menu view does not consume taps, so they reach
            // mainView, which opens the artist.
            this.menu.setFocusable(false);
            this.menu.setClickable(false);
            this.name = (TextView) this.mainView.findViewById(R.id.song_item_name);
            this.songCount = (TextView) this.mainView.findViewById(R.id.song_item_artist);

            progress_layout= (LinearLayout) mainView.findViewById(R.id.progress_layout);
        }
    }
}
