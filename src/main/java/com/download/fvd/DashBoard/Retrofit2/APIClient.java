/*
 * Keeps one lazily built Retrofit instance with a Gson converter and a callback executor bound to
 * the main looper, and rebuilds it whenever the cached base URL differs from the current BASE_URL.
 */
package com.download.fvd.DashBoard.Retrofit2;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the YouTube Data API. BASE_URL may be reassigned; the next getClient call
 * then builds a client for the new address. Replies reach the callbacks on the main thread, as
 * Retrofit hands them over on a device, so the callbacks may update views.
 */
public class APIClient {

    /**
     * Retrofit needs a base URL ending in "/"; clients already returned keep the address they were
     * built with.
     */
    public static String BASE_URL = "https://www.googleapis.com/youtube/v3/";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        // The method is synchronized, so two threads cannot both build at once and overwrite each
        // other's instance.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler handler = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            handler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
