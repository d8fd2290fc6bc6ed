/*
 * Application subclass that publishes itself through a static field once the framework creates it
 * and lazily builds one Volley request queue shared by the whole process. Every request added
 * through it gets a fixed retry policy and a tag before it is queued.
 */
package com.download.fvd.scrapping.scrapingApi;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class ApplicationController extends Application {
    public static ApplicationController mInstance;
    private RequestQueue mRequestQueue;

    /**
     * Returns null until the framework has run onCreate.
     */
    public static synchronized ApplicationController getmInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Timeout of 0 ms, at most one retry, backoff multiplier 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        // Cancelling by tag needs the exact string: this overload uses "TAG", while the other
        // falls back to "Tag" for a null or empty tag.
        request.setTag("TAG");
        getRequestQueue().add(request);
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        String requestTag = tag;
        if (TextUtils.isEmpty(tag))
            requestTag = "Tag";
        request.setTag(requestTag);
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue is not tied to any
        // activity.
        if (this.mRequestQueue == null)
            this.mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        return this.mRequestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }
}
