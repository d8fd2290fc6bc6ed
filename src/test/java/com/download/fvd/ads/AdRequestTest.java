/*
 * Checks that the exit sheet of the main screen shows in-house slider ads taken from the static
 * AdRequest.slider_ads_hashmap, and that tapping a card opens the ad's link. The map is static, so
 * tearDown clears it to keep the injected ad out of later tests. Pressing back on the main screen
 * brings up the sheet.
 */
package com.download.fvd.ads;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E6: the in-house ad slider of the exit sheet. */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
    }

    @After
    public void tearDown() {
        AdRequest.slider_ads_hashmap.clear();
        server.stop();
    }

    @Test
    public void e6_exitSheetSlidesInHouseAdsThatOpenTheirLink() throws Exception {
        // no code of the app fills the in-house lists: the test puts one slider in, keyed "0"
        AdsModel ad = new AdsModel();
        ad.setId("101");
        ad.setTitle("Sample Music Tuner");
        ad.setUrl("https://ads.example/click?data=");
        // The image URL points at the local server, so loading the card's picture does not leave
        // the test machine.
        ad.setImage_url(server.baseUrl() + "/files/icons/offer_red.png");
        List<AdsModel> slider = new ArrayList<>();
        slider.add(ad);
        AdRequest.slider_ads_hashmap.put("0", slider);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.include_slider_ads).getVisibility());
        RecyclerView ads = (RecyclerView) sheet.findViewById(R.id.slide_ads_recycleview);
        // A RecyclerView binds no cards until it is measured and laid out; 480 by 400 pixels is
        // room for the first card.
        ads.measure(0, 0);
        ads.layout(0, 0, 480, 400);
        View card = ads.getChildAt(0);
        assertEquals("Sample Music Tuner", ((TextView) card.findViewById(R.id.text_title)).getText().toString());

        card.findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened link must start with the ad's URL and be longer than it, so something is
        // appended after "data=". The data string is passed as the failure message so a mismatch
        // shows what was opened.
        assertTrue(open.getDataString(), open.getDataString().startsWith(ad.getUrl())
                && open.getDataString().length() > ad.getUrl().length());
    }
}
