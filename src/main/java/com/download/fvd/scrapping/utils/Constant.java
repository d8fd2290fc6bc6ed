/*
 * Holds string keys naming the supported sites, their start addresses, and static helpers shared
 * by the scraping screens: URL-decoding file names, a digit check, matching a URL against four
 * site keys, chunked logging, two loader dialogs and a JSON validity test. The keys are matched as
 * substrings of URLs and host names, here and in DownloadingSongsDialog, so their exact lower-case
 * spelling matters.
 */
package com.download.fvd.scrapping.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.Window;

import com.download.tubidy.activity.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Site keys and site addresses. The address fields are not final, so they can be reassigned at
 * runtime.
 */
public class Constant {

    public static final String SITE_NAME = "siteName";
    public static final String FACEBOOK = "facebook";
    public static final String INSTAGRAM = "instagram";
    public static final String VIMEO = "vimeo";
    public static final String MOVIEWORLD = "worldfree4u";
    public static final String MOVIE_COUNTER = "moviescounter";
    public static final String YOUTUBE = "youtube";
    public static final String MP3_JUICE="mp3juice";
    public static final String DAILYMOTION = "dailymotion";
    public static String DAILYMOTION_INFO = "https://api.dailymotion.com/video/";
    public static String VIMEO_SCRAPING_URL = "https://player.vimeo.com/video/";
    public static String SITE_MOVIECOUNTER = "http://www.moviescounter.tk/";

    public static String SITE_MOVIEWORLD = "https://www.worldfree4u.ws/seeAll/latestMovies/1";
    public static String SITE_MP3JUICE ="https://mp3juice.zone/";
    public static String SITE_DAILYMOTION = "http://www.dailymotion.com/";
    public static String SITE_YOUTUBE = "http://m.youtube.com/";
    public static String SITE_FACEBOOK = "https://www.facebook.com/";
    public static String SITE_INSTAGRAM = "https://www.instagram.com";
    public static String SITE_VIMEO = "https://vimeo.com/";
    public  static  String  SITE_VIPKHAN="http://vipkhans.in/";
    public  static  String  SITE_MYMP4="http://mymp4.in/";
    public  static  String  SITE_PAGAL_WORLD="https://pagalworld.me/";
    public  static  String  SITE_DJPANJAB="https://djpunjab.com/";

    public static final String DJ_PANJABI ="djpunjab";
    public static final String VIP_KHANS ="vipkhan";
    public static final String MY_MP4 ="mymp4";
    public static final String PAGAL_WORLD ="pagalworld";




    /**
     * Decodes percent escapes and turns "+" into a space, so "My%20Song+1" becomes "My Song 1". It
     * returns null only if UTF-8 were unsupported. A stray "%" not followed by two hex digits
     * throws IllegalArgumentException, which is not caught here.
     */
    public static String getFileNameAfterRemoveSpecialChar(String fineName) {
        String removed_Special_Char = null;
        try {
            removed_Special_Char = URLDecoder.decode(fineName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return removed_Special_Char;
    }

    public static boolean isNumber(String size) {
        // True only for one or more ASCII digits: "720" passes, while "", "-5" and "720p" fail. A
        // null argument throws.
        return size.matches("[0-9]+");
    }


    public static boolean isSiteAvailable(String url){


        if(url.contains(PAGAL_WORLD)||url.contains(DJ_PANJABI)||url.contains(VIP_KHANS)||url.contains(MY_MP4)){
            return  true;
        }else{
            return  false;
        }
    }
    public static void printLongString(String text){
        int length = 1000;
        // Splits the text into log lines of 1000 characters. For 2500 characters i runs from 0 to
        // 2, giving [0,1000), [1000,2000) and [2000,2500). When the length is an exact multiple,
        // such as 2000, the last pass logs an empty string.
        for (int i = 0; i <= text.length() / length; i++) {
            int start = i * length;
            int end = (i + 1) * length;
            end = end > text.length() ? text.length() : end;
            Log.v("MyHackData=", text.substring(start, end));
        }
    }


    public static void showCustomDialog(Context mContext, AppCompatDialog dialog){
        if (dialog != null) {
            // Window features must be requested before setContentView, so these two calls have to
            // stay in this order.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.row_design_ads_with_loader);
            // Back and outside touches cannot close this loader, so the caller must dismiss it.
            dialog.setCancelable(false);
            if (mContext != null) {
                try {
                    // The cast needs an AppCompatActivity context. Any other context throws
                    // ClassCastException, which is caught, and the dialog is dismissed instead of
                    // shown.
                    if (!((AppCompatActivity) mContext).isFinishing()) {
                        //show dialog
                        dialog.show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        }
    }

    public static void showCustomDialogWait(Context mContext, Dialog dialog){
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.please_wait_dailog);
            // Unlike the loader above, the user can cancel this wait dialog.
            dialog.setCancelable(true);
            if (mContext != null) {
                try {
                    if (!((AppCompatActivity) mContext).isFinishing()) {
                        //show dialog
                        dialog.show();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Accepts text that parses as either a JSON object or a JSON array: {"a":1} and [1,2] both
     * give true, and abc gives false. It is an instance method, so a Constant object is needed to
     * call it.
     */
    public  boolean isJSONValid(String jsonInString) {
        try {
            final JSONObject obj = new JSONObject(jsonInString);
        } catch (final JSONException e) {
            try {
                final JSONArray obj = new JSONArray(jsonInString);
            } catch (final JSONException ne) {
                return false;
            }
        }
        return true;
    }
}
