/*
 * Mixes process-wide mutable state with stateless helpers. Screens and ads code read and overwrite
 * the static strings, and one lazily made instance carries the CachStatus set for the current run.
 * The helpers cover a once-a-day check stored in Sharepref, clearing the cache folder, pulling a
 * video id out of text, checking installed packages, sharing a link and showing tooltips through
 * ToolTipFirst. Statics live only as long as the process, so anything not stored in Sharepref is
 * back at its initial value after a restart.
 */
package com.download.fvd.Utills;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.download.fvd.Models.DownloadTask;
import com.download.fvd.ToolTip.ToolTipFirst;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's shared settings and helpers: the addresses of its own backend (one field each, so
 * they can be pointed at another server), the switches the ads and screens read, and small
 * helpers used by several screens.
 */
public class Utils {

    // Addresses of the app's own backend.
    public static String ads_control_from_server = "https://backend.example/api/ads_control_from_server";
    public static String appOpenRegister = "https://backend.example/api/app_open_register";
    public static String getTimeFromsersver = "https://backend.example/api/get_time";
    public static String getApiKey = "https://backend.example/api/get_api_key";
    public static String sendGenderLang = "https://backend.example/api/send_gender_lang";
    public static String sendFeedback = "https://backend.example/api/send_feedback";
    public static String getVersionNo = "https://backend.example/api/get_version_no";
    public static String getApk = "https://backend.example/apk/app-release.apk";
    public static String privacyPolicyUrl = "https://backend.example/privacy-policy";
    public static String getAppListUrl = "https://backend.example/api/get_app_list";
    /** Query parameters are appended directly: "email_id=..&device_id=..". */
    public static String ARARDED_WIN_API = "https://backend.example/api/awarded_win?";
    /** Query parameters are appended directly: "email_id=..&device_id=..". */
    public static String EAMIL_VERIFICATION = "https://backend.example/api/email_verification?";
    /** The caller appends "?device_id=..". */
    public static String APPSLISTING_API = "https://backend.example/api/apps_listing";
    /** Query parameters are appended directly: "offer_id=..&device_id=..". */
    public static String POSTBACK_APP_URL = "https://backend.example/api/postback?";

    /** A video id appended to this gives the video's page. */
    public static String YOUTUBE_LINK = "https://www.youtube.com/watch?v=";
    /** A video id and an image name ("default.jpg", "mqdefault.jpg") appended to this give its thumbnail. */
    public static String YOUTUBE_THUMBNAIL_LINK = "https://i.ytimg.com/vi/";
    /** Page size of the YouTube feed requests. */
    public static String maxResults = "20";

    /** Firebase token sent with the device registration. */
    public static String fcmTocken = "";

    /** "1" shows a full-screen ad when the screen opens. */
    public static String HOME_FULL_SCREEN_ADS_VALUE = "0";
    /**
     * The same switches for the other screens their names give. All start at "0", so no
     * full-screen ad shows until a value is set to "1".
     */
    public static String MUSIC_LIBRARY_FULLSCREEN_VALUE = "0";
    public static String EARN_MONEY_FULLSCREEN_ADS_VALUE = "0";
    public static String RADIO_FULL_SCREEN_ADS_VALUE = "0";
    public static String AUDIO_RADIO_PLAYER_FULLSCREEN_ADS_VALUE = "0";

    /** "true" while the earn-money screen was opened from the bottom bar; "false" after it closed. */
    public static String earnmoney_flag = "true";
    public static boolean BACKGROUND_YOUTUBE_PLAYER_TUTORIAL = false;

    /** Link or text from a notification or the clipboard that the YouTube screen opens. */
    public static String ytnotification_url = "";
    /** Title of the video whose formats are being downloaded. */
    public static String YOUTUBE_SONGS_TITLE = "";
    /** The library row the "add to playlist" sheet acts on. */
    public static DownloadTask task;

    private static Utils instanceUtil;
    /** Dashboard tabs whose feed has been cached in this run. */
    public Set<String> CachStatus = new HashSet<>();

    /**
     * Group 1 captures the 11 id characters after a watch?v=, embed/, v/ or youtu.be/ prefix, on
     * the plain host or the -nocookie host. In the watch form, the (?:.*&)? part skips any
     * parameters that come before v.
     */
    private static final Pattern YOUTUBE_ID = Pattern.compile(
            "(?:youtube(?:-nocookie)?\\.com/(?:watch\\?(?:.*&)?v=|embed/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})");

    /**
     * synchronized lazy creation, so every caller of this method gets the same instance and the
     * same CachStatus set.
     */
    public static synchronized Utils getInstanceUtil() {
        if (instanceUtil == null) {
            instanceUtil = new Utils();
        }
        return instanceUtil;
    }

    /**
     * True once per calendar day: the first call on a new day stores the day and returns true.
     */
    public static boolean dateChange(Context context) {
        Sharepref sharepref = new Sharepref(context);
        // A fixed pattern with Locale.US keeps the stored text comparable after LocaleUtils
        // changes the default locale.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // today.equals also copes with a missing (null) stored day, so the very first call stores
        // today and returns true.
        if (today.equals(sharepref.getCurr_date())) {
            return false;
        }
        sharepref.setCurr_date(today);
        return true;
    }

    /**
     * Deletes everything in the app's cache folder.
     */
    public static void trimCache(Context context) {
        // Only the app's internal cache folder is cleared; the external cache is left alone.
        File dir = context.getCacheDir();
        if (dir != null && dir.isDirectory()) {
            deleteDir(dir);
        }
    }

    private static boolean deleteDir(File file) {
        // Depth first: children are deleted before their folder, because File.delete fails on a
        // non-empty directory. listFiles returns null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        // The result reports only this file's own deletion, and trimCache ignores it, so files
        // that cannot be deleted are simply left behind.
        return file.delete();
    }

    /**
     * The 11-character video id of a YouTube link found in text (watch, embed, /v/ and youtu.be
     * forms), or null when text holds none.
     */
    public static String getYoutubeVideoId(Context context, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = YOUTUBE_ID.matcher(text);
        // find searches anywhere in the text, so when a message holds several links the first one
        // matched wins.
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * True when the package is installed on the device.
     */
    public static boolean appInstalledOrNot(String packageName) {
        try {
            // An installed package returns its info. A missing package throws
            // NameNotFoundException, which becomes false. The package manager comes from the
            // AppController application instance.
            AppController.getInstance().getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the share sheet with the video title and its link.
     */
    public static void shareYoutubeVideo(Context context, String title, String link) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // fromHtml strips the tags and decodes entities in the title. Joining the result with
        // strings keeps plain text only, giving "title | label | ", then a newline and the link.
        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + title + " | " + context.getString(R.string.text_share_app_from_downloadlist) + " | ") + "\n" + link);
        // createChooser always shows the picker, even when a default app for sharing text is set.
        context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.share_via)));
    }

    /**
     * Tooltip under the download-list button of the main screen, shown for durationMs.
     */
    public static void toolTipMain(View anchor, Context context, TextView tip, String text, ViewGroup root, int durationMs) {
        // Always placed below the anchor. A durationMs of 0 or less keeps the tip until it is
        // tapped away.
        ToolTipFirst.show(anchor, tip, text, root, ToolTipFirst.POSITION_BELOW, durationMs);
    }

    /**
     * Tooltip under the create-playlist button, shown until it is tapped away.
     */
    public static void toolTipCreatPlayList(View anchor, Context context, TextView tip, String text, ViewGroup root) {
        ToolTipFirst.show(anchor, tip, text, root, ToolTipFirst.POSITION_BELOW, 0);
    }

    /**
     * Tutorial tooltip of the earn-money screen; position is ToolTipFirst.POSITION_ABOVE or
     * POSITION_BELOW.
     */
    public static void toolTipForEarning(View anchor, Context context, TextView tip, String text, ViewGroup root, int durationMs, int position) {
        // position is passed through unchecked, and ToolTipFirst treats every value other than
        // POSITION_ABOVE as below.
        ToolTipFirst.show(anchor, tip, text, root, position, durationMs);
    }
}
