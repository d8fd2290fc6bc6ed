/*
 * Keeps offers in an in-memory list and shows each as a row with its title, clicks value,
 * offer-type label and an icon loaded by Glide. Rows are added only through addData and nothing
 * removes them, so a fresh list needs a new adapter. Tapping a row passes that row's
 * RequirementBean as a Serializable argument to an AppInstalationDialog, shown on the activity's
 * fragment manager.
 */
package com.download.fvd.earnmoney.activity.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.download.fvd.earnmoney.activity.model.AppListingModel.RequirementBean;
import com.download.fvd.earnmoney.activity.utils.AppInstalationDialog;
import com.download.fvd.earnmoney.activity.utils.ConstantEarnPoint;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AppLisingAdapter  extends  RecyclerView.Adapter<AppLisingAdapter.AppLisingViewHolder>{

    /**
     * An AppCompatActivity rather than a plain Context, because the click handler needs
     * getSupportFragmentManager; it also serves as Glide's context.
     */
    AppCompatActivity context;
    List<RequirementBean> appListModel;
    public AppLisingAdapter(AppCompatActivity context) {
        this.context=context;
        appListModel=new ArrayList<>();

    }
    @Override
    public AppLisingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.earn_money_app_listing_row, parent, false);
        return new AppLisingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppLisingViewHolder holder, int position) {

        RequirementBean  requirementBean = appListModel.get(position);
        holder.title.setText(requirementBean.getTitle());
        holder.point.setText(requirementBean.getClicks());

        // Only "IO", in any letter case, gets the first label; every other offer type gets the
        // second.
        if(requirementBean.getOffer_type().equalsIgnoreCase("IO")){
            holder.offerTypeText.setText(R.string.io_list_text);
        }
        else {
            holder.offerTypeText.setText(R.string.ck_list_text);
        }

        // The placeholder stays visible until the icon has loaded.
        Glide.with(context)
                .load(requirementBean.getApp_icon())
                .centerCrop()
                .placeholder(R.drawable.default_art)
                .into(holder.appIcon);


    }

    @Override
    public int getItemCount() {
        return appListModel.size();
    }

    public void addData(RequirementBean requirementBean) {
        appListModel.add(requirementBean);
        // The new row sits at index size - 1, so the third call to addData reports position 2.
        notifyItemInserted(appListModel.size() - 1);
        notifyDataSetChanged();

    }

    class AppLisingViewHolder extends RecyclerView.ViewHolder {
        TextView title,point,offerTypeText;
        ImageView appIcon;
        LinearLayout clickView;
        public AppLisingViewHolder(View convertView) {
            super(convertView);
            offerTypeText = (TextView) convertView.findViewById(R.id.offer_type_text);
            title = (TextView) convertView.findViewById(R.id.title);
            appIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            clickView = (LinearLayout) convertView.findViewById(R.id.click_view);
            point = (TextView) convertView.findViewById(R.id.point);
            // The listener is set once per holder and looks up the position at click time, so a
            // recycled holder opens the offer it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = context.getSupportFragmentManager();
                    AppInstalationDialog appInstalationDialog = new AppInstalationDialog();
                    Bundle bundle=new Bundle();
                    int position = getAdapterPosition();
                    // NO_POSITION occurs while the holder is being removed or before a pending
                    // data change is laid out; the tap is ignored in that case.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    RequirementBean  requirementBean=appListModel.get(position);
                    // The dialog reads the offer back from its arguments under the
                    // ConstantEarnPoint.AppInfo key.
                    bundle.putSerializable(ConstantEarnPoint.AppInfo,requirementBean);
                    appInstalationDialog.setArguments(bundle);
                    appInstalationDialog.show(fm, "appInstalationDialog");

                }
            });
        }
    }
}
