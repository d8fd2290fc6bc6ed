/*
 * Binds a list of radio stations into RecyclerView rows and puts an ad block in every seventh row,
 * starting at row 0. Playback state is shared through a Sharepref instance: the current song
 * position, the stream path and the play flag. Row taps and EventBus events both write that state
 * and then rebind rows. On each rebind, setImageToView compares the stored path with each
 * station's stream URL to decide which row shows the VU meter instead of its artwork. Tapping a
 * row posts the station list and the chosen index on EventBus for other screens. The overflow menu
 * adds the station to favourites or shares it.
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
import com.download.radiofm.activity.ChannelFragmentActivity;
import com.download.radiofm.activity.RadioActivity;
import com.download.radiofm.model.RadioDataModel;
import com.download.radiofm.model.RadioDataModel.ResultBean.DataBean;
import com.download.tubidy.activity.R;
import com.google.android.gms.ads.NativeExpressAdView;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Each row holds station views and ad containers from one layout, so onBindViewHolder must set the
 * visibility of both ad containers on every bind.
 */
public class ChannelActivityAdapter extends RecyclerView.Adapter<ChannelActivityAdapter.SimpleItemViewHolder> {
    /**
     * Read by position at click time as well as bind time; setFilter replaces the list with a new
     * copy.
     */
    List<RadioDataModel.ResultBean.DataBean> listData;
    private Context context;
    private Sharepref pref;
    /**
     * Used only to look up the toast message strings in the popup menu.
     */
    private ChannelFragmentActivity activty;

    public ChannelActivityAdapter(Context context, List<RadioDataModel.ResultBean.DataBean> data, ChannelFragmentActivity activty) {
        this.context = context;
        this.listData = data;
        this.activty = activty;
        EventBus.getDefault().register(this);
        pref = new Sharepref(context);

    }


    /**
     * Runs on every bind, so each listener replaces the one set for the holder's previous
     * position.
     */
    private void setOnClicks(final SimpleItemViewHolder holder, final int position) {
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The station is looked up when the row is tapped, using the position captured
                // when the row was bound.
                final DataBean feed = listData.get(position);
                // The preference writes, events and rebinds run 200 ms later on the main thread,
                // while the recent-list write and flag changes below happen at once.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                pref.setSongPosition(position);
                                pref.setIsPlaySong(true);
                                pref.setSongPath(feed.getStream_url());

                                // The list is posted before the index, so a subscriber that needs
                                // both receives the list that the index refers into first.
                                EventBus.getDefault().post(new MessageEvent.RadioList(listData));
                                EventBus.getDefault().post(new MessageEvent.RadioPos(position));

                                // The full rebind that follows makes setImageToView recheck every
                                // row against the newly stored path, moving the meter to the
                                // tapped row.
                                notifyItemChanged(position);
                                notifyDataSetChanged();
                            }
                        }, 200);
                // The station is added to the recent list right away, before the delayed
                // preference writes run.
                DownloadTaskManager.getInstance(context).addStationToRecent(feed);
                RadioActivity.flagFav = true;
                RadioActivity.flagRecent = true;
            }
        });
        holder.itemMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final DataBean feed = listData.get(position);
                PopupMenu popup = new PopupMenu(context, view);
                popup.inflate(R.menu.popup_menu_radio);
                // The delete entry is hidden, so favourite and share are the only entries this
                // listener handles.
                popup.getMenu().findItem(R.id.popup_delete).setVisible(false);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {


                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public boolean onMenuItemClick(MenuItem item) {
                        boolean popResult = true;
                        long result;
                        switch (item.getItemId()) {
                            case R.id.popup_addto_fav:
                                // A result of -1 is treated as "already in favourites" and shows
                                // only a toast; any other result sets both RadioActivity flags and
                                // posts RefreshRadioFAVFragment(false).
                                result = DownloadTaskManager.getInstance(context).addStationToFav(feed);
                                if (result == -1) {
                                    Toast.makeText(context, activty.getString(R.string.playlist_allready), Toast.LENGTH_SHORT).show();
                                } else {
                                    RadioActivity.flagFav = true;
                                    RadioActivity.flagRecent = true;
                                    Toast.makeText(context, activty.getString(R.string.added_songs_in_list), Toast.LENGTH_SHORT).show();
                                    EventBus.getDefault().post(new MessageEvent.RefreshRadioFAVFragment(false));
                                }

                                break;
                            case R.id.popup_share:
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                // The text is built as the channel name, a "|" and the app share
                                // string, wrapped in bold tags; Html.fromHtml(...).toString() then
                                // drops the markup, leaving plain text.
                                String sharebody = Html.fromHtml("<b>" +feed.getChannel_name()+"|"+ context.getResources().getString(R.string.text_share_app_from_downloadlist)+ "</b>").toString();
                                shareIntent.putExtra(Intent.EXTRA_TEXT, sharebody

                                        + "\n" + "http://www.example-radio.example/");

                                // The chooser lets the user pick the target app, with share_via as
                                // its title.
                                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));
                                break;
                            default:
                                // Returning false marks any other menu item as not handled by this
                                // listener.
                                popResult = false;
                                break;
                        }
                        return popResult;
                    }
                });

                popup.show();
            }
        });

    }

    /**
     * Stores the play flag and rebinds every row, so setImageToView resumes or stops the meter.
     */
    @Subscribe
    public void PlayPauseClick(MessageEvent.PlayPauseClick ob) {
        pref.setIsPlaySong(ob.isPlay);
        notifyDataSetChanged();
    }

    /**
     * Stores the playing position that setImageToView passes to notifyItemChanged.
     */
    @Subscribe
    public void PlayPosition(MessageEvent.PlayPosition ob) {

        pref.setSongPosition(ob.position);

        notifyDataSetChanged();
    }

    /**
     * Stores the stream path that setImageToView compares with each station's stream_url to find
     * the playing row.
     */
    @Subscribe
    public void SongPath(MessageEvent.SongPath ob) {
        pref.setSongPath(ob.songPath);
        notifyDataSetChanged();
    }

    /**
     * Scales by the horizontal physical dpi over 160 rather than the density bucket; for example,
     * an xdpi of 320 gives a factor of 2, so 8 dp becomes 16 px.
     */
    public int dpToPx(int dp) {
        float dpx = context.getResources().getDisplayMetrics().xdpi / 160;
        return Math.round(dp * dpx);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        if (listData != null) {
            return listData.size();
        } else
            return 0;
    }

    public void onBindViewHolder(final SimpleItemViewHolder holder, final int position) {

        // Rows 0, 7, 14 and so on get ad content; for example, 14 % 7 is 0. Every other row hides
        // both ad containers.
        if (position % 7 == 0) {
            try {
                // "FB" or "TB" goes through showNativeAd, and "IM" shows custom ads directly; any
                // other value changes no ad view. A NullPointerException here is caught, and the
                // row is bound without ad changes.
                Sharepref instanceOfPref = Sharepref.getInstanceOfPref();
                if (!instanceOfPref.getAdsControl().equalsIgnoreCase("")


                    || !instanceOfPref.getAdsControl().equalsIgnoreCase(null)) {
                    if (instanceOfPref.getAdsControl().equalsIgnoreCase("FB")

                        || instanceOfPref.getAdsControl().equalsIgnoreCase("TB")) {
                        showNativeAd(holder, context, position);
                    } else if (instanceOfPref.getAdsControl().equalsIgnoreCase("IM")) {
                        // The custom ad block is shown only when AdRequest's static list has
                        // entries; either way the other ad container is hidden.
                        if (AdRequest.Single_ads_list.size() > 0) {
                            holder.iboxads.setVisibility(View.VISIBLE);
                            holder.includeFacebookAdd.setVisibility(View.GONE);
                            AdRequest.getInstance().showCustomAds(holder, context, position);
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
        // Station data is bound after the ad handling, so an ad row still shows its station below
        // or beside the ad.
        final DataBean feed = listData.get(position);

        holder.itemName.setText(feed.getChannel_name());
        // The bitrate gets a unit suffix; for example, 128 becomes "128 kbps".
        holder.itemBitrate.setText(feed.getBitrate() + " kbps");
        holder.itemType.setText(feed.getCategory_title());
        holder.itemCountry.setText(feed.getCountry_code());
        setImageToView(feed, holder);

        setOnClicks(holder, position);


    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false takes layout params from the parent but leaves
        // attaching the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.radio_list_item, parent, false);
        return new SimpleItemViewHolder(view);
    }

    /**
     * The given stations are copied into a new ArrayList, so later adds or removes on the caller's
     * list do not change the adapter. All rows are then rebound.
     */
    public void setFilter(List<DataBean> filteredModelList) {

        this.listData = new ArrayList<>();
        this.listData.addAll(filteredModelList);
        notifyDataSetChanged();
    }


    /**
     * Looks up every station view and ad view once per inflated row, so binds reuse them without
     * further findViewById calls.
     */
    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        private View mainView;
        private ImageView itemIcon;
        private RelativeLayout itemBkg;
        private TextView itemName;
        private TextView itemBitrate;
        private TextView itemType;
        public VuMeterView waveAniamation;
        private ImageView itemMore;
        private TextView itemCountry;
        public View viewAdd;
        private View iboxads;
        private View includeFacebookAdd;
        LinearLayout adChoicesContainer;
        public ImageView appicon;
        public TextView apptitle;
        public TextView text_desc;
        private Button btnInstall;
        public TextView url;
        public TextView _id;
        private ProgressBar mProgress;

        private CardView cardView;
        private NativeExpressAdView adViewAdMobNAtive;

        private ImageView nativeAdIcon;
        private TextView nativeAdTitle;
        private TextView nativeAdSocialContext;
        private TextView nativeAdBody;
        private Button nativeAdCallToAction;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);
            mainView = itemView;
            waveAniamation = (VuMeterView) mainView.findViewById(R.id.vumeter);
            mProgress = (ProgressBar) mainView.findViewById(R.id.itemProgress);
            itemIcon = (ImageView) mainView.findViewById(R.id.item_icon);
            itemBkg = (RelativeLayout) mainView.findViewById(R.id.item_bkg);
            itemName = (TextView) mainView.findViewById(R.id.item_name);
            itemBitrate = (TextView) mainView.findViewById(R.id.item_bitrate);
            itemType = (TextView) mainView.findViewById(R.id.item_type);
            itemMore = (ImageView) mainView.findViewById(R.id.item_more);
            itemCountry = (TextView) mainView.findViewById(R.id.item_country);
            viewAdd = (View) mainView.findViewById(R.id.add_layout);
            iboxads = (View) mainView.findViewById(R.id.include_iboxads);
            includeFacebookAdd = (View) mainView.findViewById(R.id.include_facebook_add);
            adChoicesContainer = (LinearLayout) mainView.findViewById(R.id.ad_choices_container);
            appicon = (ImageView) mainView.findViewById(R.id.aappicon);
            apptitle = (TextView) mainView.findViewById(R.id.text_title);
            text_desc = (TextView) mainView.findViewById(R.id.text_desc);
            btnInstall = (Button) mainView.findViewById(R.id.install);
            // This id comes from the Play Services R class, not the app's own resources.
            url = (TextView) mainView.findViewById(com.google.android.gms.R.id.url);
            _id = (TextView) mainView.findViewById(R.id._id);
            cardView = (CardView) mainView.findViewById(R.id.card_view);
            // The ad title is styled bold at 13 sp, since setTextSize(float) uses scaled pixels.
            apptitle.setTypeface(null, Typeface.BOLD);
            apptitle.setTextSize(13);
            nativeAdIcon = (ImageView) mainView.findViewById(R.id.native_ad_icon);
            nativeAdTitle = (TextView) mainView.findViewById(R.id.native_ad_title);
            nativeAdSocialContext = (TextView) mainView.findViewById(R.id.native_ad_social_context);
            nativeAdBody = (TextView) mainView.findViewById(R.id.native_ad_body);
            nativeAdCallToAction = (Button) mainView.findViewById(R.id.native_ad_call_to_action);

            // A card click passes the current text of the url and _id views to
            // AdRequest.ClickEventonAds, so it reports whatever those views hold at click time.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdRequest.getInstance()
                        .ClickEventonAds(url.getText().toString(),
                            _id.getText().toString(),
                            context);
                }
            });

        }
    }

    /**
     * Loads the artwork and then sets the meter state for the row.
     */
    public void setImageToView(DataBean feed, final SimpleItemViewHolder holder) {

        // Both listener callbacks hide the spinner on success or failure, and return false so
        // Glide still applies the result to the ImageView. The placeholder shows while loading,
        // and DiskCacheStrategy.ALL caches both source and resized images.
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

        // The playing row is found by a case-insensitive match of the stored path against this
        // station's stream URL. The match hides the icon and shows the meter; any other row shows
        // the icon and stops the meter.
        if (pref.getSongPath().equalsIgnoreCase(feed.getStream_url())) {
            holder.itemIcon.setVisibility(View.GONE);
            holder.waveAniamation.setVisibility(View.VISIBLE);
            holder.waveAniamation.resume(true);

        } else {
            holder.itemIcon.setVisibility(View.VISIBLE);
            holder.waveAniamation.setVisibility(View.GONE);
            holder.waveAniamation.stop(true);
        }


        // The play flag then resumes or stops this row's meter even if it was hidden above. The
        // stored position is re-notified in both branches, and any exception from that call, such
        // as RecyclerView refusing updates during layout, is ignored.
        if (pref.getIsPlaySong()) {
            holder.waveAniamation.resume(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception e) {
            }
        } else {
            holder.waveAniamation.stop(true);
            try {
                notifyItemChanged(pref.getSongPosition());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Both ad containers start hidden. The custom ad block is shown only when AdRequest has ads to
     * show, and it is filled using the adapter's own context.
     */
    public void showNativeAd(SimpleItemViewHolder holder, Context context, int position) {


        holder.includeFacebookAdd.setVisibility(View.GONE);
        holder.iboxads.setVisibility(View.GONE);
        holder.includeFacebookAdd.setVisibility(View.GONE);
        if (AdRequest.Single_ads_list.size() > 0) {
            holder.iboxads.setVisibility(View.VISIBLE);
            AdRequest.getInstance().showCustomAds(holder, this.context, position);
        } else {
            holder.iboxads.setVisibility(View.GONE);
        }
    }
}
