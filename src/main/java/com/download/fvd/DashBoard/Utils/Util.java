/*
 * Static helpers for the app: choosing a YouTube API key, formatting dates, durations and view
 * counts from API strings, probing storage volumes and their free space, and showing the download
 * and location-warning dialogs. getYoutubeKeys picks a key from the comma-separated list cached in
 * Sharepref. When nothing is cached and the device is online, it calls getAPIKeyFromServer, which
 * fetches, caches and picks asynchronously; either way the pick lands in the static key field.
 * Storage probing shares the static available_external and available_internal fields, which
 * getExternalStoragePath and internal fill as side effects, so those must run before the values
 * are read. openDialogCreatePlaylist calls both before it builds its paths.
 */
package com.download.fvd.DashBoard.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.download.Downloader.service.DownloadManagerService;
import com.download.fvd.Utills.PermissionUtills;
import com.download.fvd.Utills.Utils;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.sharedpref.Sharepref;
import com.evgenii.jsevaluator.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class Util {

    public static boolean videoplayerOnOff;

    /**
     * Result of the most recent storage-permission check made by the download dialog's confirm
     * button.
     */
    static boolean isStorageWrite;

    /**
     * Free bytes on a removable volume, set by external(); it keeps its previous value when no
     * removable volume is found.
     */
    public static long available_external;
    /**
     * Free bytes on the primary external storage, refreshed each time internal() runs.
     */
    public static long available_internal;

    /**
     * key holds the currently chosen API key and stays empty until getYoutubeKeys or a server
     * response sets it; playVideo and searchData are URL prefixes for a watch page and a search
     * results page.
     */
    public static String key = "", playVideo = "https://m.youtube.com/watch?v=", searchData = "https://m.youtube.com/results?search_query=";

    public static final String chart = "mostPopular", part = "contentDetails,statistics,snippet", PLAYER = "youtubePlayerData=";

    public static boolean ads_click = false;

    /**
     * Available blocks times block size for the filesystem holding path; the long cast is applied
     * before the multiply, so large volumes don't overflow int arithmetic.
     */
    public static void external(String path) {
        StatFs statFs = new StatFs(path);
        available_external = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
    }

    /**
     * Fetches the key list from Utils.getApiKey through the app's Volley queue and caches the raw
     * text in Sharepref so getYoutubeKeys can reuse it. It then sets key from one random entry;
     * errors are ignored, leaving key and the cache unchanged.
     */
    public static void getAPIKeyFromServer(final Context context) {
        final Sharepref sharepref = new Sharepref(context);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Utils.getApiKey,
                response -> {
                    if (response != null) {
                        sharepref.setApikey_from_server(response);

                        // Example: a response of ["a1","b2"] splits on commas into ["a1" and
                        // "b2"]; splitting the chosen piece on double quotes puts the key in the
                        // second element, a1 or b2.
                        String[] arr = response.split(",");

                        if (arr.length >= 1) {
                            // nextInt(arr.length) yields an index from 0 to arr.length - 1, so
                            // each entry is equally likely.
                            int random = new Random().nextInt(arr.length);
                            String[] arr1 = arr[random].split("\"");
                            if (arr1.length > 1) {
                                key = arr1[1];
                            }

                        }

                    }

                },
                error -> {

                }) {
        };
        // A 30 second timeout and one retry; the backoff multiplier of 1.0 keeps the same timeout
        // for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                1,
                1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Turns a timestamp that starts yyyy-MM-dd, such as 2019-03-15T10:00:00Z, into "15 Mar 2019";
     * null yields "0". Only fixed character positions are read, so the input needs at least ten
     * characters in that layout.
     */
    public static String getDate(String str) {
        if (str == null) {
            return "0";
        }

        String month = str.substring(5, 7);
        String day = str.substring(8, 10);
        str = str.substring(0, 4);
        int i = -1;
        // The case labels are the String hash codes of "01" to "12" (for "01": 48 * 31 + 49 =
        // 1537); each case confirms the match with equals and maps the month to a 0-based index.
        switch (month.hashCode()) {
            case 1537:
                if (month.equals("01")) {
                    i = 0;
                    break;
                }
                break;
            case 1538:
                if (month.equals("02")) {
                    i = 1;
                    break;
                }
                break;
            case 1539:
                if (month.equals("03")) {
                    i = 2;
                    break;
                }
                break;
            case 1540:
                if (month.equals("04")) {
                    i = 3;
                    break;
                }
                break;
            case 1541:
                if (month.equals("05")) {
                    i = 4;
                    break;
                }
                break;
            case 1542:
                if (month.equals("06")) {
                    i = 5;
                    break;
                }
                break;
            case 1543:
                if (month.equals("07")) {
                    i = 6;
                    break;
                }
                break;
            case 1544:
                if (month.equals("08")) {
                    i = 7;
                    break;
                }
                break;
            case 1545:
                if (month.equals("09")) {
                    i = 8;
                    break;
                }
                break;
            case 1567:
                if (month.equals("10")) {
                    i = 9;
                    break;
                }
                break;
            case 1568:
                if (month.equals("11")) {
                    i = 10;
                    break;
                }
                break;
            case 1569:
                if (month.equals("12")) {
                    i = 11;
                    break;
                }
                break;
            default:
                break;
        }

        // A month outside 01 to 12 leaves index -1 and an empty name, so the result carries two
        // spaces, e.g. "15  2019".
        switch (i) {
            case 0:
                month = "Jan";
                break;
            case 1:
                month = "Feb";
                break;
            case 2:
                month = "Mar";
                break;
            case 3:
                month = "Apr";
                break;
            case 4:
                month = "May";
                break;
            case 5:
                month = "Jun";
                break;
            case 6:
                month = "Jul";
                break;
            case 7:
                month = "Aug";
                break;
            case 8:
                month = "Sep";
                break;
            case 9:
                month = "Oct";
                break;
            case 10:
                month = "Nov";
                break;
            case 11:
                month = "Dec";
                break;
            default:
                month = "";
                break;
        }

        return day + " " + month + " " + str;
    }

    /**
     * Opens a connection to url and returns its Content-Length value; a malformed URL gives 0, and
     * URLConnection reports -1 when the length is unknown.
     */
    public static long getDownloadFileSIzeInBytes(String url) {
        URL link;
        URLConnection connection;
        long result = 0;
        // Replaces the calling thread's StrictMode policy with one that permits everything, so the
        // blocking network call is allowed even on the main thread; the relaxed policy stays on
        // that thread after this method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            link = new URL(url);
            connection = null;
            try {
                connection = link.openConnection();
                connection.connect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                result = connection.getContentLength();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Converts an ISO 8601 duration into clock text by reading the number before each H, M and S
     * marker and padding single digits with a zero.
     */
    public static String getDuration(String duration) {

        if (duration == null) {
            return "0";
        }

        String time = "";

        // Traces: PT4M5S gives 04:05, and PT1H2S gives 01:00:02 because a missing M still writes
        // 00:. PT5M gives 05:, since nothing is appended when S is absent.
        boolean findH = duration.contains("H"), findM = duration.contains("M"), findS = duration.contains("S");

        if (findH) {
            String durH = duration.substring(duration.indexOf("T") + 1, duration.indexOf("H"));
            if (durH.length() == 1) {
                durH = "0" + durH;
                time += durH + ":";
            } else {
                time += durH + ":";
            }

        }

        if (findM) {
            String durM = "";
            // Minutes start right after H when hours are present, otherwise right after T.
            if (findH) {
                durM = duration.substring(duration.indexOf("H") + 1, duration.indexOf("M"));
            } else {
                durM = duration.substring(duration.indexOf("T") + 1, duration.indexOf("M"));
            }

            if (durM.length() == 1) {
                durM = "0" + durM;
                time += durM + ":";
            } else {
                time += durM + ":";
            }

        } else {
            time += "00:";
        }

        if (findS) {
            String durS = "";
            // Seconds start after whichever marker precedes them: M if present, else H, else T.
            if (findH) {
                if (findM) {
                    durS = duration.substring(duration.indexOf("M") + 1, duration.indexOf("S"));
                } else {
                    durS = duration.substring(duration.indexOf("H") + 1, duration.indexOf("S"));
                }
            } else {
                if (findM) {
                    durS = duration.substring(duration.indexOf("M") + 1, duration.indexOf("S"));
                } else {
                    durS = duration.substring(duration.indexOf("T") + 1, duration.indexOf("S"));
                }
            }

            if (durS.length() == 1) {
                durS = "0" + durS;
                time += durS;
            } else {
                time += durS;
            }

        }

        return time;
    }

    /**
     * Builds <removable volume>/Android/data/<package>/files/<app_name>, creates only that last
     * directory (mkdir makes no parents), and returns its absolute path. As a side effect it
     * records a removable volume's free space in available_external.
     */
    public static String getExternalStoragePath(Context context) {
        File fileToWrite;

        String externalStoragePath_absolute = "/Android/data/" + context.getApplicationContext().getPackageName() + "/files/";
        // With true, getStoragePath returns the first removable volume; when none is removable it
        // returns the last volume it examined.
        String externalStoragePath_std = getStoragePath(true);
        File external = new File(externalStoragePath_std + externalStoragePath_absolute);
        String appName = context.getApplicationContext().getResources().getString(R.string.app_name);
        fileToWrite = new File(external, "/" + appName);
        fileToWrite.mkdir();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (File f : context.getExternalCacheDirs()) {
                // Record the free space of the first removable volume. An unmounted volume's entry
                // is null.
                if (f != null && android.os.Environment.isExternalStorageRemovable(f)) {
                    // Cutting at /Android yields the volume root, e.g.
                    // /storage/sdcard1/Android/data/pkg/cache becomes /storage/sdcard1.
                    String path = f.getPath().split("/Android")[0];
                    external(path);
                    break;
                }

            }

        } else {

            // Before M, every external files directory other than the primary one is measured
            // without breaking, so available_external ends up with the last secondary volume's
            // free space.
            for (File file : context.getExternalFilesDirs("external")) {
                if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                    int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                    // index > 0 skips paths where /Android/data is absent or at the very start.
                    if (index > 0) {
                        String path = file.getAbsolutePath().substring(0, index);
                        try {
                            // Canonicalising resolves symbolic links in the root; if it throws,
                            // that volume is skipped.
                            path = new File(path).getCanonicalPath();
                            external(path);
                        } catch (IOException e) {

                        }
                    }
                }
            }

        }

        if (fileToWrite == null) {
            return null;
        }
        return fileToWrite.getAbsolutePath().trim();

    }

    /**
     * Reformats a yyyy-MM-dd date, e.g. 2019-03-15, as Mar 15, 2019 with the default locale's
     * month names; unparsable input returns null. parse(String) ignores text after the date, so
     * 2019-03-15T10:00 also works.
     */
    public static String getFormatedDate(String rawDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        String outputPattern = "MMM dd, yyyy";
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        String formattedDate = null;

        try {
            Date date = inputFormat.parse(rawDate);
            formattedDate = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        return formattedDate;
    }

    /**
     * Formats with grouping and no decimals using the default locale's symbols, e.g. 1234567.6
     * becomes 1,234,568; DecimalFormat rounds half-even by default, so 2.5 becomes 2.
     */
    public static String getRoundOffValue(double value) {

        DecimalFormat df = new DecimalFormat("#,###,###");

        return df.format(value);

    }

    /**
     * Lists storage volumes by reflection on StorageManager.getVolumeList and
     * StorageVolume.getPath and isRemovable, and returns the path of the first volume whose
     * removable flag equals the argument. Reflection failures are swallowed, and the result is
     * then the last path read, or null if none was.
     */
    public static String getStoragePath(boolean removable) {
        Object volune_LIST_param;
        StorageManager sManager = (StorageManager) AppController.getInstance().getApplicationContext().getSystemService(Context.STORAGE_SERVICE);
        String mPATH = null;
        Class<?> storageVolumeClazz = null;
        try {
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            volune_LIST_param = getVolumeList.invoke(sManager);
            final int length = Array.getLength(volune_LIST_param);

            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(volune_LIST_param, i);
                mPATH = (String) getPath.invoke(storageVolumeElement);
                boolean mISREMOVABLE = (Boolean) isRemovable.invoke(storageVolumeElement);

                if (removable == mISREMOVABLE) {
                    return mPATH;
                }
            }
        } catch (Exception e) {

        }
        return mPATH;
    }


    /**
     * Sets key from the cached list when there is one; otherwise it starts getAPIKeyFromServer if
     * the device reports connectivity. That response sets key later, so key may still be empty
     * when this method returns.
     */
    public static void getYoutubeKeys(Activity activity) {
        Sharepref sharepref = new Sharepref(activity);

        if (sharepref.getApikey_from_server() == null || sharepref.getApikey_from_server().equalsIgnoreCase("")) {

            try {
                if (activity != null) {
                    boolean status = NetworkUtil.getConnectivityStatusString(activity);
                    if (status) {
                        getAPIKeyFromServer(activity);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            // Same selection as the server callback: a random comma-separated entry, then the
            // second piece after splitting it on double quotes.
            String arr[] = sharepref.getApikey_from_server().split(",");
            if (arr.length >= 1) {
                int random = new Random().nextInt(arr.length);
                // An entry without a double quote leaves key unchanged.
                String[] arr1 = arr[random].split("\"");
                if (arr1.length > 1) {
                    key = arr1[1];
                }
            }
        }

    }

    /**
     * Returns the primary external storage root and stores its free bytes in available_internal;
     * casting the block size to long keeps the product from overflowing int.
     */
    public static String internal() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        available_internal = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        return path;
    }

    /**
     * Shows a download confirmation dialog. Confirming starts a download of url, named
     * video_title, into the location saved in Sharepref once read-storage permission is granted. A
     * null ctx does nothing.
     */
    public static void openDialogCreatePlaylist(final String url, final Context ctx, final String video_title) {
        if (ctx != null) {
            final Dialog dialog = new Dialog(ctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.download.tubidy.activity.R.layout.popup_ask_for_download);
            dialog.setCancelable(true);

            final EditText et_p_name = dialog.findViewById(com.download.tubidy.activity.R.id.et_p_name);
            Button cancle = dialog.findViewById(com.download.tubidy.activity.R.id.btn_cancel);
            Button confirm = dialog.findViewById(com.download.tubidy.activity.R.id.btn_confirm);
            // Called for its side effects: it creates the app folder on the removable volume and
            // refreshes available_external.
            getExternalStoragePath(ctx);
            // The app folder on primary storage, compared with the saved location when the user
            // confirms.
            final String pathInternal = internal() + "/" + ctx.getResources().getString(R.string.app_name);

            //show dialog
            try {
                // The cast requires ctx to be an AppCompatActivity; any other Context throws
                // ClassCastException, and the catch dismisses the dialog instead of showing it. A
                // finishing activity gets no dialog.
                if (!((AppCompatActivity) ctx).isFinishing()) {

                    dialog.show();

                }
            } catch (Exception e) {
                dialog.dismiss();
            }

            //handle click events

            cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.download.LocalMusic.utill.Utils utils = new com.download.LocalMusic.utill.Utils(ctx);
                    // Without permission the else branch runs and the dialog stays open, so the
                    // user can confirm again after granting.
                    isStorageWrite = utils.checkPermissionReadStorage();
                    if (isStorageWrite) {
                        Sharepref sharepref = new Sharepref(ctx);
                        MimeTypeMap.getFileExtensionFromUrl(url);
                        String fileName = video_title;

                        if (sharepref.getStorageLocation().equalsIgnoreCase(pathInternal)) {
                            DownloadManagerService.startMission(ctx, Uri.parse(url).toString(),
                                    sharepref.getStorageLocation(),
                                    fileName, 3, BitmapFactory.decodeResource(ctx.getResources(), com.download.tubidy.activity.R.drawable.default_art), String.valueOf(SystemClock.currentThreadTimeMillis()));

                        } else {
                            DownloadManagerService.startMission(ctx, Uri.parse(url).toString(),
                                    sharepref.getStorageLocation(),
                                    fileName, 3, BitmapFactory.decodeResource(ctx.getResources(), com.download.tubidy.activity.R.drawable.default_art), String.valueOf(SystemClock.currentThreadTimeMillis()));
                        }
                        // The dialog closes only after a download has been started.
                        dialog.dismiss();
                    } else {
                        isStorageWrite = PermissionUtills.checkPermissionsForStorage(ctx, Manifest.permission.READ_EXTERNAL_STORAGE);
                    }

                }
            });

        }
    }

    /**
     * Shows a cancelable warning about changing the download location, closed by its ok view; the
     * same finishing check and AppCompatActivity cast apply as in the download dialog.
     */
    public static void showWarningChenageLocLossDataDialog(Context mctx){
        if (mctx != null) {
            final Dialog dialog = new Dialog(mctx);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(com.download.tubidy.activity.R.layout.dialog_alert_user_change_download_location);
            TextView ok = dialog.findViewById(com.download.tubidy.activity.R.id.ok);
            dialog.setCancelable(true);

            //show dialog
            try {
                if (!((AppCompatActivity) mctx).isFinishing()) {

                    dialog.show();

                }
            } catch (Exception e) {
                dialog.dismiss();
            }

            //dismiss on ok

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

    }


    /**
     * Regroups a digit string from the end after stripping commas: the last digit is held aside
     * and the rest are grouped in pairs. Trace for 1234567: 7 is held, 6 to 1 are prepended with a
     * comma after every second one, giving 12,34,56, then 12,34,567. Null yields "0".
     */
    public static String viewCorrect(String views) {
        if (views == null) {
            return "0";
        }

        views = views.replace(",", "");
        char lastDigit = views.charAt(views.length() - 1);
        int index = views.length() - 1;
        String grouped = "";
        int i = 0;
        while (true) {
            index--;
            if (index < 0) {
                // A one-character input reaches this on the first pass and returns just that
                // character.
                return grouped + lastDigit;
            }
            grouped = views.charAt(index) + grouped;
            i++;
            // index > 0 prevents a leading comma when an even count of digits precedes the last
            // one, e.g. 12345 gives 12,345 rather than ,12,345.
            if (i % 2 == 0 && index > 0) {
                grouped = "," + grouped;
            }
        }
    }
}
