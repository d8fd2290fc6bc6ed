/*
 * Opens the language entry of the main screen's drawer, picks Hindi from the dialog's list, and
 * checks three things. The choice must be saved in the default shared preferences, the dialog must
 * close, and the activity must be recreated with a Hindi locale. setUp records the JVM default
 * locale and tearDown restores it, so a changed default does not leak into later tests.
 */
package com.download.fvd.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.download.StandIns;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** S5: the drawer's language dialog stores the language and rebuilds the screen in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {

    private StubServer server;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        server.stop();
    }

    @Test
    public void s5_pickedLanguageIsStoredAndScreenRebuiltInIt() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_language, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list_lang);
        // A ListView has no child rows until it is measured and laid out. The 3000-pixel height
        // leaves room for all 12 rows, so getChildAt can reach each one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        assertEquals(12, list.getChildCount());
        // Row 0 starts checked, marking the language in use before any pick.
        assertTrue(((RadioButton) list.getChildAt(0).findViewById(R.id.radio_btn_lang)).isChecked());
        // Row 5 is expected to be Hindi, labelled with its native name in brackets.
        RadioButton hindi = (RadioButton) list.getChildAt(5).findViewById(R.id.radio_btn_lang);
        assertEquals("Hindi (हिन्दी)", hindi.getText().toString());

        hindi.performClick();
        // Advancing the main looper by 200 ms lets any posted dismiss and recreate steps run
        // before the assertions.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("hi", prefs.getString("lang", ""));
        assertTrue(prefs.getBoolean("langSelected", false));
        assertFalse(dialog.isShowing());
        // After a recreate, controller.get() returns the new instance, so assertNotSame proves the
        // screen was rebuilt rather than updated in place.
        MainActivity rebuilt = controller.get();
        assertNotSame(main, rebuilt);
        assertEquals("hi", rebuilt.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
