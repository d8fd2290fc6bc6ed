/*
 * Fills the earn-money activity's offer list from a remote listing and hides offers for apps
 * already on the device. The constructor registers on the default EventBus, binds the views,
 * builds a fresh adapter from the current installed packages and sends the request. A
 * RefreshEarnMoney event repeats those last two steps. The StringRequest answers through the two
 * callbacks, which filter the offers and switch between the list, the empty-state text and the
 * progress bar.
 */
package com.download.fvd.earnmoney.activity.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.earnmoney.activity.EarnMoneyActivity;
import com.download.fvd.earnmoney.activity.adapter.AppLisingAdapter;
import com.download.fvd.earnmoney.activity.model.AppListingModel;
import com.download.fvd.scrapping.interfaces.OnApiMultipleResponce;
import com.download.fvd.scrapping.scrapingApi.StringRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class EarnMoneyOfferListBinding implements OnApiMultipleResponce {

    RecyclerView appListingRecyclerview;
    ProgressBar progressBar;
    TextView noDataFoundText;
    AppLisingAdapter appLisingAdapter;
    EarnMoneyActivity earnMoneyActivity;
    StringRequest multipleStringRequest;
    ArrayList<String> installedAppList;
    /**
     * Request id sent with the listing call and checked on success, so only this response is
     * parsed.
     */
    int APP_LISTING_API_ID = 1;

    public EarnMoneyOfferListBinding(EarnMoneyActivity activity) {
        this.earnMoneyActivity = activity;
        EventBus.getDefault().register(this);
        inisilizeComponent();
        appListBind();
        executeAppListingApi();
    }


    /**
     * Takes a new snapshot of installed packages and a new empty adapter, so a refresh replaces
     * the old rows instead of adding to them.
     */
    private void appListBind() {
        installedAppList = ConstantEarnPoint.getInstance().getAllInstalledAppPackageName(earnMoneyActivity);
        appListingRecyclerview.setNestedScrollingEnabled(false);
        appLisingAdapter = new AppLisingAdapter(earnMoneyActivity);
        appListingRecyclerview.setLayoutManager(new LinearLayoutManager(earnMoneyActivity));
        appListingRecyclerview.setAdapter(appLisingAdapter);
    }


    private void executeAppListingApi() {
        Sharepref sharepref = new Sharepref(earnMoneyActivity);
        progressBar.setVisibility(View.VISIBLE);
        multipleStringRequest = new StringRequest(this);
        // Only spaces are encoded, as %20. Other characters in the stored values pass through
        // unchanged, and lat and lng are sent empty.
        String url = Utils.APPSLISTING_API + "?device_id=" + sharepref.getDeviceId() + "&brand_name="
                + sharepref.getBrandname() + "&country=" + sharepref.getCountryName()
                + "&gender=" + sharepref.getGender() + "&email_id=" + sharepref.getuImailid() + "&lat=&lng=";
        url = url.replace(" ", "%20");
        multipleStringRequest.getStringDataMultipleResponce(url, APP_LISTING_API_ID);
    }

    private void inisilizeComponent() {
        appListingRecyclerview = earnMoneyActivity.findViewById(R.id.downloadedListView);
        progressBar = earnMoneyActivity.findViewById(R.id.progressBar);
        noDataFoundText = earnMoneyActivity.findViewById(R.id.no_downlloaded_video);
    }

    @Subscribe
    public void RefreshEarnMoney(MessageEvent.RefreshEarnMoney message) {
        appListBind();
        executeAppListingApi();
    }

    @Override
    public void onApiResponceMultipleError(String data, int id) {
        // Only hides the progress bar. The list and the empty text keep their previous visibility.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onApiResponceMultipleSucess(String data, int id) {


        if (id == APP_LISTING_API_ID) {
            try {
                Gson gson = new Gson();
                AppListingModel model = gson.fromJson(data, AppListingModel.class);
                // isAdd ends false only when there were offers and none were kept. For example,
                // three offers with two installed adds one row and shows the list, while all three
                // installed shows the empty text.
                Boolean isAdd = true;
                if (model.getRequirement().size() != 0) {
                    isAdd = false;
                    // offers for apps that are already installed are skipped
                    for (int i = 0; i < model.getRequirement().size(); i++) {
                        boolean isInstalled = false;
                        // Matching ignores case and compares against the trimmed installed names.
                        for (String installedAppName : installedAppList) {
                            if (installedAppName.equalsIgnoreCase(model.getRequirement().get(i).getApp_packagename())) {
                                isInstalled = true;
                            }
                        }
                        if (!isInstalled) {
                            appLisingAdapter.addData(model.getRequirement().get(i));
                            isAdd = true;
                            appListingRecyclerview.setVisibility(View.VISIBLE);
                            noDataFoundText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    appListingRecyclerview.setVisibility(View.GONE);
                    noDataFoundText.setVisibility(View.VISIBLE);
                }

                if (!isAdd) {
                    appListingRecyclerview.setVisibility(View.GONE);
                    noDataFoundText.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // A parse failure or missing data, such as a null requirement list, shows the
                // empty text instead.
                appListingRecyclerview.setVisibility(View.GONE);
                noDataFoundText.setVisibility(View.VISIBLE);
            }
        }
        // Hidden for every response id, including ids this class does not parse.
        progressBar.setVisibility(View.GONE);
    }
}
