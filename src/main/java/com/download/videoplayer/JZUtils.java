/*
 * Forwards one static call to the library's JZUtils, so app code can call it from its own package.
 */
package com.download.videoplayer;

import android.content.Context;

/**
 * Helpers of the JiaoZi player used by the app, handed on to cn.jzvd.JZUtils.
 */
public class JZUtils {

    /**
     * Sets the requested orientation of the activity behind the context (also through wrappers).
     */
    public static void setRequestedOrientation(Context context, int orientation) {
        cn.jzvd.JZUtils.setRequestedOrientation(context, orientation);
    }
}
