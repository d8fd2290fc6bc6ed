/*
 * Robolectric tests that open the main screen against a local StubServer and check the gender
 * prompt. The first test checks that the prompt's answer is uploaded once, together with the
 * stored language list, and marked as sent. The second checks that an answer the server never
 * confirmed is uploaded again on the next start without asking. Each test gets a fresh server in
 * setUp and stops it in tearDown. setUp also stores two languages through Sharepref, so every
 * upload has a list to carry. awaitUpload blocks until the sent flag is set and then reads the
 * single record the server received.
 */
package com.download.fvd.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.download.StandIns;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** S3: the gender prompt of the first main screen and the gender/language upload. */
@RunWith(RobolectricTestRunner.class)
public class GenderTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // as the first-run language screen stores them
        new Sharepref(app).setLanguages(new ArrayList<>(Arrays.asList("Hindi", "English")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Blocks until Sharepref reports the gender/language upload as sent, with StandIns.await
     * polling the callable. It then requires exactly one record on the server and returns that
     * record's fields, so a duplicate upload or a missing one fails here rather than in the
     * caller.
     */
    private Map<String, String> awaitUpload() throws Exception {
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Sharepref(app).isSendGenLang();
            }
        });
        assertEquals(1, server.backend().genderLanguages().size());
        return server.backend().genderLanguages().get(0);
    }

    @Test
    public void s3_genderPromptUploadsGenderAndLanguages() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Clicking the male radio button alone answers the prompt; no separate confirm button is
        // pressed.
        prompt.findViewById(R.id.rbMale).performClick();

        Map<String, String> upload = awaitUpload();
        assertEquals("Male", upload.get("gender"));
        assertEquals("0123456789abcdef", upload.get("device_id"));
        // The language field arrives as a JSON array string. Parsing it into a Set makes the check
        // ignore the order in which Hindi and English were stored.
        assertEquals(new HashSet<>(Arrays.asList("Hindi", "English")), new Gson().fromJson(upload.get("language"), Set.class));
        assertFalse(prompt.isShowing());
        // The answer is also kept under the "gendar_status" key, spelled as the activity writes
        // it, so a later start can find it.
        assertEquals("Male", app.getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE).getString("gendar_status", ""));
    }

    @Test
    public void s3_unconfirmedUploadIsSentAgainOnNextStart() throws Exception {
        // the gender was given on an earlier start, but the server never confirmed the upload
        SharedPreferences prefs = app.getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        prefs.edit().putString("gendar_status", "Female").commit();
        // A stored gender with the sent flag false is the state this test replays: answered
        // before, not yet confirmed.
        new Sharepref(app).setSendGenLang(false);

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Female", awaitUpload().get("gender"));
        // No dialog is shown at all, so the stored gender is reused instead of being asked for
        // again.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
