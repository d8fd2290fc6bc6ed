package com.download.fvd.DashBoard;

/**
 * Host that sets the toolbar icons for a site page; only a parameter type of
 * YoutubePageFragment's second constructor.
 */
public interface SetIconToolbar {
}
