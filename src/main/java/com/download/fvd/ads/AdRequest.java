/*
 * Fills ad views across the app from two static pools: a flat list of single ads, picked at random
 * or by dividing a list position, and a map of ad groups shown as a horizontal slider. The
 * showCustomAds overloads copy title, description, URL and id into a holder's text views and load
 * the icon through Glide as an 80 dp square; when binding fails, most of them hide the holder's ad
 * view. Slider ads go through LoadIBoxAd, which picks a group and hands it to iMAds to build a
 * SlideAdsAdapter. Clicks come back through ClickEventonAds, which opens the ad URL with device
 * and user details appended as a Base64 string.
 */
package com.download.fvd.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.download.LocalMusic.utill.SimpleItemViewHolder;
import com.download.MusicPlayer.adapters.ItemViewHolder;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.youtubeplayer.adapter.YoutubeFeedAdapter;
import com.download.radiofm.adapter.ChannelActivityAdapter;
import com.download.radiofm.adapter.CountryFragmentAdapter;
import com.download.radiofm.adapter.FavoriteFragmentAdapter;
import com.download.radiofm.adapter.RecentFragmentAdapter;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

/**
 * Used through one lazily created instance, while the ad pools are static and shared by every
 * caller.
 */
public class AdRequest {
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static AdRequest adInstance;
    /**
     * Source for every single-ad binder below, which only read it, so it must be filled before
     * binding or each bind fails into its catch.
     */
    public static ArrayList<AdsModel> Single_ads_list = new ArrayList<>();
    public static ArrayList<AdsModel> Slide_ads_list;
    /**
     * Slider groups keyed by strings; LoadIBoxAd only asks for keys "0" up to size minus one, so
     * groups must be keyed by their index for a random pick to find one.
     */
    public static LinkedHashMap<String, List<AdsModel>> slider_ads_hashmap = new LinkedHashMap<>();

    /**
     * Holds the adapter from the latest iMAds call and is replaced on each call.
     */
    SlideAdsAdapter mAdapter;
    public int tempCount = 0;
    public static AdRequest getInstance() {
        if (adInstance == null) {
            adInstance = new AdRequest();
        }
        return adInstance;
    }
    /**
     * Converts dp to pixels from the screen's horizontal dpi over the 160 dpi baseline; at 320
     * xdpi, 80 dp gives round(80 * 2.0) = 160 px.
     */
    public static int dpToPx(Context context,int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    /**
     * Fills a plain inflated ad view with a random single ad; with a null context nothing is
     * touched.
     */
    public static void showCustomAds(View view, Context contextt)
    {
        if(contextt==null)
        {

        }
        else{
            ImageView appicon = (ImageView)view.findViewById(R.id.aappicon);
            TextView apptitle = (TextView)view.findViewById(R.id.text_title);
            TextView text_desc = (TextView)view.findViewById(R.id.text_desc);
            TextView url = (TextView)view.findViewById(com.google.android.gms.R.id.url);
            TextView _id = (TextView)view.findViewById(R.id._id);
            try{

                Random rand = new Random();
                // nextInt throws when the list is empty; the catch below swallows it and leaves
                // the views as they were.
                int Add_position = rand.nextInt(Single_ads_list.size());

                apptitle.setText(Single_ads_list.get(Add_position).getTitle());
                text_desc.setText(Single_ads_list.get(Add_position).getDscr());
                url.setText(Single_ads_list.get(Add_position).getUrl());
                _id.setText(Single_ads_list.get(Add_position).getId());

                apptitle.setTypeface(null, Typeface.BOLD);

                // Glide downloads the icon, scales it to an 80 dp square and center-crops it so it
                // fills the view without distortion.
                Glide.with(contextt)
                        .load(Single_ads_list.get(Add_position).getImage_url())
                        .override(dpToPx(contextt,80),dpToPx(contextt,80))
                        .centerCrop()
                        .into(appicon);

            }
            catch (Exception e)
            {
            }

        }

    }
    /**
     * Marks that an ad was clicked, then opens the ad URL in whatever app handles ACTION_VIEW.
     */
    public void ClickEventonAds(String urlcm,String add_id,Context contextt)
    {
        // Set before the checks, so the flag turns true even when the URL is empty or the context
        // is null and nothing opens.
        Util.ads_click = true;
        if(contextt!=null)
        {
            if((urlcm!=null)&&(!urlcm.equalsIgnoreCase("")))
            {
                Sharepref sh = new Sharepref(contextt);
                // Builds a query-style string of device id, ad id, email, app name, version,
                // model, brand and gender; age and language are always sent empty.
                String encrval="&device_id="+sh.getDeviceId()+"&add_id="+add_id+"&email_id="+sh.getuImailid()+"&app_name="+
                        contextt.getResources().getString(com.evgenii.jsevaluator.R.string.app_name)+"&app_version="+sh.getVersionNo()+"&device_model="+
                        Build.MODEL+"&device_name="+sh.getBrandname()+"&gender="+sh.getGender()+"&age="+
                        ""+"&language="+"";
                // Only spaces are escaped; every other character goes into the encoding unchanged.
                encrval=encrval.replaceAll(" ","%20");
                // The encoded text is appended straight onto urlcm with no separator, so urlcm
                // itself must supply any "?" or "=" that comes before it.
                String encodedBytes = Base64.encodeToString(encrval.getBytes(), Base64.DEFAULT);
                // No FLAG_ACTIVITY_NEW_TASK is set here, so the context passed in needs to be an
                // Activity for the launch to succeed.
                contextt.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(urlcm+encodedBytes)));

            }
        }

    }

    /**
     * Shows a random slider group, or nothing when the map is empty; with 3 groups the key is "0",
     * "1" or "2".
     */
    public void LoadIBoxAd(LinearLayout layout_iboxads, Context contextt, RecyclerView recyclerView) {

        if (slider_ads_hashmap.size() != 0){
            Random r = new Random();
            iMAds(String.valueOf(r.nextInt((slider_ads_hashmap.size()))),layout_iboxads,contextt,recyclerView);
        }
    }

    /**
     * Opens the ad provider's site; the new-task flag lets this start from any context.
     */
    public void PoweredByIm_Click(Context contextt) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://adprovider.example/"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contextt.startActivity(intent);
    }
    /**
     * Builds the slider for one group; layout_iboxads becomes visible before the key is checked,
     * so a null or missing key leaves an empty visible container and the RecyclerView untouched.
     */
    public void iMAds(String key ,LinearLayout layout_iboxads,Context contextt,RecyclerView recyclerView)
    {

        // A list of new copies, so the adapter never holds the map's own AdsModel objects.
        ArrayList<AdsModel> share_ads_list = new ArrayList<AdsModel>();
        layout_iboxads.setVisibility(View.VISIBLE);

        if (key != null) {
            if (slider_ads_hashmap != null && slider_ads_hashmap.get(key) != null) {
                for( int i=0; i<slider_ads_hashmap.get(key).size(); i++) {

                    // Only id, title, description, rating, URL and image URL are copied; any other
                    // AdsModel fields keep their defaults.
                    AdsModel addModel = new AdsModel();

                    addModel.setId(slider_ads_hashmap.get(key).get(i).getId());
                    addModel.setTitle(slider_ads_hashmap.get(key).get(i).getTitle());
                    addModel.setDscr(slider_ads_hashmap.get(key).get(i).getDscr());
                    addModel.setRating(slider_ads_hashmap.get(key).get(i).getRating());
                    addModel.setUrl(slider_ads_hashmap.get(key).get(i).getUrl());
                    addModel.setImage_url(slider_ads_hashmap.get(key).get(i).getImage_url());


                    share_ads_list.add(addModel);

                }

                // The cast requires contextt to be an Activity; otherwise a ClassCastException
                // leaves this method, since nothing here catches it.
                mAdapter = new SlideAdsAdapter((Activity) contextt, share_ads_list);
                // Horizontal and not reversed, so ads scroll left to right in group order.
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(contextt, LinearLayoutManager.HORIZONTAL, false);

                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
            }
        }
    }
    /**
     * Binds the ad for a list row by dividing the row position by 7: position 7 uses ad 1,
     * position 14 uses ad 2, and 0 stays 0.
     */
    public void showCustomAds(SimpleItemViewHolder holder, Context contextt,int positions)
    {
        try{
            // Negative positions are left as they are and make get fail, which the catch turns
            // into a hidden ad view.
            if(positions>0) {
                positions = positions / 7;
            }
            // With no context nothing is bound and the ad view keeps its current visibility.
            if(contextt==null)
            {

            }
            else{
                holder.apptitle.setText(Single_ads_list.get(positions).getTitle());
                holder.text_desc.setText(Single_ads_list.get(positions).getDscr());
                holder.url.setText(Single_ads_list.get(positions).getUrl());
                holder._id.setText(Single_ads_list.get(positions).getId());

                Glide.with(contextt)
                        .load(Single_ads_list.get(positions).getImage_url())
                        .override(dpToPx(contextt,80),dpToPx(contextt,80))
                        .centerCrop()
                        .into(holder.appicon);
            }

        } catch (Exception e) {
            // Any failure, such as an index past the end of Single_ads_list, hides this row's ad
            // view instead of leaving stale or empty content.
            holder.viewAdd.setVisibility(View.GONE);
        }

    }
    /**
     * Same as the overload above but divides by 5, so position 10 uses ad 2.
     */
    public void showCustomAds(ItemViewHolder holder, Context contextt,int positions)
    {
        try{
            if(positions>0) {
                positions = positions / 5;
            }
            if(contextt==null)
            {

            }
            else{
                holder.apptitle.setText(Single_ads_list.get(positions).getTitle());
                holder.text_desc.setText(Single_ads_list.get(positions).getDscr());
                holder.url.setText(Single_ads_list.get(positions).getUrl());
                holder._id.setText(Single_ads_list.get(positions).getId());

                Glide.with(contextt)
                        .load(Single_ads_list.get(positions).getImage_url())
                        .override(dpToPx(contextt,80),dpToPx(contextt,80))
                        .centerCrop()
                        .into(holder.appicon);
            }

        } catch (Exception e) {
            holder.viewAdd.setVisibility(View.GONE);
        }

    }
    /**
     * Same binding with a divisor of 7 for the feed; a failure hides iboxads rather than viewAdd.
     */
    public void showCustomAds(YoutubeFeedAdapter.ADSHolder holder, Activity activity,int positions)
    {
        try{
            if(positions>0) {
                positions = positions / 7;
            }
            if(activity==null)
            {

            }
            else{
                holder.apptitle.setText(Single_ads_list.get(positions).getTitle());
                holder.text_desc.setText(Single_ads_list.get(positions).getDscr());
                holder.url.setText(Single_ads_list.get(positions).getUrl());
                holder._id.setText(Single_ads_list.get(positions).getId());

                Glide.with(activity)
                        .load(Single_ads_list.get(positions).getImage_url())
                        .override(dpToPx(activity,80),dpToPx(activity,80))
                        .centerCrop()
                        .into(holder.appicon);
            }

        } catch (Exception e) {
            holder.iboxads.setVisibility(View.GONE);
        }

    }
    /**
     * Picks a random ad rather than one derived from positions, and hides viewAdd if the list is
     * empty or binding fails.
     */
    public void showCustomAds(ChannelActivityAdapter.SimpleItemViewHolder holder, Context contextt,int positions)
    {
        if(contextt==null)
        {

        }
        else{
            try{
                Random rand = new Random();
                int Add_position = rand.nextInt(Single_ads_list.size());

                holder.apptitle.setText(Single_ads_list.get(Add_position).getTitle());
                holder.text_desc.setText(Single_ads_list.get(Add_position).getDscr());
                holder.url.setText(Single_ads_list.get(Add_position).getUrl());
                holder._id.setText(Single_ads_list.get(Add_position).getId());
                Glide.with(contextt)
                        .load(Single_ads_list.get(Add_position).getImage_url())
                        .override(dpToPx(contextt,80),dpToPx(contextt,80))
                        .centerCrop()
                        .into(holder.appicon);

            } catch (Exception e) {
                holder.viewAdd.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Random ad like the others, but a failure is swallowed without hiding anything, so the holder
     * keeps whatever it last showed.
     */
    public void showCustomAds(CountryFragmentAdapter.SimpleItemViewHolder holder, Context contextt)
    {
        if(contextt==null)
        {

        }
        else{
            try{
                Random rand = new Random();
                int Add_position = rand.nextInt(Single_ads_list.size());

                holder.apptitle.setText(Single_ads_list.get(Add_position).getTitle());
                holder.text_desc.setText(Single_ads_list.get(Add_position).getDscr());
                holder.url.setText(Single_ads_list.get(Add_position).getUrl());
                holder._id.setText(Single_ads_list.get(Add_position).getId());

                Glide.with(contextt)
                        .load(Single_ads_list.get(Add_position).getImage_url())
                        .override(dpToPx(contextt,80),dpToPx(contextt,80))
                        .centerCrop()
                        .into(holder.appicon);

            } catch (Exception e) {

            }

        }
    }

    /**
     * Random ad; an empty list or a failed bind hides viewAdd.
     */
    public void showCustomAds(FavoriteFragmentAdapter.SimpleItemViewHolder holder, Context contextt)
    {
        if(contextt==null)
        {

        }
        else{
            try{
                Random rand = new Random();
                int Add_position = rand.nextInt(Single_ads_list.size());

                holder.apptitle.setText(Single_ads_list.get(Add_position).getTitle());
                holder.text_desc.setText(Single_ads_list.get(Add_position).getDscr());
                holder.url.setText(Single_ads_list.get(Add_position).getUrl());
                holder._id.setText(Single_ads_list.get(Add_position).getId());

                Glide.with(contextt)
                        .load(Single_ads_list.get(Add_position).getImage_url())
                        .override(dpToPx(contextt,80),dpToPx(contextt,80))
                        .centerCrop()
                        .into(holder.appicon);

            } catch (Exception e) {
                holder.viewAdd.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Same random binding for recent items, hiding viewAdd on failure.
     */
    public void showCustomAds(RecentFragmentAdapter.SimpleItemViewHolder holder, Context contextt)
    {
        if(contextt==null)
        {

        }
        else{
            try{
                Random rand = new Random();
                int Add_position = rand.nextInt(Single_ads_list.size());

                holder.apptitle.setText(Single_ads_list.get(Add_position).getTitle());
                holder.text_desc.setText(Single_ads_list.get(Add_position).getDscr());
                holder.url.setText(Single_ads_list.get(Add_position).getUrl());
                holder._id.setText(Single_ads_list.get(Add_position).getId());

                Glide.with(contextt)
                        .load(Single_ads_list.get(Add_position).getImage_url())
                        .override(dpToPx(contextt,80),dpToPx(contextt,80))
                        .centerCrop()
                        .into(holder.appicon);

            } catch (Exception e) {
                holder.viewAdd.setVisibility(View.GONE);
            }

        }
    }
}
