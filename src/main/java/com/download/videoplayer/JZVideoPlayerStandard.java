/*
 * Passes both constructors straight to the library's standard player; the two-argument one is the
 * constructor layout inflation calls.
 */
package com.download.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The JiaoZi standard player (cn.jzvd.JZVideoPlayerStandard: controls, title, progress) under the
 * app's name. startFullscreen(context, JZVideoPlayerStandard.class, url, title) creates it
 * through the one-argument constructor and plays the url full screen.
 */
public class JZVideoPlayerStandard extends cn.jzvd.JZVideoPlayerStandard {

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
