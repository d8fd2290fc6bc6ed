/*
 * Collects UI helpers: static methods for a density bucket name, hiding the keyboard, a no-network
 * alert and two snackbars, plus instance methods for one progress dialog and for going to the home
 * screen. The progress dialog is kept per instance in pd, so showProgressDialog and
 * cancelProgressDialog must be called on the same DialogUi object, as VolleyUtils does.
 */
package com.download.networking.dialogs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.download.tubidy.activity.R;

public class DialogUi extends AppCompatActivity {
    /**
     * Created on the first showProgressDialog call and reused by later calls on the same instance.
     */
    private ProgressDialog pd;


    /**
     * Thresholds are tested from highest down and the first match wins, for example 2.625 gives
     * "xhdpi", 1.0 gives "mdpi" and 0.75 gives "ldpi".
     */
    private static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }
    public static void hideKeyboard(Activity activity) {
        // Only hide when a view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * Shows a dialog that can't be dismissed by tapping outside it; any exception while building
     * or showing it is swallowed, and then no dialog appears.
     */
    public static void noNetworkDialog(final Context context) {
        try {
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(context).setTitle("Info").setCancelable(false).setMessage(context.getResources().getString(R.string.error_network)).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(" Enable Internet ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {

                    // Clears all WebView cookies before opening Wi-Fi settings; the context is
                    // cast to Activity here, so callers must pass an Activity.
                    CookieSyncManager.createInstance(context);
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.removeAllCookie();


                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // These flags keep the settings screen out of the back history and let it
                    // start as a separate task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                    ((Activity) context).startActivityForResult(intent, 1);

                }
            });
            exitDialog.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();

                }
            });
            exitDialog.create();
            exitDialog.show();
        } catch (Exception ignore){

        }

    }

    /**
     * The snackbar stays until dismissed, and its action opens Wi-Fi settings; the message view is
     * found by the design library's snackbar_text id so it can be coloured red.
     */
    public static void showInternetSnackbarAlert(CoordinatorLayout coordinatorLayout, final Context context) {
        Snackbar snackbar1 = Snackbar
                .make(coordinatorLayout, com.download.tubidy.activity.R.string.error_offline, Snackbar.LENGTH_INDEFINITE).setAction(com.download.tubidy.activity.R.string.setting_wifi, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
        snackbar1.setActionTextColor(Color.GREEN);
        View sbView = snackbar1.getView();
        TextView textView = (TextView) sbView.findViewById(com.cleveroad.play_widget.R.id.snackbar_text);
        textView.setTextColor(Color.RED);
        snackbar1.show();
    }
    /**
     * Shows the message for the long duration with a dark gray background and yellow text.
     */
    public static void simpleSnackbarAlert(CoordinatorLayout coordinatorLayout, String message){
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.DKGRAY);
        TextView textView = (TextView) sbView.findViewById(com.cleveroad.play_widget.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }
    /**
     * Starts the home screen as a new task; no activity is finished, so the app only moves to the
     * background.
     */
    public void AppExit(Context context) {

        Intent launchNextActivity;
        launchNextActivity = new Intent(Intent.ACTION_MAIN);
        launchNextActivity.addCategory(Intent.CATEGORY_HOME);
        launchNextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchNextActivity);

    }
    /**
     * Cancel Progress Dialog
     */
    public void cancelProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Show Progress Dialog
     */
    public void showProgressDialog(Context context, String caption) {
        // The caption is applied only when the dialog is first created; later calls on the same
        // instance show the earlier caption.
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setMessage(caption);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
        }
        pd.show();
    }


}
