/*
 * Application subclass that sets up the process once at startup: on creation it stores itself as
 * the shared instance, fills shared preferences with device and country details, starts push
 * handling and analytics, schedules a recurring job, and sends Volley requests whose responses are
 * written back into preferences or turned into an alarm. Most methods read the `spre` preferences
 * field and send through `getInstance()`, so `onCreate` assigns `mInstance` and `spre` before
 * anything else runs. The first-launch registration is not started here; it runs only when
 * `callFcm` is called.
 */
package com.download.fvd.appcontroller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.download.LocalMusic.AppTrackInstalltion.MyReciver;
import com.download.fvd.FbAds.MyJobService;
import com.download.fvd.Models.OneSignalNotificationRecieved;
import com.download.fvd.Models.OneSignlNotificationOpen;
import com.download.fvd.Utills.Utils;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.scrapping.scrapingApi.ApplicationController;
import com.download.fvd.sharedpref.Sharepref;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides both `addToRequestQueue` variants of the parent so that requests sent through this
 * instance use its own lazily created queue.
 */
public class AppController extends ApplicationController {
    public static final String TAG = AppController.class.getSimpleName();
    /**
     * One cookie store for the whole process, built in the static block with a policy that accepts
     * every cookie, and later installed as the JVM default and on an OkHttp client.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

    }

    private static final String FLURRY_APIKEY = "YOUR_FLURRY_API_KEY";
    private static AppController mInstance;
    Sharepref spre;
    /**
     * Last ads value read from the server. It starts as null, so a failed or empty first response
     * stores null in preferences.
     */
    String status;
    private RequestQueue mRequestQueue;


    String tag_json_obj = "json_obj_req";

    public static void SSLCertificationTrust() {
        try {
            // Use the platform's default trust managers and hostname verification
            SSLContext sc = SSLContext.getInstance("TLS 1.1");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
        }
    }

    /**
     * Posts device id, app name and country to the ads-control endpoint and stores the returned
     * "ads" value. Every outcome (empty body, parse error, network error) still calls
     * `setAdsControl`, falling back to the current `status` field.
     */
    public void adsControlFromServer() {
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.POST, Utils.ads_control_from_server, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty or null body keeps whatever `status` already holds rather than clearing
                // it.
                if (response == null || response.isEmpty()) {
                    spre.setAdsControl(status);
                } else {

                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                        status = obj.getString("ads");
                        if (status.equalsIgnoreCase("") || status.equalsIgnoreCase(null)) {
                            spre.setAdsControl(status);
                        } else {
                            spre.setAdsControl(status);
                        }
                    } catch (JSONException e) {
                        spre.setAdsControl(status);
                    }
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                spre.setAdsControl(status);

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // These values come from preferences that `getCountrNameAndDeviceInfo` filled
                // during `onCreate`. If an exception occurs partway, the map is sent with only the
                // entries put so far.
                Map<String, String> validate = new HashMap<String, String>();

                try {
                    validate.put("device_id", spre.getDeviceId());
                    validate.put("app_name", "Tubidy");
                    validate.put("country_code", spre.getCountryName());
                } catch (Exception e) {
                }
                return validate;
            }
        };

        // Sent through the parent's shared instance with the literal tag string, not through the
        // `queue` created above.
        ApplicationController.getmInstance().addToRequestQueue(request,
                "tag_json_obj");

    }

    /**
     * Registers the app open with the server and records the result as a boolean in preferences.
     * "Success" sets it true; "failed", an empty body or a network error set it false. Any other
     * status, or unparsable JSON, leaves the stored value untouched.
     */
    private void appFirstLaunch() {
        final Sharepref sharePref = new Sharepref(getApplicationContext());
        StringRequest errorListener = new StringRequest(Request.Method.POST, Utils.appOpenRegister, new Response.Listener<String>() {
            public void onResponse(String response) {
                if (response == null || response.isEmpty()) {
                    sharePref.setRegister(false);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        if (status.equalsIgnoreCase("Success")) {
                            sharePref.setRegister(true);
                        } else if (status.equalsIgnoreCase("failed")) {
                            sharePref.setRegister(false);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                sharePref.setRegister(false);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> validate = new HashMap<String, String>();
                try {
                    validate.put("reg_status", "Open");
                    // Both "emi" and "device" end up holding the ANDROID_ID, because
                    // `getCountrNameAndDeviceInfo` stores that same value under both keys.
                    validate.put("emi", spre.getImeiNo());
                    validate.put("device", spre.getDeviceId());
                    validate.put("appname", "Tubidy");
                    validate.put("brandname", spre.getBrandname());
                    validate.put("bank_status", "No");
                    validate.put("emai_id", "");
                    validate.put("version_no", spre.getVersionNo());
                    validate.put("mobile_no", "");
                    validate.put("country", spre.getCountryName());
                    validate.put("applist", "");
                    validate.put("pubname", "");
                    validate.put("token", Utils.fcmTocken);
                    validate.put("m_msg", "");
                } catch (Exception e) {

                }
                return validate;
            }
        };
        AppController.getInstance().addToRequestQueue(errorListener, tag_json_obj);

    }

    /**
     * Returns 0 when the package lookup fails, so the stored version number is then "0".
     */
    private int getAppVersion() {
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    /**
     * Null until `onCreate` assigns it, so any caller that runs before application creation gets
     * null.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    private void oneSignalPush() {
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new OneSignlNotificationOpen())
                .setNotificationReceivedHandler(new OneSignalNotificationRecieved())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .init();
    }

    /**
     * Installs the shared cookie manager as the process default only when another handler is set.
     * The OkHttp client is built here and given the same store.
     */
    private void setDefaultCookies() {
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }
        OkHttpClient client = new OkHttpClient();
        client.setCookieHandler(DEFAULT_COOKIE_MANAGER);

    }

    public void RemindMeAfter48hours(Context context, String value) {
        FirebaseJobDispatcher jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // The execution window is given in seconds, so each run becomes eligible 30 to 60 seconds
        // after scheduling and recurs while any network is available. The `value` argument does
        // not reach the job.
        Job job = jobDispatcher.newJobBuilder()
                // the JobService that will be called
                .setService(MyJobService.class)
                .setRecurring(true)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setTrigger(Trigger.executionWindow(30, 60))
                .setTag("ads firebase")
                .build();

        // schedule returns a failure code instead of throwing, so a scheduling failure does not
        // reach onCreate.
        jobDispatcher.schedule(job);

    }

    /**
     * Method Used for Get Data from Server
     */
    public void SendRequestToServer(final Context mcontext) {

        // Expects a body shaped like {"Obj":{"time":"..."}}. A time of "0" only sets the API-call
        // flag; any other value becomes the alarm delay in `setDailySpendReminder`, and errors are
        // ignored.
        String urlJsonObj = Utils.getTimeFromsersver;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(com.android.volley.Request.Method.GET, urlJsonObj, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jobject = response.getJSONObject("Obj");
                            String timeUnixTime = jobject.getString("time");
                            // For example, a time of "5000" skips this branch and schedules the
                            // alarm 5000 ms after now.
                            if (timeUnixTime.equalsIgnoreCase("0")) {
                                spre.setApiCAllStatus("true");
                            } else {
                                setDailySpendReminder(mcontext, timeUnixTime);
                            }
                        } catch (JSONException e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }

        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);

    }

    @Override
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    @Override
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty or null tag falls back to the class name, so `cancelPendingRequests(TAG)` also
        // reaches untagged requests. Each request here gets a 20-second timeout with Volley's
        // default retry count and backoff.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        req.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed before any class in them is loaded, which is why
        // this runs during context attachment, ahead of `onCreate`.
        MultiDex.install(AppController.this);
    }

    public void callFcm() {
        // The empty background task exists only so that `appFirstLaunch` runs in `onPostExecute`
        // on the main thread.
        new getNo().execute();

    }

    /**
     * Method to cancel all previous Requests
     */
    public void cancelPendingRequests(Object tag) {
        // This does nothing before the first request has created the queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Stores country, device id, brand and version info in shared preferences
     */

    public void getCountrNameAndDeviceInfo() {
        try {
            getApplicationContext();
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // A null telephony service or null country code throws here or on the next line, and
            // the empty catch then skips all remaining preference writes.
            tm.getNetworkCountryIso();
            spre.setCountryName(tm.getNetworkCountryIso().toUpperCase().toString());
            spre.setImeiNo(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toString());
            spre.setDeviceId(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toString());
            spre.setBrandname(Build.BRAND + " " + Build.MODEL.toString());
            spre.setVersionNo(String.valueOf(getAppVersion()));
            spre.setVersionName(String.valueOf(""));
        } catch (Exception ex) {

        }
    }

    public RequestQueue getRequestQueue() {
        // The queue is created on first use and reused afterwards; it is bound to the application
        // context so it does not hold an activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance and preferences must be set first, because every later call here reaches
        // them through `getInstance()` or `spre`.
        mInstance = this;
        spre = new Sharepref(this);
        SSLCertificationTrust();
        // This must run before `adsControlFromServer`, whose request parameters read these
        // preference values.
        getCountrNameAndDeviceInfo();
        oneSignalPush();
        if (NetworkUtil.getConnectivityStatusString(this) && Utils.dateChange(this)) {
            adsControlFromServer();
        }
        FlurryAgent.setLogLevel(Log.INFO);
        new FlurryAgent.Builder().build(this, FLURRY_APIKEY);

        FlurryAgent.setVersionName("");

        RemindMeAfter48hours(getApplicationContext(), "5000");

        // The flag is set as soon as the request is queued, not when a reply arrives, so a failed
        // request is not retried on later launches.
        if (!spre.getOneTimeCallAPIStatus().equalsIgnoreCase("true")) {
            SendRequestToServer(getApplicationContext());
            spre.setOneTimeCallAPIStatus("true");
        }
        setDefaultCookies();
    }


    /**
     * `interval` must be a decimal integer string in milliseconds, since it is added to the start
     * time after `Integer.parseInt`. Request code 0 with FLAG_UPDATE_CURRENT means each call
     * replaces the previous pending alarm for this receiver.
     */
    public void setDailySpendReminder(Context context, String interval) {

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, MyReciver.class);

        Calendar now = Calendar.getInstance();
        Calendar alarmStartTime = Calendar.getInstance();

        // now is read before alarmStartTime, so the start stays at the current time.
        if (now.after(alarmStartTime)) {
            alarmStartTime.add(Calendar.DATE, 1);
        }

        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mgr.set(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis() + Integer.parseInt(interval), pIntent);


    }

    /**
     * Carries no background work; it only defers `appFirstLaunch` to the main thread.
     */
    public class getNo extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            appFirstLaunch();
        }

    }

}
