/*
 * A started service that, on each start command, posts the app name to an update endpoint and
 * reads a url and a version from the JSON reply. When the version is above 19, it downloads the
 * file at that url to tubidy.apk in the root of external storage on a separate thread. The parsed
 * url and version are passed through fields that parseData writes and the response listener reads.
 * Returning START_STICKY asks the system to recreate the service after it is killed.
 */
package com.download.fvd.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceAmg extends Service {



    /**
     * apkurl and version are set by parseData. deviceId is read from ANDROID_ID on each start.
     */
    String apkurl,version,deviceId;

    public ServiceAmg() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Runs the server check once for each start command; nothing here schedules a repeat.
     */
    private void handleTimeInterval() {

        new Handler();

        callSErverToGetData();


    }



    /**
     * getString throws JSONException when url or version is missing. The listener catches it, so
     * no download happens. version stays a string until the listener parses it.
     */
    private void parseData (String response) throws JSONException {

        JSONObject jsonObject = new JSONObject(response);
        apkurl = jsonObject.getString("url");
        version = jsonObject.getString("version");
        System.out.println("VErsion code from API="+version);

    }


    /**
     * A blocking network copy, so it must run off the main thread. Any IO error is printed and the
     * method returns without rethrowing.
     */
    public void Update (String apkurl){

        try {

            OutputStream output = null;
            URL url = new URL(apkurl);
            // The package is fetched over TLS only. CheckUpdate installs tubidy.apk only when it
            // carries this app's signature.
            if (!"https".equalsIgnoreCase(url.getProtocol())) {
                return;
            }
            InputStream input = url.openStream();

            try {

                File sdcard = new File(Environment.getExternalStorageDirectory().getPath());
                // Writes the same file name every time, so each download replaces the previous
                // tubidy.apk.
                output = new FileOutputStream(new File(sdcard, "tubidy.apk"));

                byte data[] = new byte[1024];
                int count;
                // Copies the stream in 1024-byte chunks until read reports end of stream.
                while ((count = input.read(data, 0, data.length)) >= 0) {
                    output.write(data, 0, count);
                }

            } finally {
                if (output != null) {
                    output.close();
                    input.close();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }


    public void callSErverToGetData() {


        RequestQueue rQueue = Volley.newRequestQueue(this);

        System.out.println("Length=callSErverToGetData 111");
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.POST, "https://updates.example/api/apkv", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    System.out.println("Length=jsonobj Wallpaper"+response);

                    System.out.println("Length=parseData ");

                    parseData(response);

                    // Example: version "20" starts a download, while "19" only prints the
                    // up-to-date message.
                    if (Integer.parseInt(version)>19){
                        // The listener runs on the main thread, where network calls throw.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Update(apkurl);
                            }
                        }).start();
                    }else {
                        System.out.println("UPDATED AAA UPTO daTE");
                    }

                } catch (JSONException e) {
                    System.out.println("Length=catch Wallpaper");
                    e.printStackTrace();
                }

            }
        }

                ,
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged. No retry is made beyond the request's retry
                        // policy.
                        Log.d("ERROR", "Error from API" + error);
                        System.out.println("Length=onErrorResponse"+error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body. The endpoint is given only the app name.
                Map<String, String> params = new HashMap<String, String>();
                String appname = "Beach Wallpaper";
                params.put("appname", appname);
                return params;
            }

        };
        // Allows a 200000 ms timeout and up to 20 retries, using Volley's default backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 20, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setTag("tag_json_obj");

        // Each call builds its own request queue, so repeated starts do not share one.
        rQueue.add(jsonObjectRequest);
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        deviceId =  Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        handleTimeInterval();
        // The system recreates the service after killing it, which runs this method and the server
        // check again.
        return START_STICKY;

    }


}
