/*
 * One of the two methods is called for each request.
 */
package com.download.fvd.scrapping.interfaces;

/**
 * Result of one request: the response text, or an error message.
 */
public interface OnApiResponce {
    void onApiResponceSucess(String data);

    void onApiResponceError(String error);
}
