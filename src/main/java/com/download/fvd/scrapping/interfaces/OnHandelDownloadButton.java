/*
 * Implemented by whoever owns the button; visible true shows it.
 */
package com.download.fvd.scrapping.interfaces;

/**
 * Shows or hides the download button of the site browser.
 */
public interface OnHandelDownloadButton {
    void downloadButtonVisibilityState(boolean visible);
}
