/*
 * Shows one slider group of ads as cards, each with a title and an icon loaded through Glide. The
 * Activity given to the constructor is used for image loading and for click handling, which goes
 * back to the AdRequest singleton: tapping a card calls ClickEventonAds with that ad's URL and id,
 * and tapping textView_IM calls PoweredByIm_Click. Items without an image URL get their icon and
 * click handlers cleared, so a recycled card does not carry over the previous ad.
 */
package com.download.fvd.ads;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.tubidy.activity.R;

import java.util.ArrayList;

public class SlideAdsAdapter extends RecyclerView.Adapter<SlideAdsAdapter.MyViewHolder> {
     /**
      * Passed to Glide and to the AdRequest click handlers, and ClickEventonAds starts its
      * activity from it without a new-task flag; when null, binding sets only the title.
      */
     private Activity contextt =null;


    /**
     * Looks up the card's views once per inflated row, so binding does not search the layout
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
         TextView  textView_IM;
         CardView cardView;
         TextView title;
         ImageView app_icon;


        MyViewHolder(View view) {
            super(view);
            textView_IM = (TextView)view.findViewById(R.id.textView_IM);
            cardView=(CardView)view.findViewById(R.id.card_view);
            title = (TextView)view.findViewById(R.id.text_title);
            app_icon= (ImageView) view.findViewById(R.id.aappicon);
            cardView=(CardView)view.findViewById(R.id.card_view);

        }
    }

    /**
     * Stored by reference as passed in; the item count and clicks read it at the time they run.
     */
    private ArrayList<AdsModel> ads_array;

    public SlideAdsAdapter(Activity context, ArrayList<AdsModel> ads_array) {
        this.ads_array = ads_array;
        contextt = context;
    }
    /**
     * Same pixel formula as AdRequest.dpToPx with the arguments in reverse order; 80 dp at 240
     * xdpi gives 120 px.
     */
    public static int dpToPx(int dp,Context contextt) {
        DisplayMetrics displayMetrics = contextt.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_design_custom_ads_slider, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The title is set for every item, before the context and image checks.
        final   AdsModel addModel = ads_array.get(position);
        holder.title.setText(addModel.getTitle());
        if(contextt!=null)
        {
            if(addModel.image_url!=null)
            {

                Glide.with(contextt)
                        .load(addModel.image_url)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                return false;
                            }
                        })
                        .crossFade(500)//fade duration
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.app_icon);


                // The click reads ads_array at the position captured when the item was bound.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdRequest.getInstance().ClickEventonAds(ads_array.get(position).getUrl(),ads_array.get(position).getId(),contextt);
                    }
                });
                holder.textView_IM.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdRequest.getInstance().PoweredByIm_Click(contextt);
                    }
                });


            }
            else
            {
                // Cancels any pending load into this recycled view, then removes the old image and
                // the old listeners.
                Glide.clear(holder.app_icon);
                holder.app_icon.setImageDrawable(null);
                holder.cardView.setOnClickListener(null);
                holder.textView_IM.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return ads_array.size();
    }


}
