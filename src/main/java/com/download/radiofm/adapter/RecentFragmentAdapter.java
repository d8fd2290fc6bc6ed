/*
 * Shows radio stations as rows in a RecyclerView and inserts an ad panel into every fifth row,
 * choosing the ad source from a stored setting. Playback state (current stream URL, position and
 * playing flag) lives in the shared Sharepref object. Row clicks write to that state and EventBus
 * events update it. Each change triggers a full rebind, so setImageToView can show the VU meter on
 * the row whose stream is playing. The per-row popup menu adds a station to favourites, shares it,
 * or deletes it from the recent list, and sets static RadioActivity flags as it goes.
 */
package com.download.radiofm.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.download.fvd.Models.DownloadTaskManager;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.radiofm.activity.RadioActivity;
import com.download.radiofm.model.RadioDataModel;
import com.download.tubidy.activity.R;
import com.google.android.gms.ads.NativeExpressAdView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Adapter for station rows; each row's layout also holds the ad containers, which are shown or
 * hidden per position.
 */
public class RecentFragmentAdapter extends RecyclerView.Adapter<RecentFragmentAdapter.SimpleItemViewHolder> {
    private Context context;
    /**
     * The backing list is shared with the caller until setFilter swaps in a copy; row clicks and
     * deletes index into it by bind-time position.
     */
    List<RadioDataModel.ResultBean.DataBean> listData;
    /**
     * Holds playback state (song path, position, playing flag) that is read during binding and
     * written by clicks and events.
     */
    private Sharepref pref;

    /**
     * Converts dp using the screen's horizontal dpi over the 160 baseline, rounded; for example,
     * 10 dp at xdpi 320 gives round(10 * 2.0) = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    public RecentFragmentAdapter(Context context,List<RadioDataModel.ResultBean.DataBean> data) {
        this.context = context;
        this.listData = data;
        // Registering here means the @Subscribe methods below start receiving playback events as
        // soon as the adapter exists.
        EventBus.getDefault().register(this);
        pref = new Sharepref(context);
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radio_list_item,parent,false);
        return new SimpleItemViewHolder(view);
    }

    /**
     * Fills the ad area first, then the station text, artwork or VU meter, and click listeners for
     * the same position.
     */
    @Override
    public void onBindViewHolder(final SimpleItemViewHolder holder, final int position) {
        // Positions 0, 5, 10 and so on carry an ad slot, and every other row hides both ad
        // containers.
        if (position % 5 == 0) {
            try {
                // Ads Section RecyclerViewList
                Sharepref pref = Sharepref.getInstanceOfPref();

                // An empty setting leaves the ad views untouched. A null from getAdsControl throws
                // on the first equalsIgnoreCase call, and the catch below swallows it.
                if (pref.getAdsControl().equalsIgnoreCase("") || pref.getAdsControl().equalsIgnoreCase(null)) {

                } else if (pref.getAdsControl().equalsIgnoreCase("FB") || pref.getAdsControl().equalsIgnoreCase("TB")) {
                    // The "FB" and "TB" settings are handled identically, through the custom-ad
                    // path in showNativeAd.
                    showNativeAd(holder, context, position);
                } else if (pref.getAdsControl().equalsIgnoreCase("IM")) {
                    // "IM" shows the custom-ad container only when AdRequest holds at least one
                    // ad; otherwise both containers are hidden.
                    if (AdRequest.Single_ads_list.size() > 0) {
                        holder.iboxads.setVisibility(View.VISIBLE);
                        holder.includeFacebookAdd.setVisibility(View.GONE);
                        AdRequest.getInstance().showCustomAds(holder, context);
                    } else {
                        holder.iboxads.setVisibility(View.GONE);
                        holder.includeFacebookAdd.setVisibility(View.GONE);
                    }
                }
            } catch (NullPointerException e) {

            }
        } else {

            // Recycled holders may come from an ad row, so the ad views must be hidden explicitly
            // here.
            holder.iboxads.setVisibility(View.GONE);
            holder.includeFacebookAdd.setVisibility(View.GONE);


        }
            // The station data binds for every position, including ad rows, so an ad row still
            // shows its station below the ad.
            RadioDataModel.ResultBean.DataBean feed = listData.get(position);

            holder.itemName.setText(feed.getChannel_name());
            holder.itemBitrate.setText(feed.getBitrate() + " kbps");
            holder.itemType.setText(feed.getCategory_title());
            holder.itemCountry.setText(feed.getCountry_code());

            setImageToView(feed, holder);
            // The listeners capture this bind's position, and they stay valid only until the list
            // changes and the rows are rebound.
            setOnClicks(holder, position);


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return listData != null ? listData.size() : 0;
    }



    private void setOnClicks(final SimpleItemViewHolder holder, final int position){
        holder.mainView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The station is looked up at click time from the current listData, using the
                // position captured at bind time.
                final RadioDataModel.ResultBean.DataBean feed = listData.get(position);
                // The state update runs 200 ms later on the main thread, so the adapter is
                // notified from the UI thread.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pref.setSongPosition(position);
                        pref.setIsPlaySong(true);
                        pref.setSongPath(feed.getStream_url());

                        // Sends the whole list and the chosen index as separate events for
                        // whatever subscriber starts playback.
                        EventBus.getDefault().post(new MessageEvent.RadioList(listData));
                        EventBus.getDefault().post(new MessageEvent.RadioPos(position));
                        notifyItemChanged(position);
                        // A full refresh is needed because the previously playing row must also
                        // drop its VU meter, not just the clicked row.
                        notifyDataSetChanged();
                    }
                }, 200);
            }
        });
        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The station is resolved when the menu opens, so the menu actions act on that
                // snapshot even if the list changes later.
                final RadioDataModel.ResultBean.DataBean feed = listData.get(position);

                PopupMenu popupMenu = new PopupMenu(context, v);
                popupMenu.inflate(R.menu.popup_menu_radio);

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        switch (item.getItemId()) {
                            case R.id.popup_addto_fav:

                                // A result of -1 from addStationToFav is treated as "already in
                                // favourites" and changes nothing else.
                                if (DownloadTaskManager.getInstance(context).addStationToFav(feed) == -1) {
                                    Toast.makeText(context, context.getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                                } else {
                                    // These static flags mark the favourite and recent screens as
                                    // needing a reload.
                                    RadioActivity.flagFav = true;
                                    RadioActivity.flagRecent = true;
                                    Toast.makeText(context, context.getString(R.string.added_songs_in_list), Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(false));
                                }

                                return true;

                            case R.id.popup_share:
                                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                                intent.setType("text/plain");

                                // Concatenating the Spanned from Html.fromHtml with strings turns
                                // it into plain text, so the shared message carries the tag-free
                                // words "name|label" followed by a newline and the link.
                                String shareBody = Html.fromHtml("<b>" + feed.getChannel_name()
                                        + "|" + context.getResources().getString(R.string.text_share_app_from_downloadlist) + "</b>")
                                        + "\n" + "https://app-share.example/";
                                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                context.startActivity(Intent.createChooser(intent, (context.getResources().getString(R.string.share_via))));
                                return true;
                            case R.id.popup_delete:
                                // A result of 1 means a row was removed, and then the favourites
                                // screen is flagged as well.
                                if(DownloadTaskManager.getInstance(context).removeStationFromRecent(feed.getId()) == 1){
                                    RadioActivity.flagFav = true;
                                }
                                // The recent flag, the toast and the local removal happen whatever
                                // the database call returned.
                                RadioActivity.flagRecent = true;
                                Toast.makeText(context, context.getString(R.string.deleted_success), Toast.LENGTH_SHORT).show();
                                // Removes by the captured position, which is correct only while no
                                // earlier row has been removed since the last bind.
                                listData.remove(position);
                                notifyItemRemoved(position);
                                // Rebinding everything refreshes the positions captured by the
                                // listeners of rows that shifted up after the removal.
                                notifyDataSetChanged();
                                return true;
                            default:
                                return false;

                        }



                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * Replaces the backing list with a new copy of data, so later changes to the caller's list do
     * not reach the adapter; a null argument throws from addAll.
     */
    public void setFilter(List<RadioDataModel.ResultBean.DataBean> data) {
        listData = new ArrayList<>();
        listData.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Loads the thumbnail, then swaps the icon for the VU meter when this row's stream URL equals
     * the stored song path.
     */
    public void setImageToView(RadioDataModel.ResultBean.DataBean feed,final SimpleItemViewHolder holder){
        // Both callbacks hide the spinner whether loading worked or failed, and returning false
        // lets Glide still set the image or the placeholder itself.
        Glide.with(context).load(feed.getImg_thumb()).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.mProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.mProgress.setVisibility(View.GONE);
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.ALL).crossFade().placeholder(R.drawable.default_art).into(holder.itemIcon);
        // The comparison is case-insensitive; only the row with a matching URL shows the meter,
        // and the others show the artwork with the meter stopped.
        if(pref.getSongPath().equalsIgnoreCase(feed.getStream_url())){
            holder.itemIcon.setVisibility(View.GONE);
            holder.waveAniamation.setVisibility(View.VISIBLE);
            holder.waveAniamation.resume(true);
        }else{
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.waveAniamation.setVisibility(View.GONE);
            holder.waveAniamation.stop(true);
        }

        // Resumes or stops the meter according to the stored playing flag, then asks for the
        // stored song position to be rebound, ignoring any exception from that request.
        if(pref.getIsPlaySong()){
            holder.waveAniamation.resume(true);
            try{
                notifyItemChanged(pref.getSongPosition());
            }catch (Exception e){

            }

        }else{
            holder.waveAniamation.stop(true);
            try{
                notifyItemChanged(pref.getSongPosition());
            }catch (Exception e){

            }
        }
    }
    /**
     * Stores the new playing flag and rebinds all rows so the meter on the playing row resumes or
     * stops.
     */
    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick event) {
        pref.setIsPlaySong(event.isPlay);
        notifyDataSetChanged();
    }

    /**
     * Stores the playing index from elsewhere in the app and rebinds all rows.
     */
    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition event) {
        pref.setSongPosition(event.position);
        notifyDataSetChanged();
    }

    /**
     * Stores the new stream URL and rebinds all rows, which moves the meter to the row with that
     * URL.
     */
    @Subscribe
    public void SongPath(MessageEvent.SongPath event) {
        pref.setSongPath(event.songPath);
        notifyDataSetChanged();
    }



    /**
     * Caches every view of the row layout, including the ad containers and native-ad fields that
     * AdRequest.showCustomAds fills.
     */
    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {

        private View mainView;
        private ProgressBar mProgress;
        private ImageView itemIcon;
        public VuMeterView waveAniamation;
        private RelativeLayout itemBkg;
        private TextView itemName;
        private TextView itemBitrate;
        private TextView itemType;
        private ImageView itemMore;
        private TextView itemCountry;
        //---------------------NativeAd---------------------

        private View iboxads;
        /**
         * Facebook ad container; in the shown code it is only ever hidden.
         */
        private View includeFacebookAdd;
        LinearLayout adChoicesContainer;

        private NativeExpressAdView adViewAdMobNAtive;
        public View viewAdd;
        public ImageView appicon;
        public TextView apptitle;
        public TextView url, _id;
        public TextView text_desc;
        CardView cardView;
        private Button btnInstall;
        private ImageView nativeAdIcon;
        private TextView nativeAdTitle, nativeAdSocialContext, nativeAdBody;
        private Button nativeAdCallToAction;

        /**
         * Looks up all child views once per holder, so binding does not repeat findViewById.
         */
        public SimpleItemViewHolder(View itemView) {
            super(itemView);

            this.mainView = itemView;
            waveAniamation = itemView.findViewById(R.id.vumeter);
            mProgress = itemView.findViewById(R.id.itemProgress);
            itemIcon = itemView.findViewById(R.id.item_icon);
            itemBkg = itemView.findViewById(R.id.item_bkg);
            itemName = itemView.findViewById(R.id.item_name);
            itemBitrate = itemView.findViewById(R.id.item_bitrate);
            itemType = itemView.findViewById(R.id.item_type);
            itemMore = itemView.findViewById(R.id.item_more);
            itemCountry = itemView.findViewById(R.id.item_country);
            viewAdd = itemView.findViewById(R.id.add_layout);
            iboxads = itemView.findViewById(R.id.include_iboxads);
            includeFacebookAdd = itemView.findViewById(R.id.include_facebook_add);
            adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
            adViewAdMobNAtive = itemView.findViewById(R.id.adView);
            appicon = itemView.findViewById(R.id.aappicon);
            apptitle = itemView.findViewById(R.id.text_title);
            text_desc = itemView.findViewById(R.id.text_desc);
            // The url view is found with an id from the Play Services R class, not the app's own
            // R.
            url = itemView.findViewById(com.google.android.gms.R.id.url);
            _id = itemView.findViewById(com.download.tubidy.activity.R.id._id);
            cardView = itemView.findViewById(R.id.card_view);
            btnInstall = (Button) itemView.findViewById(R.id.install);
            // Bold 13-size text is set once here because the title style never varies per row.
            apptitle.setTypeface(null, Typeface.BOLD);
            apptitle.setTextSize(13);

            //---------------------NativeAd--------------------
            nativeAdIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
            nativeAdSocialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            nativeAdBody = (TextView) itemView.findViewById(R.id.native_ad_body);
            nativeAdCallToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);


            // The ad card's click sends the url and _id text currently shown in the holder, as
            // written by showCustomAds, together with the adapter's context.
            cardView.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                              AdRequest.getInstance()
                                      .ClickEventonAds(url.getText().toString(), _id.getText().toString(), context);

                          }
                      }
            );
        }
    }
    /**
     * Resets the ad containers, then shows the custom-ad container only if AdRequest has loaded at
     * least one ad.
     */
    public void showNativeAd(final SimpleItemViewHolder holder,
                             Context context, int pos) {
        // Both containers start hidden so a recycled holder never shows a stale ad.
        holder.includeFacebookAdd.setVisibility(View.GONE);
        holder.iboxads.setVisibility(View.GONE);
        holder.includeFacebookAdd.setVisibility(View.GONE);


        if (AdRequest.Single_ads_list.size() > 0) {

            holder.iboxads.setVisibility(View.VISIBLE);
            // Passes the adapter's own context rather than the context parameter.
            AdRequest.getInstance().showCustomAds(holder, this.context);
        } else {
            holder.iboxads.setVisibility(View.GONE);

        }
    }
}
