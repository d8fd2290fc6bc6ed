/*
 * Covers the earn screen reached from the main screen's bottom bar, and holds the static helpers
 * the other earn tests reuse. The helpers open screens from captured intents, send touches to the
 * coin, read the flip meter and the custom toast, fetch dialog fragments by tag and submit an
 * e-mail. Each tap counts the meter down from 1000000 and is checked against a daily cap. The
 * tests also cover the held booster, the gift box every 20 or 40 taps, and the level award. The
 * award is claimed only for an address verified on this device.
 */
package com.download.fvd.earnmoney.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.download.StandIns;
import com.download.fvd.activity.MainActivity;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.earnmoney.activity.utils.ConstantEarnPoint;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** E1-E3: the earn screen reached from the main screen's bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class EarnMoneyTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIns.start();
        coinSound();
    }

    /** The coin sound: the shadowed MediaPlayer accepts a data source it has media info for. */
    static void coinSound() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(200, 0);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Main screen -> bottom bar "EarnMoney" -> the earn screen. */
    static ActivityController<EarnMoneyActivity> openEarnScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.EarnMoney).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EarnMoneyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EarnMoneyActivity.class, next).setup();
    }

    /**
     * Down and event times are equal, and the point (10, 10) lies inside the coin layout.
     */
    static void touch(EarnMoneyActivity earn, int action) {
        long now = SystemClock.uptimeMillis();
        earn.findViewById(R.id.earn_coin_layout).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    static void tap(EarnMoneyActivity earn) {
        touch(earn, MotionEvent.ACTION_DOWN);
        touch(earn, MotionEvent.ACTION_UP);
        // Runs the work the touch handlers posted, so stored points are up to date when the caller
        // reads them.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advancing one second lets the flip animation settle; the digit views are read in order, so
     * one tap from 1000000 reads "0999999".
     */
    static String meter(EarnMoneyActivity earn) {
        ViewGroup meter = (ViewGroup) earn.findViewById(R.id.Flipmeter);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < meter.getChildCount(); i++) {
            digits.append(((TextView) meter.getChildAt(i)).getText());
        }
        return digits.toString();
    }

    /**
     * Only custom toasts with a toast_text view are read; no toast yields null.
     */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * Idling first commits pending fragment transactions; a missing tag yields a null fragment and
     * a NullPointerException.
     */
    static AlertDialog dialog(EarnMoneyActivity earn, String tag) {
        ShadowLooper.idleMainLooper();
        DialogFragment fragment = (DialogFragment) earn.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) fragment.getDialog();
    }

    /**
     * Meant for StandIns.await, which calls it repeatedly until the latest toast matches.
     */
    static Callable<Boolean> toastIs(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(lastToast());
            }
        };
    }

    /** Earn screen -> "Redeem" -> e-mail field -> submit. */
    static EarnMoneySetting submitEmail(EarnMoneyActivity earn, String email) {
        // The settings button's intent is captured and the screen built from it, since Robolectric
        // does not start activities.
        earn.findViewById(R.id.settings).performClick();
        Intent next = shadowOf(earn).getNextStartedActivity();
        EarnMoneySetting setting = Robolectric.buildActivity(EarnMoneySetting.class, next).setup().get();
        ((EditText) setting.findViewById(R.id.email_edittext)).setText(email);
        setting.findViewById(R.id.submit).performClick();
        return setting;
    }

    @Test
    public void e1_tapAndHoldCountsTheMeterDown() throws Exception {
        EarnMoneyActivity earn = openEarnScreen().get();
        assertEquals("1000000", meter(earn));
        tap(earn);
        // One tap takes one point off the meter and the stored total, and the daily count becomes
        // 2.
        assertEquals("0999999", meter(earn));
        assertEquals(999999, new Sharepref(earn).getEarningPoint());
        assertEquals(2, new Sharepref(earn).getDailyEarnPoint());
    }

    @Test
    public void dailyCapStopsTapsUntilTheNextDay() throws Exception {
        Sharepref pref = new Sharepref(AppController.getInstance());
        // A daily total of 2000 with today's date as the exceed date blocks taps; the toast
        // reports the cap as 1000 and the meter stays at 1000000.
        pref.setDailyEarnPoint(2000);
        pref.setEarningPointExceedDate(ConstantEarnPoint.getInstance().getCurrentDate());
        EarnMoneyActivity earn = openEarnScreen().get();
        tap(earn);
        assertEquals("You already earn today 1000 , So try tomorrow !", lastToast());
        assertEquals("1000000", meter(earn));

        // An exceed date before today lets a freshly opened screen count a tap again.
        pref.setEarningPointExceedDate("2000/01/01");
        earn = openEarnScreen().get();
        tap(earn);
        assertEquals("0999999", meter(earn));
    }

    @Test
    public void e2_boosterCountsDownWhileTheCoinIsHeld() throws Exception {
        final EarnMoneyActivity earn = openEarnScreen().get();
        earn.findViewById(R.id.left_hand_point).performClick();
        // no rewarded video loads without Play services: the booster starts without one
        final TextView timer = (TextView) earn.findViewById(R.id.show_timer_text);
        // Waits until the booster's countdown shows under one minute, which means the timer is
        // running.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timer.getText().toString().startsWith(earn.getString(R.string.time_left) + ": 00.");
            }
        });
        assertEquals(View.VISIBLE, earn.findViewById(R.id.timerlayout).getVisibility());
        touch(earn, MotionEvent.ACTION_DOWN);
        // While the coin is held, the booster counts points off on its own; the test waits for the
        // first one.
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new Sharepref(earn).getEarningPoint() < 1000000;
            }
        });
        touch(earn, MotionEvent.ACTION_UP);
        earn.findViewById(R.id.left_hand_point).performClick();
        // A second click on the booster while it is running only shows the already-active toast.
        assertEquals(earn.getString(R.string.booster_activited), lastToast());
    }

    @Test
    public void giftBoxComesAfterTwentyTapsAndGrantsNothingWithoutAVideo() throws Exception {
        EarnMoneyActivity earn = openEarnScreen().get();
        for (int i = 0; i < 20; i++) {
            tap(earn);
        }
        // The twentieth tap brings up the box; accepting it without a video grants nothing, so 20
        // taps leave "0999980".
        dialog(earn, "moreEarnClick").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("0999980", meter(earn));

        for (int i = 0; i < 20; i++) {
            tap(earn);
        }
        // Skipping moves the next box to 40 taps, so 20 further taps bring none.
        dialog(earn, "moreEarnClick").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // after a skip the box comes every 40 taps
        for (int i = 0; i < 20; i++) {
            tap(earn);
        }
        assertNull(earn.getSupportFragmentManager().findFragmentByTag("moreEarnClick"));
    }

    @Test
    public void e3_levelUpClaimsTheAwardForTheVerifiedEmail() throws Exception {
        // One point left means a single tap reaches zero and completes level 1.
        new Sharepref(AppController.getInstance()).setEarningPoint(1);
        EarnMoneyActivity earn = openEarnScreen().get();
        submitEmail(earn, "user@mail.example");
        StandIns.await(toastIs(earn.getString(R.string.email_verif_sucess)));
        tap(earn);
        StandIns.await(toastIs(earn.getString(R.string.recv_award_text)));
        // The server records the claim for level 1, amount 50, for the verified address; the
        // stored level becomes "100", and the meter resets to 1000000.
        Map<String, String> award = server.backend().awards().get(0);
        assertEquals("1", award.get("level"));
        assertEquals("50", award.get("amount"));
        assertEquals("user@mail.example", award.get("email_id"));
        assertTrue(new Sharepref(earn).getEarnLevelFirst());
        assertEquals("100", new Sharepref(earn).getEarnMoneyLevel());
        assertEquals(1000000, new Sharepref(earn).getEarningPoint());
    }

    @Test
    public void awardWaitsForAVerifiedEmail() throws Exception {
        // With level "100" stored and no verified address, opening the screen asks for
        // verification, and a second later still no award claim has been sent.
        new Sharepref(AppController.getInstance()).setEarnMoneyLevel("100");
        EarnMoneyActivity earn = openEarnScreen().get();
        assertEquals(earn.getString(R.string.email_verify), lastToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(server.requests().toString().contains("awarded_win"));

        // an address verified on another device, its data restored here: the server refuses the claim
        new Sharepref(earn).setEarnPointEamilVerification("old@mail.example");
        earn = openEarnScreen().get();
        StandIns.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.requests().toString().contains("awarded_win");
            }
        });
        // the answer to verifying an address here comes after the refusal's
        submitEmail(earn, "user@mail.example");
        // After a fresh verification succeeds, no award toast has shown and the level-first flag
        // stays false.
        StandIns.await(toastIs(earn.getString(R.string.email_verif_sucess)));
        assertFalse(ShadowToast.showedCustomToast(earn.getString(R.string.recv_award_text), R.id.toast_text));
        assertFalse(new Sharepref(earn).getEarnLevelFirst());
    }
}
