/*
 * Exercises the drawer's share and privacy-policy entries and the cross-promotion install button
 * on the main screen. Each one is observed through the next activity intent that Robolectric
 * records. The privacy-policy link is fetched over HTTP, so the test needs the server started in
 * setUp to answer it.
 */
package com.download.fvd.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.download.StandIns;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S7: the drawer's share, privacy policy and cross-promotion entries. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void s7_shareAppPrivacyPolicyAndCrossPromotion() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);

        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Sharing goes through a chooser titled with the share_via string. The wrapped intent
        // carries the share text, with the link on a new line.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.share_via), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.text_share_app_leftmenu) + "\nhttps://media-share.example/",
                share.getStringExtra(Intent.EXTRA_TEXT));

        drawer.getMenu().performIdentifierAction(R.id.nav_privacy_policy, 0);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Opening the link's connection does a real request. It must return 200 and a page
        // containing "Privacy Policy".
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Privacy Policy"));
        }

        // The install button opens a market details link for the promoted package.
        main.findViewById(R.id.install).performClick();
        assertEquals("market://details?id=com.appmoney.mobi.view", shadowOf(main).getNextStartedActivity().getDataString());
    }
}
