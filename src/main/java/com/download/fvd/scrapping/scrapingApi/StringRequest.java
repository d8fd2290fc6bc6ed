/*
 * Each call builds a Volley GET request and adds it to ApplicationController's queue. The
 * listeners forward the body or the error message to the receiver set by the constructor. Only one
 * receiver field is set, so getStringJsonData needs the OnApiResponce constructor and
 * getStringDataMultipleResponce the OnApiMultipleResponce one.
 */
package com.download.fvd.scrapping.scrapingApi;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.download.fvd.scrapping.interfaces.OnApiMultipleResponce;
import com.download.fvd.scrapping.interfaces.OnApiResponce;

/**
 * Fetches a URL as text through the application's Volley queue; the answer comes back on the main
 * thread to the receiver given at construction.
 */
public class StringRequest {

    /**
     * Exactly one of these two fields is non-null, depending on which constructor was used.
     */
    private OnApiResponce onApiResponce;
    private OnApiMultipleResponce onApiMultipleResponce;

    public StringRequest(OnApiResponce onApiResponce) {
        this.onApiResponce = onApiResponce;
    }

    public StringRequest(OnApiMultipleResponce onApiMultipleResponce) {
        this.onApiMultipleResponce = onApiMultipleResponce;
    }

    public void getStringJsonData(String url) {
        // Written out in full because this class has the same simple name as Volley's
        // StringRequest.
        ApplicationController.getmInstance().addToRequestQueue(new com.android.volley.toolbox.StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onApiResponce.onApiResponceSucess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // String.valueOf turns a missing message into the text "null", so the receiver
                // always gets a string.
                onApiResponce.onApiResponceError(String.valueOf(error.getMessage()));
            }
        }));
    }

    /**
     * requestCode is captured by the listeners and returned untouched, so several requests can
     * share one receiver.
     */
    public void getStringDataMultipleResponce(String url, final int requestCode) {
        ApplicationController.getmInstance().addToRequestQueue(new com.android.volley.toolbox.StringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onApiMultipleResponce.onApiResponceMultipleSucess(response, requestCode);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onApiMultipleResponce.onApiResponceMultipleError(String.valueOf(error.getMessage()), requestCode);
            }
        }));
    }
}
