/*
 * Keeps the app's persisted settings and state in one private SharedPreferences file named
 * "FVdTube", exposing a typed getter and setter for each key. Getters read a key and fall back to
 * a fixed default when it is absent; setters open a fresh editor, write one key and submit it at
 * once, so every setter call is an independent write. Every instance, whether built through the
 * lazy singleton or with an explicit context, opens the same file by name, so they all see the
 * same data. Many flags are stored as the strings "true"/"false" rather than booleans, so callers
 * must compare text for those keys.
 */
package com.download.fvd.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.download.fvd.appcontroller.AppController;
import com.evgenii.jsevaluator.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class Sharepref {
	/**
	 * Shared instance handed out by getInstanceOfPref; it is created on the first call and then
	 * reused for the life of the process.
	 */
	protected static Sharepref instance;
	/**
	 * Name of the preferences file; changing it would make every getter return its default,
	 * because earlier values stay in the old file.
	 */
	private final String myPref = "FVdTube";
	/**
	 * Held only so getStorageLocation can read the app_name string resource when building its
	 * default path.
	 */
	private Context context;
    /**
     * Package-private, unlike the other key fields, and its value equals its name; the string
     * value, not the field name, is the key written to disk.
     */
    String ASFLRRES = "ASFLRRES";
	private String latestapk = "latestapk";
	private String register = "register";
	private String latlong = "latlong";
	private String genderLang="genderLang";

	/**
	 * The stored key is "FVD_PATH", not the field name; renaming the string would leave earlier
	 * saved paths unreachable.
	 */
	private String storageLocation="FVD_PATH";
	private String isPlay="isPlay";
	private String songPos="songPos";

	/**
	 * Opened once per instance in the constructor; every getter and setter below goes through it,
	 * so they all work only after construction.
	 */
	private SharedPreferences sharedPreferences = null;
	/**
	 * Overwritten by each setter with a new editor before use, so it carries no pending edits from
	 * one call to the next.
	 */
	private SharedPreferences.Editor spEditor = null;
	private String wifi_bssid = "wifi_bssid";
	private String cdate = "cdate";
	private String songPath = "songPath";
	private String languages = "languages";


	private String counterFeedback = "counterFeedback";

	private String userClickDialog="userClickDialog";
	private String userClickOverlay="userClickOverlay";
	private String userNoSongDownload="userNoSongDownload";
	private String pkgNameAudio="pkgNameAudio";
	private String pkgNameVideo="pkgNameVideo";
	private String offerId="offerId";
	private String apiCAllStatus="apiCAllStatus";
	private String audioUnlockStatus="audioUnlockStatus";
	private String videoUnlockStatus="videoUnlockStatus";
	private String countryName="countryName";
	private String deviceId="deviceId";
	private String imeiNo="imeiNo";
	private String brandname="brandname";
	private String versionNo="versionNo";
	private String versionName="versionName";
	private String uImailid="uImailid";
	private String fvdtubeOnHome="fvdtubeOnHome";
	private String fvdtubeOnHomeToggale="fvdtubeOnHomeToggale";
	/**
	 * The key on disk is spelled "operlayCanceState", which differs from the field name; both the
	 * getter and setter use this field, so they stay consistent.
	 */
	private String overlayCanceState="operlayCanceState";
	private String usegCanceState="usegCanceState";
	private String pkgToPlay="pkgToPlay";
	private String currnetNoTask="currnetNoTask";
	private String postBackAPIStatus="postBackAPIStatus";
	private String gender="gender";
	/**
	 * Stored under "out_side_ad", which differs from the field name; code that reads the file
	 * directly must use that string.
	 */
	private String ouside_ads_remote="out_side_ad";
	private String leftHandClickTiming="lefthandClickTiming";
	private String earningPoint="earningPoint";
	/**
	 * Key string "earnMoneyLevelName" differs from the field name; the getter defaults this value
	 * to "50".
	 */
	private String earningMoneyLevelName="earnMoneyLevelName";
	private String countEarnClickPointDaily="countEarnClickPointDaily";
	private String earningPointExceedDate="earningPointExceedDate";
	private String appInstallPackageName="appPackageName";
	/**
	 * Stored under "earningPointAppInstall", so the field name does not match the key in the file.
	 */
	private String appClickPoint="earningPointAppInstall";
	private String appOfferId="appOfferId";
	private String appInstallStatus="appInstallStatus";
	private String earnPointEamilVerification="earnPointEmailVerification";
	private String earnLevelFirst="firstlevel";
	private String earnLevelsecond="secondlevel";
	private String earnLevelthird="thirdlevel";
	private String earnLevelfourth="fourthlevel";
	private String skipFirstTime="skipFirstTime";
	private String skipSecondTime="skipSecondTime";
	private String adsControl_chocolate_outside="adsControl_chocolate_outside";
	private String ads_alarm_started="ads_alarm_started";
	private String ads_counter="ads_counter";
	private String selected_lag_ID="selected_lag_ID";
	private String earnClickTutorial="earnClickTutorial";
	private String earnMoneyTapHoldTutorial="tabHoldEarnMoney";
	private String earnMoneyMetterTutorial="earnMoneyMetter";
	private String api_from_server="api_from_server";
	private String youtubevideo_click_status="youtubevideo_click_status";
	private String adsControl="adsControl";
	private String alert_counter="alert_counter";
	private String autoPlayVideo="autoPlayYoutubeVideo";
	private String  youtubePlayerBackgroundPlay="youtubeBackgroundPlayer";
	private String hourValueadInvoke="hourValueadInvoke";
	private  String playInBackgroundTutorial="playBackgroundTutorial";
	private String curDateForVersionCheck="curDateForVersionCheck";
	private String externalMem="externalMem";
	private String OneTimeCallAPIStatus="OneTimeCallAPIStatus";
	private String Hrs12PM="Hrs12PM";
	private String Hrs17PM="Hrs17PM";
	private String Hrs22PM="Hrs22PM";
	/**
	 * Used by the singleton; it takes both its context and the preferences file from
	 * AppController.getInstance(), so that must already return a usable context when this runs.
	 */
	public Sharepref() {
		super();
		this.context = AppController.getInstance();
		sharedPreferences = AppController.getInstance().getSharedPreferences(
				myPref, Context.MODE_PRIVATE);

	}

	/**
	 * Lets a caller pass a context of its own, but the file name and mode are the same as in the
	 * no-argument constructor, so this instance reads and writes the same stored values.
	 */
	public Sharepref(Context ctx) {
		super();
		// A null context falls back to AppController.getInstance(), so getSharedPreferences is
		// never called on null here.
		if (ctx == null) {
			ctx = AppController.getInstance();
		}
		this.context = ctx;
		sharedPreferences = context.getSharedPreferences(myPref,
				Context.MODE_PRIVATE);

	}




	/**
	 * Lazily builds the shared instance on the first call; later calls return the same object
	 * without touching AppController again.
	 */
	public static Sharepref getInstanceOfPref() {
		if (instance == null) {
			instance = new Sharepref();
		}
		return instance;
	}




	/**
	 * Defaults to the string "1" when nothing has been stored yet.
	 */
	public String getASFLRRES() {
		return sharedPreferences.getString(ASFLRRES, "1");
	}

	/**
	 * The flag is kept as a string; before the first setAdsAlarmStarted call this returns "false",
	 * not a boolean.
	 */
	public String getAdsAlarmStarted() {
		return sharedPreferences.getString(ads_alarm_started, "false");
	}

	public String getAdsControl() {
		return sharedPreferences.getString(adsControl, "");
	}

	public String getAdsControl_chocolate_outside() {
		return sharedPreferences.getString(adsControl_chocolate_outside, "");
	}

	/**
	 * Stored as an int; reading this key as another type after writing it with putInt would throw
	 * ClassCastException in SharedPreferences.
	 */
	public int getAdsCounter() {
		return sharedPreferences.getInt(ads_counter, 0);
	}

	/**
	 * A numeric counter kept as text; the default is "0", so callers that parse it get 0 before
	 * any write.
	 */
	public String getAlert_counterValue() {
		return sharedPreferences.getString(alert_counter, "0");
	}

	public String getApiCAllStatus() {
		return sharedPreferences.getString(apiCAllStatus, "");
	}

	public String getApikey_from_server() {
		return sharedPreferences.getString(api_from_server, "");
	}

	public int getAppClickPoint() {
		return sharedPreferences.getInt(appClickPoint, 0);
	}

	public String getAppInstallPackageName() {
		return sharedPreferences.getString(appInstallPackageName, "");
	}

	public boolean getAppInstallStatus() {
		return sharedPreferences.getBoolean(appInstallStatus, false);
	}

	/**
	 * Unlike most string getters here, the default is null, so callers must null-check before
	 * using the offer id.
	 */
	public String getAppOfferId() {
		return sharedPreferences.getString(appOfferId, null);
	}

	public String getAudioUnlockStatus() {
		return sharedPreferences.getString(audioUnlockStatus, "");
	}

	/**
	 * Defaults to true, so auto-play is on until setAutoPlayVideo(false) is stored.
	 */
	public boolean getAutoPlayVideo() {
		return sharedPreferences.getBoolean(autoPlayVideo, true);
	}

	public String getBrandname() {
		return sharedPreferences.getString(brandname, "");
	}

	public int getCounter() {
		return sharedPreferences.getInt(counterFeedback, 0);
	}

	/**
	 * Returns "IN" until a country name has been stored.
	 */
	public String getCountryName() {
		return sharedPreferences.getString(countryName, "IN");
	}

	public String getCurDateForVersionCheck() {
		return sharedPreferences.getString(curDateForVersionCheck, "");
	}

	public String getCurr_date() {
		return sharedPreferences.getString(cdate, "");
	}

	public String getCurrentRuningTask() {
		return sharedPreferences.getString(currnetNoTask, "");
	}

	/**
	 * Daily click-point count stored under "countEarnClickPointDaily"; it is 0 until first
	 * written.
	 */
	public int getDailyEarnPoint() {
		return sharedPreferences.getInt(countEarnClickPointDaily, 0);
	}

	public String getDeviceId() {
		return sharedPreferences.getString(deviceId, "");
	}

	public boolean getEarnClickTutorial() {
		return sharedPreferences.getBoolean(earnClickTutorial, false);
	}

	public boolean getEarnLevelFirst() {
		return sharedPreferences.getBoolean(earnLevelFirst, false);
	}

	public boolean getEarnLevelThird() {
		return sharedPreferences.getBoolean(earnLevelthird, false);
	}

	public boolean getEarnLevelfourth() {
		return sharedPreferences.getBoolean(earnLevelfourth, false);
	}

	public boolean getEarnLevelsecond() {
		return sharedPreferences.getBoolean(earnLevelsecond, false);
	}

	/**
	 * Level name stored as text with default "50".
	 */
	public String getEarnMoneyLevel() {
		return sharedPreferences.getString(earningMoneyLevelName, "50");
	}

	public boolean getEarnMoneyMetterTutorial() {
		return sharedPreferences.getBoolean(earnMoneyMetterTutorial, false);
	}

	public boolean getEarnMoneyTapHoldTutorial() {
		return sharedPreferences.getBoolean(earnMoneyTapHoldTutorial, false);
	}

	public String getEarnPointEamilVerification() {
		return sharedPreferences.getString(earnPointEamilVerification, "");
	}

	/**
	 * Defaults to 1000000 when no value has been stored yet, not to 0.
	 */
	public int getEarningPoint() {
		return sharedPreferences.getInt(earningPoint, 1000000);
	}

	/**
	 * Returns null when unset, so a missing date can be told apart from any stored string.
	 */
	public String getEarningPointExceedDate() {
		return sharedPreferences.getString(earningPointExceedDate, null);
	}

	public String getExtenalStoragenAccessGiven() {
		return sharedPreferences.getString(externalMem, "");
	}

	/**
	 * Both home flags are text with default "false", matching the strings their setters are given.
	 */
	public String getFvdtubeOnHome() {
		return sharedPreferences.getString(fvdtubeOnHome, "false");
	}

	public String getFvdtubeOnHomeToggale() {
		return sharedPreferences.getString(fvdtubeOnHomeToggale, "false");
	}

	public String getGender() {
		return sharedPreferences.getString(gender, "");
	}

	/**
	 * Time-of-day strings with defaults "12:00", "17:00" and "22:00" for the three getters; no
	 * format check is done on stored values.
	 */
	public String getHrs12PM() {
		return sharedPreferences.getString(Hrs12PM, "12:00");
	}

	public String getHrs17PM() {
		return sharedPreferences.getString(Hrs17PM, "17:00");
	}

	public String getHrs22PM() {
		return sharedPreferences.getString(Hrs22PM, "22:00");
	}

	public String getImeiNo() {
		return sharedPreferences.getString(imeiNo, "");
	}

	/**
	 * Key "isPlay"; false until a play state is stored.
	 */
	public boolean getIsPlaySong() {
		return sharedPreferences.getBoolean(isPlay,false);
	}

	/**
	 * With no stored set, this yields a one-item list ["English"]; the default set is built on
	 * every call.
	 */
	public ArrayList<String> getLanguages() {
		Set<String> set=new HashSet<>();
		set.add("English");
		// getStringSet returns the stored set when present, otherwise the default built above.
		Set<String> newset=sharedPreferences.getStringSet(languages,set);
		// Copying into a new ArrayList lets callers change the list without touching the set held
		// by SharedPreferences; the order follows set iteration and is not guaranteed.
		return new ArrayList<String>(newset);
	}

	public boolean getLatLong() {
		return sharedPreferences.getBoolean(latlong, false);
	}

	public int getLatestapk() {
		return sharedPreferences.getInt(latestapk, 0);
	}

	/**
	 * Stored with putLong, so it keeps a full long value such as a timestamp; 0 means nothing has
	 * been stored.
	 */
	public long getLeftHandClickTiming() {
		return sharedPreferences.getLong(leftHandClickTiming, 0);
	}

	public boolean getNotificationNoSongRemainder() {
		return sharedPreferences.getBoolean(userNoSongDownload,false);
	}

	public String getOfferId() {
		return sharedPreferences.getString(offerId, "");
	}

	/**
	 * String status with empty default, so an unset value reads as "".
	 */
	public String getOneTimeCallAPIStatus() {
		return sharedPreferences.getString(OneTimeCallAPIStatus, "");
	}

	public boolean getOpenDialog() {
		return sharedPreferences.getBoolean(userClickDialog,false);
	}

	/**
	 * Read from the "out_side_ad" key; defaults to "0".
	 */
	public String getOutSideAdConfigValue() {
		return sharedPreferences.getString(ouside_ads_remote, "0");
	}

	public boolean getOverLayVideoPlayer() {
		return sharedPreferences.getBoolean(userClickOverlay,false);
	}

	/**
	 * Reads the misspelled "operlayCanceState" key and returns the string "false" when unset.
	 */
	public String getOverlayCanceState() {
		return sharedPreferences.getString(overlayCanceState, "false");
	}

	public String getPkgNameAudio() {
		return sharedPreferences.getString(pkgNameAudio, "");
	}

	public String getPkgNameVideo() {
		return sharedPreferences.getString(pkgNameVideo, "");
	}

	public String getPkgToPlay() {
		return sharedPreferences.getString(pkgToPlay, "");
	}
	public boolean getPlayInBackgroundTutorial() {
		return sharedPreferences.getBoolean(playInBackgroundTutorial, false);
	}

	/**
	 * Defaults to the text "notsent" rather than empty, so an unset status reads as not sent.
	 */
	public String getPostBackAPIStatus() {
		return sharedPreferences.getString(postBackAPIStatus,"notsent");
	}

	public boolean getRegister() {
		return sharedPreferences.getBoolean(register,false);
	}

	public String getSelected_lag_ID() {
		return sharedPreferences.getString(selected_lag_ID, "");
	}

	public boolean getSkipFirstTime() {
		return sharedPreferences.getBoolean(skipFirstTime, false);
	}

	public boolean getSkipSecondTime() {
		return sharedPreferences.getBoolean(skipSecondTime, false);
	}

	public String getSongPath() {
		return sharedPreferences.getString(songPath,"");
	}

	/**
	 * Returns -1 when no position has been stored, which no stored zero-based index would equal.
	 */
	public int getSongPosition() {
		return sharedPreferences.getInt(songPos,-1);
	}

	/**
	 * The default path is built on every call, even when a stored value exists, because Java
	 * evaluates the argument before getString runs.
	 */
	public String getStorageLocation() {
		// With no stored value the result is the external storage root, a slash, then the app_name
		// resource; a root of "/storage/emulated/0" and a name "A" give "/storage/emulated/0/A".
		return sharedPreferences.getString(storageLocation, Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+context.getResources().getString(R.string.app_name));
	}

	/**
	 * The tooltip flags use literal key strings instead of fields; the getters and setters must
	 * spell them the same way.
	 */
	public boolean getTooltip_create_playlist_btn() {
		return sharedPreferences.getBoolean("tooltip_create_playlist_btn",
				false);
	}

	public boolean getTooltip_download_list_btn() {
		return sharedPreferences.getBoolean("tooltip_download_list_btn",
				false);
	}

	public boolean getTooltip_download_shake_btn() {
		return sharedPreferences.getBoolean("tooltip_download_shake_btn",
				false);
	}

	/**
	 * The key is "radiofm", not a tooltip-style name; setTooltip_radiofm_btn writes this same key.
	 */
	public boolean getTooltip_radiofm_btn() {
		return sharedPreferences.getBoolean("radiofm", false);
	}

	/**
	 * Text flag with default "false", like the overlay state above.
	 */
	public String getUsegCanceState() {
		return sharedPreferences.getString(usegCanceState, "false");
	}

	public String getVersionName() {
		return sharedPreferences.getString(versionName, "");
	}

	public String getVersionNo() {
		return sharedPreferences.getString(versionNo, "");
	}

	public String getVideoUnlockStatus() {
		return sharedPreferences.getString(videoUnlockStatus, "");
	}

	public String getWifi_bssid() {
		return sharedPreferences.getString(wifi_bssid, "");
	}

	public boolean getYoutubePlayerBackgroundPlay() {
		return sharedPreferences.getBoolean(youtubePlayerBackgroundPlay, false);
	}

	public String getYoutubevideo_click_status() {
		return sharedPreferences.getString(youtubevideo_click_status, "");
	}

	public String gethourValueadInvoke() {
		return sharedPreferences.getString(hourValueadInvoke, "");
	}

	public String getuImailid() {
		return sharedPreferences.getString(uImailid, "");
	}



	/**
	 * Stored under "genderLang"; false until setSendGenLang writes it.
	 */
	public boolean isSendGenLang() {
		return sharedPreferences.getBoolean(genderLang,false);
	}

	/**
	 * Every setter follows the same pattern: take a new editor, put one value, then submit it.
	 */
	public void setASFLRRES(String bool) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(ASFLRRES, bool);
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// getter called right after sees the new value.
		spEditor.apply();
	}

	public void setAdsAlarmStarted(String bool) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(ads_alarm_started, bool);
		spEditor.apply();
	}

	public void setAdsControl(String adsControl2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(adsControl, adsControl2);
		spEditor.apply();
	}

	public void setAdsControl_chocolate_outside(
			String adsControl_chocolate_outside2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(adsControl_chocolate_outside, adsControl_chocolate_outside2);
		spEditor.apply();
	}

	public void setAdsCounter(int count) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putInt(ads_counter, count);
		spEditor.apply();
	}

	public void setAlert_counterValue(String alert_counter2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(alert_counter, alert_counter2);
		spEditor.apply();
	}

	/**
	 * The only setter that uses commit instead of apply.
	 */
	public void setApiCAllStatus(String val) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(apiCAllStatus, val);
		// commit writes to disk synchronously before returning; its boolean result is ignored
		// here.
		spEditor.commit();
	}

	public void setApikey_from_server(String api_from_server2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(api_from_server, api_from_server2);
		spEditor.apply();
	}

	public void setAppClickPoint(int appClickPoint2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putInt(appClickPoint, appClickPoint2);
		spEditor.apply();
	}

	public void setAppInstallPackageName(String packagename) {
		this.spEditor=sharedPreferences.edit();
		spEditor.putString(appInstallPackageName, packagename);
		spEditor.apply();
	}

	public void setAppInstallStatus(boolean status) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(appInstallStatus, status);
		spEditor.apply();
	}

	/**
	 * Per the Android API, putString with null removes the key, so passing null makes
	 * getAppOfferId return its null default again.
	 */
	public void setAppOfferId(String offer) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(appOfferId, offer);
		spEditor.apply();
	}

	public void setAudioUnlockStatus(String audio) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(audioUnlockStatus, audio);
		spEditor.apply();
	}

	public void setAutoPlayVideo(boolean play) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(autoPlayVideo, play);
		spEditor.apply();
	}

	public void setBrandname(String brand) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(brandname,brand );
		spEditor.apply();
	}

	/**
	 * Writes the int kept under "counterFeedback", the same key getCounter reads.
	 */
	public void setCounter(int counter) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putInt(counterFeedback, counter);
		spEditor.apply();
	}

	public void setCountryName(String name) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(countryName, name);
		spEditor.apply();
	}

	public void setCurr_date(String cdate2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(cdate, cdate2);
		spEditor.apply();
	}

	/**
	 * Writes the key that getCurrentRuningTask reads, even though the two method names differ.
	 */
	public void setCurrnetNoTask(String task) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(currnetNoTask, task);
		spEditor.apply();
	}

	/**
	 * Replaces the daily count outright; any increment must be computed by the caller from
	 * getDailyEarnPoint.
	 */
	public void setDailyEarnPoint(int count) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putInt(countEarnClickPointDaily, count);
		spEditor.apply();
	}

	public void setDeviceId(String deviceid) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(deviceId,deviceid);
		spEditor.apply();
	}

	public void setEarnClickTutorial(boolean click) {
		this.spEditor=sharedPreferences.edit();
		spEditor.putBoolean(earnClickTutorial, click);
		spEditor.apply();
	}

	public void setEarnLevelFirst(boolean level1) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(earnLevelFirst, level1);
		spEditor.apply();
	}

	public void setEarnLevelThird(boolean third) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(earnLevelthird, third);
		spEditor.apply();
	}

	public void setEarnLevelfourth(boolean fourth) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(earnLevelfourth, fourth);
		spEditor.apply();
	}

	public void setEarnLevelsecond(boolean level2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(earnLevelsecond, level2);
		spEditor.apply();
	}

	public void setEarnMoneyLevel(String name) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(earningMoneyLevelName, name);
		spEditor.apply();
	}

	public void setEarnMoneyMetterTutorial(boolean tutorial) {
		this.spEditor=sharedPreferences.edit();
		spEditor.putBoolean(earnMoneyMetterTutorial, tutorial);
		spEditor.apply();
	}

	public void setEarnMoneyTapHoldTutorial(boolean hold) {
		this.spEditor=sharedPreferences.edit();
		spEditor.putBoolean(earnMoneyTapHoldTutorial, hold);
		spEditor.apply();
	}

	public void setEarnPointEamilVerification(String verify) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(earnPointEamilVerification, verify);
		spEditor.apply();
	}

	/**
	 * Overwrites the point total; storing 0 here returns 0, while an unset key returns 1000000.
	 */
	public void setEarningPoint(int point) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putInt(earningPoint, point);
		spEditor.apply();
	}

	public void setEarningPointExceedDate(String exceedCurrentDate) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(earningPointExceedDate, exceedCurrentDate);
		spEditor.apply();
	}

	public void setExtenalStoragenAccessGiven(String access) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(externalMem,access );
		spEditor.apply();
	}

	public void setFvdtubeOnHome(String on) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(fvdtubeOnHome,on );
		spEditor.apply();
	}

	public void setFvdtubeOnHomeToggale(String toggale) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(fvdtubeOnHomeToggale, toggale);
		spEditor.apply();
	}

	public void setGender(String val) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(gender, val);
		spEditor.apply();
	}

	public void setHrs12PM(String value) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(Hrs12PM, value);
		spEditor.apply();
	}

	public void setHrs17PM(String value) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(Hrs17PM, value);
		spEditor.apply();
	}

	public void setHrs22PM(String value) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(Hrs22PM, value);
		spEditor.apply();
	}

	public void setImeiNo(String imeino) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(imeiNo, imeino);
		spEditor.apply();
	}

	/**
	 * Assigns the editor field without "this.", which refers to the same field as in the other
	 * setters.
	 */
	public void setIsPlaySong(boolean status) {
		spEditor=sharedPreferences.edit();
		spEditor.putBoolean(isPlay, status);
		spEditor.apply();
	}

	/**
	 * Replaces the whole stored set with the given list; a null list would make addAll throw
	 * NullPointerException.
	 */
	public void setLanguages(ArrayList<String> langs) {
		spEditor=sharedPreferences.edit();
		Set<String> set=new HashSet<>();
		// Going through a HashSet drops duplicates, so ["English","English"] is stored and read
		// back as ["English"].
		set.addAll(langs);
		// A fresh set object is passed on each call, so later changes to the caller's list are not
		// stored.
		spEditor.putStringSet(languages, set);
		spEditor.apply();
	}

	public void setLatLong(boolean isLatLong) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(latlong, isLatLong);
		spEditor.apply();
	}

	/**
	 * Stores an int; getLatestapk returns 0 until this has been called.
	 */
	public void setLatestapk(int latestApk_version_code) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putInt(latestapk, latestApk_version_code);
		spEditor.apply();
	}

	/**
	 * Keeps a long value, so large values such as millisecond timestamps are stored without
	 * truncation.
	 */
	public void setLeftHandClickTiming(long action_down_time) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putLong(leftHandClickTiming, action_down_time);
		spEditor.apply();
	}

	public void setNotificationNoSongRemainder(boolean noSong) {
		spEditor=sharedPreferences.edit();
		spEditor.putBoolean(userNoSongDownload,noSong);
		spEditor.apply();
	}

	public void setOfferId(String id) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(offerId, id);
		spEditor.apply();
	}

	public void setOneTimeCallAPIStatus(String oneTime) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(OneTimeCallAPIStatus, oneTime);
		spEditor.apply();
	}

	public void setOpenDialog(boolean  boll) {
		spEditor=sharedPreferences.edit();
		spEditor.putBoolean(userClickDialog, boll);
		spEditor.apply();

	}

	/**
	 * Writes the "out_side_ad" key that getOutSideAdConfigValue reads.
	 */
	public void setOutSideAdConfigValue(String val) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(ouside_ads_remote, val);
		spEditor.apply();
	}

	public void setOverLayVideoPlayer(boolean  boll) {
		spEditor=sharedPreferences.edit();
		spEditor.putBoolean(userClickOverlay, boll);
		spEditor.apply();

	}

	/**
	 * Writes under the "operlayCanceState" spelling, matching getOverlayCanceState.
	 */
	public void setOverlayCanceState(String state) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(overlayCanceState, state);
		spEditor.apply();
	}

	public void setPkgNameAudio(String pkgName) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(pkgNameAudio, pkgName);
		spEditor.apply();
	}

	public void setPkgNameVideo(String name) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(pkgNameVideo,name);
		spEditor.apply();
	}

	public void setPkgToPlay(String pkgPlay) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(pkgToPlay, pkgPlay);
		spEditor.apply();
	}
	public void setPlayInBackgroundTutorial(boolean play) {
		this.spEditor=sharedPreferences.edit();
		spEditor.putBoolean(playInBackgroundTutorial, play);
		spEditor.apply();
	}

	public void setPostBackAPIStatus(String status) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(postBackAPIStatus, status);
		spEditor.apply();
	}

	/**
	 * The parameter shadows the key field of the same name.
	 */
	public void setRegister(boolean register) {
		this.spEditor = sharedPreferences.edit();
		// "this.register" picks the key string field; the bare name refers to the boolean
		// parameter.
		spEditor.putBoolean(this.register, register);
		spEditor.apply();

	}

	public void setSelected_lag_ID(String langID) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(selected_lag_ID, langID);
		spEditor.apply();
	}

	/**
	 * Writes the "genderLang" key that isSendGenLang reads.
	 */
	public void setSendGenLang(boolean sendgenlang) {
		spEditor=sharedPreferences.edit();
		spEditor.putBoolean(genderLang, sendgenlang);
		spEditor.apply();

	}

	public void setSkipFirstTime(boolean time) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(skipFirstTime, time);
		spEditor.apply();
	}

	public void setSkipSecondTime(boolean second) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(skipSecondTime, second);
		spEditor.apply();
	}

	public void setSongPath(String songpath) {
		this.spEditor=sharedPreferences.edit();
		spEditor.putString(songPath, songpath);
		spEditor.apply();
	}

	/**
	 * Storing -1 makes the position read the same as never having been set.
	 */
	public void setSongPosition(int pos) {
		spEditor=sharedPreferences.edit();
		spEditor.putInt(songPos, pos);
		spEditor.apply();
	}

	/**
	 * Once set, getStorageLocation returns this value instead of the computed default; storing
	 * null removes the key and brings the default back.
	 */
	public void setStorageLocation(String value) {
		spEditor=sharedPreferences.edit();
		spEditor.putString(storageLocation, value);
		spEditor.apply();
	}

	/**
	 * Literal key string that must match getTooltip_create_playlist_btn exactly.
	 */
	public void setTooltip_create_playlist_btn(boolean val) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean("tooltip_create_playlist_btn", val);
		spEditor.apply();
	}

	public void setTooltip_download_list_btn(boolean val) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean("tooltip_download_list_btn", val);
		spEditor.apply();
	}

	public void setTooltip_download_shake_btn(boolean val) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean("tooltip_download_shake_btn", val);
		spEditor.apply();
	}

	/**
	 * Writes the "radiofm" key, the one getTooltip_radiofm_btn reads.
	 */
	public void setTooltip_radiofm_btn(boolean radio) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean("radiofm", radio);
		spEditor.apply();
	}
	/**
	 * Stored as text, so callers pass strings such as "true" or "false".
	 */
	public void setUsegCanceState(String state) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(usegCanceState, state);
		spEditor.apply();
	}

	public void setVersionName(String name) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(versionName, name);
		spEditor.apply();
	}

	public void setVersionNo(String no) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(versionNo, no);
		spEditor.apply();
	}

	public void setVideoUnlockStatus(String video) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(videoUnlockStatus,video);
		spEditor.apply();

	}

	public void setWifi_bssid(String bssid) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(wifi_bssid, bssid);
		spEditor.apply();
	}

	public void setYoutubePlayerBackgroundPlay(boolean play) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putBoolean(youtubePlayerBackgroundPlay, play);
		spEditor.apply();
	}

	/**
	 * Writes the key read by getYoutubevideo_click_status; the value is free text.
	 */
	public void setYoutubevideo_click_status(
			String youtubevideo_click_status2) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(youtubevideo_click_status, youtubevideo_click_status2);
		spEditor.apply();
	}

	/**
	 * Writes the key read by getCurDateForVersionCheck despite the lowercase "cur" in this name.
	 */
	public void setcurDateForVersionCheck(String curDate) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(curDateForVersionCheck, curDate);
		spEditor.apply();
	}

	public void sethourValueadInvoke(String hourvalueaddinvoke) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(hourValueadInvoke, hourvalueaddinvoke);
		spEditor.apply();
	}

	/**
	 * Stored under "uImailid"; getuImailid returns "" until this has been called.
	 */
	public void setuImailid(String imailid) {
		this.spEditor = sharedPreferences.edit();
		spEditor.putString(uImailid, imailid);
		spEditor.apply();
	}

}
