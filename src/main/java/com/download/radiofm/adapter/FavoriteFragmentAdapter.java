/*
 * Shows the saved favourite radio stations in a RecyclerView, with ad slots on every fifth row,
 * and marks the row whose stream matches the saved path with an animated VU meter. Playback state
 * (position, playing flag and stream path) lives in Sharepref. A row tap writes that state and
 * broadcasts the list and position over EventBus, and the three @Subscribe handlers write the same
 * keys from outside events and then redraw every row. Each bind fills the text, loads the artwork
 * with Glide, and reads the shared state to choose between icon and meter. The overflow popup
 * either deletes a favourite through DownloadTaskManager or shares the station name.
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
import android.text.Spanned;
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

public class FavoriteFragmentAdapter extends RecyclerView.Adapter<FavoriteFragmentAdapter.SimpleItemViewHolder> {

    private Context context;
    /**
     * Rows shown, in order. Taps and deletes index this list by bound adapter position, delete
     * removes from it in place, and setFilter replaces it with a copy.
     */
    List<RadioDataModel.ResultBean.DataBean> listData;
    /**
     * Per-instance preference store holding the playing position, playing flag and stream path
     * that setImageToView compares against. The ad check in onBindViewHolder reads the singleton
     * from getInstanceOfPref instead.
     */
    private Sharepref pref;

    public FavoriteFragmentAdapter(Context context, List<RadioDataModel.ResultBean.DataBean> listData) {
        this.context = context;
        this.listData = listData;
        // Registers with the default EventBus so the three @Subscribe methods below receive
        // play/pause, position and path events for as long as this adapter stays registered.
        EventBus.getDefault().register(this);
        pref = new Sharepref(context);
    }

    /**
     * Called on every bind, so each rebind replaces the listeners and they capture the position
     * the holder was bound at.
     */
    private void setOnClicks(final SimpleItemViewHolder holder, final int position) {

        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The station is looked up when the tap happens, so the recents entry and the
                // stream URL come from whatever sits at that index at that moment.
                final RadioDataModel.ResultBean.DataBean feed = listData.get(position);

                // Playback state is written 200 ms later on the main thread. Adding to recents and
                // raising the RadioActivity flags below happen immediately on tap.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        pref.setSongPosition(position);
                        pref.setIsPlaySong(true);
                        pref.setSongPath(feed.getStream_url());

                        // Posts the full station list first and then the tapped index, for other
                        // EventBus subscribers to pick up.
                        EventBus.getDefault().post(new MessageEvent.RadioList(listData));
                        EventBus.getDefault().post(new MessageEvent.RadioPos(position));
                        // Redraws every row so the meter moves to the newly saved stream path.
                        notifyItemChanged(position);
                        notifyDataSetChanged();
                    }
                }, 200);
                DownloadTaskManager.getInstance(context).addStationToRecent(feed);
                // Both static RadioActivity flags are set to true on every tap, regardless of the
                // outcome of addStationToRecent.
                RadioActivity.flagFav = true;
                RadioActivity.flagRecent = true;
            }
        });


        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final RadioDataModel.ResultBean.DataBean feed = listData.get(position);
                PopupMenu popup = new PopupMenu(context, v);
                popup.inflate(R.menu.popup_menu_radio);
                // Hides the add-to-favourites entry for these rows, which leaves delete and share
                // as the items handled below.
                popup.getMenu().findItem(R.id.popup_addto_fav).setVisible(false);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.popup_delete:
                                // Deletes the favourite by station id. The returned count controls
                                // only flagFav, because the if has no braces and flagRecent on the
                                // next line is set whatever the count.
                                long i = DownloadTaskManager
                                        .getInstance(context)
                                        .removeStationFromFav(feed.getId());
                                if (i == 1)
                                    RadioActivity.flagFav = true;
                                RadioActivity.flagRecent = true;
                                Toast.makeText(context, context.getString(R.string.deleted_success), Toast.LENGTH_SHORT).show();
                                // Removes the row at the bound position locally, so the list
                                // shrinks without reloading from the database. The
                                // RefreshRadioFAVFragment event with false then goes to any
                                // subscriber of that type.
                                listData.remove(position);
                                notifyItemRemoved(position);
                                notifyDataSetChanged();
                                EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(false));
                                return true;
                            case R.id.popup_share:
                                final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                // Share text is the channel name, a bar and a localized string,
                                // wrapped in bold through Html.fromHtml. The Spanned becomes plain
                                // text when it is concatenated into EXTRA_TEXT.
                                final Spanned shareBody = Html
                                        .fromHtml("<b>" +
                                                feed.getChannel_name() +
                                                "|" +
                                                context.getResources()
                                                        .getString(R.string.text_share_app_from_downloadlist)
                                                + "</b>");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT,
                                        shareBody
                                                + "\n" + "https://music-share.example/");
                                // Wraps the send intent in a chooser titled with the share_via
                                // string so the user picks the receiving app.
                                context.startActivity(Intent.createChooser(sharingIntent, context
                                        .getResources()
                                        .getString(R.string.share_via)));
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                popup.show();
            }
        });
    }

    /**
     * Each subscriber stores the incoming value under the same preference key that a row tap
     * writes, then redraws all rows so the meter follows playback changes made elsewhere.
     */
    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick event) {
        pref.setIsPlaySong(event.isPlay);
        notifyDataSetChanged();
    }

    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition position) {
        pref.setSongPosition(position.position);
        notifyDataSetChanged();
    }

    @Subscribe
    public void SongPath(MessageEvent.SongPath songPath) {
        pref.setSongPath(songPath.songPath);
        notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels by scaling with the screen's horizontal dpi over the 160 baseline. For
     * example, with xdpi 320, 8 dp gives round(320 / 160 * 8) = 16 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT * dp);
    }
    @Override
    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows.
        return listData != null ? listData.size() : 0;
    }

    @Override
    public void onBindViewHolder(final SimpleItemViewHolder holder, int position) {

        // Ad slots fall on rows 0, 5, 10 and so on. Every other row hides both ad containers,
        // which clears any ad a recycled holder still shows from an earlier bind.
        if (position % 5 ==0) {
           // A NullPointerException anywhere in the ad setup is swallowed, for example from a
           // missing preference or ad list. The ad views then keep whatever visibility the holder
           // had before.
           try{
            Sharepref pref = Sharepref.getInstanceOfPref();

            if (!pref.getAdsControl().equalsIgnoreCase("") || !pref.getAdsControl().equalsIgnoreCase(null)) {

                // The singleton's ad setting decides the slot. "FB" or "TB" go to showNativeAd,
                // and "IM" shows custom ads only when AdRequest holds at least one. Any other
                // value leaves the ad views untouched.
                if (pref.getAdsControl().equalsIgnoreCase("FB") || pref.getAdsControl().equalsIgnoreCase("TB")) {
                    showNativeAd(holder, context, position);
                } else if (pref.getAdsControl().equalsIgnoreCase("IM")) {
                    if (AdRequest.Single_ads_list.size() > 0) {
                        holder.includeFacebookAdd.setVisibility(View.GONE);
                        holder.iboxads.setVisibility(View.VISIBLE);
                        AdRequest.getInstance().showCustomAds(holder,context);
                    } else {
                        holder.iboxads.setVisibility(View.GONE);
                        holder.includeFacebookAdd.setVisibility(View.GONE);
                    }
                }
            }
               }catch (NullPointerException e){

               }
        } else {
            holder.iboxads.setVisibility(View.GONE);
            holder.includeFacebookAdd.setVisibility(View.GONE);

        }

        // Station fields are bound after the ad branch, so ad-slot rows still show their station
        // as well.
        RadioDataModel.ResultBean.DataBean feed = listData.get(position);

        holder.itemName.setText(feed.getChannel_name());
        // Bitrate is shown as the raw value plus " kbps"; for example, 128 becomes "128 kbps".
        holder.itemBitrate.setText(feed.getBitrate() + " kbps");
        holder.itemType.setText(feed.getCategory_title());
        holder.itemCountry.setText(feed.getCountry_code());
        // setImageToView also picks icon or meter from the saved playback state before the
        // listeners are attached for this position.
        setImageToView(feed, holder);
        setOnClicks(holder, position);
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radio_list_item, parent, false);

        return new SimpleItemViewHolder(itemView);
    }

    /**
     * Replaces the shown rows with a new ArrayList holding the given stations. Later changes to
     * the caller's list no longer reach the adapter, and deletes here no longer touch the caller's
     * list.
     */
    public void setFilter(List<RadioDataModel.ResultBean.DataBean> countryModels) {
        listData = new ArrayList<>();
        listData.addAll(countryModels);
        notifyDataSetChanged();
    }

    /**
     * Loads the station thumbnail with Glide, caching on disk with DiskCacheStrategy.ALL and
     * showing default_art until the image arrives.
     */
    public void setImageToView(RadioDataModel.ResultBean.DataBean feed, final SimpleItemViewHolder holder) {
        Glide.with(context)
                .load(feed.getImg_thumb())
                .listener(new RequestListener<String, GlideDrawable>() {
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
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .placeholder(R.drawable.default_art)
                .into(holder.itemIcon);


        // The row whose stream URL matches the saved path, compared case-insensitively, swaps its
        // icon for the running meter. Every other row shows the icon and stops the meter.
        if (pref.getSongPath().equalsIgnoreCase(feed.getStream_url())) {
            holder.itemIcon.setVisibility(View.GONE);
            holder.waveAniamation.setVisibility(View.VISIBLE);
            holder.waveAniamation.resume(true);
        } else {
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.waveAniamation.setVisibility(View.GONE);
            holder.waveAniamation.stop(true);
        }

        // The saved playing flag then resumes or stops this row's meter and requests a rebind of
        // the saved position. Any exception from that request is ignored.
        if (pref.getIsPlaySong()) {
            holder.waveAniamation.resume(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception ignored) {
            }
        } else {
            holder.waveAniamation.stop(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Holds both the station views and the ad views found in radio_list_item, so one layout serves
     * plain rows and ad slots.
     */
    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        private View mainView;
        private ProgressBar mProgress;
        private ImageView itemIcon;
        private RelativeLayout itemBkg;
        private TextView itemName;
        private TextView itemBitrate;
        private TextView itemType;
        private ImageView itemMore;
        private TextView itemCountry;
        public VuMeterView waveAniamation;
        public View viewAdd;
        private View iboxads;
        private View includeFacebookAdd;
        LinearLayout adChoicesContainer;
        private NativeExpressAdView adViewAdMobNAtive;
        public ImageView appicon;
        public TextView apptitle;
        public TextView text_desc;
        private Button btnInstall;
        public TextView url;
        public TextView _id;
        CardView cardView;
        private ImageView nativeAdIcon;
        private TextView nativeAdTitle;
        private TextView nativeAdSocialContext;
        private TextView nativeAdBody;
        private Button nativeAdCallToAction;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            waveAniamation = (VuMeterView) itemView.findViewById(R.id.vumeter);
            mProgress = (ProgressBar) itemView.findViewById(R.id.itemProgress);
            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemBkg = (RelativeLayout) itemView.findViewById(R.id.item_bkg);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemBitrate = (TextView) itemView.findViewById(R.id.item_bitrate);
            itemType = (TextView) itemView.findViewById(R.id.item_type);
            itemMore = (ImageView) itemView.findViewById(R.id.item_more);
            itemCountry = (TextView) itemView.findViewById(R.id.item_country);
            viewAdd = itemView.findViewById(R.id.add_layout);
            iboxads = itemView.findViewById(R.id.include_iboxads);
            includeFacebookAdd = itemView.findViewById(R.id.include_facebook_add);
            adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);

            // Obtain a reference to the NativeExpressAdView.
            adViewAdMobNAtive = (NativeExpressAdView) itemView.findViewById(R.id.adView);
            // Ads custom
            appicon = (ImageView) itemView.findViewById(R.id.aappicon);
            apptitle = (TextView) itemView.findViewById(R.id.text_title);
            text_desc = (TextView) itemView.findViewById(R.id.text_desc);
            btnInstall = (Button) itemView.findViewById(R.id.install);
            url = (TextView) itemView.findViewById(com.google.android.gms.R.id.url);
            _id = (TextView) itemView.findViewById(R.id._id);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            // The custom ad title is styled bold at size 13 once per holder rather than on each
            // bind.
            apptitle.setTypeface(null, Typeface.BOLD);
            apptitle.setTextSize(13);

            nativeAdIcon = (ImageView) itemView.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) itemView.findViewById(R.id.native_ad_title);
            nativeAdSocialContext = (TextView) itemView.findViewById(R.id.native_ad_social_context);
            nativeAdBody = (TextView) itemView.findViewById(R.id.native_ad_body);
            nativeAdCallToAction = (Button) itemView.findViewById(R.id.native_ad_call_to_action);

            /*******
             * Custom ads click event
             ******/
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the ad card passes the url and _id texts currently shown in the
                    // holder, plus the adapter context, to AdRequest.ClickEventonAds.
                    AdRequest.getInstance()
                            .ClickEventonAds(url.getText().toString(),_id.getText().toString(), context);
                }
            });
        }
    }

    /**
     * Used for the "FB" and "TB" settings. It hides both containers, then shows iboxads with
     * AdRequest's custom ads only when that list is non-empty. The call uses the adapter's own
     * context field rather than the argument.
     */
    public void showNativeAd(SimpleItemViewHolder holder, Context context, int position) {

            holder.includeFacebookAdd.setVisibility(View.GONE);
            holder.iboxads.setVisibility(View.GONE);
            holder.includeFacebookAdd.setVisibility(View.GONE);

            if (AdRequest.Single_ads_list.size() > 0) {
                holder.iboxads.setVisibility(View.VISIBLE);
                AdRequest.getInstance().showCustomAds(holder, this.context);
            } else {

                holder.iboxads.setVisibility(View.GONE);
            }

        }
}
