/*
 * Splash screen that shows an animated logo and prepares app state, then opens the next screen
 * after a delay. It goes full screen and exits at once if the app's task is already running. It
 * applies the saved or device language and may trim the cache. It picks a key from a server-sent,
 * comma-separated setting, or fetches that setting when none is stored and the network is up. It
 * also schedules a reminder and starts a background service. Three seconds later it opens
 * MainActivity if a country language is saved, else LanguageActivity, and finishes itself.
 */
package com.download.fvd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.Utills.LocaleUtils;
import com.download.fvd.Utills.Utils;
import com.download.fvd.broadcastreciever.UserRemainderAppTimer;
import com.download.fvd.checkversion.MyFirstService;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

public class SplashScreenActivity extends Activity {
    private Animation animZoomIn;
    private boolean NET_STATUS;


    Sharepref sharepref;
    public String MyPREFERENCES = "MyPrefsFVD";
    SharedPreferences sharedpreferences;
    android.content.SharedPreferences.Editor editor;
    TextView versionname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        sharepref = new Sharepref(this);
        // Below Jelly Bean, full screen uses a window flag; from Jelly Bean on it uses a system UI
        // visibility flag on the decor view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // If the activity is launched from the launcher (CATEGORY_LAUNCHER with ACTION_MAIN)
        // while it is not the root of its task, the app is already running, so just close it
        if (!isTaskRoot()
                && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {

            finish();
            return;
        }

        // Applies the language to the configuration before the splash text and later screens load
        // their resources.
        checkLanguage();

        // The cache is trimmed only on a launch where the stored counter reads exactly 2.
        if (sharepref.getCounter()==2){

            Utils.trimCache(this);

        }


        FlurryAgent.logEvent("SplashScreen screen open");

        // splash image set full screen
        ImageView imageView_logo = (ImageView) findViewById(R.id.imageView);
        final TextView name = (TextView) findViewById(R.id.name);
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(imageView_logo);
        Glide.with(this).load(R.drawable.fvdtubegif).into(imageViewTarget);

        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.zoom_in);
        name.setVisibility(View.VISIBLE);
        name.startAnimation(animZoomIn);

        if (sharepref.getApikey_from_server() != null && !sharepref.getApikey_from_server().isEmpty()) {
            String songkey_setting_from_server = sharepref.getApikey_from_server();
            // For example, a stored value of "a1","b2" splits on commas into "a1" and "b2". One is
            // chosen at random; splitting it on the quote character gives an empty string and a1,
            // so Util.key becomes a1.
            String[] part = songkey_setting_from_server.split(",");
            int lenghtSongkeySetting = part.length;
            // A value made only of commas splits into an empty array and leaves Util.key
            // unchanged.
            if (lenghtSongkeySetting >= 1) {
                Random r = new Random();
                int index = r.nextInt(lenghtSongkeySetting);
                String data_songkey = part[index];
                String[] stringKey = data_songkey.split("\"");
                // A picked part with no quote character yields only one piece, and Util.key is
                // left unchanged.
                if (stringKey.length > 1) {
                    Util.key = stringKey[1];
                }
            }

        } else {
            // With no stored setting, the server is asked only when the network check reports a
            // connection; offline, nothing is fetched.
            NET_STATUS = NetworkUtil.getConnectivityStatusString(SplashScreenActivity.this);
            if (NET_STATUS) {
                Util.getAPIKeyFromServer(SplashScreenActivity.this);
            }
        }


        // The daily reminder is scheduled only while the no-song reminder preference reads false.
        if (!sharepref.getNotificationNoSongRemainder()) {
            UserRemainderAppTimer UserRemainderAppTimer = new UserRemainderAppTimer();
            UserRemainderAppTimer.setDailySpendReminder(getApplicationContext());
        }

        Intent intent = new Intent(getApplicationContext(), MyFirstService.class);
        startService(intent);


        // This named preferences file holds countryLang, which decides the next screen; it is
        // separate from the default preferences used by checkLanguage.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();

        versionname = (TextView) findViewById(R.id.versionname);
        versionname.setText("Version - " + "1.3.6".toString());

        Handler h = new Handler();
        // The splash stays up for 3000 ms before the runnable below opens the next screen.
        long delay = 3000;
        h.postDelayed(new Runnable() {
            public void run() {
                // A non-blank countryLang means a language was already chosen, so the app goes
                // straight to MainActivity.
                if (!sharedpreferences.getString("countryLang", "").trim().equals("") && !sharedpreferences.getString("countryLang", "").trim().equals(null)) {

                    // A null notification URL is replaced with an empty string before MainActivity
                    // starts.
                    if(Utils.ytnotification_url==null){
                        Utils.ytnotification_url="";
                    }
                    Intent intent = new Intent(getApplication(), MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    // The splash finishes after starting the next screen, so back does not return
                    // to it.
                    finish();
                } else {
                    Intent intent = new Intent(getApplication(), LanguageActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                }
            }
        }, delay);
    }

    private void checkLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = prefs.getString("lang", "");
        boolean langSelected = prefs.getBoolean("langSelected", false);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() wipes every key in the default preferences, then only lang and langSelected are
        // written back, so any other key stored there is lost on each launch.
        if (langSelected) {
            editor.clear();
            editor.putString("lang", lang);
            editor.putBoolean("langSelected", true);
            editor.apply();
            LocaleUtils.updateConfig(SplashScreenActivity.this, lang);

        } else {
            // Without a saved choice, the device language is used and stored, with langSelected
            // kept false so the device language is read again on the next launch.
            lang = Locale.getDefault().getLanguage();
            LocaleUtils.updateConfig(SplashScreenActivity.this, lang);
            editor.clear();
            editor.putString("lang", Locale.getDefault().getLanguage());
            editor.putBoolean("langSelected", false);
            editor.apply();
        }


    }

    private static class CacheManager {

        /**
         * 5 * 1024 * 1024 = 5,242,880 bytes, the cap cacheData keeps the cache directory under.
         */
        private static final long MAX_SIZE = 5 * 1024 * 1024; // 5 MB

        /**
         * Deletes children depth first and stops at the first child that fails, leaving the
         * remaining entries and the directory itself in place.
         */
        public static boolean deleteDir(File dir) {
            if (dir != null && dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
                // The directory is now empty so delete it
                return dir.delete();
            }
            // Reached for a plain file, which is deleted directly.
            return dir.delete();
        }

        /**
         * Deletes files in listFiles order until the summed lengths reach the requested byte
         * count; the order is whatever the file system returns, not by age or size.
         */
        private void cleanDir(File dir, long bytes) {

            long bytesDeleted = 0;
            File[] files = dir.listFiles();

            for (File file : files) {
                bytesDeleted += file.length();
                file.delete();

                if (bytesDeleted >= bytes) {
                    break;
                }
            }
        }

        private long getDirSize(File dir) {

            long size = 0;
            // Counts only plain files directly inside dir; subdirectories and their contents add
            // nothing.
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    size += file.length();
                }
            }
            return size;
        }

        /**
         * Removes the cache directory and everything in it, and ignores any exception thrown.
         */
        public static void trimCache(Context context) {
            try {
                File dir = context.getCacheDir();
                if (dir != null && dir.isDirectory()) {
                    deleteDir(dir);
                }
            } catch (Exception e) {
            }
        }

        public void cacheData(Context context, byte[] data, String filename) throws IOException {

            File dir = context.getCacheDir();

            long dirSize = getDirSize(dir);

            // For example, with 5,000,000 bytes cached and 400,000 new bytes, the total of
            // 5,400,000 exceeds 5,242,880 by 157,120, so files are deleted until at least 157,120
            // bytes are counted.
            if (data.length + dirSize > MAX_SIZE) {
                cleanDir(dir, (data.length + dirSize) - MAX_SIZE);
            }

            File file = new File(dir, filename);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(data);
            } finally {
                // flush and close run in finally, so the stream is closed even when the write
                // throws.
                fos.flush();
                fos.close();
            }
        }

        public byte[] retrieveData(Context context, String filename) throws IOException {
            File dir = context.getCacheDir();
            File file = new File(dir, filename);
            // A missing file returns null rather than throwing.
            if (!file.exists()) {
                return null;
            }
            // The buffer size comes from the file length cast to int, and the contents are read
            // into it with a single read call.
            byte[] data = new byte[(int) file.length()];
            FileInputStream fin = new FileInputStream(file);
            try {
                fin.read(data);
            } finally {
                fin.close();
            }
            return data;

        }

    }


}
