/*
 * Returns APIClient's client unchanged, so these requests share the dashboard's base address and
 * settings.
 */
package com.download.fvd.youtubeplayer.retrofitservices;

import com.download.fvd.DashBoard.Retrofit2.APIClient;

import retrofit2.Retrofit;

/**
 * The player's Retrofit client; it is the same YouTube Data API client as the dashboard's.
 */
public class RetrofitAPi {

    public static Retrofit getClient() {
        return APIClient.getClient();
    }
}
