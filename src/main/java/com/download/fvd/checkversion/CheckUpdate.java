/*
 * Checks a server version number against the installed versionCode and, when the server's is
 * newer, runs a self-update: it offers a download, saves the apk to the external storage root,
 * shows progress in notification id 2, and then prompts to install. CheckVersionUpdate must run
 * first, because it fills the static fields (activity, notification manager, preferences) that the
 * download task, the notification builders and the dialogs all read. When the download succeeds,
 * the task switches notification 2 from its progress layout to its install layout. The broadcast
 * receiver or the version dialog then starts the package installer, but only after the archive's
 * signatures match the installed app's.
 */
package com.download.fvd.checkversion;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.NotificationCompat;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.download.fvd.Utills.Utils;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class CheckUpdate {
    /**
     * Set only by CheckVersionUpdate and shared by every static helper, the download task and the
     * dialogs. The notification builders use it without a null check.
     */
    private static MainActivity context;
    public static Dialog dialog;
    public static Sharepref sharePref;

    /**
     * Custom layout of notification 2. updateNotifiction and installNotifiction each replace it;
     * the receiver and the download loop change whichever instance is current.
     */
    private static RemoteViews expandedView;
    private static Notification mNotification;
    public static NotificationManager mNotificationManager;
    /**
     * Version parsed from the server response. It is compared with getAppVersion, and on a
     * successful download it is saved as the version of the apk on disk.
     */
    private static int latest_version;
    private ProgressDialog progressDoalog;
    public static Dialog dgapk;
    /**
     * Throttle for progress notifications. The worker thread recomputes elapsedTime from
     * startTime; the main-thread runnable resets both after each notify.
     */
    public static long startTime, elapsedTime = 0;

    /**
     * Set to true inside the copy loop and back to false in onPostExecute, whether or not the
     * download succeeded.
     */
    public static boolean isFileDownloading = false;
    /**
     * Last computed download percentage. The worker writes it and the posted runnable reads it.
     */
    static int final_value = 0;
    /**
     * Failure flag for a download run. onPreExecute clears it, any caught exception sets it, and
     * onPostExecute does its success work only while it is still false.
     */
    private static boolean Exception = false;


    /**
     * Handles clicks on notification 2. It first cancels the notification and broadcasts
     * ACTION_CLOSE_SYSTEM_DIALOGS so the notification shade collapses before the installer opens.
     */
    public static class NotificationAction extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(2);
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(it);
            String action = intent.getAction();

            try {
                // Puts the shared layout into the downloading state: progress bar shown, install
                // button hidden.
                if (action.equalsIgnoreCase("update")) {
                    expandedView.setViewVisibility(R.id.notify_processbar, View.VISIBLE);
                    expandedView.setTextViewText(R.id.update_title, context.getResources().getString(R.string.updating_text));
                    expandedView.setTextViewText(R.id.update_status, context.getResources().getString(R.string.updating));
                    expandedView.setViewVisibility(R.id.install_now, View.GONE);
                } else if (action.equalsIgnoreCase("install")) {
                    // Closes the install dialog so it does not remain behind the installer.
                    if (dialog != null && dialog.isShowing()) {

                        dialog.dismiss();
                    }

                    if (isFilePresent("tubidy.apk")) {

                        File sdcard = Environment.getExternalStorageDirectory();

                        File file = new File(sdcard, "tubidy.apk");
                        // An archive with a different package name or different signatures is
                        // deleted and no installer is started.
                        if (!hasAppSignature(context, file)) {
                            file.delete();
                            return;
                        }
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // NEW_TASK is required because a receiver's context is not an activity.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);

                    }

                }
            } catch (Exception ex) {

            }

        }


    }


    /**
     * Downloads the apk on a worker thread. onPreExecute posts the progress notification first,
     * doInBackground streams the bytes to disk, and onPostExecute switches to the install state
     * when no failure was flagged.
     */
    public static class UpdateApp extends AsyncTask<Void, Integer, Integer> {

        @Override
        protected Integer doInBackground(Void... params) {
            int lenghtOfFile = 0;
            try {

                // The connection opened here only supplies the content length. url.openStream
                // below opens a second connection for the body.
                URL url = new URL(Utils.getApk);
                URLConnection urlConnection = url.openConnection();
                urlConnection.connect();

                lenghtOfFile = urlConnection.getContentLength();

                File outputDir = new File(Environment.getExternalStorageDirectory().getPath());
                InputStream input = null;
                OutputStream output = null;
                long total = 0;
                try {
                    input = url.openStream();
                    // Writes to a fixed name in the external storage root, overwriting any earlier
                    // copy.
                    output = new FileOutputStream(new File(outputDir, "tubidy.apk"));
                    int count;
                    byte data[] = new byte[1024];
                    // read returns -1 at end of stream, which ends the loop.
                    while ((count = input.read(data, 0, data.length)) >= 0) {

                        total += count;

                        output.write(data, 0, count);

                        // The multiplication is done in long, so large files do not overflow.
                        // Example: 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                        final_value = (int) ((total * 100) / lenghtOfFile);
                        isFileDownloading = true;
                        // Refresh the notification progress at most about once a second
                        if (elapsedTime > 1000) {
                            // The notification is changed on the main thread. startTime starts at
                            // 0, so the first chunk makes elapsedTime equal to the whole epoch
                            // time, and the second chunk already posts an update.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    expandedView.setProgressBar(R.id.notify_processbar, 100,
                                            final_value, false);
                                    mNotificationManager.notify(2, mNotification);
                                    startTime = System.currentTimeMillis();
                                    elapsedTime = 0;
                                }
                            });


                        } else

                            elapsedTime = new Date().getTime() - startTime;


                    }
                } catch (Exception e) {
                    // The partial file stays on disk. Because the flag is set, onPostExecute
                    // neither records its version nor offers to install it.
                    Exception = true;
                } finally {
                    // If opening a stream failed, that stream is still null, the close throws, and
                    // the run is marked failed.
                    try {
                        output.close();
                        input.close();
                    } catch (Exception e) {
                        Exception = true;
                    }
                }

            } catch (Exception e) {
                Exception = true;
            }
            // The result is always null; onPostExecute relies on the static flag instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Exception = false;
            // Replaces notification 2 with the progress layout before any bytes arrive. This
            // requires CheckVersionUpdate to have set context and mNotificationManager.
            mNotification = updateNotifiction();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            isFileDownloading = false;
            // Recording the version lets a later check tell whether the apk on disk is the latest
            // one. The dialog appears only while the app is in the foreground; otherwise only the
            // notification offers the install.
            if (!Exception) {
                sharePref.setLatestapk(latest_version);
                mNotification = installNotifiction();

                if (context != null) {
                    if (isAppOnForeground(context)) {
                        showVersionDialg();
                    }
                }

            }
        }
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has a signature array equal element by element to the installed
     * package's. A lookup failure returns false.
     */
    private static boolean hasAppSignature(Context ctx, File file) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && archive.signatures != null && archive.signatures.length > 0
                    && ctx.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds the "ready" layout and posts it under id 2, replacing the progress notification. A
     * tap anywhere on the view broadcasts the "install" action to NotificationAction.
     */
    private static Notification installNotifiction() {

        expandedView = new RemoteViews(context.getPackageName(), R.layout.verstion_update_notification_view);
        expandedView.setTextViewText(R.id.update_title, context.getString(R.string.update_text));
        expandedView.setTextViewText(R.id.update_status, context.getString(R.string.update_ready));
        expandedView.setTextViewText(R.id.install_now, context.getString(R.string.install_now));
        expandedView.setViewVisibility(R.id.install_now, View.VISIBLE);
        expandedView.setViewVisibility(R.id.notify_processbar, View.GONE);

        Intent intent = new Intent(context, NotificationAction.class);
        intent.setAction("install");
        PendingIntent pendingSwitchIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        expandedView.setOnClickPendingIntent(R.id.notificationView, pendingSwitchIntent);

        android.support.v4.app.NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentText(context.getResources().getString(R.string.update_ready))
                .setContentTitle(context.getResources().getString(R.string.app_name) +
                        " "+context.getResources().getString(R.string.update_text));



        Notification notification = mBuilder.build();
        notification.contentView = expandedView;
        mNotificationManager.notify(2, notification);


        return notification;

    }

    /**
     * Builds the progress layout and posts it under id 2. From API 23 the download icon is set
     * through the builder and the notification is rebuilt; older versions set the icon field
     * directly.
     */
    private static Notification updateNotifiction() {
        expandedView = new RemoteViews(context.getPackageName(), R.layout.verstion_update_notification_view);


        expandedView.setViewVisibility(R.id.notify_processbar, View.VISIBLE);
        expandedView.setTextViewText(R.id.update_title, context.getString(R.string.updating_text));
        expandedView.setTextViewText(R.id.update_status, context.getString(R.string.updating));

        expandedView.setViewVisibility(R.id.install_now, View.GONE);

        android.support.v4.app.NotificationCompat.Builder mBuilder = new android.support.v4.app.NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(context.getResources().getString(R.string.updating))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getResources().getString(R.string.app_name) + " " + context.getResources().getString(R.string.updating_text));


        mNotification = mBuilder.build();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
            mNotification = mBuilder.build();
        } else {
            mNotification.icon = android.R.drawable.stat_sys_download;

        }

        mNotification.contentView = expandedView;
        mNotificationManager.notify(2, mNotification);

        return mNotification;
    }

    /**
     * Returns true only if a running process named exactly like the package reports
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    private static boolean isAppOnForeground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return true;
            }
        }

        return false;

    }

    /**
     * Returns true only for an existing regular file. Any other path gets a delete call, which
     * removes an empty directory of the same name and does nothing when nothing is there.
     */
    public static boolean isFilePresent(String filekey) {

        String path = Environment.getExternalStorageDirectory().getPath() + "/" + filekey;

        File file = new File(path);

        boolean isFilePresent = true;

        if (file.isFile() && file.exists()) {

            isFilePresent = true;
        } else {
            file.delete();
            isFilePresent = false;
        }

        return isFilePresent;

    }

    /**
     * Entry point. It stores the activity and services in static fields and queues a Volley GET
     * for the version. The spinner appears only for a user-requested check. A null activity makes
     * the call do nothing.
     */
    public void CheckVersionUpdate(final MainActivity context, final boolean isShownProgress) {
        CheckUpdate.context = context;


        if (context != null) {
            progressDoalog = new ProgressDialog(CheckUpdate.context);
            progressDoalog.setMessage(context.getString(R.string.check_update));
            progressDoalog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // The drawable is mutated so that tinting it does not recolour other progress bars
            // sharing the same drawable state.
            Drawable draw = new ProgressBar(context).getIndeterminateDrawable().mutate();
            draw.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressDoalog.setIndeterminateDrawable(draw);
            progressDoalog.setCancelable(true);

            if (isShownProgress) {
                progressDoalog.show();
            }

            mNotificationManager =
                    (NotificationManager) CheckUpdate.context.getSystemService(Context.NOTIFICATION_SERVICE);
            sharePref = new Sharepref(CheckUpdate.context);


            StringRequest stringRequest = new StringRequest(Request.Method.GET,
                    Utils.getVersionNo, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String version = "";
                    progressDoalog.dismiss();
                    String responses = null;
                    String purl = "";
                    responses = response.trim();
                    try {
                        // A body that is not a JSON object shows a toast and stops the check.
                        // optString yields an empty string for any missing key.
                        JSONObject jsonObject = new JSONObject(responses);

                        version = jsonObject.optString("version");

                        jsonObject.optString("version_code");

                        purl = jsonObject.optString("purl");




                    } catch (Exception e) {
                        Toast.makeText(context, "Something went wrong please try again!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // A non-empty purl value is saved to preferences.
                    if (!purl.equalsIgnoreCase("")) {
                        sharePref.setPkgToPlay(purl);
                    }

                    // The version must be a plain integer string, because it is compared directly
                    // with the installed versionCode.
                    latest_version = Integer.parseInt(version);


                    // Example: installed 41, server 41, user-requested check → "already latest"
                    // dialog. Server 42 → update path. Server 41 on a silent check → nothing is
                    // shown.
                    if (latest_version <= getAppVersion() && isShownProgress) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_already_update);

                        TextView tv_version_string = (TextView) dialog.findViewById(R.id.tv_version_string);
                        TextView tv_ok = (TextView) dialog.findViewById(R.id.tv_ok);
                        tv_version_string.setText(CheckUpdate.context.getString(R.string.text_already_have_latest_version));
                        dialog.setCancelable(true);


                        if (!context.isFinishing()) {
                            dialog.show();

                        }
                        tv_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    } else if (latest_version > getAppVersion()) {
                        // A previously downloaded apk older than the latest version is stale and gets replaced
                        if (isFilePresent("tubidy.apk")) {
                            // The stored value is the version of the last successful download. If
                            // that is older than the server's, the file is deleted and a fresh
                            // download is offered; otherwise the install dialog opens directly.
                            if (sharePref.getLatestapk() < latest_version) {
                                isCorreptedApkExist("tubidy.apk");
                            } else {
                                showVersionDialg();
                            }
                        } else {
                            showUpdateApkDialog();
                        }


                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDoalog.dismiss();
                    Toast.makeText(CheckUpdate.context, CheckUpdate.context.getResources().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    return;
                }

            });
            // The request is queued under the tag "tag".
            AppController.getInstance().addToRequestQueue(stringRequest, "tag");

        }
    }

    /**
     * Starts the download only when NetworkUtil reports connectivity; otherwise it shows a network
     * error toast.
     */
    private void callServiceDownloadApk() {
        if (context != null) {
            if (NetworkUtil.getConnectivityStatusString(context)) {

                new UpdateApp().execute();
            } else {
                Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the installed versionCode, or 0 if the lookup fails, which makes any positive server
     * version look newer.
     */
    private int getAppVersion() {
        int versioncode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versioncode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versioncode;
    }


    /**
     * Offers the download. The dialog is kept in the static dgapk so the click handlers can
     * dismiss it. If show throws, the dialog is dismissed and the buttons remain unused.
     */
    private void showUpdateApkDialog() {
        if (context != null) {
            dgapk = new Dialog(context);
            dgapk.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dgapk.setContentView(R.layout.dialog_check_update);

            TextView tv_title = (TextView) dgapk.findViewById(R.id.tv_title);
            TextView tv_version_string = (TextView) dgapk.findViewById(R.id.tv_version_string);
            TextView tv_whats_new = (TextView) dgapk.findViewById(R.id.tv_whats_new);
            tv_whats_new.setVisibility(View.GONE);
            TextView tv_update = (TextView) dgapk.findViewById(R.id.tv_update);
            tv_version_string.setText(latest_version + " " + context.getString(R.string.new_verrion));
            dgapk.setCancelable(true);

            try {

                dgapk.show();
            } catch (Exception ex) {
                dgapk.dismiss();
            }

            tv_whats_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dgapk.dismiss();
                }
            });

            tv_update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dgapk.dismiss();

                    // The dialog is dismissed before the download starts, so only the notification
                    // shows progress.
                    callServiceDownloadApk();
                }
            });

        }

    }

    /**
     * Deletes the named file if it exists, then always offers a fresh download.
     */
    public void isCorreptedApkExist(String fileName) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/" + fileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();

        }

        showUpdateApkDialog();
    }

    /**
     * Prompts to install the downloaded apk. Cancel only dismisses the dialog and leaves the file
     * in place for a later check or a notification click.
     */
    private static void showVersionDialg() {
        if (context != null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_vesion);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView version = (TextView) dialog.findViewById(R.id.version);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            version.setText("New Version is- " + String.valueOf(latest_version));
            tvTitle.setText(Html.fromHtml("<font color='#FFFFFF'>New Version Notification</font>"));
            dialog.setCancelable(true);
            try {
                dialog.show();
            } catch (Exception ex) {
                dialog.dismiss();
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    try {
                        File sdcard = Environment.getExternalStorageDirectory();
                        File file = new File(sdcard, "tubidy.apk");
                        // The same signature and package check as the receiver; a mismatching file
                        // is deleted.
                        if (!hasAppSignature(v.getContext(), file)) {
                            file.delete();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The installer is started from the application context, which is why
                        // NEW_TASK is set.
                        AppController.getInstance().startActivity(intent);
                    } catch (Exception ex) {
                    }
                }
            });
        }
    }
}
