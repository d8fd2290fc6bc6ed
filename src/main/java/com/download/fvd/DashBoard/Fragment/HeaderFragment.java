/*
 * Shows a five-column grid of site shortcuts that starts with one row and lets the user toggle a
 * second set of entries in and out. onCreateView builds the views, the adapter and the click
 * listener. A click flips expendMoreSiteFlag and calls expendMoreSite, which adds or removes the
 * extra entries through the adapter and turns the arrow icon half a turn. The adapter, icon and
 * sharepref fields are set in onCreateView, so onClick and onResume rely on it having run first.
 */
package com.download.fvd.DashBoard.Fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.download.fvd.DashBoard.Adapter.DashBoardWebsiteAdapter;
import com.download.fvd.DashBoard.Model.SetDataDashBoardRvAllSiteItem;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

public class HeaderFragment extends Fragment implements View.OnClickListener {
    private Activity mContext;

    private LinearLayout expendMoreSite;
    AppCompatImageView expendMoreIcon;
    /**
     * Current icon rotation in degrees, kept at 0 or 180 so each animation starts where the
     * previous one ended.
     */
    int rotationAngle = 0;
    /**
     * True while the extra sites are shown; onClick reads it to choose between adding and removing
     * them.
     */
    boolean expendMoreSiteFlag = false;
    DashBoardWebsiteAdapter dashBoardViewAllSiteAD;
    private Sharepref sharepref;


    /**
     * n == 1 appends the entries from getMoreSite, and any other value asks the adapter to remove
     * them. Either way the arrow turns 180 degrees over 500 ms. From 0 it animates 0 to 180 and
     * stores 180; the next call animates 180 to 360 and stores 360 % 360 = 0, so the stored angle
     * never grows.
     */
    private void expendMoreSite(int n) {
        ObjectAnimator animation;
        if (n == 1) {
            dashBoardViewAllSiteAD.addMoreSite(SetDataDashBoardRvAllSiteItem.getMoreSite());

        } else {
            dashBoardViewAllSiteAD.removeMoreSite();
        }
        animation = ObjectAnimator.ofFloat(expendMoreIcon, "rotation", rotationAngle, rotationAngle + 180);
        animation.setDuration(500);
        animation.start();
        rotationAngle += 180;
        rotationAngle = rotationAngle % 360;
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.expend_more_site:
                // The flag is flipped after the call, so the first click (flag false) expands and
                // the next one collapses.
                if (expendMoreSiteFlag) {
                    expendMoreSite(0);
                    expendMoreSiteFlag = false;
                } else {
                    expendMoreSite(1);
                    expendMoreSiteFlag = true;
                }
                break;
        }
    }

    //check particular app installed or not

    public static boolean appInstalledOrNot(String url) {
        // Looks the string up as an installed package name. getPackageInfo throws
        // NameNotFoundException when no such package exists, which gives false, and a found
        // package gives true. It uses the application-wide instance from AppController, so it
        // needs no fragment or activity.
        PackageManager pm = AppController.getInstance().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(url, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_header, container,
                false);
        // The activity is stored before Sharepref and the adapter are built, because both take it
        // as their context.
        mContext = getActivity();


        sharepref = new Sharepref(mContext);
        expendMoreSite = (LinearLayout) rootView.findViewById(R.id.expend_more_site);
        expendMoreIcon = (AppCompatImageView) rootView.findViewById(R.id.expend_more_icon);
        expendMoreSite.setOnClickListener(HeaderFragment.this);

        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.dashboard_recyclerview);
        // The adapter starts with only the first five entries; expendMoreSite later adds the rest
        // or removes them.
        dashBoardViewAllSiteAD = new DashBoardWebsiteAdapter(SetDataDashBoardRvAllSiteItem.get_video_data1(), mContext);
        // With five columns, the initial five entries fill exactly one row and the extra five form
        // a second row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, Integer.valueOf(5), GridLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(dashBoardViewAllSiteAD);
        dashBoardViewAllSiteAD.notifyDataSetChanged();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!sharepref.getPkgToPlay().trim().equalsIgnoreCase("")) {
            if (appInstalledOrNot(sharepref.getPkgToPlay().trim())) {
            }
        }
    }


}
