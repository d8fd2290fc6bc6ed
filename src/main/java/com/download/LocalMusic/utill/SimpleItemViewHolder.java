/*
 * Holds the views of one list row whose card can show either a song (image, name, artist,
 * level-meter animation, menu) or an ad block, so one holder type serves both kinds of row. The
 * constructor looks the child views up once so binding code can fill them without further lookups,
 * strips the card's own styling, and wires a card click. That click reads the url and id text
 * views and passes them, with a static context from another activity, to the AdRequest singleton.
 */
package com.download.LocalMusic.utill;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.download.fvd.activity.DownlodingDownlodedListTest;
import com.download.fvd.ads.AdRequest;
import com.download.tubidy.activity.R;
import com.google.android.gms.ads.NativeExpressAdView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

public class SimpleItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView img;
    public VuMeterView waveAniamation;
    public View menu;
    public View viewAdd;
    public TextView name;
    public TextView artistName;

    public View mainView;

    public LinearLayout includeFacebookAdd;
    public LinearLayout iboxads;
    public NativeExpressAdView adViewAdMobNAtive;
    public LinearLayout adChoicesContainer;

    public ImageView appicon;
    public TextView apptitle;
    public TextView text_desc;

    public ImageView nativeAdIcon;
    public TextView nativeAdTitle;
    public TextView nativeAdBody;
    public Button nativeAdCallToAction;
    public TextView nativeAdSocialContext;

    Button btnInstall;
    CardView cardView;

    /**
     * Both are read back as text only when the card is clicked, so whatever the adapter last bound
     * into them is what gets sent; url uses an id from the Google Play services resource class
     * rather than the app's own R.
     */
    public TextView url;
    public TextView _id;
    TextView divider;
    public LinearLayout progress_layout;


    public SimpleItemViewHolder(View v) {
        super(v);
        this.mainView = v;
        // findViewById returns null for ids absent from the inflated layout, so fields for views a
        // layout lacks simply stay null; cardView and divider get calls below, so both must exist
        // or construction throws a NullPointerException.
        img = (ImageView) mainView.findViewById(R.id.song_item_img);
        name = (TextView) mainView.findViewById(R.id.song_item_name);
        menu = mainView.findViewById(R.id.song_item_menu);
        artistName = (TextView) mainView.findViewById(R.id.song_item_artist);
        waveAniamation = (VuMeterView) mainView.findViewById(R.id.vumeter);

        cardView = (CardView) mainView.findViewById(R.id.card_view);
        // A color of 0 is fully transparent, and with zero elevation, radius and padding and
        // compat padding off, the CardView draws as a bare container with no shadow, border or
        // inset around the row.
        cardView.setCardBackgroundColor(0);
        cardView.setCardElevation(0);
        cardView.setPreventCornerOverlap(false);
        cardView.setContentPadding(0, 0, 0, 0);
        cardView.setRadius(0);
        cardView.setUseCompatPadding(false);


        viewAdd = (View) mainView.findViewById(R.id.add_layout);
        iboxads = (LinearLayout) mainView.findViewById(R.id.include_iboxads);
        includeFacebookAdd = (LinearLayout) mainView.findViewById(R.id.include_facebook_add);
        adChoicesContainer = (LinearLayout) mainView.findViewById(R.id.ad_choices_container);
        adViewAdMobNAtive=(NativeExpressAdView)mainView.findViewById(R.id.adView);
        appicon = (ImageView) mainView.findViewById(R.id.aappicon);
        apptitle = (TextView) mainView.findViewById(R.id.text_title);
        text_desc = (TextView) mainView.findViewById(R.id.text_desc);
        btnInstall = (Button) mainView.findViewById(R.id.install);
        url = (TextView) mainView.findViewById(com.google.android.gms.R.id.url);
        _id = (TextView) mainView.findViewById(R.id._id);

        divider = (TextView) mainView.findViewById(R.id.divider);
        // Set only when the holder is created; a recycled holder keeps whatever visibility binding
        // code set on it later.
        divider.setVisibility(View.VISIBLE);

        nativeAdIcon = (ImageView) mainView.findViewById(R.id.native_ad_icon);
        nativeAdTitle = (TextView) mainView.findViewById(R.id.native_ad_title);
        nativeAdSocialContext = (TextView) mainView.findViewById(R.id.native_ad_social_context);
        nativeAdBody = (TextView) mainView.findViewById(R.id.native_ad_body);
        nativeAdCallToAction = (Button) mainView.findViewById(R.id.native_ad_call_to_action);
        progress_layout = (LinearLayout) mainView.findViewById(R.id.progress_layout);

        // The whole card is the click target, so a tap anywhere on the row goes to the ad click
        // handler.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // DownlodingDownlodedListTest.context is a static field, so it must have been
                // assigned before the first click or the handler receives null.
                AdRequest.getInstance().ClickEventonAds(url.getText().toString(),
                        _id.getText().toString(), DownlodingDownlodedListTest.context);
            }
        });
    }
}
