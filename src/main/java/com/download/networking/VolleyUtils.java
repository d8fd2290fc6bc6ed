/*
 * Sends a JSON request through the app's shared Volley queue and reports the response body as a
 * string to a VolleyResponseListener. A cached entry for the URL is returned at once, with no
 * network check or dialog. Otherwise onReceive is called directly to store connectivity in the
 * static status. Then either a progress dialog is shown while the request runs, or a no-network
 * dialog appears.
 */
package com.download.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.networking.dialogs.DialogUi;
import com.download.networking.interfaces.VolleyResponseListener;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyUtils extends BroadcastReceiver {
    /**
     * Static, so every call shares them: result keeps the last message produced, and status keeps
     * the connectivity reading written by the latest onReceive.
     */
    static String result;
    static boolean status;
    static Intent intent;

    public static void makeJsonRequest(final Context context, final String caption, int method, String url, final Map<String, String> params, final VolleyResponseListener vollyResponseListener) {
        Cache cache = AppController.getInstance().getRequestQueue().getCache();
        Cache.Entry entry = cache.get(url);
        // Only the presence of a cache entry is checked, not its expiry; on a hit the bytes are
        // decoded as UTF-8 and given to onResponse on the calling thread.
        if (entry != null) {
            try {
                String data = new String(entry.data, "UTF-8");
                try {
                    vollyResponseListener.onResponse(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            VolleyUtils vu = new VolleyUtils();
            // Calling onReceive directly refreshes status before the branch below reads it.
            vu.onReceive(context, intent);
            final DialogUi dialog = new DialogUi();
            if (status) {
                dialog.showProgressDialog(context, caption);
                // The params map becomes the JSON request body; the success path passes the
                // response text to the listener and then dismisses the dialog.
                JsonObjectRequest js = new JsonObjectRequest(method, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            result = String.valueOf(response);
                            vollyResponseListener.onResponse(result);
                            dialog.cancelProgressDialog();
                        } else {
                            result = "Server Error !";
                            dialog.cancelProgressDialog();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result = "Server Error! ";
                        vollyResponseListener.onError(result);
                        dialog.cancelProgressDialog();
                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
                int intRestTimeOut = 30000; //It's in milliseconds.
                // Allows one retry with a multiplier of 1, so Volley grows the timeout by its own
                // value and the retry waits up to 60000 ms.
                js.setRetryPolicy(new DefaultRetryPolicy(
                        intRestTimeOut,
                        1,
                        1f));
                AppController.getInstance().addToRequestQueue(js);
            } else {
                DialogUi.noNetworkDialog(context);

            }
        }
    }

    @Override
    public void onReceive(Context context, Intent arg1) {
        // Writes the shared status flag that makeJsonRequest reads right after calling this.
        status = NetworkUtil.getConnectivityStatusString(context);
    }
}
