/*
 * Gson-filled holder read only through its getter; duration stays null when the reply lacks it.
 */
package com.download.fvd.DashBoard.Youtube.CategoryResult;

/**
 * Holds the ISO 8601 duration of a video, e.g. "PT4M13S".
 */
public class ContentDetails {
    private String duration;

    public String getDuration() {
        return duration;
    }
}
