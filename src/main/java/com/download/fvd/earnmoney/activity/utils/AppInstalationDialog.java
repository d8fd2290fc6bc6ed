/*
 * Shows a dialog for one earn-money offer and records the offer when the user taps the earn
 * button. onCreateView reads the offer from the fragment arguments, then inisilizeComponent binds
 * the views and appInfoSet fills them, so the offer must be read first. The offer type drives both
 * the layout and the click action: "IO" opens the offer URL and hides the keyword parts, while
 * "CK" opens the Play Store and keeps the keyword available to copy. After the earn tap, the
 * package name, click points and offer id are saved to shared preferences and the dialog closes.
 */
package com.download.fvd.earnmoney.activity.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.download.fvd.earnmoney.activity.model.AppListingModel;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

public class AppInstalationDialog extends DialogFragment implements View.OnClickListener {
    TextView appTitle, appSubTitle;
    ImageView appIcon;
    AppListingModel.RequirementBean appInfo;
    LinearLayout close;
    LinearLayout earnClick;
    TextView instructionHeading;
    TextView instructionText;
    TextView keywordText;
    TextView shortInstruction;
    Sharepref sharepref;
    Button earnClickText, copyButton;
    LinearLayout copyKeywordLayout;

    /**
     * Copies the offer's fields into the already bound views. The short instruction is HTML,
     * parsed in compact mode on Android N and up and with the one-argument call below that. The
     * button label joins the earn string, the click count and the clicks string with spaces, so a
     * count of "5" reads as earn, 5, clicks.
     */
    private void appInfoSet() {
        appTitle.setText(appInfo.getTitle());
        appSubTitle.setText(appInfo.getSub_title());
        Glide.with(getActivity()).load(appInfo.getApp_icon()).
                centerCrop().
                placeholder(R.drawable.default_art)
                .into(appIcon);
        instructionText.setText(appInfo.getInstruction());
        keywordText.setText(appInfo.getKeyword());
        String shortInstru = appInfo.getShort_instruction();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shortInstruction.setText(Html.fromHtml(shortInstru, Html.FROM_HTML_MODE_COMPACT));
        } else {
            shortInstruction.setText(Html.fromHtml(shortInstru));
        }
        earnClickText.setText(getResources().getString(R.string.earn) + " " + appInfo.getClicks() + " " + getResources().getString(R.string.clicks));

        // An IO offer has no keyword, so the short instruction and the copy row are hidden. The
        // match ignores case, so "io" also counts. Any type other than IO or CK leaves the heading
        // as the layout sets it.
        if (appInfo.getOffer_type().equalsIgnoreCase("IO")) {
            instructionHeading.setText(R.string.io_type_heading);
            shortInstruction.setVisibility(View.GONE);
            copyKeywordLayout.setVisibility(View.GONE);
        } else if (appInfo.getOffer_type().equalsIgnoreCase("CK")) {
            instructionHeading.setText(R.string.ck_type_heading);
        }
    }

    /**
     * Saves what is needed to credit the offer later. The click count is trimmed and then parsed,
     * so " 5 " stores 5, while a non-numeric value throws NumberFormatException.
     */
    private void appInstallationSharePrefManage() {
        sharepref.setAppInstallPackageName(appInfo.getApp_packagename().trim());
        sharepref.setAppClickPoint(Integer.parseInt(appInfo.getClicks().trim()));
        sharepref.setAppOfferId(appInfo.getId());
    }

    /**
     * Binds every view and routes the copy, earn and close clicks to onClick. appInfoSet runs last
     * because it writes into these views.
     */
    private void inisilizeComponent(View view) {
        copyKeywordLayout = view.findViewById(R.id.copy_keyword_layout);
        earnClickText = view.findViewById(R.id.earn_click_text);
        close = view.findViewById(R.id.close);
        earnClick = view.findViewById(R.id.earn_click_button);
        appIcon = view.findViewById(R.id.app_icon);
        appTitle = view.findViewById(R.id.app_title);
        appSubTitle = view.findViewById(R.id.app_subtitle);
        instructionHeading = view.findViewById(R.id.instruction_heading);
        instructionText = view.findViewById(R.id.instruction_text);
        keywordText = view.findViewById(R.id.keyword_text);
        shortInstruction = view.findViewById(R.id.short_instruction);
        copyButton = view.findViewById(R.id.copy_button);
        copyButton.setOnClickListener(this);
        earnClickText.setOnClickListener(this);
        close.setOnClickListener(this);
        appInfoSet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.copy_button:
                // Copies the trimmed text shown in the keyword view.
                ConstantEarnPoint.getInstance().setClipboard(getActivity(), keywordText.getText().toString().trim());
                Toast.makeText(getContext(), "Copied", Toast.LENGTH_LONG).show();
                break;

            case R.id.earn_click_text:

                try {
                    // An analytics failure is swallowed so that it does not stop the offer action.
                    FlurryAgent.logEvent("PopUp Earn Click Button Click : " + appInfo.getApp_packagename());
                } catch (Exception e) {

                }

                // If no app can open the URL, the exception is ignored and the flow still saves
                // the offer and closes.
                if (appInfo.getOffer_type().equalsIgnoreCase("IO")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appInfo.getUrl()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {

                    }
                } else if (appInfo.getOffer_type().equalsIgnoreCase("CK")) {
                    try {
                        // Launches the Play Store app when it is installed and otherwise opens the
                        // store web page. A failed start also falls back to the web page.
                        Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.android.vending");
                        // Play Store app is not installed: open the store in the browser
                        if (intent == null) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
                        }
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store"));
                        startActivity(intent);
                    }
                }
                // Runs for every offer type, including one that opened nothing.
                appInstallationSharePrefManage();
                dismiss();
                break;

            case R.id.close:
                dismiss();
                break;

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.app_installation_dialog, container);
        // Replaces the window's default background with a transparent one so only the layout's own
        // background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The caller must store a serializable RequirementBean under ConstantEarnPoint.AppInfo.
        // Every view is filled from this value.
        appInfo = (AppListingModel.RequirementBean) getArguments().getSerializable(ConstantEarnPoint.AppInfo);
        sharepref = new Sharepref(getActivity());
        inisilizeComponent(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
