/*
 * Lets the user enter and verify an email address for the earn-money feature. The field is
 * prefilled from Sharepref. On submit the text must be non-empty and match Android's email
 * pattern; emailVerification then sends a URL holding the trimmed email and the device id through
 * StringRequest. Both callbacks dismiss the shared progress dialog. A reply containing "Success"
 * stores the trimmed email as the verified address. Sharepref is created before inisilizeComponent
 * reads it.
 */
package com.download.fvd.earnmoney.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.download.fvd.Utills.Utils;
import com.download.fvd.earnmoney.activity.utils.ConstantEarnPoint;
import com.download.fvd.scrapping.interfaces.OnApiMultipleResponce;
import com.download.fvd.scrapping.scrapingApi.StringRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class EarnMoneySetting extends AppCompatActivity implements OnApiMultipleResponce {


    LinearLayout submit;
    EditText emailId;
    Sharepref sharepref;
    ProgressDialog progressDialog;
    StringRequest stringRequestEmailVerif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn_money_setting);
        // Must exist before inisilizeComponent, which reads the stored emails to prefill the
        // field.
        sharepref=new Sharepref(this);

        inisilizeComponent();
        stringRequestEmailVerif=new StringRequest(this);

    }

    private void inisilizeComponent() {

        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Wait...");

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-3940256099942544~3347511713");
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setTitle(getResources().getString(R.string.redeem));


        submit=(LinearLayout)findViewById(R.id.submit);
        emailId=(EditText)findViewById(R.id.email_edittext);
        // The profile email is shown while nothing has been verified yet; otherwise the verified
        // email is shown. If both are empty the field stays blank.
        if(!sharepref.getuImailid().equalsIgnoreCase("") && sharepref.getEarnPointEamilVerification().equalsIgnoreCase("")){
            emailId.setText(sharepref.getuImailid());
        }
        else if(!sharepref.getEarnPointEamilVerification().equalsIgnoreCase("")){
            emailId.setText(sharepref.getEarnPointEamilVerification());
        }


        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked in order: empty text gives one message, text that fails the pattern
                // gives another, and only a match sends a request.
                if(emailId.getText().length()!=0){
                    if(Patterns.EMAIL_ADDRESS.matcher(emailId.getText().toString()).matches()){
                        emailVerification();
                    }else {
                        ConstantEarnPoint.getInstance().showCustomToast(EarnMoneySetting.this,getResources().getString(R.string.invalid_email));

                    }

                }
                else {
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneySetting.this,getResources().getString(R.string.enter_email_text));
                }

            }
        });

    }

    private void emailVerification() {

        // There are three cases. If nothing is verified yet, the request is sent. If the entered
        // email equals the verified one, ignoring case, only a toast is shown and no request is
        // made. If it differs, the request is sent again, and the new address replaces the stored
        // one on success.
        if(sharepref.getEarnPointEamilVerification().equalsIgnoreCase("")){
            progressDialog.show();

            String EmailVerif=Utils.EAMIL_VERIFICATION + "email_id=" + emailId.getText().toString().trim() + "&device_id="+sharepref.getDeviceId();

            // Request id 1 is passed, but neither callback here checks the id.
            stringRequestEmailVerif.getStringDataMultipleResponce(EmailVerif,1);


        }else if(sharepref.getEarnPointEamilVerification().equalsIgnoreCase(emailId.getText().toString().trim())){

            ConstantEarnPoint.getInstance().showCustomToast(this,getResources().getString(R.string.already_verf_email));

        }
        else {
            progressDialog.show();
            String EmailVerif=Utils.EAMIL_VERIFICATION + "email_id=" + emailId.getText().toString().trim() + "&device_id="+sharepref.getDeviceId();
            stringRequestEmailVerif.getStringDataMultipleResponce(EmailVerif,1);
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar's up arrow behaves the same as the back key.
                onBackPressed();
                return true;
            default:

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onApiResponceMultipleError(String error, int apiId) {
        progressDialog.dismiss();
        // The stored verified email is left unchanged on failure.
        ConstantEarnPoint.getInstance().showCustomToast(this,getResources().getString(R.string.failed_email_verif));
    }


    @Override
    public void onApiResponceMultipleSucess(String response, int apiId) {

        progressDialog.dismiss();
        // A case-sensitive substring test: a reply containing "success" in lower case saves
        // nothing and shows no toast, though the dialog is already dismissed.
        if(response.contains("Success")){
            sharepref.setEarnPointEamilVerification(emailId.getText().toString().trim());
            ConstantEarnPoint.getInstance().showCustomToast(this,getResources().getString(R.string.email_verif_sucess));
        }

    }
}
