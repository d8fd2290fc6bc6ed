/*
 * Lists shortcut tiles for sites on the dashboard and sends a tap on a tile to a screen inside the
 * bottom navigation container. Each Model gives a title, a drawable resource id stored as a
 * string, and a site URL. The view holder waits for the ripple on the tile to complete and picks
 * the target by adapter position. Position 0 opens a YoutubePageFragment, position 2 opens the
 * radio screen or a store listing, and every other position opens a ScrapingMainFragment, each
 * with the site URL under "SearchQuery" where one is passed. Every tap is also logged as a Flurry
 * event.
 */
package com.download.fvd.DashBoard.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.DashBoard.Model.Model;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.activity.RippleView;
import com.download.fvd.fragments.YoutubePageFragment;
import com.download.fvd.scrapping.ScrapingMainFragment;
import com.download.fvd.sharedpref.Sharepref;
import com.download.radiofm.activity.RadioActivity;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.util.List;

public class DashBoardWebsiteAdapter extends RecyclerView.Adapter<DashBoardWebsiteAdapter.DashBoardViewAllVH> {
    /**
     * Public and shared with the caller that passed the list in; addMoreSite and removeMoreSite
     * grow and shrink it in place.
     */
    public List<Model> allSiteData;
    Sharepref sharepref;
    private Context cx;

    public DashBoardWebsiteAdapter(List<Model> list, Context cx2) {
        this.allSiteData = list;
        this.cx = cx2;
        this.sharepref = new Sharepref(cx2);
    }

    public void addMoreSite(List<Model> list) {
        // Each appended item is notified at its own index. With five sites and two new ones, the
        // notifications are for 5 and then 6.
        for (Model item : list) {
            this.allSiteData.add(item);
            notifyItemInserted(this.allSiteData.size() - 1);
        }
    }

    public void removeMoreSite() {
        // Removes from the end down to index 5, so the first five tiles stay, and going backward
        // keeps each remaining index valid. With nine sites it removes 8, 7, 6 and 5. With five or
        // fewer sites nothing is removed.
        for (int i = this.allSiteData.size() - 1; i > 4; i--) {
            this.allSiteData.remove(i);
            notifyItemRemoved(i);
        }
    }

    public int getItemCount() {
        return this.allSiteData.size();
    }

    public void onBindViewHolder(final DashBoardViewAllVH dashBoardViewAllVH, int i) {
        Model m = this.allSiteData.get(i);
        dashBoardViewAllVH.tv.setText(m.getVideoTitle());
        // getVideoImage must hold a decimal resource id, because Integer.parseInt throws
        // NumberFormatException for anything else.
        dashBoardViewAllVH.imageview_allsites.setImageResource(Integer.parseInt(m.getVideoImage()));
    }

    public DashBoardViewAllVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new DashBoardViewAllVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dash_board_all_site_item_rv_item, viewGroup, false));
    }

    public class DashBoardViewAllVH extends RecyclerView.ViewHolder {
        RippleView IV;
        ImageView imageview_allsites;
        TextView tv;

        public DashBoardViewAllVH(View itemView) {
            super(itemView);
            this.tv = (TextView) itemView.findViewById(R.id.dashBoardAllSiteItemRvItemIconText);
            this.IV = (RippleView) itemView.findViewById(R.id.dashBoardAllSiteItemRvItemIcon);
            this.imageview_allsites = (ImageView) itemView.findViewById(R.id.imageview_allsites);
            itemView.setClickable(true);
            itemView.setFocusableInTouchMode(true);

            // Navigation runs from the ripple completion callback, not the raw click. It reads
            // getAdapterPosition at that moment, so the position reflects any inserts or removals
            // made since binding.
            this.IV.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                public void onComplete(RippleView rippleView) {
                    Bundle bundle = new Bundle();
                    if (getAdapterPosition() == 0) {
                        FlurryAgent.logEvent(((Model) DashBoardWebsiteAdapter.this.allSiteData.get(0)).getVideoTitle() + " clicked");
                        bundle.putString("SearchQuery", ((Model) DashBoardWebsiteAdapter.this.allSiteData.get(0)).getVideoSiteUrl());
                        YoutubePageFragment youtubePageFragment = new YoutubePageFragment();
                        youtubePageFragment.setArguments(bundle);
                        DashBoardFragment.getFragmentChanger().onFragmentAdd(youtubePageFragment, R.id.bottom_nav_container, "YoutubePageFragment", bundle, true);
                    } else if (getAdapterPosition() == 2) {
                        FlurryAgent.logEvent("Radio FM Clicked");
                        // Records that the radio tile was used before a target is chosen,
                        // whichever branch then runs.
                        DashBoardWebsiteAdapter.this.sharepref.setTooltip_radiofm_btn(true);
                        // A non-blank package name in preferences makes the radio tile open that
                        // app's store listing instead of the in-app radio screen.
                        if (!DashBoardWebsiteAdapter.this.sharepref.getPkgToPlay().trim().equalsIgnoreCase("")) {
                            try {
                                DashBoardWebsiteAdapter.this.cx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + DashBoardWebsiteAdapter.this.sharepref.getPkgToPlay().trim())));
                            } catch (ActivityNotFoundException e) {
                                DashBoardWebsiteAdapter.this.cx.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + DashBoardWebsiteAdapter.this.sharepref.getPkgToPlay().trim())));
                            }
                        } else {
                            DashBoardFragment.getFragmentChanger().onFragmentAdd(RadioActivity.newInstance(), R.id.bottom_nav_container, "RadioActivity", null, true);
                        }
                        // The slide transition is applied through the static MainActivity
                        // reference after either radio branch.
                        MainActivity.context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        FlurryAgent.logEvent(((Model) DashBoardWebsiteAdapter.this.allSiteData.get(getAdapterPosition())).getVideoTitle() + " Website clicked");
                        bundle.putString("SearchQuery", ((Model) DashBoardWebsiteAdapter.this.allSiteData.get(getAdapterPosition())).getVideoSiteUrl());
                        ScrapingMainFragment scrapingMainFragment = new ScrapingMainFragment();
                        scrapingMainFragment.setArguments(bundle);
                        DashBoardFragment.getFragmentChanger().onFragmentAdd(scrapingMainFragment, R.id.bottom_nav_container, "ScrapingMainFragment", bundle, true);
                    }
                }
            });
        }
    }
}
