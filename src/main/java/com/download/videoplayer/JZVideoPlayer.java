/*
 * Abstract pass-through to the library's player base, adding one shared orientation value.
 */
package com.download.videoplayer;

import android.content.Context;
import android.content.pm.ActivityInfo;

/**
 * The app's name for the JiaoZi player base (cn.jzvd.JZVideoPlayer): the static controls used by
 * the app (backPress, releaseAllVideos, goOnPlayOnPause) are the library's, inherited here.
 * Adds the orientation the app returns to after leaving full screen.
 */
public abstract class JZVideoPlayer extends cn.jzvd.JZVideoPlayer {

    /**
     * Public and non-final, so any code can change it for every player at once.
     */
    public static int PORTRAIT_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public JZVideoPlayer(Context context) {
        super(context);
    }
}
