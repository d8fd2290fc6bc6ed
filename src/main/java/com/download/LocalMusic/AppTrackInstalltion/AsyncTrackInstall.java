/*
 * Background task that runs as soon as it is constructed. doInBackground checks that the package
 * is installed, then calls the postback URL built from the stored offer id and brand plus the
 * given device and mail ids, and reads the first line of the answer. Only on "Success" does
 * onPostExecute unlock audio and/or video whose awaited package matches and clear that package in
 * Sharepref. It then posts a refresh event on EventBus and stops InstallAppsService once neither
 * package is awaited.
 */
package com.download.LocalMusic.AppTrackInstalltion;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Reports the install of an app offered to unlock audio or video to the postback server, and
 * starts itself. Once the server accepts the report, the matching content is unlocked and its
 * awaited package cleared; when no package is awaited any more, InstallAppsService is stopped.
 */
public class AsyncTrackInstall extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private Sharepref sharepref;
    private String deviceId, mailId, packageName, typeAudio, typeVideo;

    public AsyncTrackInstall(Context context, String deviceId, String mailId, String packageName, String typeAudio, String typeVideo) {
        // The application context is kept so the task does not hold on to a caller's Activity
        // while it runs.
        this.context = context.getApplicationContext();
        this.sharepref = new Sharepref(this.context);
        this.deviceId = deviceId;
        this.mailId = mailId;
        this.packageName = packageName;
        this.typeAudio = typeAudio;
        this.typeVideo = typeVideo;
        // Executing from the constructor means each new instance sends one report; AsyncTask
        // requires this to happen on the main thread.
        execute();
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        // null is sent as an empty parameter, and every value is percent-encoded so a space or &
        // in a name cannot break the query.
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // The receiver may start this for another offer's install; only an installed package counts.
        if (packageName == null || !Utils.appInstalledOrNot(packageName)) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            // Parameters are appended directly after POSTBACK_APP_URL, so that constant has to end
            // where the first parameter can follow.
            String url = Utils.POSTBACK_APP_URL + "offer_id=" + encode(sharepref.getOfferId()) + "&device_id=" + encode(deviceId)
                    + "&brand_name=" + encode(sharepref.getBrandname()) + "&email_id=" + encode(mailId)
                    + "&app_name=" + encode(context.getString(R.string.app_name));
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // The server answers "Success", or "Failed: reason" for an unknown or repeated offer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String answer = reader.readLine();
            reader.close();
            // Only the first line counts, trimmed and compared without case, so " success " is
            // accepted and "Failed: ..." is not.
            return answer != null && answer.trim().equalsIgnoreCase("Success");
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean accepted) {
        // A rejected or failed report changes nothing and posts no event.
        if (!accepted) {
            return;
        }
        // Both blocks can run when the same package was awaited for audio and for video; a type
        // left null skips its unlock even if the package matches.
        if (typeAudio != null && packageName.equals(sharepref.getPkgNameAudio())) {
            FlurryAgent.logEvent("Audio unlocked after app install");
            sharepref.setAudioUnlockStatus("true");
            sharepref.setPkgNameAudio("");
        }
        if (typeVideo != null && packageName.equals(sharepref.getPkgNameVideo())) {
            FlurryAgent.logEvent("Video unlocked after app install");
            sharepref.setVideoUnlockStatus("true");
            sharepref.setPkgNameVideo("");
        }
        EventBus.getDefault().post(new MessageEvent.RefreshFragment(true));
        // Cleared packages are stored as "", so both being empty means no install is awaited any
        // more.
        if (sharepref.getPkgNameAudio().isEmpty() && sharepref.getPkgNameVideo().isEmpty()) {
            context.stopService(new Intent(context, InstallAppsService.class));
        }
    }
}
