/*
 * Reacts to a broadcast by checking which packages stored in shared preferences are now installed,
 * and reports the result. It checks the stored audio package, then the stored video package, then
 * a stored offer package. When the offer package is installed, it clears the stored name, marks
 * the install status, sends a postback request with the offer, device, brand, email and app name,
 * and posts an event to refresh the earnings view. If any check counts as installed and the
 * network check passes, it starts AsyncTrackInstall with the chosen package and type tags;
 * otherwise it stops InstallAppsService.
 */
package com.download.LocalMusic.AppTrackInstalltion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.scrapping.interfaces.OnApiMultipleResponce;
import com.download.fvd.scrapping.scrapingApi.StringRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.evgenii.jsevaluator.R;
import com.flurry.android.FlurryAgent;

import org.greenrobot.eventbus.EventBus;

public class installDetectedBroadcast extends BroadcastReceiver implements OnApiMultipleResponce {

    /**
     * Set only by the checks whose stored package name is non-empty; a check that is skipped
     * leaves it untouched.
     */
    private boolean installed;
    private Intent intent;
    private Context context;
    private String Device_Id;
    private Sharepref sharepref;
    /**
     * Each tag is set only when its stored package name is non-empty, and both are passed to
     * AsyncTrackInstall, so either can be null there.
     */
    private String typeAudio, typeVideo;
    private String package_name;
    private String mail_id;


    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;

        sharepref = new Sharepref(context);

        boolean audioInstalled = false;
        // An empty stored name means no audio package is waiting to be checked, so the whole block
        // is skipped.
        if (!sharepref.getPkgNameAudio().equalsIgnoreCase("")) {
            FlurryAgent.logEvent("get Pkg Name Audio Broadcast app installed ");
            audioInstalled = Utils.appInstalledOrNot(sharepref.getPkgNameAudio());
            installed = audioInstalled;
            package_name = sharepref.getPkgNameAudio();
            typeAudio = "audio";
        }

        // When both audio and video package names are stored, this block runs second, so installed
        // and package_name describe the video package unless only the audio package is installed.
        if (!sharepref.getPkgNameVideo().equalsIgnoreCase("")) {
            FlurryAgent.logEvent("get Pkg Name Audio Broadcast app installed ");
            boolean videoInstalled = Utils.appInstalledOrNot(sharepref.getPkgNameVideo());
            // Worked case: audio installed and video not keeps installed true with the audio
            // package; neither installed gives installed false with the video package.
            if (videoInstalled || !audioInstalled) {
                installed = videoInstalled;
                package_name = sharepref.getPkgNameVideo();
            }
            typeVideo = "video";
        }

        Device_Id = sharepref.getDeviceId();
        mail_id = sharepref.getuImailid();

        // This check can only set installed, so an installed package found above is still tracked.
        if (!sharepref.getAppInstallPackageName().equalsIgnoreCase("")) {
            boolean offerInstalled = Utils.appInstalledOrNot(sharepref.getAppInstallPackageName());
            installed = installed || offerInstalled;
            if (offerInstalled) {
                // Clearing the stored name makes later broadcasts skip this block, so the postback
                // goes out once for each stored offer package.
                sharepref.setAppInstallPackageName("");
                sharepref.setAppInstallStatus(true);
                StringRequest request = new StringRequest(this);
                String url = Utils.POSTBACK_APP_URL + "offer_id=" + sharepref.getAppOfferId() + "&device_id=" + Device_Id + "&brand_name=" +
                        sharepref.getBrandname() + "&email_id=" + mail_id + "&app_name=" + context.getResources().getString(R.string.app_name);
                // Only spaces are encoded, as %20; other characters in the brand, email or app
                // name are sent unchanged. The id 1 comes back to the response callbacks below.
                request.getStringDataMultipleResponce(url.replace(" ", "%20"), 1);
                EventBus.getDefault().post(new MessageEvent.RefreshEarnMoney(true));

            }
        }

        if (installed) {
            if (NetworkUtil.getConnectivityStatusString(context)) {
                new AsyncTrackInstall(context, Device_Id, mail_id, package_name, typeAudio, typeVideo);
            }
        } else {
            // Reached when no checked package is installed, including when every stored name was
            // empty.
            context.stopService(new Intent(context, InstallAppsService.class));
        }
    }

    /**
     * Success and error responses of the postback are both ignored, so a failed postback is not
     * retried.
     */
    @Override
    public void onApiResponceMultipleSucess(String response, int id) {

    }

    @Override
    public void onApiResponceMultipleError(String response, int id) {

    }
}
