/*
 * Runs a tap-to-earn screen. Each release on the coin box takes one off a saved countdown shown on
 * a flip meter. When the countdown reaches zero, the stored level moves through 50, 100, 150, 300
 * and 500, the matching label is highlighted and a remote endpoint is asked to record the award.
 * The countdown, daily tap count, level and offer state all live in Sharepref, so each change is
 * written back at once and read again on the next start. Rewarded videos start from the left-hand
 * button, from the gift-box dialog after a run of taps, or from a dismissed dialog, and the ad
 * callbacks choose between a one-minute booster timer and a lump deduction through pointGiven.
 */
package com.download.fvd.earnmoney.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.LocaleUtils;
import com.download.fvd.Utills.Utils;
import com.download.fvd.earnmoney.activity.meterLib.Flipmeter;
import com.download.fvd.earnmoney.activity.utils.ConstantEarnPoint;
import com.download.fvd.earnmoney.activity.utils.EarnClickDialog;
import com.download.fvd.earnmoney.activity.utils.EarnMoneyOfferListBinding;
import com.download.fvd.earnmoney.activity.utils.VideoEarnClickDialog;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.scrapping.interfaces.OnApiMultipleResponce;
import com.download.fvd.scrapping.scrapingApi.StringRequest;
import com.download.fvd.sharedpref.Sharepref;
import com.download.tubidy.activity.R;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.ScaleModifier;
import com.varunest.sparkbutton.SparkButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own click listener, its own rewarded-ad listener and the dismiss listener that
 * decides what follows a closed dialog.
 */
public class EarnMoneyActivity extends AppCompatActivity implements
        View.OnClickListener, RewardedVideoAdListener,DialogInterface.OnDismissListener {

    /**
     * Remaining clicks in the current level, as shown on the meter; loaded from Sharepref, written
     * back after every change, and the level rolls over when it reaches zero or below.
     */
    private int value;
    /**
     * True from a permitted press until a permitted release; the booster timer reads it every
     * second so holding the box keeps deducting.
     */
    private boolean LONG_PRESS_HOLD = false;
    RewardedVideoAd mRewardedVideoAd;
    /**
     * Set when the left-hand button is pressed with network; once true it stays true for the life
     * of the activity, so the ad chains that test it go straight to showRewardedVideo.
     */
    private boolean leftHandClick = false;
    String tutorialText;
    /**
     * True while the one-minute booster runs; another left-hand press during that time only shows
     * a toast instead of starting an ad.
     */
    boolean timerRunningStatus = false;
    StringRequest awardedstringRequest;
    Sharepref sharepref;
    /**
     * Tells a rewarded video that was watched to the end from one closed early: cleared when the
     * ad opens, set in onRewarded, read in onRewardedVideoAdClosed.
     */
    boolean googleVideoAdsViewShowUser = false;
    /**
     * True only between onResume and onPause; it gates event-bus refreshes and delayed tooltips so
     * they do nothing while the screen is hidden.
     */
    boolean EarnMoneyVisible = false;
    EarnMoneyOfferListBinding offerListBinding;
    /**
     * Callback handed to VideoEarnClickDialog so that dialog can ask this activity to start a
     * rewarded video.
     */
    public interface WatchMoreClick {
        public abstract void watchVideoClick();
    }

    /**
     * Handles replies to award requests; identifier is the level index 1 to 4 passed by
     * awardedApiHit. Only a reply containing "Success" sets the matching level flag, and that flag
     * stops awardedApiHit from sending the same level again. Errors are ignored, so
     * checkEarningPoint retries the current level on the next start.
     */
    OnApiMultipleResponce onApiMultipleResponceAwarded = new OnApiMultipleResponce() {
        @Override
        public void onApiResponceMultipleSucess(String successResponce, int identifier) {
            if (successResponce.contains("Success")) {

                if (identifier == 1) {
                    sharepref.setEarnLevelFirst(true);
                } else if (identifier == 2) {
                    sharepref.setEarnLevelsecond(true);
                } else if (identifier == 3) {
                    sharepref.setEarnLevelThird(true);
                } else if (identifier == 4) {
                    sharepref.setEarnLevelfourth(true);
                }
                String toastMessage =  getResources().getString(R.string.recv_award_text);
                ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
            }
        }

        @Override
        public void onApiResponceMultipleError(String errorResponce, int identifier) {

        }
    };

    /**
     * When true, pointGiven deducts twice the stored offer points; set only after a rewarded video
     * watched in double mode, and cleared inside pointGiven.
     */
    boolean DOUBLE_EARNING = false;


    LinearLayout timerLayout;
    TextView showTimerText;



    RelativeLayout root_view_earn_money;
    ImageView leftHandPoint;
    ImageView box;
    LinearLayout settings, appShareLayout;
    MediaPlayer mp;
    LinearLayout earnCoinLayout;
    Animation zoomCubeDown, zoomCubeUp;
    SparkButton spark_leftHandPoint, spark_btn_earn_click;

    private Flipmeter flipMeter = null;

    long prevTimeLeftHandView;
    TextView fiftyDolrText, hundredDolrText, oneFiftyDolrText,
            threeHundDolrText, fiveHundDolrText;
    /**
     * Count of press and release events today, persisted on every change; checkEarningExceedDate
     * sets it back to zero on a later day.
     */
    int countEarnClickPointDaily;

    /**
     * In double mode every branch ends in showRewardedVideo, so the deduction waits for the ad
     * callbacks; otherwise the offer's points are deducted at once through pointGiven.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (ConstantEarnPoint.EARN_CLICK_DOUBLE) {
            if (leftHandClick) {
                showRewardedVideo();
            } else if (giftBoxAds) {
                showRewardedVideo();
            } else if (ConstantEarnPoint.EARN_CLICK_DOUBLE) {
                showRewardedVideo();
            }

        } else {
            pointGiven();
        }

    }


    // Every press and every release counts, so the daily limit is twice the click limit
    private boolean earnMoneyOnDailybasis() {
        boolean status = true;
        int MAX_EARN_CLICK = 1000;
        // Example: with the counter at 1999 a press passes and makes it 2000, so the following
        // release is refused; that tap gets the coin animation but no deduction. From then on
        // every event returns false and writes today's date again, and the counter stays at 2000
        // until checkEarningExceedDate sees a later day.
        if (countEarnClickPointDaily >= MAX_EARN_CLICK * 2) {
            ConstantEarnPoint.getInstance().showCustomToast(this, "You already earn today 1000 , So try tomorrow !");
            sharepref.setEarningPointExceedDate(ConstantEarnPoint.getInstance().getCurrentDate());

            status = false;
        } else {
            countEarnClickPointDaily++;
            sharepref.setDailyEarnPoint(countEarnClickPointDaily);
        }

        return status;
    }


    /**
     * Opens the offer-reward dialog only while the saved install flag is set; pointGiven clears
     * that flag, so the dialog does not reopen on the next resume or refresh event.
     */
    private void appInstallTrackingSucessFully() {

        if (sharepref.getAppInstallStatus()) {
            openEarnPointDialog();
        }

    }


    /**
     * Binds views, loads the saved countdown and daily count, wires listeners and schedules
     * animations and tooltips; sharepref must already exist because the first reads happen here.
     */
    private void inisilizeComponent() {

        root_view_earn_money = (RelativeLayout) findViewById(R.id.root_view_earn_money);
        this.value = sharepref.getEarningPoint();
        countEarnClickPointDaily = sharepref.getDailyEarnPoint();

        appShareLayout = (LinearLayout) findViewById(R.id.app_share_layout);
        settings = (LinearLayout) findViewById(R.id.settings);
        // One player for the coin sound, created once and restarted with start() on each press and
        // each deduction.
        mp = MediaPlayer.create(this, R.raw.coin);
        box = (ImageView) findViewById(R.id.box);
        flipMeter = (Flipmeter) findViewById(R.id.Flipmeter);
        earnCoinLayout = (LinearLayout) findViewById(R.id.earn_coin_layout);
        fiftyDolrText = (TextView) findViewById(R.id.fifty_dolr_text);
        hundredDolrText = (TextView) findViewById(R.id.hundred_dolr_text);
        oneFiftyDolrText = (TextView) findViewById(R.id.one_fifty_dolr_text);
        threeHundDolrText = (TextView) findViewById(R.id.three_hund_dolr_text);
        fiveHundDolrText = (TextView) findViewById(R.id.five_hund_dolr_text);
        spark_leftHandPoint = (SparkButton) findViewById(R.id.left_hand_point);
        spark_btn_earn_click = (SparkButton) findViewById(R.id.spark_btn_earn_click);
        timerLayout = (LinearLayout) findViewById(R.id.timerlayout);
        showTimerText = (TextView) findViewById(R.id.show_timer_text);


        spark_leftHandPoint.setOnClickListener(this);
        appShareLayout.setOnClickListener(this);
        settings.setOnClickListener(this);

        spark_btn_earn_click.setOnClickListener(this);

        // Highlights the current level before the meter is drawn, and may also send again a
        // pending award request.
        checkEarningPoint();

        zoomCubeDown = AnimationUtils.loadAnimation(this, R.anim.scale_cube_down);
        zoomCubeUp = AnimationUtils.loadAnimation(this, R.anim.scale_cube_up);

        flipMeter.setValue(this.value, true, true);


        // Staggered pulses: the left-hand button animates after one second and the earn button
        // after 2.2 seconds.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                SparkButton btn = (SparkButton) root_view_earn_money.findViewById(R.id.left_hand_point);
                btn.setChecked(true);
                btn.playAnimation();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                SparkButton btn = (SparkButton) root_view_earn_money.findViewById(R.id.spark_btn_earn_click);
                btn.setChecked(true);
                btn.playAnimation();
            }
        }, 2200);


        // Press and release on the coin box drive the game; with no network neither is counted and
        // only a toast is shown. Returning true consumes every event, including ones refused by
        // the daily limit.
        earnCoinLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (NetworkUtil.getConnectivityStatusString(EarnMoneyActivity.this)) {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Press: counts toward the daily limit, starts the hold read by the
                            // booster timer, grows the box, plays the coin sound and emits one
                            // coin particle.
                            if (earnMoneyOnDailybasis()) {
                                LONG_PRESS_HOLD = true;

                                box.clearAnimation();
                                box.startAnimation(zoomCubeUp);
                                mp.start();

                                animatedCoin(v);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Release: counts toward the daily limit again, ends the hold, shrinks
                            // the box, takes one off the countdown and advances the gift-box tap
                            // counter.
                            if (earnMoneyOnDailybasis()) {

                                LONG_PRESS_HOLD = false;

                                box.clearAnimation();
                                box.startAnimation(zoomCubeDown);

                                minsuEarningValue();
                                showMoreEarnClickPopup();
                            }

                            break;
                    }
                } else {
                    String toastMessage = getResources().getString(R.string.error_network);
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                }
                return true;
            }

        });


        //toolTip for tap and hold for coin play
        if (!sharepref.getEarnClickTutorial() || (!sharepref.getEarnMoneyMetterTutorial() ||
                !sharepref.getEarnMoneyTapHoldTutorial())) {
            toolTipTurorial();
        }

    }


    /**
     * Releases counted since the gift-box dialog last opened; kept only in memory, so it starts
     * again at zero each time the activity is created.
     */
    int giftBoxClickCount = 0;
    boolean giftBoxAds = false;

    /**
     * Opens the watch-video dialog every 20 releases, or every 40 when getSkipFirstTime is true.
     */
    private void showMoreEarnClickPopup() {

        giftBoxClickCount++;
        if (sharepref.getSkipFirstTime()) {
            if (giftBoxClickCount >= 40) {
                showContinueClickDialog();
            }
        } else if (giftBoxClickCount >= 20) {
            showContinueClickDialog();
        }
    }


    /**
     * Shows the video offer dialog with watchMoreClick as its callback and restarts the release
     * count.
     */
    private void showContinueClickDialog() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        VideoEarnClickDialog earnClickDialog = new VideoEarnClickDialog(watchMoreClick);
        earnClickDialog.show(supportFragmentManager, "moreEarnClick");
        giftBoxClickCount = 0;
    }


    /**
     * Marks the coming ad as a gift-box ad before asking for it; with giftBoxAds now true the
     * chain always reaches showRewardedVideo, and onRewardedVideoAdClosed uses the flag to grant
     * the fixed 1000.
     */
    WatchMoreClick watchMoreClick = new WatchMoreClick() {
        @Override
        public void watchVideoClick() {
            giftBoxAds = true;
            if (leftHandClick) {
                showRewardedVideo();
            } else if (giftBoxAds) {
                showRewardedVideo();
            } else if (ConstantEarnPoint.EARN_CLICK_DOUBLE) {
                showRewardedVideo();
            }
        }
    };


    /**
     * Requests a new rewarded ad only when none is ready; called at startup and after every close
     * so the next showRewardedVideo usually finds one loaded.
     */
    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
        }
    }


    /**
     * Takes one from the countdown, redraws and saves it. At zero or below, the stored level moves
     * to the next tier, the countdown is refilled, the tier label is highlighted and the award for
     * the tier just finished is requested. Example: finishing level "50" stores "100", highlights
     * index 1 and calls awardedApiHit(1), which sends amount 50. Level "500" wraps to "50" with no
     * request, and an unknown level leaves the value at or below zero, so the next call checks
     * again.
     */
    private void minsuEarningValue() {
        this.value--;
        flipMeter.setValue(this.value, true, true);
        sharepref.setEarningPoint(this.value);
        if (this.value <= 0) {

            if (sharepref.getEarnMoneyLevel().equalsIgnoreCase("50")) {
                setNewLevelEarningPoint("100");
                setEarningPointBackground(1);
                awardedApiHit(1);
            } else if (sharepref.getEarnMoneyLevel().equalsIgnoreCase("100")) {
                setNewLevelEarningPoint("150");
                setEarningPointBackground(2);
                awardedApiHit(2);
            } else if (sharepref.getEarnMoneyLevel().equalsIgnoreCase("150")) {
                setNewLevelEarningPoint("300");
                setEarningPointBackground(3);
                awardedApiHit(3);
            } else if (sharepref.getEarnMoneyLevel().equalsIgnoreCase("300")) {
                setNewLevelEarningPoint("500");
                setEarningPointBackground(4);
                awardedApiHit(4);
            } else if (sharepref.getEarnMoneyLevel().equalsIgnoreCase("500")) {
                setNewLevelEarningPoint("50");
                setEarningPointBackground(0);
            }
        }
    }

    /**
     * Stores the new tier and refills the countdown to 1000000, then reads the value back from
     * Sharepref so the field matches what was saved; any amount below zero left by a large
     * deduction is dropped.
     */
    private void setNewLevelEarningPoint(String level) {
        sharepref.setEarnMoneyLevel(level);
        int newLevelPoint = 1000000;
        sharepref.setEarningPoint(newLevelPoint);
        this.value = sharepref.getEarningPoint();
    }

    /**
     * Opens the offer dialog and passes it the saved offer points under the key "clickPoint".
     */
    private void openEarnPointDialog() {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        EarnClickDialog earnClickDialog = new EarnClickDialog();

        Bundle bundle = new Bundle();
        bundle.putInt("clickPoint", sharepref.getAppClickPoint());
        earnClickDialog.setArguments(bundle);
        earnClickDialog.show(supportFragmentManager, "earnClickDialog");
    }

    /**
     * Highlights one of the five tier labels, index 0 for level 50 up to 4 for level 500 as
     * checkEarningPoint maps them, and gives the others the default style and no background; an
     * index outside 0 to 4 leaves all five plain. The API 23 check picks setTextAppearance(int),
     * added in that version, over the older overload that takes a Context.
     */
    private void setEarningPointBackground(int selectedIndex) {
        TextView[] viewObjects = {fiftyDolrText, hundredDolrText, oneFiftyDolrText, threeHundDolrText, fiveHundDolrText};
        for (int i = 0; i < viewObjects.length; i++) {
            if (i == selectedIndex) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewObjects[i].setTextAppearance(R.style.earn_point_text_style_selected);
                } else {
                    viewObjects[i].setTextAppearance(getApplicationContext(), R.style.earn_point_text_style_selected);
                }
                viewObjects[i].setBackground(getResources().getDrawable(R.drawable.point_button));

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewObjects[i].setTextAppearance(R.style.earn_point_text_style_default);
                } else {
                    viewObjects[i].setTextAppearance(getApplicationContext(), R.style.earn_point_text_style_default);
                }
                viewObjects[i].setBackground(null);
            }
        }

    }

    /**
     * Resets Utils.earnmoney_flag once the screen is left and swaps in the slide transition for
     * the finish that super.onBackPressed starts.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.earnmoney_flag = "false";
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.left_hand_point:

                // The tutorial flag is set on any press, even without network, so the tap-hold
                // tooltip is not shown again.
                sharepref.setEarnMoneyTapHoldTutorial(true);

                if (NetworkUtil.getConnectivityStatusString(EarnMoneyActivity.this)) {
                    leftHandClick = true;
                    // While the booster runs another press only reports that it is active;
                    // otherwise isLeftHandViewClickEnable decides between starting an ad and
                    // showing the wait toast.
                    if (timerRunningStatus) {
                        String toastMessage = getResources().getString(R.string.booster_activited);
                        ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                    } else {
                        if (ConstantEarnPoint.getInstance().isLeftHandViewClickEnable()) {
                            FlurryAgent.logEvent("Left Hand Ads showing Button clicked on EarnMoney Home");
                            if (leftHandClick) {
                                showRewardedVideo();
                            } else if (giftBoxAds) {
                                showRewardedVideo();
                            } else if (ConstantEarnPoint.EARN_CLICK_DOUBLE) {
                                showRewardedVideo();
                            }

                        } else {
                            String toastMessage = getResources().getString(R.string.wait_five_minute);
                            ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                        }
                    }
                } else {
                    String toastMessage = getResources().getString(R.string.error_network);
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);

                }
                break;

            case R.id.app_share_layout:
                ConstantEarnPoint.getInstance().shareApp(EarnMoneyActivity.this);
                break;

            case R.id.settings:
                Intent s = new Intent(EarnMoneyActivity.this, EarnMoneySetting.class);
                startActivity(s);
                break;

            // Opens the offer listing; coming back later runs onResume, which opens the reward
            // dialog if the install flag was set in the meantime.
            case R.id.spark_btn_earn_click:
                FlurryAgent.logEvent("EarnMoney Button clicked on EarnMoney Home");
                if (NetworkUtil.getConnectivityStatusString(EarnMoneyActivity.this)) {
                    startActivity(new Intent(EarnMoneyActivity.this, AppInstallationListingActivity.class));
                } else {

                    String toastMessage = getResources().getString(R.string.error_network);
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                }

                break;

            case R.id.earn_coin_layout:
                mp.start();
                break;
        }
    }



    /**
     * Emits one coin particle from the given view that lives 4 seconds: it grows from scale 0 to
     * 1.5 over the first 500 ms, drifts and spins, and fades out over 2 seconds.
     */
    private void animatedCoin(View view) {
        new ParticleSystem(this, 1, R.drawable.circle_minus, 4000)
                .setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
                .setAcceleration(0.000003f, 90)
                .setInitialRotationRange(0, 360)
                .setRotationSpeed(150)
                .setFadeOut(2000)
                .addModifier(new ScaleModifier(0f, 1.5f, 0, 500))
                .oneShot(view, 1);
    }



    /**
     * Booster: a tick runs on the UI thread once a second, counting down from 60. Each tick shows
     * the seconds left and, while the box is held, takes one more off the countdown with a coin
     * animation. The counter is a one-element array so the anonymous classes can change it. When a
     * tick sees -1 the layout hides, the timer is cancelled and the left-hand button can start a
     * new ad.
     */
    @SuppressLint("SetTextI18n")
    private void startTimerForOneMinute() {


        timerRunningStatus = true;
        timerLayout.setVisibility(View.VISIBLE);
        final int[] seconds = {60};
        final Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void run() {
                        if (-1 == seconds[0]) {
                            timerLayout.setVisibility(View.GONE);
                            timer.cancel();

                            timerRunningStatus = false;
                        } else {
                            // Example: 60 shows "00.60" and 5 shows "00.05".
                            if (seconds[0] >= 10) {
                                showTimerText.setText(getResources().getString(R.string.time_left)+": 00." + String.valueOf(seconds[0]));
                            } else {
                                showTimerText.setText(getResources().getString(R.string.time_left)+": 00.0" + String.valueOf(seconds[0]));
                            }
                            if (LONG_PRESS_HOLD) {
                                minsuEarningValue();
                                animatedCoin(earnCoinLayout);
                            }
                        }
                    }
                });
                seconds[0]--;
            }
        }, 0, 1000);
    }




    /**
     * Shows the ad when one is loaded. With none loaded, a request that is not from the gift box
     * falls back to the booster timer, or in double mode to a single deduction. A gift-box request
     * only clears giftBoxAds and grants nothing.
     */
    private void showRewardedVideo() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else if (!giftBoxAds) {
            if (!ConstantEarnPoint.EARN_CLICK_DOUBLE) {
                startTimerForOneMinute();
            } else if (ConstantEarnPoint.EARN_CLICK_DOUBLE) {
                pointGiven();
            }
        } else {
            giftBoxAds = false;
        }
    }


    /**
     * Starts the ad SDK, gets the rewarded-video instance with this activity as its listener and
     * begins the first load; mRewardedVideoAd stays null until this runs.
     */
    private void inisilizeAds() {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AdRequest adRequest = new AdRequest.Builder()
                .build();


        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
    }

    /**
     * Records that the reward was earned, for onRewardedVideoAdClosed to read.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        googleVideoAdsViewShowUser = true;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    /**
     * Reloads first so a later request finds an ad ready, then grants by case. A gift-box ad gives
     * a fixed 1000 only if the reward was earned. Otherwise an earned reward starts the booster,
     * or in double mode deducts twice the offer points. An early close in double mode still
     * deducts the single amount, and outside double mode it only shows the wait toast.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        if (giftBoxAds) {
            giftBoxAds = false;
            if (googleVideoAdsViewShowUser) {
                quickVideoPointEarn = true;
                pointGiven();
            }
        } else {
            if (googleVideoAdsViewShowUser) {
                if (!ConstantEarnPoint.EARN_CLICK_DOUBLE) {
                    startTimerForOneMinute();  //time start for left view
                } else if (ConstantEarnPoint.EARN_CLICK_DOUBLE) {
                    DOUBLE_EARNING = true;
                    pointGiven();
                }
            } else {
                if (ConstantEarnPoint.EARN_CLICK_DOUBLE) {

                    pointGiven();
                } else {
                    String toastMessage = getResources().getString(R.string.wait_five_minute);
                    ConstantEarnPoint.getInstance().showCustomToast(this, toastMessage);
                }
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    /**
     * Reset so a reward from an earlier video cannot count for this one.
     */
    @Override
    public void onRewardedVideoAdOpened() {

        googleVideoAdsViewShowUser = false;
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    /**
     * Set just before pointGiven for a rewarded gift-box ad so that exactly 1000 is deducted;
     * cleared at the end of pointGiven.
     */
    private boolean quickVideoPointEarn = false;

    /**
     * Deducts an earned amount from the countdown and clears the saved offer so it cannot be
     * claimed twice. The amount is 1000 for a gift-box video, twice the offer points after a
     * doubled video, and the offer points otherwise. The result is saved one too high and
     * minsuEarningValue takes that one back, so the level rollover check also runs here. Example:
     * countdown 5000, offer 30, doubled: 5000 − 60 = 4940, saved as 4941, and minsuEarningValue
     * leaves 4940.
     */
    private void pointGiven() {
        int point;
        // EARN_CLICK_DOUBLE is static and is cleared before anything else, so a double offer
        // applies to one deduction only.
        ConstantEarnPoint.EARN_CLICK_DOUBLE = false;
        if (quickVideoPointEarn) {
            point = 1000;
            String toastMessage = "Your have earned " + String.valueOf(1000) + " Click !";
            ConstantEarnPoint.getInstance().showCustomToast(this, toastMessage);
        } else {
            if (DOUBLE_EARNING) {
                point = sharepref.getAppClickPoint() * 2;
                String toastMessage = "Your have earned " + String.valueOf(sharepref.getAppClickPoint() * 2) + " Click !";
                ConstantEarnPoint.getInstance().showCustomToast(this, toastMessage);
            } else {
                point = sharepref.getAppClickPoint();
                String toastMessage = "Your have earned " + sharepref.getAppClickPoint() + " Click !";
                ConstantEarnPoint.getInstance().showCustomToast(this, toastMessage);
            }
        }
        this.value -= point;
        sharepref.setEarningPoint(this.value + 1);
        this.value = sharepref.getEarningPoint();
        this.DOUBLE_EARNING = false;
        sharepref.setAppInstallStatus(false);
        sharepref.setAppInstallPackageName("");
        sharepref.setAppClickPoint(0);
        sharepref.setAppOfferId(null);
        mp.start();

        minsuEarningValue();
        quickVideoPointEarn = false;
    }


    /**
     * On start, highlights the tier for the stored level and asks again for the award of tiers 100
     * and above; awardedApiHit skips any level already confirmed. Integer.valueOf throws
     * NumberFormatException if the stored level is not a number, and a level below 50 or above 500
     * highlights nothing. Example: level 150 gives index 2 and awardedApiHit(2).
     */
    private void checkEarningPoint() {
        int level = Integer.valueOf(sharepref.getEarnMoneyLevel());
        if (level >= 50 && level < 100) {
            setEarningPointBackground(0);
        } else if (level >= 100 && level < 150) {
            setEarningPointBackground(1);
            awardedApiHit(1);
        } else if (level >= 150 && level < 300) {
            setEarningPointBackground(2);
            awardedApiHit(2);
        } else if (level >= 300 && level < 500) {
            setEarningPointBackground(3);
            awardedApiHit(3);
        } else if (level == 500) {
            setEarningPointBackground(4);
            awardedApiHit(4);
        }
    }

    /**
     * Requests the award for level index 1 to 4, with amounts 50, 100, 150 and 300, unless that
     * level's flag is already set; any other identifier sends nothing. A verified email must be
     * stored, otherwise the user is asked to verify and no request goes out. The query carries the
     * email, device id, a fixed clicks value, level and amount, and the reply reaches
     * onApiMultipleResponceAwarded with the same identifier.
     */
    private void awardedApiHit(int identifier) {
        final String email;
        String API = "";
        String clicks = "0000000";
        int level = 0;
        int amount = 0;
        awardedstringRequest = new StringRequest(onApiMultipleResponceAwarded);

        if (identifier == 1) {
            if (!sharepref.getEarnLevelFirst()) {
                level = 1;
                amount = 50;
                email = sharepref.getEarnPointEamilVerification();
                if (!email.equalsIgnoreCase("")) {
                    API = Utils.ARARDED_WIN_API + "email_id=" + email + "&" + "device_id=" + sharepref.getDeviceId() + "&clicks=" + clicks + "&level=" + level + "&amount=" + amount;
                    awardedstringRequest.getStringDataMultipleResponce(API, 1);
                } else {
                    String toastMessage = getResources().getString(R.string.email_verify);
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                }
            }
        } else if (identifier == 2) {
            if (!sharepref.getEarnLevelsecond()) {
                level = 2;
                amount = 100;
                email = sharepref.getEarnPointEamilVerification();
                if (!email.equalsIgnoreCase("")) {
                    API = Utils.ARARDED_WIN_API + "email_id=" + email + "&" + "device_id=" + sharepref.getDeviceId() + "&clicks=" + clicks + "&level=" + level + "&amount=" + amount;
                    awardedstringRequest.getStringDataMultipleResponce(API, 2);
                } else {
                    String toastMessage = getResources().getString(R.string.email_verify);
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                }
            }
        } else if (identifier == 3) {
            if (!sharepref.getEarnLevelThird()) {
                level = 3;
                amount = 150;
                email = sharepref.getEarnPointEamilVerification();
                if (!email.equalsIgnoreCase("")) {
                    API = Utils.ARARDED_WIN_API + "email_id=" + email + "&" + "device_id=" + sharepref.getDeviceId() + "&clicks=" + clicks + "&level=" + level + "&amount=" + amount;
                    awardedstringRequest.getStringDataMultipleResponce(API, 3);
                } else {
                    String toastMessage = getResources().getString(R.string.email_verify);
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                }
            }
        } else if (identifier == 4) {
            if (!sharepref.getEarnLevelfourth()) {
                level = 4;
                amount = 300;
                email = sharepref.getEarnPointEamilVerification();
                if (!email.equalsIgnoreCase("")) {
                    API = Utils.ARARDED_WIN_API + "email_id=" + email + "&" + "device_id=" + sharepref.getDeviceId() + "&clicks=" + clicks + "&level=" + level + "&amount=" + amount;
                    awardedstringRequest.getStringDataMultipleResponce(API, 4);
                } else {
                    String toastMessage = getResources().getString(R.string.email_verify);
                    ConstantEarnPoint.getInstance().showCustomToast(EarnMoneyActivity.this, toastMessage);
                }
            }
        }
    }


    // Resets the daily click counter once the day on which the limit was reached has passed
    private void checkEarningExceedDate() {
        // This class writes the date only when the limit is hit, so nothing is reset before then.
        // Only a strictly later day resets the counter, and the field is updated too because
        // inisilizeComponent has already read the old count. A string that does not match
        // yyyy/MM/dd throws ParseException, which is only printed, and the count stays as it was.
        if (sharepref.getEarningPointExceedDate() != null) {
            try {
                SimpleDateFormat simpleDateFormatCurrentDate = new SimpleDateFormat("yyyy/MM/dd");
                Date currentDate = simpleDateFormatCurrentDate.parse(ConstantEarnPoint.getInstance().getCurrentDate());
                SimpleDateFormat simpleDateFormatStageDate = new SimpleDateFormat("yyyy/MM/dd");
                Date stageDate = simpleDateFormatStageDate.parse(sharepref.getEarningPointExceedDate());
                boolean res = currentDate.after(stageDate);
                if (res) {
                    sharepref.setDailyEarnPoint(0);
                    countEarnClickPointDaily = sharepref.getDailyEarnPoint();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Sharepref is created before anything reads it. The screen registers for event-bus refreshes
     * and applies the stored language, then builds views and ad state. checkEarningExceedDate runs
     * after the views so it can overwrite the daily count they loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharepref = new Sharepref();
        setContentView(R.layout.activity_earn_money);
        EventBus.getDefault().register(this);

        checkLanguage();
        inisilizeComponent();

        inisilizeAds();

        checkEarningExceedDate();

        offerListBinding = new EarnMoneyOfferListBinding(EarnMoneyActivity.this);
        if (Utils.EARN_MONEY_FULLSCREEN_ADS_VALUE.equalsIgnoreCase("1")) {
        }
    }



    /**
     * Applies the saved language, or the device language when none was chosen, and writes it back;
     * editor.clear() removes every other key in the default preferences file, leaving only "lang"
     * and "langSelected".
     */
    private void checkLanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String tempLanguage = sharedPreferences.getString("lang", "");
        boolean isLanguageSelected = sharedPreferences.getBoolean("langSelected", false);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (isLanguageSelected) {
            editor.clear();
            editor.putString("lang", tempLanguage);
            editor.putBoolean("langSelected", true);
            editor.apply();
            LocaleUtils.updateConfig(this, tempLanguage);
        } else {
            LocaleUtils.updateConfig(this, Locale.getDefault().getLanguage());
            editor.clear();
            editor.putString("lang", Locale.getDefault().getLanguage());
            editor.putBoolean("langSelected", false);
            editor.apply();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen checks for a pending offer reward.
        appInstallTrackingSucessFully();
        EarnMoneyVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        EarnMoneyVisible = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        EarnMoneyVisible = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EarnMoneyVisible = false;
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(offerListBinding);
    }

    /**
     * Event-bus refresh: checks the offer reward again only while the screen is in front; when
     * hidden, onResume covers it later.
     */
    @Subscribe
    public void RefreshEarnMoney(MessageEvent.RefreshEarnMoney refreshEarnMoney) {
        if (EarnMoneyVisible) {
            appInstallTrackingSucessFully();
        }
    }


    /**
     * Two delayed tooltips share one inflated TextView. At 5.5 s the tap-hold hint appears on the
     * left-hand button; its flag is set only when that button is pressed. At 11 s the meter hint
     * appears and sets its own flag after showing. Each runs only while the screen is visible, and
     * any exception inside them is swallowed.
     */
    private void toolTipTurorial() {

        final ViewGroup mContentView = (ViewGroup) findViewById(R.id.root_view_earn_money);

        final TextView myTextView1 = (TextView) getLayoutInflater().inflate
                (R.layout.tooltip_textview, null);

        tutorialText = getString(R.string.earn_click_tutorial);

        Handler handler = new Handler();
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(EarnMoneyVisible){
                            tutorialText = getString(R.string.tap_hold_tutorial);
                            if (!sharepref.getEarnMoneyTapHoldTutorial()) {

                                Utils.toolTipForEarning(spark_leftHandPoint, EarnMoneyActivity.this, myTextView1, tutorialText, mContentView, 5000, 1);

                            }
                        }

                    }catch (Exception e){
                    }

                }
            }, 5500);
        } catch (Exception e) {
        }


        Handler handler2 = new Handler();
        try {
            handler2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try{
                        if(EarnMoneyVisible){
                            if (!sharepref.getEarnMoneyMetterTutorial()) {
                                tutorialText = getString(R.string.reward_tutorial);
                                Utils.toolTipForEarning(flipMeter, EarnMoneyActivity.this, myTextView1, tutorialText, mContentView, 5000, 1);
                                sharepref.setEarnMoneyMetterTutorial(true);
                            }
                        }
                    }catch (Exception e){

                    }

                }
            }, 11000);
        } catch (Exception e) {
        }

    }
}
