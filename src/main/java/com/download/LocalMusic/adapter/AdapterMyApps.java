/*
 * A RecyclerView adapter that lists AppModel entries, showing each one's name and a Glide-loaded
 * image. Tapping a row opens the entry's URL with ACTION_VIEW. Depending on the type string, the
 * tap then stores the entry's package in the audio or video slot of Sharepref, along with its id
 * as the offer id. Finally it starts InstallAppsService.
 */
package com.download.LocalMusic.adapter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.download.LocalMusic.AppTrackInstalltion.InstallAppsService;
import com.download.LocalMusic.model.AppModel;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class AdapterMyApps extends RecyclerView.Adapter<AdapterMyApps.SimpleItemViewHolder> {

    private static final String TAG = "AdapterMyApps-TAG";
    private FragmentActivity context;
    private ArrayList<AppModel> items;
    /**
     * Compared case-insensitively with "audio" and "video". Any other value skips the Sharepref
     * writes, but the click still opens the link and starts the service.
     */
    private String type;
    private Sharepref spre;

    public AdapterMyApps(FragmentActivity context, ArrayList<AppModel> items, String type)
    {
        this.context = context;
        this.items = items;
        this.type = type;

        spre=new Sharepref(this.context);
    }

    /**
     * A new listener replaces the old one on every bind, so a recycled holder acts on the position
     * it was last bound to.
     */
    private void setOnClicks(SimpleItemViewHolder holder, final int pos){
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The link is opened before the preferences are written and the service is
                // started.
                Intent view_webLink = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(items.get(pos).getUrl()));
                context.startActivity(view_webLink);

                // Both checks run one after the other, but because "audio" and "video" differ, at
                // most one branch can match.
                if(type.equalsIgnoreCase("audio"))
                {
                    FlurryAgent.logEvent("Click ACTION_VIEW to install app for Audio Feature");
                    spre.setPkgNameAudio(items.get(pos).getPkg());
                    spre.setOfferId(items.get(pos).getId());
                }
                if(type.equalsIgnoreCase("video"))
                {
                    FlurryAgent.logEvent("Click ACTION_VIEW to install app for Video Feature");
                    spre.setPkgNameVideo(items.get(pos).getPkg());
                    spre.setOfferId(items.get(pos).getId());
                }

                // The service is started on every click, whatever the type.
                Intent intent = new Intent(context, InstallAppsService.class);
                context.startService(intent);
            }
        });
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 baseline, not by the density
     * bucket; for example, dp 10 with xdpi 320 gives 10 × 2 = 20 px, rounded to the nearest int.
     */
    public int dpToPx(int dp)
    {
        int px=0;
        px= Math.round(dp*(context.getResources().getDisplayMetrics().xdpi/ DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(SimpleItemViewHolder holder, int i) {
        holder.name.setText(items.get(i).getAppName());

        // The same drawable serves as both the loading placeholder and the error image.
        Glide.with(context).load(items.get(i).getImage())
                .placeholder(R.drawable.ic_load)
                .error(R.drawable.ic_load).centerCrop()
                .into(holder.img);

        setOnClicks(holder,i);
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.applist_dialog_adapter, viewGroup, false);
        return new AdapterMyApps.SimpleItemViewHolder(view);
    }

    @Override
    public void onViewRecycled(SimpleItemViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops the previous row's drawable so a reused holder starts with an empty image.
        holder.img.setImageDrawable(null);
    }

    public class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        public View mainView;
        public ImageView img;
        public TextView name,install;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);
            mainView=itemView;
            img = (ImageView) itemView.findViewById(R.id.im_app_image);
            name= (TextView) itemView.findViewById(R.id.tv_app_name);
            install= (TextView) itemView.findViewById(R.id.tv_app_install);
            // The label is the same for every row, so it is set once when the holder is created
            // rather than on each bind.
            install.setText(context.getString(R.string.install));

        }
    }
}
