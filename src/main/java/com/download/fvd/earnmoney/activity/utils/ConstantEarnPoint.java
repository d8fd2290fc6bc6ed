/*
 * Groups helpers for the earn-money screens: a lazily created instance with a static Sharepref,
 * the list of user-installed packages, the clipboard, sharing, a one-second custom toast and a
 * five-minute click limit. getInstance creates the Sharepref together with the instance, so the
 * click-limit check only works after getInstance has run once. The AppInfo key connects callers to
 * the offer dialog.
 */
package com.download.fvd.earnmoney.activity.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConstantEarnPoint {

    public static boolean EARN_CLICK_DOUBLE = false;

    /**
     * Bundle key under which AppInstalationDialog reads its offer in onCreateView.
     */
    public static String AppInfo = "AppInfo";

    public static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";

    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    public static ConstantEarnPoint constantEarnPoint;

    public static Sharepref sharepref;


    /**
     * Not synchronized. The first call creates both the instance and the shared Sharepref on the
     * application context.
     */
    public static ConstantEarnPoint getInstance() {
        if (constantEarnPoint == null) {
            constantEarnPoint = new ConstantEarnPoint();
            sharepref = new Sharepref(AppController.getInstance());
        }
        return constantEarnPoint;
    }

    public ConstantEarnPoint() {

    }

    /**
     * Returns the trimmed package names of apps without the system flag. The offer list compares
     * offers against these names to skip apps that are already installed.
     */
    public ArrayList<String> getAllInstalledAppPackageName(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> packageNameList = new ArrayList<>();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        // only user-installed apps, system apps are skipped
        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                continue;
            packageNameList.add(packageInfo.packageName.trim());
        }
        return packageNameList;
    }

    public String getCurrentDate() {
        // Uses the device's default locale and time zone, giving a four-digit year, then two-digit
        // month and day, separated by slashes.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date currentTime = new Date();

        return formatter.format(currentTime);

    }

    /**
     * A true result also stores the current time, so each call that passes uses up the slot. With
     * a stored time of 0, a call at 299999 ms returns false and stores nothing, while a call at
     * 300000 ms returns true and starts a new five-minute wait.
     */
    public boolean isLeftHandViewClickEnable() {
        boolean isClick = false;
        // allowed at most once every five minutes
        if ((System.currentTimeMillis() - sharepref.getLeftHandClickTiming()) >= 300000) {
            sharepref.setLeftHandClickTiming(System.currentTimeMillis());
            isClick = true;
        }
        return isClick;
    }


    @SuppressWarnings("deprecation")
    public void setClipboard(Context context, String text) {
        // Below Honeycomb only the older text clipboard exists. Newer versions store a plain-text
        // clip labelled "Copied Text".
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public void shareApp(Context context) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Html.fromHtml styles the text, but the string concatenation keeps only its plain
        // characters. The link follows on the next line.
        String shareBodyText = Html.fromHtml("<b>" + context.getResources().getString(R.string.text_share_app_leftmenu) + "</b>") + "\n";
        shareBodyText = shareBodyText + "http://www.share-app.example/";
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
        context.startActivity(Intent.createChooser(sharingIntent, context.getResources().getString(R.string.share_via)));
    }

    /**
     * Must run on a thread with a Looper, usually the main thread, because the Handler below binds
     * to the calling thread. The toast is cancelled after 1000 ms, which shortens LENGTH_SHORT.
     */
    public void showCustomToast(Activity activity, String text) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_layout,
                (ViewGroup) activity.findViewById(R.id.custom_toast_view));

        TextView tv = layout.findViewById(R.id.toast_text);
        tv.setText(text);

        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout); //setting the view of custom toast layout


        toast.show();

        // hide the toast after one second
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, 1000);
    }

}
