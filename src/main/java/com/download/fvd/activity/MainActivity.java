package com.download.fvd.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.download.MusicPlayer.fragments.PlayListSongsFragment;
import com.download.fvd.DashBoard.Fragment.AlertFragment;
import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.DashBoard.Fragment.FeedBackFragment;
import com.download.fvd.DashBoard.SmartTabLayout.BottomNavigationViewHelper;
import com.download.fvd.DashBoard.SmartTabLayout.Demo;
import com.download.fvd.DashBoard.SmartTabLayout.FragmentPagerItem;
import com.download.fvd.DashBoard.SmartTabLayout.FragmentPagerItemAdapter;
import com.download.fvd.DashBoard.SmartTabLayout.FragmentPagerItems;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.ToolTip.ToolTipFirst;
import com.download.fvd.Utills.LocaleUtils;
import com.download.fvd.Utills.PermissionUtills;
import com.download.fvd.Utills.Utils;
import com.download.fvd.adapters.LanguageAdapter;
import com.download.fvd.ads.AdRequest;
import com.download.fvd.ads.SlideAdsAdapter;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.checkversion.CheckUpdate;
import com.download.fvd.draggableview.pedrovgs.DraggableListener;
import com.download.fvd.draggableview.pedrovgs.DraggablePanel;
import com.download.fvd.earnmoney.activity.EarnMoneyActivity;
import com.download.fvd.fragments.YoutubePageFragment;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.scrapping.ScrapingMainFragment;
import com.download.fvd.searchYoutube.FragmentChanger;
import com.download.fvd.searchYoutube.SearchViewFragment;
import com.download.fvd.searchYoutube.YoutubeSearchFeedFragment;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.youtubeplayer.BottomYoutubeViewFragment;
import com.download.fvd.youtubeplayer.player.MainVideoPlayer;
import com.download.tubidy.activity.R;
import com.download.videoplayer.JZUtils;
import com.download.videoplayer.JZVideoPlayer;
import com.flurry.android.FlurryAgent;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.onesignal.OneSignal;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ParentActivityWithFragment
        implements
        NavigationView.OnNavigationItemSelectedListener,
        FragmentChanger {
    /**
     * Static handle to the running activity, set in onCreate; OnBackPress passes it to JZUtils
     * when it resets the orientation.
     */
    public static MainActivity context;
    /**
     * Two seconds, used both as the window in which a second back press exits and as the delay
     * before a notification's video is played in onNewIntent.
     */
    private static final int TIME_INTERVAL = 2000;
    /**
     * Name of the private preferences file that holds gendar_status, read in onCreate and
     * sendGenderLanguageData and written by the gender dialog.
     */
    public static final String MyPREFERENCES = "MyPrefsFVD";
    /**
     * Index of the pager page last reported by onPageScrolled; reset to 0 whenever onCreate builds
     * the pager.
     */
    public static int tabPos;
    public static final int RQS_OPEN_DOCUMENT_TREE = 2;
    private static boolean alreadyRecreated = false;
    private static boolean alreadyRecreated1 = false;
    RadioGroup rg;
    DraggablePanel draggablePanel;
    public BottomYoutubeViewFragment bottomYoutubeViewFragment;
    public BottomNavigationView bottomNavigationView;
    String Ads_loded = "";
    View notification_count_view;
    TextView textView;
    /**
     * Readable free-space strings written by external() and internal(); SelectDownloadLoaction
     * shows them beside each storage choice.
     */
    String availableValue, availableValue_internal;
    TextView description;
    TextView rating;
    Button button;
    ProgressBar progressBar;
    RippleView imDownload;
    ViewGroup playerParent;
    /**
     * True while the player view sits directly in the panel in landscape; OnBackPress uses it to
     * choose between forcing portrait and the normal back handling.
     */
    boolean videoConfiguration = false;
    boolean mbOrientationLandscape = true;
    LinearLayout i_box_slider_ads;
    SlideAdsAdapter mAdapter;
    TextView tvcount;
    Animation animation;
    RecyclerView slide_ads_recycleview;
    boolean fragmentPopped;
    Fragment fragment = null;
    View adview1;
    View bootom_sheet_rootview;
    Dialog dialog_external;
    LinearLayout chocolate_ad_view;
    ImageView imageView, selected_internal, selected_external;
    Sharepref share_pref;
    /**
     * Usage-access and overlay permission dialogs, kept in fields so checkDrawOverlayPermission
     * can dismiss whichever is showing before it shows another.
     */
    AlertDialog alertDialog_usage, alertDialogOverLay;
    TextView alert_counter_textview;
    RadioButton rbMale, rbFemale;
    Dialog dialog;
    FragmentTransaction fragmentTransaction;
    DashBoardFragment fragmentDashboardFrg;
    Toolbar toolbar;
    FragmentManager manager;
    MainVideoPlayer mainVideoPlayer;
    CompoundButton switchButton;
    ArrayList<View> viewArrayList;
    String selected;
    private ViewGroup root;
    private String versionName, oneSignalNotification;
    /**
     * Last known result of the read-storage permission check; refreshed before each
     * storage-dependent action and set true when the permission result grants it.
     */
    private boolean isStorageWrite = false;
    private boolean isNotExternalStorage = false;
    // Shared Pref declaration
    SharedPreferences.Editor editor;
    SharedPreferences sharedpreferences;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Time in milliseconds of the previous back press that reached the exit check; it is zero
     * until the first one, so the first press can never finish the activity.
     */
    private long mBackPressed;
    /**
     * Path of the app's folder on primary shared storage, built as internal() plus "/" plus the
     * app name; compared with the saved location to tick the current choice.
     */
    private String pathInternal;
    /**
     * External storage root from Util.getExternalStoragePath, set only when that path is
     * non-empty; saved as the location when the user picks external.
     */
    private String pathExternal;
    /**
     * Validation state for the feedback form, reset on every submit tap; focusView ends up as the
     * last field that failed.
     */
    private boolean cancel;
    private EditText focusView;
    private ViewPager pager;

    View i_box_add_layout;


    /**
     * Returns true only when getExternalFilesDirs returns at least two entries and both the first
     * and the second are non-null, meaning a second storage volume is mounted alongside primary
     * storage. A single entry, or a null in either slot, gives false.
     */
    public static boolean externalMemoryAvailable(Context context) {
        File[] storageVolumes;
        boolean aBoolean;
        storageVolumes = ContextCompat.getExternalFilesDirs(context, null);
        if (storageVolumes.length > 1 && storageVolumes[0] != null && storageVolumes[1] != null) {
            aBoolean = true;
        } else {
            aBoolean = false;
        }
        return aBoolean;
    }

    /**
     * Uses reflection on StorageManager.getVolumeList and the StorageVolume getters, returning the
     * path of the first volume whose removable flag equals is_removale. For example, with one
     * non-removable and one removable volume, passing true returns the removable one's path. It
     * returns null when no volume matches or when any reflective lookup or call throws.
     */
    public static String getStoragePath(boolean is_removale) {
        String path = null;
        StorageManager sm = (StorageManager) AppController.getInstance().getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = sm.getClass().getMethod("getVolumeList");
            Method getPath = volumeClass.getMethod("getPath");
            Method isRemovable = volumeClass.getMethod("isRemovable");

            Object result = getVolumeList.invoke(sm);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolume = Array.get(result, i);
                final String paths = (String) getPath.invoke(storageVolume);
                final boolean removable = (Boolean) isRemovable.invoke(storageVolume);
                if (removable == is_removale) {
                    path = paths;
                    return path;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return path;
    }

    /**
     * Closes the left drawer only when it is open, so bottom navigation taps leave an already
     * closed drawer untouched.
     */
    public void CloseDrawer(DrawerLayout drawer) {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Attaches the alert badge to the third bottom navigation item: child 0 of the
     * BottomNavigationView is its menu view, and child 2 of that is the item at menu index 2,
     * which the listener treats as Alerts. The badge is inflated without attaching, then added to
     * the item view, and stays hidden while the stored counter is the string "0".
     */
    private void ShowingAlertCounterView() {
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        View v = bottomNavigationMenuView.getChildAt(2);
        BottomNavigationItemView itemView = (BottomNavigationItemView) v;
        notification_count_view = LayoutInflater.from(this).inflate(R.layout.alert_count, bottomNavigationMenuView, false);
        alert_counter_textview = (TextView) notification_count_view.findViewById(R.id.notification_badge);
        if (share_pref.getAlert_counterValue().equalsIgnoreCase("0")) {
            notification_count_view.setVisibility(View.GONE);
        } else {
            alert_counter_textview.setText("" + share_pref.getAlert_counterValue());
            notification_count_view.setVisibility(View.VISIBLE);
        }
        itemView.addView(notification_count_view);
    }

    /**
     * Builds and shows the download location chooser, or checks the read-storage permission when
     * it is missing. Free space for each side comes from external() and internal(), which run
     * before the text views are filled. A tap stores the chosen path in Sharepref, moves the tick
     * and dismisses the dialog 150 ms later, so the tick change is drawn before it closes;
     * choosing external then shows the data-loss warning from Util.
     */
    void SelectDownloadLoaction() {
        isStorageWrite = new com.download.LocalMusic.utill.Utils(this).checkPermissionReadStorage();
        if (isStorageWrite) {
            // for external storage
            String externalPath = Util.getExternalStoragePath(this);
            // External free space is refreshed only when a non-empty external path exists;
            // otherwise availableValue keeps whatever an earlier call stored.
            if ((externalPath != null) && (!externalPath.isEmpty())) {
                pathExternal = externalPath;
                external(pathExternal);
            }
            String app_name = getResources().getString(com.evgenii.jsevaluator.R.string.app_name);
            pathInternal = internal() + "/" + app_name;
            dialog_external = new Dialog(this);
            dialog_external.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_external.setContentView(R.layout.dir_chooser_layout);

            ImageView internal = (ImageView) dialog_external.findViewById(R.id.internal);
            ImageView external = (ImageView) dialog_external.findViewById(R.id.external);
            TextView free_internal = (TextView) dialog_external.findViewById(R.id.free_internal);
            TextView free_external = (TextView) dialog_external.findViewById(R.id.free_external);
            selected_internal = (ImageView) dialog_external.findViewById(R.id.selected_internal);
            selected_external = (ImageView) dialog_external.findViewById(R.id.selected_external);
            LinearLayout external_layout = (LinearLayout) dialog_external.findViewById(R.id.external_layout);

            // The flag hides the external option for this showing only and is cleared at once, so
            // the next call shows both choices again unless it is set anew.
            if (isNotExternalStorage) {
                external_layout.setVisibility(View.GONE);
                isNotExternalStorage = false;
            }
            free_internal.setText(availableValue_internal);
            free_external.setText(availableValue);
            // A saved path equal to pathInternal, ignoring case, ticks internal; any other saved
            // path ticks the external choice.
            String getpath = share_pref.getStorageLocation();
            if (getpath.equalsIgnoreCase(pathInternal)) {
                selected_internal.setVisibility(View.VISIBLE);
            } else {
                selected_external.setVisibility(View.VISIBLE);
            }
            // A failure from show() is caught and the dialog dismissed, so the activity keeps
            // running without the chooser.
            try {
                dialog_external.show();
            } catch (Exception e) {
                dialog_external.dismiss();
            }
            internal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("Internal Memory Selected");
                    share_pref.setStorageLocation(pathInternal);
                    selected_internal.setVisibility(View.VISIBLE);
                    selected_external.setVisibility(View.INVISIBLE);
                    Handler handler =
                            new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog_external.dismiss();
                        }
                    }, 150);

                }
            });
            external.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlurryAgent.logEvent("External Memory Selected");
                    share_pref.setStorageLocation(pathExternal);

                    selected_internal.setVisibility(View.INVISIBLE);
                    selected_external.setVisibility(View.VISIBLE);
                    Handler handler =
                            new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog_external.dismiss();
                            Util.showWarningChenageLocLossDataDialog(MainActivity.this);
                        }
                    }, 150);
                }
            });
        } else {
            // Without the permission the chooser is not shown at all; PermissionUtills checks the
            // storage permission and its answer replaces isStorageWrite.
            isStorageWrite = PermissionUtills.checkPermissionsForStorage(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Stores the free space of the volume holding path as a formatted size: block size times
     * available blocks, multiplied as long values so large volumes do not overflow. For example
     * 4096-byte blocks with 1,000,000 free give 4,096,000,000 bytes before formatting.
     */
    public void external(String path) {
        StatFs statFs = new StatFs(path);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        availableValue = Formatter.formatFileSize(this, (blockSize * availableBlocks));

    }

    /**
     * Measures free space on primary shared storage into availableValue_internal and returns that
     * storage root; callers append "/" and the app name to get pathInternal.
     */
    public String internal() {
        File file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(file.getAbsolutePath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        availableValue_internal = Formatter.formatFileSize(this, (blockSize * availableBlocks));
        return file.getAbsolutePath();
    }



    /**
     * Wires the toolbar, drawer, bottom navigation, download button and draggable panel.
     * share_pref must already exist, since the badge setup and the storage check read it. The last
     * three calls run in a fixed order: the panel listener only touches bottomYoutubeViewFragment
     * when it fires, while initializeDraggablePanel needs the player and bottom fragment that
     * initializeFragments creates.
     */
    public void inisilizeComponent() {
        draggablePanel = (DraggablePanel) findViewById(R.id.draggable_panel);
        root = (ViewGroup) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.label_main_activity));
        setSupportActionBar(toolbar);
        imDownload = (RippleView) findViewById(R.id.imDownload);
        tvcount = (TextView) findViewById(R.id.tvcount);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        // A tap anywhere on the toolbar opens the search screen as a back-stack fragment in the
        // bottom navigation container.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFragmentAdd(new SearchViewFragment(MainActivity.this),
                        R.id.bottom_nav_container, "SearchViewFragment", null, true);
            }
        });
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        ShowingAlertCounterView();
        // Every case sets the checked state of all four menu items by hand: Home, Share, Alerts
        // and Feedback check their own index, while EarnMoney clears all four because it opens
        // another activity. The listener returns true for every item.
        bottomNavigationView.setOnNavigationItemSelectedListener
                (new BottomNavigationView.OnNavigationItemSelectedListener() {

                    @SuppressLint("WrongConstant")
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.Home:
                                CloseDrawer(drawer);
                                draggablePanelMiniAndMaxi();
                                bottomNavigationView.getMenu().getItem(0).setChecked(true);
                                bottomNavigationView.getMenu().getItem(1).setChecked(false);
                                bottomNavigationView.getMenu().getItem(2).setChecked(false);
                                bottomNavigationView.getMenu().getItem(3).setChecked(false);
                                pager.setCurrentItem(0);
                                //check home fragment is avalible then pop all fragment
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                    getSupportFragmentManager().popBackStack
                                            (getSupportFragmentManager().getBackStackEntryAt(0).getId(),
                                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }
                                break;
                            case R.id.Share:
                                CloseDrawer(drawer);
                                //check share fragment is avalible then pop all fragment
                                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                    getSupportFragmentManager().popBackStack
                                            (getSupportFragmentManager().getBackStackEntryAt(0).getId(),
                                                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                }
                                bottomNavigationView.getMenu().getItem(0).setChecked(false);
                                bottomNavigationView.getMenu().getItem(1).setChecked(true);
                                bottomNavigationView.getMenu().getItem(2).setChecked(false);
                                bottomNavigationView.getMenu().getItem(3).setChecked(false);
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + getResources().getString(R.string.text_share_app_leftmenu) + "</b>") + "\nhttps://media-share.example/");
                                // Started for a result with request code 3, so onActivityResult
                                // can move the check mark back to Home once the chooser closes.
                                startActivityForResult(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)), 3);
                                break;
                            case R.id.Alerts:
                                CloseDrawer(drawer);
                                // Opening alerts marks them all as seen: the stored counter
                                // becomes "0" and the badge hides before the alert fragment is
                                // added.
                                share_pref.setAlert_counterValue("0");
                                notification_count_view.setVisibility(View.GONE);
                                draggablePanelMiniAndMaxi();
                                bottomNavigationView.getMenu().getItem(0).setChecked(false);
                                bottomNavigationView.getMenu().getItem(1).setChecked(false);
                                bottomNavigationView.getMenu().getItem(2).setChecked(true);
                                bottomNavigationView.getMenu().getItem(3).setChecked(false);
                                onFragmentAdd(AlertFragment.newInstance(),
                                        R.id.bottom_nav_container, "AlertFragment", null, true);
                                break;
                            case R.id.EarnMoney:
                                bottomNavigationView.getMenu().getItem(0).setChecked(false);
                                bottomNavigationView.getMenu().getItem(1).setChecked(false);
                                bottomNavigationView.getMenu().getItem(2).setChecked(false);
                                bottomNavigationView.getMenu().getItem(3).setChecked(false);
                                FlurryAgent.logEvent("Earn Money clicked");
                                Intent intents = new Intent(MainActivity.this, EarnMoneyActivity.class);
                                startActivity(intents);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                // The posted close string is not "YoutubeSiteVideoPlay", so
                                // ReciveCloseYoutubePlayerEvent pauses the player rather than
                                // closing the panel.
                                EventBus.getDefault().post(new MessageEvent.ReciveCloseYoutubePlayerEvent("close"));
                                Utils.earnmoney_flag = "true";
                                break;
                            case R.id.Feedback:
                                CloseDrawer(drawer);
                                draggablePanelMiniAndMaxi();
                                bottomNavigationView.getMenu().getItem(0).setChecked(false);
                                bottomNavigationView.getMenu().getItem(1).setChecked(false);
                                bottomNavigationView.getMenu().getItem(2).setChecked(false);
                                bottomNavigationView.getMenu().getItem(3).setChecked(true);
                                onFragmentAdd(FeedBackFragment.newInstance(),
                                        R.id.bottom_nav_container, "FeedbackFragment", null, true);
                                break;
                        }
                        return true;
                    }

                });
        // The storage-location drawer entry is offered only with a second storage volume; without
        // one, the internal app folder is saved as the location each time the components are
        // built.
        MenuItem target = navigationView.getMenu().findItem(R.id.nav_directory);
        boolean storage_check = false;
        // An exception from the storage probe leaves storage_check false, which takes the
        // internal-only branch.
        try {
            storage_check = externalMemoryAvailable(MainActivity.this);
        } catch (Exception e) {

        }
        if (storage_check) {
            target.setVisible(true);
        } else {
            target.setVisible(false);
            String app_name = getResources().getString(com.evgenii.jsevaluator.R.string.app_name);
            pathInternal = internal() + "/" + app_name;
            share_pref.setStorageLocation(pathInternal);
        }

        Button button = (Button) findViewById(R.id.install);
        TextView nav_app_name = (TextView) headerView.findViewById(R.id.app_name);
        TextView nav_app_version_name = (TextView) headerView.findViewById(R.id.app_version_name);
        // The header's name and version are filled only when onCreate found this package's version
        // name.
        if (null != versionName) {
            nav_app_name.setText(com.evgenii.jsevaluator.R.string.app_name);
            nav_app_version_name.setText(getString(R.string.version_name) + " " + versionName);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Left menu ads install button clicked");
                openAppInGooglePlay("com.appmoney.mobi.view");
            }
        });
        // Runs after the ripple animation ends. Marking the tooltip as seen stops onCreate from
        // showing the download-list hint on later starts.
        imDownload.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                FlurryAgent.logEvent("Download list button called");
                share_pref.setTooltip_download_list_btn(true);
                onFragmentAdd(DownlodingDownlodedListTest.newInstance(),
                        R.id.bottom_nav_container, "DownlodingDownlodedListTest", null, true);
            }
        });
        hookDraggableListener();
        initializeFragments();
        initializeDraggablePanel();

    }

    /**
     * Prepares the non-cancellable gender dialog and its radio buttons; callDialog uses these
     * fields, so this must run before it.
     */
    public void initpoup() {
        dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        dialog.setCancelable(false);
        rg = (RadioGroup) dialog.findViewById(R.id.rg);
        rbMale = (RadioButton) dialog.findViewById(R.id.rbMale);
        rbFemale = (RadioButton) dialog.findViewById(R.id.rbFemale);
    }

    /**
     * Rewrites the default SharedPreferences so they hold only lang and langSelected: clear() on
     * an editor is applied before the puts committed with it, so every other key in that file is
     * dropped on each call. A language the user chose is kept and applied; otherwise the device
     * language is applied and saved with langSelected false, so a later change of device language
     * is followed at the next start.
     */
    private void checkLanguage() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        String lang = prefs.getString("lang", "");
        boolean langselected = prefs.getBoolean("langSelected", false);
        SharedPreferences.Editor edit = prefs.edit();
        if (langselected == true) {
            edit.clear();
            edit.putString("lang", lang);
            edit.putBoolean("langSelected", true);
            edit.apply();
            LocaleUtils.updateConfig(MainActivity.this, lang);
        } else {
            LocaleUtils.updateConfig(MainActivity.this, Locale.getDefault().getLanguage());
            edit.clear();
            edit.putString("lang", Locale.getDefault().getLanguage());
            edit.putBoolean("langSelected", false);
            edit.apply();
        }

    }

    /**
     * Order matters: share_pref is created before anything reads it, EventBus is registered before
     * this activity can be posted to, and inisilizeComponent runs before the tooltip, which needs
     * imDownload and root. The launch intent is routed last, so every view and the panel it may
     * open already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        share_pref = new Sharepref(this);
        if (Utils.HOME_FULL_SCREEN_ADS_VALUE.equalsIgnoreCase("1")) {
        }
        context = this;
        FlurryAgent.logEvent("App open from main screen");
        EventBus.getDefault().register(this);
        checkLanguage();
        // The update check runs only with read-storage permission and only while no update
        // download is already running; it passes false here, while the drawer's Update entry
        // passes true for the same check.
        isStorageWrite = checkPermissionReadSoratge();
        if (isStorageWrite) {
            //Notification update download flag
            if (!CheckUpdate.isFileDownloading) {
                CheckUpdate checkUpdate = new CheckUpdate();
                checkUpdate.CheckVersionUpdate(this, false);
            } else {
                Toast.makeText(this, getString(R.string.start_apk_download), Toast.LENGTH_SHORT).show();
            }
        }
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        /* Initialize the shard Preference*/
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        share_pref.setNotificationNoSongRemainder(true);
        // Count app opens, wrapping back to 0 after 5
        int opencount = share_pref.getCounter();
        opencount = opencount + 1;
        if (opencount > 5) {
            opencount = 0;
        }
        share_pref.setCounter(opencount);
        // Traced: a stored 4 becomes 5 and reaches this check, a stored 5 becomes 6 and wraps to
        // 0, so this runs once in every six opens. Only while getOpenDialog is false are the
        // stored API key cleared and the cache trimmed.
        if (opencount == 5) {
            if (share_pref.getOpenDialog() == false) {
                share_pref.setApikey_from_server("");
                Utils.trimCache(this);
            }
        }
        inisilizeComponent();
        // The download-list tooltip is shown on each start until the download button has been used
        // once.
        if (!share_pref.getTooltip_download_list_btn()) {
            ToolTipFirst.dbg = true;
            TextView tiptop = (TextView) getLayoutInflater().inflate(R.layout.tooltip_textview, null);
            String name = getString(R.string.btn_goto_downloaded_list_tooltip);
            Utils.toolTipMain(imDownload, getApplicationContext(), tiptop, name, root, 4000);
        }

        // An empty or blank gendar_status in MyPrefsFVD means no gender has been chosen yet, so
        // the blocking gender dialog is built and shown.
        if (sharedpreferences.getString("gendar_status", "").trim().equalsIgnoreCase("")) {
            initpoup();
            callDialog();

        }
        //code for fragment add
        pager = (ViewPager) findViewById(R.id.viewpager);
        ViewGroup tab = (ViewGroup) findViewById(R.id.tab);
        tab.addView(LayoutInflater.from(this).inflate(R.layout.demo_smart_indicator, tab, false));
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        Demo.setup(viewPagerTab);
        tabPos = 0;
        // One page per tab id from Demo.tabs(), each titled from that string resource.
        // FragmentPagerItem.of receives only the fragment class, so the DashBoardFragment created
        // in the loop is used just for getClass().
        FragmentPagerItems pages = new FragmentPagerItems(this);
        for (int tabid : Demo.tabs()) {
            DashBoardFragment dashBoardFragment = DashBoardFragment.newInstance(this);
            pages.add(FragmentPagerItem.of(getString(tabid), dashBoardFragment.getClass()));
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);
        pager.setAdapter(adapter);
        viewPagerTab.setViewPager(pager);

        // Only onPageScrolled does work: it keeps tabPos equal to the page reported as the current
        // scroll position.
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabPos = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Sends gender and languages again when no earlier send has succeeded and a gender is
        // stored.
        String gender_status = sharedpreferences.getString("gendar_status", "");
        if (!share_pref.isSendGenLang() && gender_status != "") {
            sendGenderLanguageData();
        }
        // The launch intent goes through the same routing as later intents, so a start from a
        // notification, shared link or copied URL opens its content.
        if (getIntent() != null) {
            onNewIntent(getIntent());
        }
    }

    /**
     * Creates the player and its companion fragment and links them both ways: the fragment gets
     * the player in its constructor and the player receives the fragment reference afterwards.
     */
    private void initializeFragments() {
        mainVideoPlayer = new MainVideoPlayer(draggablePanel);
        bottomYoutubeViewFragment = new BottomYoutubeViewFragment(draggablePanel, mainVideoPlayer);
        mainVideoPlayer.recivedBottomYoutubeViewRefrence(bottomYoutubeViewFragment);
    }

    /**
     * Configures the panel with the player on top and the companion below, scale factors read as
     * floats from dimension resources through TypedValue, and the top view's height and margins in
     * pixels. The bottom margin reuses the right-margin dimension. The panel starts GONE and is
     * made visible only by showDraggableView.
     */
    private void initializeDraggablePanel() {
        final int[] height = new int[1];
        bottomNavigationView.post(new Runnable() {
            @Override
            public void run() {
                height[0] = bottomNavigationView.getMeasuredHeight();

            }
        });

        draggablePanel.setFragmentManager(getSupportFragmentManager());
        draggablePanel.setTopFragment(mainVideoPlayer);
        draggablePanel.setBottomFragment(bottomYoutubeViewFragment);
        draggablePanel.setClickToMaximizeEnabled(true);

        TypedValue xvalue = new TypedValue();
        getResources().getValue(R.dimen.x_scale_factor, xvalue, true);
        float mScaleFactorX = xvalue.getFloat();
        TypedValue yvalue = new TypedValue();
        getResources().getValue(R.dimen.y_scale_factor, yvalue, true);
        float mScaleFactorY = yvalue.getFloat();
        draggablePanel.setXScaleFactor(mScaleFactorX);
        draggablePanel.setYScaleFactor(mScaleFactorY);
        draggablePanel.setTopViewHeight(getResources()
                .getDimensionPixelSize(R.dimen.top_fragment_height));
        draggablePanel.setTopFragmentMarginRight(getResources()
                .getDimensionPixelSize(R.dimen.top_fragment_right_margin));
        draggablePanel.setTopFragmentMarginBottom(getResources()
                .getDimensionPixelSize(R.dimen.top_fragment_right_margin));

        draggablePanel.initializeView();
        draggablePanel.setVisibility(View.GONE);
    }

    /**
     * Only a swipe that closes the panel to either side has an effect, and both hand off to the
     * bottom fragment's closeDraggablePanel; the maximize and minimize callbacks do nothing.
     */
    private void hookDraggableListener() {
        draggablePanel.setDraggableListener(new DraggableListener() {
            @Override
            public void onMaximized() {
                //Empty
            }

            @Override
            public void onMinimized() {
                //Empty
            }

            @Override
            public void onClosedToLeft() {
                bottomYoutubeViewFragment.closeDraggablePanel();
            }

            @Override
            public void onClosedToRight() {
                bottomYoutubeViewFragment.closeDraggablePanel();
            }
        });
    }

    /**
     * Makes the panel visible and maximized before handing the video id to the bottom fragment,
     * and sets the background player tutorial flag in Utils.
     */
    public void showDraggableView(String videoId) {
        Utils.BACKGROUND_YOUTUBE_PLAYER_TUTORIAL = true;
        draggablePanel.setVisibility(View.VISIBLE);
        draggablePanel.maximize();
        bottomYoutubeViewFragment.setVideoid(videoId);
    }

    /**
     * Resets per-session state before teardown: the click status, the Utils cache map,
     * notification id 2 from CheckUpdate, the player panel and the running-task count. Message1
     * with "0" is posted while this activity is still registered, so its own onMessage1 and every
     * other subscriber see a zero count; unregistering follows, before super.onDestroy.
     */
    @Override protected
    void onDestroy() {
        share_pref.setYoutubevideo_click_status("false");
        Utils.getInstanceUtil().CachStatus.clear();
        if (CheckUpdate.mNotificationManager != null) {
            CheckUpdate.mNotificationManager.cancel(2);
        }
        bottomYoutubeViewFragment.closeDraggablePanel();
        share_pref.setCurrnetNoTask(String.valueOf(0));
        EventBus.getDefault().post(new MessageEvent.Message1(String.valueOf(0)));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted; it never requests the
     * permission, it only logs an event on denial.
     */
    private boolean checkPermissionReadSoratge() {
        boolean permission_flag = false;
        int permissionStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionStorage == PackageManager.PERMISSION_GRANTED) {
            permission_flag = true;
        } else {
            FlurryAgent.logEvent("Permission denied--Storage pemission");
        }
        return permission_flag;
    }

    /**
     * Acts only when overlay drawing is not allowed: it records the home setting, dismisses any
     * showing overlay or usage-access dialog and then shows the overlay dialog again, unless the
     * user cancelled it before, stored as OverlayCanceState "true". Exceptions while dismissing or
     * showing are swallowed.
     */
    public void checkDrawOverlayPermission(Context context) {
        if (!Settings.canDrawOverlays(context)) {
            // switchButton is assigned nowhere; the preference below still records the state.
            if (switchButton != null) {
                switchButton.setChecked(false);
            }
            share_pref.setFvdtubeOnHome("true");
            if (null != alertDialogOverLay) {
                try {
                    if (alertDialogOverLay.isShowing() == true) {
                        alertDialogOverLay.dismiss();
                    }
                    if (null != alertDialog_usage) {
                        try {
                            if (alertDialog_usage.isShowing() == true) {
                                alertDialog_usage.dismiss();
                            }
                        } catch (Exception e) {

                        }
                    }
                    if (!share_pref.getOverlayCanceState().equalsIgnoreCase("true")) {
                        showDialogOverLayPermission();
                    }
                } catch (Exception e) {

                }
            } else {
                if (null != alertDialog_usage) {
                    try {
                        if (alertDialog_usage.isShowing() == true) {
                            alertDialog_usage.dismiss();
                        }
                    } catch (Exception e) {

                    }
                }
                if (!share_pref.getOverlayCanceState().equalsIgnoreCase("true")) {
                    showDialogOverLayPermission();
                }
            }
        }
    }

    /**
     * The later setTitle and setMessage calls replace the literal strings set first, so the dialog
     * shows the uses_overlay resources. Settings opens this package's overlay permission screen
     * with request code 1234; Cancel stores OverlayCanceState so checkDrawOverlayPermission stops
     * asking. Button colors are set after show(), since the dialog's buttons are only available
     * once it has been shown.
     */
    private void showDialogOverLayPermission() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("OverLay Permission.!");
        builder.setMessage(
                "Please Allow OverLay permissions. to Enable Fqequently Access Feature");
        builder.setTitle(getResources().getString(R.string.uses_overlay));
        builder.setMessage(getResources().getString(R.string.uses_overlay_description));
        builder.setPositiveButton(getResources().getString(R.string.setting),
                new DialogInterface.OnClickListener() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 1234);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        share_pref.setOverlayCanceState("true");
                        dialog.dismiss();
                    }
                });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialogOverLay = builder.create();
        if (alertDialogOverLay.isShowing() == false) {
            if (null != alertDialogOverLay) {
                try {
                    alertDialogOverLay.show();
                } catch (Exception e) {
                    alertDialogOverLay.dismiss();
                }
            }
        }
        alertDialogOverLay.getButton(AlertDialog.BUTTON_POSITIVE).
                setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        alertDialogOverLay.getButton(AlertDialog.BUTTON_NEGATIVE).
                setTextColor(getResources().getColor(R.color.colorPrimaryDark));
    }

    /**
     * Shows the usage-access dialog only on Lollipop and later and only when no daily usage stats
     * come back for the last 1,000,000 ms, about 16.7 minutes. Both buttons store UsegCanceState
     * "true"; Settings opens the usage-access screen in a new task.
     */
    public void showDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // No usage stats returned means usage access has not been granted
            if (usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000000, time).size() == 0) {
                alertDialog_usage = new AlertDialog.Builder(this)
                        .setCancelable(false)
                        .setTitle(getResources().getString(R.string.uses_access))
                        .setMessage(getResources().getString(R.string.uses_access_description))
                        .setPositiveButton(getResources().getString(R.string.setting),
                                new DialogInterface.OnClickListener() {
                                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivityForResult(intent, 0);
                                        share_pref.setUsegCanceState("true");
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        share_pref.setUsegCanceState("true");
                                        dialog.dismiss();
                                    }
                                })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create();
                if (alertDialog_usage.isShowing() == false) {
                    if (null != alertDialog_usage) {
                        try {
                            alertDialog_usage.show();
                        } catch (Exception e) {
                            alertDialog_usage.dismiss();
                        }
                    }
                }
                alertDialog_usage.getButton(AlertDialog.BUTTON_POSITIVE).
                        setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                alertDialog_usage.getButton(AlertDialog.BUTTON_NEGATIVE).
                        setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * Shows the gender dialog prepared by initpoup and reacts to the radio choice. Male and Female
     * both store the trimmed label in MyPrefsFVD with commit(), so it is written before the call
     * returns, copy it to Sharepref and OneSignal, send it with the languages and close the
     * dialog. The dialog is not cancellable, so it stays until one of the two is picked.
     */
    public void callDialog() {
        dialog.show();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!rg.isSelected()) {
                    dialog.show();

                    if (rbMale.isChecked()) {
                        selected = rbMale.getText().toString();
                        editor.putString("gendar_status", selected.trim()).commit();

                        share_pref.setGender(selected.toString().trim());
                        // The tag key is "<countryName>_<gender>" with the gender as its value.
                        // For example, country "X" and "Male" give key "X_Male".
                        OneSignal.sendTag(
                                share_pref.getCountryName().trim() + "_" + selected, selected);
                        //call webservices language and Gender
                        sendGenderLanguageData();

                        dialog.dismiss();
                    } else if (rbFemale.isChecked()) {
                        selected = rbFemale.getText().toString();
                        editor.putString("gendar_status", selected.trim()).commit();
                        OneSignal.sendTag(
                                share_pref.getCountryName().trim() + "_" + selected, selected);
                        share_pref.setGender(selected.toString().trim());
                        //call webservices language and Gender
                        sendGenderLanguageData();
                        dialog.dismiss();
                    }
                } else {
                    dialog.show();
                }

            }
        });
    }

    /**
     * Posts gender and the selected languages to Utils.sendGenderLang through the shared
     * AppController queue, the languages serialized as a JSON array string such as ["a","b"].
     * Status "success" sets the sent flag so onCreate stops resending; "failed", a null body or a
     * network error clears it, while any other status or an unparseable body leaves the flag as it
     * was.
     */
    private void sendGenderLanguageData() {
        ArrayList<String> language_selected_list = share_pref.getLanguages();
        final JSONArray lang = new JSONArray(language_selected_list);
        final String gender_status = sharedpreferences.getString("gendar_status", "");
        StringRequest request = new StringRequest(StringRequest.Method.POST, Utils.sendGenderLang, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                if (response != null) {
                    try {
                        jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            share_pref.setSendGenLang(true);
                        } else if (status.equalsIgnoreCase("failed")) {
                            share_pref.setSendGenLang(false);
                        }
                    } catch (JSONException e) {

                    }
                } else {
                    share_pref.setSendGenLang(false);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                share_pref.setSendGenLang(false);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("email_id", share_pref.getuImailid());
                params.put("device_id", share_pref.getDeviceId());
                params.put("gender", gender_status);
                params.put("language", lang.toString().trim());
                return params;
            }
        };
        // Each attempt waits up to 30 s with Volley's default of one retry; a backoff multiplier
        // of 1.0 adds the current timeout to itself, so the retry waits 60 s.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Subscribed with EventBus's default posting mode, so it runs on the poster's thread. A panel
     * already on screen is closed first, then the new video opens maximized.
     */
    @Subscribe
    public void RecivedVideoId(MessageEvent.RecivedVideoId recivedVideoId) {
        if (draggablePanel.isShown()) {
            bottomYoutubeViewFragment.closeDraggablePanel();
        }
        showDraggableView(recivedVideoId.videoId);
    }

    /**
     * Only the exact string "YoutubeSiteVideoPlay" closes the panel; every other value just pauses
     * the player and leaves the panel as it is.
     */
    @Subscribe
    public void ReciveCloseYoutubePlayerEvent
            (MessageEvent.ReciveCloseYoutubePlayerEvent closeYoutubePlayerEvent) {
        if (closeYoutubePlayerEvent.closeEvent.equals("YoutubeSiteVideoPlay")) {
            bottomYoutubeViewFragment.closeDraggablePanel();
        } else {
            mainVideoPlayer.videoPlayerPause();
        }
    }

    /**
     * Runs on the main thread. It does nothing until ShowingAlertCounterView has created the badge
     * views, then mirrors the stored counter the same way: "0" hides the badge and any other value
     * is shown as its text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlertCounterViewRefresh(MessageEvent.AlertCounterView alertCounterView) {
        if (notification_count_view != null && null != alert_counter_textview) {
            if (share_pref.getAlert_counterValue().equalsIgnoreCase("0")) {
                notification_count_view.setVisibility(View.GONE);
            } else {
                alert_counter_textview.setText("" + share_pref.getAlert_counterValue());
                notification_count_view.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * str1 decides visibility and must parse as an integer: below 1 hides the count, otherwise the
     * text comes from the stored running-task count rather than from str1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage1(MessageEvent.Message1 message1) {
        if (Integer.parseInt(message1.str1) < 1) {
            tvcount.setVisibility(View.GONE);
        } else {
            tvcount.setText(share_pref.getCurrentRuningTask());
            tvcount.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Landscape detaches the player view from its parent and adds it straight to the panel for
     * full screen, hiding bottom navigation; portrait moves it back into drag_view and restores
     * navigation only while the panel is on screen. With no player view yet, both branches return
     * early.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            playerParent = (ViewGroup) findViewById(R.id.drag_view);
            View playerView = mainVideoPlayer.getView();
            if (playerView == null) {
                return;
            }
            // Move the player out of the drag view to show it full screen
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            draggablePanel.addView(playerView, playerView.getLayoutParams());
            videoConfiguration = true;
            mainVideoPlayer.changeIconFullScreenLandScape();
            bottomNavigationView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            playerParent = (ViewGroup) findViewById(R.id.drag_view);
            View playerView = mainVideoPlayer.getView();
            if (playerView == null) {
                return;
            }
            // Put the player back into the drag view
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            playerParent.addView(playerView, playerView.getLayoutParams());
            videoConfiguration = false;
            mainVideoPlayer.changeIconFullScreenPotrate();
            if (draggablePanel.isShown()) {
                bottomNavigationView.setVisibility(View.VISIBLE);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Handles back in a fixed priority: a full-screen JZ player returns to portrait; then an
     * expanded playlist or download sheet collapses; then in portrait a minimized or hidden panel
     * resets navigation to Home and removes the current fragment, while a maximized panel forwards
     * back to its bottom fragment; in landscape the screen is forced to portrait and
     * bottomNavigationFragmentRemove may exit.
     */
    @Override
    public void OnBackPress() {
        if (JZVideoPlayer.backPress()) {
            JZUtils.setRequestedOrientation(context, JZVideoPlayer.PORTRAIT_ORIENTATION);
        } else if (PlayListSongsFragment.behavior2 != null &&
                (PlayListSongsFragment.behavior2.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            // Both sheet cases clear PlayListSongsFragment.flagShowRemove before collapsing their
            // sheet.
            PlayListSongsFragment.flagShowRemove = false;
            PlayListSongsFragment.behavior2.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (DownlodingDownlodedListTest.behavior != null &&
                (DownlodingDownlodedListTest.behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            PlayListSongsFragment.flagShowRemove = false;
            DownlodingDownlodedListTest.behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if (!videoConfiguration) {
            if (draggablePanel.isShown()) {
                if (draggablePanel.isMinimized()) {
                    mainVideoPlayer.unRegisterPlayerBroadcast();
                    selectHomeNavigation();
                    removeCurrentFragment();
                } else {
                    bottomYoutubeViewFragment.onBackPress();
                }
            } else {
                selectHomeNavigation();
                removeCurrentFragment();
            }
        } else if (videoConfiguration) {
            int orientation = MainActivity.this.getResources().getDisplayMetrics().heightPixels > MainActivity.this.getResources().getDisplayMetrics().widthPixels ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            // Sensor portrait allows either upright direction, as the device's sensor reports it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            bottomNavigationFragmentRemove();
        } else {
            applyExit();
        }
    }

    /**
     * Checks Home and unchecks the other three through setChecked, which does not run the bottom
     * navigation listener, unlike setSelectedItemId in onResume.
     */
    private void selectHomeNavigation() {
        bottomNavigationView.getMenu().getItem(1).setChecked(false);
        bottomNavigationView.getMenu().getItem(2).setChecked(false);
        bottomNavigationView.getMenu().getItem(3).setChecked(false);
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
    }

    /**
     * Two-press exit: an open drawer is closed instead; a pending notification URL is cleared by
     * the first press; otherwise a press within 2 s of the previous one closes the player and
     * finishes, and a slower press shows the exit sheet. Traced: a first press at 10,000 ms with
     * mBackPressed 0 shows the sheet and stores 10,000; a press at 11,500 sees 12,000 greater than
     * 11,500 and finishes.
     */
    private void applyExit() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (Utils.ytnotification_url != null) {
                if (!Utils.ytnotification_url.trim().equals("")) {
                    Utils.ytnotification_url = "";
                } else {
                    if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                        bottomYoutubeViewFragment.closeDraggablePanel();
                        MainActivity.this.finish();
                    } else {
                        showBottomSheetDialog();
                    }
                }
            } else {
                if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
                    bottomYoutubeViewFragment.closeDraggablePanel();
                    MainActivity.this.finish();
                } else {
                    showBottomSheetDialog();
                }
            }
            // Stored on every press that passes the drawer check, including one that only clears
            // the notification URL, so the two-second window always counts from the latest press.
            mBackPressed = System.currentTimeMillis();
        }
    }

    /**
     * Never maximizes: only a visible, maximized panel is shrunk before the tab's content is
     * shown; a hidden or minimized panel is left alone.
     */
    private void draggablePanelMiniAndMaxi() {
        if (draggablePanel.isShown()) {
            if (draggablePanel.isMaximized()) {
                draggablePanel.minimize();
            }
        }
    }

    /**
     * Drawer menu handler; every branch ends by closing the drawer and returning true. Update runs
     * the same guarded check as onCreate but passes true; Share starts the chooser without a
     * result, so unlike the bottom Share tab the check marks are not reset afterwards.
     */
    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_update) {
            isStorageWrite = checkPermissionReadSoratge();
            if (isStorageWrite) {
                //Notification update download flag
                if (!CheckUpdate.isFileDownloading) {
                    CheckUpdate checkUpdate = new CheckUpdate();
                    checkUpdate.CheckVersionUpdate(this, true);
                } else {
                    Toast.makeText(this, getString(R.string.start_apk_download), Toast.LENGTH_SHORT).show();
                }
            } else {
                isStorageWrite = PermissionUtills.checkPermissionsForStorage(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        } else if (id == R.id.nav_language) {
            openDialogForLangSelection();
        } else if (id == R.id.nav_directory) {
            SelectDownloadLoaction();
        } else if (id == R.id.nav_share) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>" + getResources().getString(R.string.text_share_app_leftmenu) + "</b>") + "\nhttps://media-share.example/");
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
        } else if (id == R.id.nav_feedback) {
            bottomNavigationView.getMenu().getItem(0).setChecked(false);
            bottomNavigationView.getMenu().getItem(1).setChecked(false);
            bottomNavigationView.getMenu().getItem(2).setChecked(false);
            bottomNavigationView.getMenu().getItem(3).setChecked(true);
            onFragmentAdd(FeedBackFragment.newInstance(),
                    R.id.bottom_nav_container, "FeedbackFragment", null, true);
        } else if (id == R.id.nav_privacy_policy) {
            String privacy = Utils.privacyPolicyUrl;
            Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
            sharingIntent.setData(Uri.parse(privacy));
            startActivity(sharingIntent);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Lists the codes from lang_aaray in a single-choice list; the adapter is given the dialog as
     * well as the codes. A failure from show() is caught and the dialog dismissed.
     */
    private void openDialogForLangSelection() {
        String[] langCode = getResources().getStringArray(R.array.lang_aaray);
        final Dialog lang_dailog = new Dialog(this);
        lang_dailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lang_dailog.setContentView(R.layout.list_lang_selection);
        TextView textView = (TextView) lang_dailog.findViewById(R.id.d_title);
        ListView listView = (ListView) lang_dailog.findViewById(R.id.list_lang);
        textView.setText(getResources().getString(R.string.select_language));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        LanguageAdapter adapter
                = new LanguageAdapter(this, langCode, lang_dailog);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        try {
            lang_dailog.show();
        } catch (Exception e) {
            lang_dailog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The running-task badge is refreshed on every resume from the stored string: an empty
        // value skips it, a value below 1 hides it and anything else is shown.
        if (!share_pref.getCurrentRuningTask().equalsIgnoreCase("")) {
            if (Integer.parseInt(share_pref.getCurrentRuningTask()) < 1) {
                tvcount.setVisibility(View.GONE);
            } else {
                tvcount.setText(share_pref.getCurrentRuningTask());
                tvcount.setVisibility(View.VISIBLE);
            }
        }
        // setSelectedItemId fires the bottom navigation listener, so the resume after Back from
        // Earn Money (which stores "false") runs the Home case once: the drawer closes, the pager
        // returns to tab 0 and the whole back stack is popped. The flag goes back to "true", which
        // keeps the user's place on later resumes.
        if (Utils.earnmoney_flag.equalsIgnoreCase("false")) {
            Utils.earnmoney_flag = "true";
            bottomNavigationView.setSelectedItemId(R.id.Home);
        }

    }

    /**
     * Dismisses the exit sheet and any showing update dialogs from CheckUpdate, pauses playback
     * unless background play is enabled, and unregisters the player's broadcast receiver.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
        if (!share_pref.getYoutubePlayerBackgroundPlay()) {
            mainVideoPlayer.videoPlayerPause();
        }
        if (null != CheckUpdate.dialog) {
            if (CheckUpdate.dialog.isShowing()) {
                CheckUpdate.dialog.dismiss();
            }
        }
        if (null != CheckUpdate.dgapk) {
            if (CheckUpdate.dgapk.isShowing()) {
                CheckUpdate.dgapk.dismiss();
            }
        }
        if (mainVideoPlayer != null) {
            mainVideoPlayer.unRegisterPlayerBroadcast();
        }
    }

    /**
     * Each block below has its own try, and failures are swallowed, so one bad extra does not stop
     * the rest. One bundle is shared by every branch, so a fragment opened later also carries the
     * keys put by earlier branches, such as camefrom together with musicPath.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            final Bundle bundle = new Bundle();
            try {
                String camefrom = intent.getStringExtra("camefrom");
                // The three sources mainactivty, dashboard_search and viewallvideolist are all
                // folded into "mainactivty" before the download list opens.
                if (camefrom != null) {
                    if (camefrom.equalsIgnoreCase("mainactivty") ||
                            camefrom.equalsIgnoreCase("dashboard_search") ||
                            camefrom.equalsIgnoreCase("viewallvideolist")) {
                        camefrom = "mainactivty";
                        bundle.putString("camefrom", "mainactivty");
                        openMusicLibrary(bundle);
                    }
                }
                if (camefrom != null) {
                    if (camefrom.equalsIgnoreCase("audio")) {
                        bundle.putString("camefrom", "audio");
                        openMusicLibrary(bundle);
                    } else if (camefrom.equalsIgnoreCase("video")) {
                        bundle.putString("camefrom", "video");
                        openMusicLibrary(bundle);

                    }
                }

                if (intent.getAction() != null) {
                    if ((intent.getAction()).equals("mainactivty")) {
                        bundle.putString("camefrom", "mainactivty");
                        openMusicLibrary(bundle);
                    }
                }

                // A media path and a title, both present, open the download list with them in the
                // bundle; either one alone is ignored.
                String mediaPath = intent.getStringExtra("musicPath");
                String title = intent.getStringExtra("title");
                if (mediaPath != null && title != null) {
                    bundle.putString("musicPath", mediaPath);
                    bundle.putString("title", title);
                    openMusicLibrary(bundle);
                }
            } catch (Exception e) {

            }
            // A notification text is handled only while Utils.ytnotification_url is non-null. If
            // it yields a video id, after 2 s the alert counter drops by one with a floor of zero,
            // so "3" becomes "2" and "0" stays "0", the badge updates, the video plays and the URL
            // is cleared; otherwise the text becomes the search query of a YoutubePageFragment.
            try {
                oneSignalNotification = intent.getStringExtra("text");
                if (oneSignalNotification != null) {
                    if (Utils.ytnotification_url != null) {
                        String videoId = Utils.getYoutubeVideoId(this, oneSignalNotification);
                        if (null != videoId) {
                            final String finalVideoId = videoId;
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int currentValue =
                                            Integer.parseInt(share_pref.getAlert_counterValue()) - 1;
                                    if (currentValue == -1) {
                                        currentValue = 0;
                                    }
                                    share_pref.setAlert_counterValue(String.valueOf(currentValue));
                                    if (share_pref.getAlert_counterValue().equalsIgnoreCase("0")) {
                                        notification_count_view.setVisibility(View.GONE);
                                    } else {
                                        notification_count_view.setVisibility(View.VISIBLE);
                                    }
                                    EventBus.getDefault().post(new MessageEvent.AlertCounterView(true));
                                    EventBus.getDefault().post(new MessageEvent.RecivedVideoId(finalVideoId));
                                    Utils.ytnotification_url = null;
                                }
                            }, TIME_INTERVAL);
                        } else {
                            bundle.putString("SearchQuery", oneSignalNotification);
                            Fragment youtubePageFragment = new YoutubePageFragment();
                            youtubePageFragment.setArguments(bundle);
                            onFragmentAdd(youtubePageFragment,
                                    R.id.bottom_nav_container, "YoutubePageFragment", bundle, true);
                        }
                    }
                }
            } catch (Exception e) {

            }

            // String.valueOf turns a null Uri into "null", so only intents that carry data open
            // YoutubePageFragment, with the URI text as the query.
            try {
                Uri uri = intent.getData();
                if (!"null".equals(String.valueOf(uri))) {
                    bundle.putString("SearchQuery", uri.toString());
                    Fragment youtubePageFragment = new YoutubePageFragment();
                    youtubePageFragment.setArguments(bundle);
                    onFragmentAdd(youtubePageFragment,
                            R.id.bottom_nav_container, "YoutubePageFragment", bundle, true);
                }
            } catch (Exception e) {

            }
            // A copied URL with a video id plays through the same RecivedVideoId event, posted
            // with zero delay so it runs after the current message; any other URL goes to
            // ScrapingMainFragment as its query.
            try {
                String clipboard_url = intent.getStringExtra("clipboard_url");
                if (clipboard_url != null) {
                    String videoId = Utils.getYoutubeVideoId(this, clipboard_url);
                    if (null != videoId) {
                        final String finalVideoId1 = videoId;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new MessageEvent.RecivedVideoId(finalVideoId1));
                            }
                        }, 0);
                    } else {
                        bundle.putString("SearchQuery", clipboard_url);
                        Fragment scrapingMainFragment = new ScrapingMainFragment();
                        scrapingMainFragment.setArguments(bundle);
                        onFragmentAdd(scrapingMainFragment,
                                R.id.bottom_nav_container, "ScrapingMainFragment", bundle, true);
                    }
                    // Handled: the copied link ClipBoardActivity put there must not be loaded by a
                    // later YouTube page.
                    Utils.ytnotification_url = null;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Only the storage request code is handled. A grant calls onResume directly to refresh the
     * counts and records the permission; a denial with no rationale to show, as Android reports
     * once the user has chosen not to be asked again, shows the dialog pointing to settings. An
     * empty result, as when the request is cancelled, changes nothing.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionUtills.REQUEST_CODE_STORAGE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onResume();
                    isStorageWrite = true;
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    //user has disabled asking for permission, ask him to go to settings
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        new com.download.LocalMusic.utill.Utils(this).showDialogTogoToPermission();
                    } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    }
                }
            }
            break;

        }
    }

    /**
     * Builds a fresh exit sheet each time applyExit asks for one, loads the slider ads into it,
     * and finishes the activity from its Exit button. The dismiss listener clears
     * mBottomSheetDialog, so onPause only dismisses a sheet that is still open.
     */
    public void showBottomSheetDialog() {
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bootom_sheet_rootview = getLayoutInflater().inflate(R.layout.bottom_sheet_backpress, null);
        chocolate_ad_view = (LinearLayout) bootom_sheet_rootview.findViewById(R.id.laboola);
        i_box_slider_ads = (LinearLayout) bootom_sheet_rootview.findViewById(R.id.include_slider_ads);
        slide_ads_recycleview = (RecyclerView) bootom_sheet_rootview.findViewById(R.id.slide_ads_recycleview);
        Button exit_btn = (Button) bootom_sheet_rootview.findViewById(R.id.exit);
        i_box_add_layout = bootom_sheet_rootview.findViewById(R.id.i_box_add_layout);
        mBottomSheetDialog.setContentView(bootom_sheet_rootview);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });

        AdRequest.getInstance().LoadIBoxAd(i_box_slider_ads, MainActivity.this, slide_ads_recycleview);

        exit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.finish();
            }
        });
    }

    /**
     * Opens the download list fragment with the routing bundle built in onNewIntent.
     */
    private void openMusicLibrary(Bundle bundle) {
        onFragmentAdd(DownlodingDownlodedListTest.newInstance(),
                R.id.bottom_nav_container, "DownlodingDownlodedListTest", bundle, true);
    }


    /**
     * Exits through the same drawer check and two-press logic as the back button.
     */
    @Override
    void OnFinishActivity() {
        applyExit();
    }

    /**
     * Shows bottom navigation, then minimizes the panel 50 ms later through the panel's own
     * message queue.
     */
    @Override
    void onBottomNavagationShow() {
        bottomNavigationView.setVisibility(View.VISIBLE);
        Log.e("CheckOriantation=", "show nav");
        draggablePanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                draggablePanel.minimize();
            }
        }, 50);
    }

    /**
     * Hides bottom navigation and minimizes the panel after the same 50 ms delay, so both
     * visibility paths end with the panel minimized.
     */
    @Override
    void onBottomNavigationHide() {
        bottomNavigationView.setVisibility(View.GONE);
        Log.e("CheckOriantation=", "Hide nav");

        draggablePanel.postDelayed(new Runnable() {
            @Override
            public void run() {
                draggablePanel.minimize();
            }
        }, 50);

    }

    /**
     * Returns this activity typed as its FragmentChanger interface.
     */
    public FragmentChanger getFragmentChanger() {
        return this;
    }

    /**
     * Exits only when the back stack is empty and the panel is minimized or not shown; otherwise
     * the landscape back press only rotates to portrait.
     */
    private void bottomNavigationFragmentRemove() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0
                && (draggablePanel.isMinimized() || !draggablePanel.isShown())) {
            applyExit();
        }
    }

    /**
     * Tries the store app through a market: URI first; when no activity handles it,
     * ActivityNotFoundException leads to the web page for the same package id.
     */
    public void openAppInGooglePlay(String appname) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appname)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appname)));
        }
    }

    /**
     * Writes nothing and does not call super, so neither view nor fragment state goes into the
     * bundle saved for recreation.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Request 1234 returns from the overlay settings screen with no further action; 3 returns from
     * the bottom Share chooser and restores the Home check; 111 with RESULT_OK carries speech
     * recognition results, whose first entry, if longer than one character, replaces all fragments
     * with a search feed for that text.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == 1234) {
            if (Settings.canDrawOverlays(this)) {
            }

        } else if (requestCode == 3) {
            bottomNavigationView.getMenu().getItem(1).setChecked(false);
            bottomNavigationView.getMenu().getItem(2).setChecked(false);
            bottomNavigationView.getMenu().getItem(3).setChecked(false);
            bottomNavigationView.getMenu().getItem(0).setChecked(true);
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            ArrayList<String> result =
                    intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String data = result.get(0);
            if (data.length() > 1) {
                onFragmentRemoveAll();
                Bundle bundle = new Bundle();
                bundle.putString("SearchQuery", data);
                Fragment youtubeSearchFeedFragment = new YoutubeSearchFeedFragment(this);
                youtubeSearchFeedFragment.setArguments(bundle);
                onFragmentAdd(youtubeSearchFeedFragment,
                        R.id.bottom_nav_container, "YoutubeSearchFeedFragment",
                        bundle, true);
            }

        }

    }

    /**
     * Saves pathExternal as the location and records the external access value "Allowed". It needs
     * dialog_external and the two tick views that SelectDownloadLoaction creates, updates the
     * ticks and dismisses the chooser after 150 ms.
     */
    public void writeFile() {
        share_pref.setStorageLocation(pathExternal);
        selected_internal.setVisibility(View.INVISIBLE);
        selected_external.setVisibility(View.VISIBLE);
        share_pref.setExtenalStoragenAccessGiven("Allowed");
        Handler handler =
                new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_external.dismiss();
            }
        }, 150);
    }

    /**
     * Turns the switch on when one exists and records the home setting as "true".
     */
    public void StartServices() {
        if (switchButton != null) {
            switchButton.setChecked(true);
        }
        share_pref.setFvdtubeOnHome("true");
    }

    private boolean postLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True on Lollipop and later when the usage-stats app op is not allowed for this app.
     */
    private boolean needsUsageStatsPermission() {
        return postLollipop() && !hasUsageStatsPermission(this);
    }

    /**
     * Checks the get_usage_stats app op for this process's uid; only MODE_ALLOWED counts, so a
     * default or ignored mode reads as not granted.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow("android:get_usage_stats",
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * The same app-op check through the package's ApplicationInfo. On KitKat and earlier the op is
     * not queried and mode stays 0, which equals MODE_ALLOWED, so the method returns true there; a
     * missing package returns false.
     */
    private boolean isAccessGranted() {
        boolean granted = false;
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                        applicationInfo.uid, applicationInfo.packageName);
            }
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return granted;
    }

    /**
     * Opens the usage-access settings screen only when the app op is not yet allowed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void requestUsageStatsPermission() {
        if (!hasUsageStatsPermission(this))
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }

    /**
     * Whole-string match against the platform's general phone pattern; isPhoneValid adds the
     * country rule.
     */
    private boolean isValidMobile(String phone) {
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Feedback dialog with a phone field and a message field. The phone field is capped at 10
     * characters for a SIM whose country code is IN and at 12 otherwise. Later dismisses it and
     * sets OpenDialog, the same flag a successful submit sets, which also stops the reset on every
     * sixth open in onCreate.
     */
    private void openFeedbackDialog() {
        final Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.feedback_dialog);
        alertDialog.setCancelable(true);
        try {
            alertDialog.show();
        } catch (Exception e) {
            alertDialog.dismiss();
        }
        TextView tv_title = (TextView) alertDialog.findViewById(R.id.tv_title);
        TextView tv_thumbsup = (TextView) alertDialog.findViewById(R.id.tv_emoji);
        ImageView ivBack = (ImageView) alertDialog.findViewById(R.id.im_back);
        final EditText et_phone = (EditText) alertDialog.findViewById(R.id.et_phone);
        final EditText et_message = (EditText) alertDialog.findViewById(R.id.et_message);
        TextView btn_later = (TextView) alertDialog.findViewById(R.id.btn_later);
        TextView btn_submit = (TextView) alertDialog.findViewById(R.id.btn_submit);
        tv_title.setText(getResources().getString(R.string.feedback1));
        int thumbsupemoji = 0x1F60A;
        String newthumbsupemoji = new String(Character.toChars(thumbsupemoji));
        tv_thumbsup.setText(newthumbsupemoji);
        int maxLengthofEditText = 12;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String country_name = tm.getSimCountryIso().toUpperCase(Locale.US);
        if (country_name.equalsIgnoreCase("IN")) {
            //India
            maxLengthofEditText = 10;
        } else {
            maxLengthofEditText = 12;
        }
        et_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLengthofEditText)});

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                share_pref.setOpenDialog(true);
            }
        });
        // Validates on each tap: the phone must be non-empty, match the platform phone pattern and
        // pass isPhoneValid, and the message must be non-empty. The message is checked last, so
        // when both fail, focus goes to the message field. Valid input hides the keyboard and
        // submits only with a network connection, otherwise a toast is shown.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Reset errors.
                et_phone.setError(null);
                et_message.setError(null);
                String mPhone = et_phone.getText().toString().trim();

                String mMessage = et_message.getText().toString().trim();
                cancel = false;
                focusView = null;

                // Check for a valid Contact no.
                if (TextUtils.isEmpty(mPhone)) {
                    et_phone.setError(getString(R.string.error_empty));
                    focusView = et_phone;
                    cancel = true;
                } else if (!isValidMobile(mPhone)) {
                    et_phone.setError(getString(R.string.error_phone));
                    focusView = et_phone;
                    cancel = true;
                } else if (!TextUtils.isEmpty(mPhone) && !isPhoneValid(mPhone)) {
                    et_phone.setError(getString(R.string.error_phone));
                    focusView = et_phone;
                    cancel = true;
                }

                // Check for a message
                if (TextUtils.isEmpty(mMessage)) {
                    et_message.setError(getString(R.string.error_empty));
                    focusView = et_message;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; don't submit and focus the last
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (NetworkUtil.getConnectivityStatusString(MainActivity.this)) {
                        submitForm(mPhone, mMessage, alertDialog);
                    } else {
                        Toast.makeText(MainActivity.this, getString(R.string.error_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Posts phone and message with the stored email and device id on a request queue created for
     * this call, under a progress dialog. Success logs an event, sets OpenDialog and closes both
     * dialogs; "failed", an unparseable body or a network error shows a toast and closes only the
     * progress dialog, leaving the form open to retry.
     */
    @SuppressLint("WrongConstant") private void submitForm(final String mPhone, final String mMessage,
                                                           final Dialog alertDialog) {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.help_us));
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(MainActivity.this);
        String url = Utils.sendFeedback;
        StringRequest jsonObjReq = new StringRequest(StringRequest.Method.POST, url, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                String status = null;
                try {
                    jsonObject = new JSONObject(response);
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (("success".equalsIgnoreCase(status))) {
                    FlurryAgent.logEvent("Feeback sent successfully");
                    share_pref.setOpenDialog(true);
                    alertDialog.dismiss();
                    pd.dismiss();
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.success_submit), Toast.LENGTH_SHORT).show();
                } else if (status == null || status.equalsIgnoreCase("failed")) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("email_id", share_pref.getuImailid());
                    params.put("device_id", share_pref.getDeviceId());
                    params.put("mobile_number", mPhone);
                    params.put("message", mMessage);
                } catch (Exception e) {

                }
                return params;
            }
        };
        // 200,000 ms per attempt with up to 20 retries; with the default multiplier of 1, Volley
        // doubles the timeout on each retry.
        int socketTimeout = 200000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                20, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        jsonObjReq.setTag("tag_json_obj");
        queue.add(jsonObjReq);
    }

    /**
     * Country rule for a SIM whose country code is IN only: more than nine characters and a first
     * digit of 7, 8 or 9; numbers under any other country pass. Traced: "9876543210" passes,
     * "6123456789" fails on its first digit, and "98765" fails on length.
     */
    private boolean isPhoneValid(String phone) {
        boolean valid = true;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String sim_country_name = tm.getSimCountryIso().toUpperCase(Locale.US);
        if (sim_country_name.equalsIgnoreCase("IN")) {
            //India
            valid = phone.length() > 9 && (phone.startsWith("7") ||
                    phone.startsWith("8") || phone.startsWith("9"));
        }
        return valid;
    }
}
