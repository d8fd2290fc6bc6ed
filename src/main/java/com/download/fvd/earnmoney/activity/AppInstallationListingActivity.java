/*
 * Shows the earn-money offer list. On creation it registers with EventBus, finds the views and
 * loads a banner ad, builds an empty adapter, then requests the listing with device and profile
 * values read from Sharepref. The reply comes back through the OnApiMultipleResponce callbacks.
 * Offers whose package name matches an installed app, ignoring case, are dropped, and the rest are
 * appended to the adapter. A RefreshEarnMoney event repeats the same bind-then-request sequence.
 * appListBind must run before any reply arrives, because the success handler reads
 * installedAppList and appLisingAdapter.
 */
package com.download.fvd.earnmoney.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.earnmoney.activity.adapter.AppLisingAdapter;
import com.download.fvd.earnmoney.activity.model.AppListingModel;
import com.download.fvd.earnmoney.activity.utils.ConstantEarnPoint;
import com.download.fvd.scrapping.interfaces.OnApiMultipleResponce;
import com.download.fvd.scrapping.scrapingApi.StringRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AppInstallationListingActivity extends AppCompatActivity implements OnApiMultipleResponce {


    LinearLayout settings,appShareLayout;
    TextView title;

    RecyclerView appListingRecyclerview;
    AppLisingAdapter appLisingAdapter;
    StringRequest multipleStringRequest;
    TextView noDataFoundText;
    ProgressBar progressBar;
    /**
     * Request id sent with the listing call; the success handler parses only replies that carry
     * this id.
     */
    int APP_LISTING_API_ID=1;
    /**
     * Package names of installed apps, refilled on each bind and compared with every offer's
     * package name.
     */
    ArrayList<String> installedAppList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_installation_listing);
        // Paired with the unregister in onDestroy, so RefreshEarnMoney events reach this activity
        // only while it is alive.
        EventBus.getDefault().register(this);

        // The order matters: views must be found before appListBind uses them, and the adapter and
        // installed list must exist before the request can call back.
        inisilizeComponent();
        appListBind();
        executeAppListingApi();


    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void appListBind() {
        // A new adapter is built on every bind, so a refresh starts from an empty list instead of
        // adding to the old rows.
        installedAppList= ConstantEarnPoint.getInstance().getAllInstalledAppPackageName(this);
        appListingRecyclerview.setNestedScrollingEnabled(false);
        appListingRecyclerview.setVisibility(View.VISIBLE);
        noDataFoundText.setVisibility(View.GONE);
        appLisingAdapter=new AppLisingAdapter(this);
        appListingRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        appListingRecyclerview.setAdapter(appLisingAdapter);


    }

    private void executeAppListingApi() {


        Sharepref sharepref=new Sharepref(this);
        progressBar.setVisibility(View.VISIBLE);
        multipleStringRequest=new StringRequest(this);

        // All query values come from stored preferences, and lat and lng are sent empty. The next
        // line changes only spaces, so a brand name such as "Galaxy Note" is sent as
        // "Galaxy%20Note".
        String url=Utils.APPSLISTING_API + "?device_id=" + sharepref.getDeviceId() + "&brand_name=" + sharepref.getBrandname() +"&country=" + sharepref.getCountryName() + "&gender=" +   sharepref.getGender() + "&email_id=" + sharepref.getuImailid() + "&lat=" + "" + "&lng=" + "";
        url=url.replace(" ","%20");
        multipleStringRequest.getStringDataMultipleResponce(url,APP_LISTING_API_ID);

    }


    private  void inisilizeComponent(){

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-3940256099942544~3347511713");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        settings=(LinearLayout)findViewById(R.id.settings);
        appShareLayout=(LinearLayout)findViewById(R.id.app_share_layout);
        appListingRecyclerview=(RecyclerView)findViewById(R.id.downloadedListView);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        noDataFoundText=(TextView)findViewById(R.id.no_downlloaded_video);
        title=(TextView)findViewById(R.id.title_hearder);
        title.setText(getResources().getString(R.string.earn_clicks));

        // Opens the email settings screen, where the address used for email_id in this request is
        // verified.
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent emailSetting=new Intent(AppInstallationListingActivity.this,EarnMoneySetting.class);
                startActivity(emailSetting);

            }
        });
        appShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConstantEarnPoint.getInstance().shareApp(AppInstallationListingActivity.this);
            }
        });
    }

    @Subscribe
    public void RefreshEarnMoney(MessageEvent.RefreshEarnMoney messageEvent) {
        appListBind();
        // The rebind picks up apps installed since the last load, so offers for them are filtered
        // out of the new list.
        executeAppListingApi();

    }

    @Override
    public void onApiResponceMultipleError(String error, int apiId) {

        // On failure only the spinner is hidden; the list and the empty-state text keep whatever
        // visibility they already had.
        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onApiResponceMultipleSucess(String response, int apiId) {

        if(apiId==APP_LISTING_API_ID){
            // Set once any offer passes the installed-app filter; if every offer is filtered out
            // it stays false and the empty text is shown.
            boolean isAnyAppFound=false;
            try {
                AppListingModel appListingModel = new Gson().fromJson(response, AppListingModel.class);

                if(appListingModel.getRequirement().size()!=0){
                    for(int i=0;i<appListingModel.getRequirement().size();i++){
                        // skip offers whose app is already installed on the device
                        boolean isAlreadyInstalled=false;
                        // The whole installed list is scanned for each offer, so 10 offers and 200
                        // installed apps take 2000 comparisons.
                        for(String str:installedAppList){
                            if(str.equalsIgnoreCase(appListingModel.getRequirement().get(i).getApp_packagename())){
                                isAlreadyInstalled=true;
                            }
                        }
                        if(!isAlreadyInstalled) {
                            appLisingAdapter.addData(appListingModel.getRequirement().get(i));
                            isAnyAppFound=true;
                        }


                    }
                }
                else {
                    // The server returned no offers at all.
                    appListingRecyclerview.setVisibility(View.GONE);
                    noDataFoundText.setVisibility(View.VISIBLE);

                }
                if(!isAnyAppFound){
                    appListingRecyclerview.setVisibility(View.GONE);
                    noDataFoundText.setVisibility(View.VISIBLE);
                }

            }
            catch (Exception e){
                // Any failure while mapping the reply or reading its requirement list lands here
                // and shows the empty state.
                appListingRecyclerview.setVisibility(View.GONE);
                noDataFoundText.setVisibility(View.VISIBLE);
            }

        }
        // Runs for every apiId, so the spinner is hidden even when the reply is not for the
        // listing call.
        progressBar.setVisibility(View.GONE);

    }

}
