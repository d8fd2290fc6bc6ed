/*
 * Binds the child views of one RecyclerView row whose layout can hold ad content (ad containers,
 * native ad icon, title, body and call-to-action) as well as a media item (thumbnail, title,
 * format, share, delete and play controls, VU meter, progress area and player area). The
 * constructor looks up every view once, so adapters fill these public fields directly when
 * binding. A click on the card first collapses the bottom sheet held statically by
 * DownlodingDownlodedListTest if it is expanded. It then passes the row's url and _id texts, with
 * the captured context, to the AdRequest singleton.
 */
package com.download.MusicPlayer.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.tubidy.activity.R;
import com.google.android.gms.ads.NativeExpressAdView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public View viewAdd;
    public LinearLayout includeIbox,includeFacebookAdd,adChoicesContainer;
    /**
     * Package-private, unlike the other fields, so only classes in this package can reach the
     * native ad view.
     */
    NativeExpressAdView adViewAdMobNAtive;
    public ImageView appicon;
    public TextView apptitle,text_desc,url,_id;
    public ImageView nativeAdIcon;
    public TextView nativeAdTitle,nativeAdSocialContext,nativeAdBody;
    public Button nativeAdCallToAction;
    public CardView cardView;
    public ImageView mThumbnail;
    public TextView mTitle,format_name,im_add,im_ringtone;
    public View view2,view1;
    public TextView im_share, im_delete;
    public ImageView im_play;
    public VuMeterView waveAniamation;
    public LinearLayout progress_layout;
    public RelativeLayout player_view;

    /**
     * The context is kept by the click listener below and handed to AdRequest on each card click.
     */
    public ItemViewHolder(View itemView, final Context context)
    {
        super(itemView);
        viewAdd = itemView.findViewById(R.id.add_layout);//ads
        includeIbox = itemView.findViewById(R.id.include_iboxads);//ads
        includeFacebookAdd = itemView.findViewById(R.id.include_facebook_add);//ads
        adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);//ads
        adViewAdMobNAtive = itemView.findViewById(R.id.adView);//ads
        appicon = itemView.findViewById(R.id.aappicon);//ads
        apptitle = itemView.findViewById(R.id.text_title);//ads
        text_desc = itemView.findViewById(R.id.text_desc);//ads
        // This id comes from the Google Play services resource class, not the app's own R, so the
        // layout must use that id for the url text.
        url = itemView.findViewById(com.google.android.gms.R.id.url);//ads
        _id = itemView.findViewById(R.id._id);//ads
        // Applied once when the holder is built, so every row bound to this holder keeps the 15sp
        // bold title. The layout must contain text_title because the view is used right away.
        apptitle.setTextSize(15f);
        apptitle.setTypeface(null, Typeface.BOLD);
        nativeAdIcon = itemView.findViewById(R.id.native_ad_icon);//ads
        nativeAdTitle = itemView.findViewById(R.id.native_ad_title);//ads
        nativeAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);//ads
        nativeAdBody = itemView.findViewById(R.id.native_ad_body);//ads
        nativeAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);//ads
        cardView = itemView.findViewById(R.id.card_view);
        mThumbnail = itemView.findViewById(R.id.thumbnail);

        // The title id is taken from the support library's R class rather than the app's.
        mTitle = itemView.findViewById(android.support.v4.R.id.title);
        format_name = itemView.findViewById(R.id.format_name);
        im_add = itemView.findViewById(R.id.im_add);
        im_ringtone = itemView.findViewById(R.id.im_ringtone);//ringtone
        view2 = itemView.findViewById(R.id.view2);
        view1 = itemView.findViewById(R.id.view1);
        im_share = itemView.findViewById(R.id.im_share);
        im_delete = itemView.findViewById(R.id.im_delete);
        im_play = itemView.findViewById(R.id.im_play);
        waveAniamation = itemView.findViewById(R.id.vumeter);
        progress_layout = itemView.findViewById(R.id.progress_layout);
        player_view=itemView.findViewById(R.id.player_view);

        // One listener per holder. It reads url and _id when the click happens, so it reports
        // whatever the row was last bound with, not the values at construction.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // behavior is a static field shared across the app, so it must be set before any
                // card can be clicked.
                if (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                AdRequest.getInstance().ClickEventonAds(url.getText().toString(),_id.getText().toString(),context);
            }
        });
    }
}
