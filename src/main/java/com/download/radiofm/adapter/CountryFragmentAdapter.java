/*
 * Binds a list of radio country groups to RecyclerView rows and opens a channel list when a row is
 * tapped. Each row shows the country name, the number of channels in its data list, and a flag
 * chosen by a substring match on the name. Rows at positions 0, 5, 10 and so on may also show a
 * custom ad panel, depending on the stored ad-control preference and whether
 * AdRequest.Single_ads_list has entries. A tap packs that country's name and channel list into a
 * Bundle and adds a ChannelFragmentActivity fragment with slide animations and a back-stack entry.
 * setFilter swaps in a new list and redraws every row.
 */
package com.download.radiofm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.radiofm.activity.ChannelFragmentActivity;
import com.download.radiofm.model.RadioDataModel;
import com.download.tubidy.activity.R;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The context passed in must be an AppCompatActivity, because the row click casts it to one to
 * reach the support FragmentManager; any other Context throws ClassCastException on the first tap.
 */
public class CountryFragmentAdapter extends RecyclerView.Adapter<CountryFragmentAdapter.SimpleItemViewHolder> {

    /**
     * Backing list read by getItemCount, onBindViewHolder and the click listener; setFilter
     * replaces the reference, so all three then see the new list.
     */
    List<RadioDataModel.ResultBean> resultBeanList;
    private Context context;

    public CountryFragmentAdapter(Context ct, List<RadioDataModel.ResultBean> cl) {
        context = ct;
        resultBeanList = cl;
    }


    /**
     * Loads a local drawable resource id through Glide, with the same id as the error image and
     * default_art shown while the load runs.
     */
    private void setNameImg(SimpleItemViewHolder holder, int id) {
        Glide.with(context).load(id).error(id).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().placeholder(R.drawable.default_art)
                .into(holder.itemIcon);
    }

    private void setOnClicks(final SimpleItemViewHolder holder, final int position) {
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is looked up when the row is tapped, using the position captured when
                // the row was bound.
                List<RadioDataModel.ResultBean.DataBean> list = resultBeanList.get(position).getData();
                Bundle b = new Bundle();
                b.putString("name", resultBeanList.get(position).getCounryName());
                // The cast needs the list returned by getData() to implement Serializable, for
                // example an ArrayList; any other List type throws ClassCastException here.
                b.putSerializable("listChannel", (Serializable) list);
                FragmentManager mFragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
                // Looks up an existing fragment by its class-name tag; a fragment found this way
                // is reused with whatever arguments it already has, and only a newly created one
                // receives this Bundle.
                ChannelFragmentActivity mFragmentCounrty = (ChannelFragmentActivity) mFragmentManager.findFragmentByTag(ChannelFragmentActivity.class.getName());
                FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
                if (mFragmentCounrty == null) {
                    mFragmentCounrty = ChannelFragmentActivity.newInstance();
                    mFragmentCounrty.setArguments(b);
                }
                ((AppCompatActivity) context).getSupportFragmentManager().executePendingTransactions();

                if (!mFragmentCounrty.isAdded()) {
                    // The fragment goes into the container with the touch_outside id and is pushed
                    // on the back stack, so Back pops it with the right-slide animations.
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // has saved its state.
                    mFragmentTransaction
                            .setCustomAnimations(R.anim.fragment_slide_left_enter,
                                    R.anim.fragment_slide_left_exit,
                                    R.anim.fragment_slide_right_enter,
                                    R.anim.fragment_slide_right_exit)
                            .add(com.cleveroad.play_widget.R.id.touch_outside, mFragmentCounrty).addToBackStack(null).commitAllowingStateLoss();
                }

            }
        });
    }


    /**
     * Converts dp to pixels using the horizontal screen dpi divided by the 160 dpi baseline. For
     * example, with xdpi 320 and dp 10, the result is 320 / 160 * 10 = 20 px, rounded to the
     * nearest int.
     */
    public int dpToPx(int dp) {
        float px = context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * dp;
        return Math.round(px);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return (null != resultBeanList ? resultBeanList.size() : 0);
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, int i) {

        // Only every fifth position (0, 5, 10, ...) can carry an ad. All other rows hide both ad
        // containers explicitly, because holders are recycled and could still show an ad from an
        // earlier binding.
        if (i % 5 == 0) {
            try {
                // A NullPointerException anywhere in this preference lookup or ad display is
                // caught and ignored, so the row still gets its name, count and flag; the ad views
                // then keep their previous visibility.
                Sharepref sharepref = Sharepref.getInstanceOfPref();// show ads based on the ad control setting
                if (!sharepref.getAdsControl().equalsIgnoreCase("") || !sharepref.getAdsControl().equalsIgnoreCase(null)) {
                    // For the FB or TB values, showNativeAd hides both containers first and then
                    // shows the custom ad panel when ads are loaded.
                    if (sharepref.getAdsControl().equalsIgnoreCase("FB") || sharepref.getAdsControl().equalsIgnoreCase("TB")) {
                        showNativeAd(holder, context, i);
                    } else if (sharepref.getAdsControl().equalsIgnoreCase("IM")) {
                        // For the IM value, the custom ad panel shows only when
                        // AdRequest.Single_ads_list has at least one entry. The other ad include
                        // is hidden in both cases.
                        if (AdRequest.Single_ads_list.size() > 0) {
                            holder.iboxads.setVisibility(View.VISIBLE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                            AdRequest.getInstance().showCustomAds(holder, context);
                        } else {
                            holder.iboxads.setVisibility(View.GONE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (NullPointerException e) {
            }
        } else {
            holder.iboxads.setVisibility(View.GONE);
            holder.includeFacebookAdd.setVisibility(View.GONE);
        }


        // Reads getCounryName() from the model as is; a null name would throw at the contains()
        // checks below, and that exception is not caught.
        String strname = resultBeanList.get(i).getCounryName();
        holder.itemName.setText(strname);
        holder.itemType.setTextSize(16);
        // Produces text such as "<no_of_channels string> [12]" for a country with 12 channels. The
        // size comes from getData(), so a null data list throws here.
        holder.itemType.setText(context.getResources().getString(R.string.no_of_channels) + " [" + resultBeanList.get(i).getData().size() + "]");
        // The first match wins and the match is a substring test on the whole name, so the order
        // of this chain decides the flag when a name contains more than one code. With no match,
        // itemIcon is cleared and shows default_art.
        if (strname.contains("IN"))
            setNameImg(holder, R.drawable.ic_india);
        else if (strname.contains("US"))
            setNameImg(holder, R.drawable.ic_united_states);
        else if (strname.contains("UK"))
            setNameImg(holder, R.drawable.uk);
        else if (strname.contains("PH"))
            setNameImg(holder, R.drawable.philippines);
        else if (strname.contains("BR"))
            setNameImg(holder, R.drawable.ic_brazil);
        else if (strname.contains("CA"))
            setNameImg(holder, R.drawable.ic_canada);
        else if (strname.contains("DE"))
            setNameImg(holder, R.drawable.ic_germany);
        else if (strname.contains("AU"))
            setNameImg(holder, R.drawable.ic_australia);
        else if (strname.contains("BD"))
            setNameImg(holder, R.drawable.ic_bangladesh);
        else if (strname.contains("LK"))
            setNameImg(holder, R.drawable.ic_sri_lanka);
        else if (strname.contains("CH"))
            setNameImg(holder, R.drawable.ic_switzerland);
        else if (strname.contains("SA"))
            setNameImg(holder, R.drawable.ic_saudi_arabia);
        else if (strname.contains("MX"))
            setNameImg(holder, R.drawable.ic_mexico);
        else if (strname.contains("CU"))
            setNameImg(holder, R.drawable.ic_cuba);
        else if (strname.contains("AF"))
            setNameImg(holder, R.drawable.ic_afghanistan);
        else if (strname.contains("AL"))
            setNameImg(holder, R.drawable.ic_albania);
        else if (strname.contains("DZ"))
            setNameImg(holder, R.drawable.ic_algeria);
        else if (strname.contains("AO"))
            setNameImg(holder, R.drawable.ic_angola);
        else if (strname.contains("AR"))
            setNameImg(holder, R.drawable.ic_argentina);
        else if (strname.contains("AM"))
            setNameImg(holder, R.drawable.ic_armenia);
        else if (strname.contains("AW"))
            setNameImg(holder, R.drawable.ic_aruba);
        else if (strname.contains("AT"))
            setNameImg(holder, R.drawable.ic_austria);
        else if (strname.contains("AZ"))
            setNameImg(holder, R.drawable.ic_azerbaijan);
        else if (strname.contains("BS"))
            setNameImg(holder, R.drawable.ic_bahamas);
        else if (strname.contains("BB"))
            setNameImg(holder, R.drawable.ic_barbados);
        else if (strname.contains("BY"))
            setNameImg(holder, R.drawable.ic_belarus);
        else if (strname.contains("BE"))
            setNameImg(holder, R.drawable.ic_belgium);
        else if (strname.contains("BO"))
            setNameImg(holder, R.drawable.ic_bolivia);
        else if (strname.contains("BA"))
            setNameImg(holder, R.drawable.ic_bosnia);
        else if (strname.contains("BG"))
            setNameImg(holder, R.drawable.ic_bulgaria);
        else if (strname.contains("BF"))
            setNameImg(holder, R.drawable.ic_burkina_faso);
        else if (strname.contains("CM"))
            setNameImg(holder, R.drawable.ic_cameroon);
        else if (strname.contains("CL"))
            setNameImg(holder, R.drawable.ic_chile);
        else if (strname.contains("CO"))
            setNameImg(holder, R.drawable.ic_colombia);
        else if (strname.contains("CR"))
            setNameImg(holder, R.drawable.ic_costa_ica);
        else if (strname.contains("HR"))
            setNameImg(holder, R.drawable.ic_croatia);
        else if (strname.contains("CW"))
            setNameImg(holder, R.drawable.ic_curacao);
        else if (strname.contains("CY"))
            setNameImg(holder, R.drawable.ic_cyprus);
        else if (strname.contains("CZ"))
            setNameImg(holder, R.drawable.ic_czech_republic);
        else {
            // Clearing Glide first cancels any pending load still tied to this recycled ImageView,
            // so a late result from an earlier binding cannot replace default_art.
            Glide.clear(holder.itemIcon);
            holder.itemIcon.setImageResource(R.drawable.default_art);
        }

        // The listener is set again on every bind, so a recycled holder always opens the country
        // for its current position.
        setOnClicks(holder, i);

    }

    @Override
    public CountryFragmentAdapter.SimpleItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.radio_list_item, viewGroup, false);
        return new CountryFragmentAdapter.SimpleItemViewHolder(view);
    }

    /**
     * Copies the given elements into a new ArrayList, so the adapter does not share the caller's
     * list object, then redraws every row. A null argument throws at addAll.
     */
    public void setFilter(List<RadioDataModel.ResultBean> list) {
        resultBeanList = new ArrayList<>();
        resultBeanList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches every view of the radio_list_item layout: the country row views, and the ad views
     * that showNativeAd and AdRequest.showCustomAds fill in.
     */
    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {

        private View iboxads, includeFacebookAdd;
        public View viewAdd;
        CardView cardView;
        public TextView url, _id;
        private ImageView itemIcon, nativeAdIcon, itemMore;
        private RelativeLayout itemBkg;
        private TextView itemName, itemType, itemCountry, itemBitrate, nativeAdTitle, nativeAdSocialContext, nativeAdBody;
        private View mainView;
        public TextView apptitle, text_desc;
        public ImageView appicon;
        private Button nativeAdCallToAction, btnInstall;
        LinearLayout adChoicesContainer;
        private NativeExpressAdView adViewAdMobNAtive;


        public SimpleItemViewHolder(final View view) {
            super(view);

            mainView = view;
            itemIcon = (ImageView) view.findViewById(R.id.item_icon);
            itemBkg = (RelativeLayout) view.findViewById(R.id.item_bkg);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemBitrate = (TextView) view.findViewById(R.id.item_bitrate);
            // Bitrate, the more button and the country label are hidden for every row in this
            // adapter.
            itemBitrate.setVisibility(View.GONE);
            itemType = (TextView) view.findViewById(R.id.item_type);
            itemMore = (ImageView) view.findViewById(R.id.item_more);
            itemMore.setVisibility(View.GONE);
            itemCountry = (TextView) view.findViewById(R.id.item_country);
            itemCountry.setVisibility(View.GONE);
            viewAdd = view.findViewById(R.id.add_layout);
            iboxads = view.findViewById(R.id.include_iboxads);
            includeFacebookAdd = view.findViewById(R.id.include_facebook_add);
            adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices_container);
            adViewAdMobNAtive = (NativeExpressAdView) itemView.findViewById(R.id.adView);//admobNativeAdview
            appicon = (ImageView) view.findViewById(R.id.aappicon);
            apptitle = (TextView) view.findViewById(R.id.text_title);
            text_desc = (TextView) view.findViewById(R.id.text_desc);
            btnInstall = (Button) view.findViewById(R.id.install);
            // This id comes from the Google Play services R class, not the app's own R class.
            url = (TextView) view.findViewById(com.google.android.gms.R.id.url);
            _id = (TextView) view.findViewById(R.id._id);
            cardView = (CardView) view.findViewById(R.id.card_view);
            apptitle.setTypeface(null, Typeface.BOLD);
            apptitle.setTextSize(13);

            nativeAdIcon = (ImageView) view.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) view.findViewById(R.id.native_ad_title);
            nativeAdSocialContext = (TextView) view.findViewById(R.id.native_ad_social_context);
            nativeAdBody = (TextView) view.findViewById(R.id.native_ad_body);
            nativeAdCallToAction = (Button) view.findViewById(R.id.native_ad_call_to_action);

            // Tapping the ad card passes the current url and _id texts to
            // AdRequest.ClickEventonAds; those texts are whatever showCustomAds last wrote into
            // this holder.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AdRequest.getInstance().ClickEventonAds(url.getText().toString(), _id.getText().toString(), context);

                }
            });


        }
    }

    /**
     * Starts with both ad containers hidden, so a recycled holder never keeps a stale panel, then
     * shows the custom ad panel only when AdRequest.Single_ads_list is non-empty. The position
     * argument is not read in this method.
     */
    public void showNativeAd(final SimpleItemViewHolder holder, final Context context, int position) {
        holder.includeFacebookAdd.setVisibility(View.GONE);
        holder.iboxads.setVisibility(View.GONE);
        holder.includeFacebookAdd.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            holder.iboxads.setVisibility(View.VISIBLE);
            // Uses the adapter's own context field, not the context parameter.
            AdRequest.getInstance().showCustomAds(holder, this.context);
        } else {
            holder.iboxads.setVisibility(View.GONE);
        }
    }

}
