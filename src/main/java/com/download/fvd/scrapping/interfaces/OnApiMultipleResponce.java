/*
 * The requestCode passed back is the one given when the request was sent, unchanged.
 */
package com.download.fvd.scrapping.interfaces;

/**
 * Result of a request sent with a request code, so one receiver can tell several requests apart.
 */
public interface OnApiMultipleResponce {
    void onApiResponceMultipleSucess(String data, int requestCode);

    /**
     * The error may be the text "null" when the failure carries no message.
     */
    void onApiResponceMultipleError(String error, int requestCode);
}
