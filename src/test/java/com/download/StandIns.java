package com.download;

import android.os.Looper;
import android.provider.Settings;

import com.download.fvd.appcontroller.AppController;

import com.download.fvd.Utills.Utils;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server and points the app's server settings at it. */
public final class StandIns {

    private static final String BACKEND = "https://backend.example/";

    private StandIns() {
    }

    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        for (Field field : Utils.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                String value = (String) field.get(null);
                if (value != null && value.startsWith(BACKEND)) {
                    field.set(null, base + "/backend/" + value.substring(BACKEND.length()));
                }
            }
        }
        // a device has an ANDROID_ID; Robolectric's has none until it is set
        AppController app = AppController.getInstance();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        app.getCountrNameAndDeviceInfo();
        return server;
    }

    /** Runs the main looper (Volley and AsyncTask answers land there) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
