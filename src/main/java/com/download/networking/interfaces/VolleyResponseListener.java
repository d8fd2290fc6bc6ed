/*
 * Replies arrive asynchronously, so implementations in fragments check isAdded first.
 */
package com.download.networking.interfaces;

/**
 * Answer of VolleyUtils.makeJsonRequest: the reply body, or the error text.
 */
public interface VolleyResponseListener {
    void onResponse(String response);

    void onError(String message);
}
