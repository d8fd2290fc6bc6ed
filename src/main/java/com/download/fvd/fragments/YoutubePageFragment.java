/*
 * Hosts a WebView on the mobile YouTube site and turns its navigation into app actions.
 * onCreateView binds the views, builds the presenter and then calls inisilizeComponent, which
 * configures the WebView and its clients and picks the first URL from a pending notification URL
 * or the fragment arguments. As pages load, WebViewClientYoutube inspects each resource. A watch
 * page triggers checkValid_Video, which extracts the 11-character video id, steps the WebView back
 * and posts the id on EventBus; a results page is handed to the presenter as a search. A
 * shared-preference click status is set to "true" before the check and written back as "false" on
 * each exit, which stops the check from running twice for one page.
 */
package com.download.fvd.fragments;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.DashBoard.SetIconToolbar;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.Models.MessageEvent;
import com.download.fvd.Utills.Utils;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.presenterMvp.YoutubePageFragmentPresenter;
import com.download.fvd.presenterMvp.YoutubePageFragmentPresenterImpl;
import com.download.fvd.scrapping.utils.Constant;
import com.download.fvd.searchYoutube.FragmentChanger;
import com.download.fvd.searchYoutube.SearchViewFragment;
import com.download.fvd.searchYoutube.YoutubeSearchFeedFragment;
import com.download.fvd.searchYoutube.utils.SearchYoutubeConstant;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.viewMvp.YoutubePageFragmentViews;
import com.download.tubidy.activity.R;

import org.greenrobot.eventbus.EventBus;

public class YoutubePageFragment extends Fragment implements YoutubePageFragmentViews {

    /**
     * Static, so every instance shares it; it is replaced each time inisilizeComponent runs.
     */
    public static WebView youtube_webview;

    @BindView(R.id.showing_toolbar)
    ImageButton showingToolbar;
    @BindView(R.id.toolbar_url)
    TextView toolbarUrl;
    @BindView(R.id.tvcount)
    TextView tvcount;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.view_all_site_toolbar)
    Toolbar viewAllSiteToolbar;
    @BindView(R.id.download_toolbar)
    ImageView downloadToolbar;
    @BindView(R.id.prgress)
    ProgressBar prgress;
    @BindView(R.id.refresh_btn_toolbar)
    public ImageButton refreshBtnToolbar;
    @BindView(R.id.close_btn_toolbar)
    public ImageButton closeBtnToolbar;
    YoutubePageFragmentPresenter youtubePageFragmentPresenter;
    String loadUrl;

    private Context mContext;
    private View view;

    String TAG = "YoutubePageFragment";
    @BindView(R.id.back_viewall)
    LinearLayout backViewall;


    /**
     * No-argument constructor, which the framework needs to recreate the fragment.
     */
    public YoutubePageFragment() {
    }

    /**
     * Only conx is kept; the frame layout and view arguments are ignored.
     */
    public YoutubePageFragment(FrameLayout frameLayout, View viewList, SetIconToolbar conx) {
        this.conx = conx;
    }

    /**
     * Copies the "SearchQuery" argument into loadUrl and shows it as toolbar text. Any exception
     * is swallowed, so a failure leaves the text unchanged. It relies on ButterKnife having bound
     * toolbarUrl first.
     */
    private void getArgumentData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                loadUrl = bundle.getString("SearchQuery");
                toolbarUrl.setText(loadUrl);
            } catch (Exception e) {
            }
        }
    }

    Bundle argsData;
    private boolean NET_STATUS;
    private SetIconToolbar conx;
    FragmentChanger fragmentChanger;
    private WebChromeClient.CustomViewCallback mCustomViewCollback;
    private ProgressBar doted_view;
    private String youtubeLink;
    private String dashBoardData;
    /**
     * Loaded when there are no arguments, and also the only host whose permission requests are
     * granted.
     */
    private String youtube_url = "https://m.youtube.com/";

    private String videoId;
    /**
     * Overwritten with the id of each video posted by checkValid_Video.
     */
    private String prev_videoId = "87youtbc";
    private Sharepref spre;

    /**
     * Replaces the content of the bottom navigation container with the search feed through the
     * shared fragmentChanger, giving args both to the fragment and to the changer.
     */
    private void openYoutubeSearchFeedFragment(Bundle args) {
        YoutubeSearchFeedFragment fragment = new YoutubeSearchFeedFragment(fragmentChanger);
        fragment.setArguments(args);
        fragmentChanger.onFragmentReplace(fragment, R.id.bottom_nav_container, "YoutubeSearchFeedFragment", args, true);
    }

    private ImageView download;
    Unbinder unbinder;

    /**
     * Passes this fragment for both presenter constructor arguments. It must run before
     * inisilizeComponent, because the WebView client callbacks call the presenter.
     */
    private void setUpMvp() {
        youtubePageFragmentPresenter = new YoutubePageFragmentPresenterImpl(this, this);
    }

    /**
     * Reached from onLoadResource after the click status was set to "true"; every branch except a
     * null webView writes "false" back. For a URL holding both "watch" and "v=", the id is the 11
     * characters after "v=": ".../watch?v=abcdefghijk&t=5" gives "abcdefghijk". An id that is null
     * or not 11 characters long shows a toast and stops here.
     */
    public void checkValid_Video(WebView webView) {
        if (webView != null) {
            String loaded_url = webView.getUrl();
            if (NET_STATUS) {
                if (loaded_url.contains("watch") && loaded_url.contains("v=")) {
                    if (loaded_url.contains("v=")) {
                        try {
                            videoId = loaded_url.substring(loaded_url.indexOf("v=") + 2, loaded_url.indexOf("v=") + 2 + 11);
                        } catch (Exception e) {
                            Toast.makeText(mContext, "Video Id  not recognize . ", Toast.LENGTH_LONG).show();
                        }
                        if (videoId == null || videoId.length() != 11) {
                            Toast.makeText(mContext, "Video Id  not recognize . ", Toast.LENGTH_LONG).show();
                            spre.setYoutubevideo_click_status("false");
                            return;
                        }
                    }
                    // Leaves the watch page before the delayed publish below.
                    youtube_webview.goBack();
                    // The no-argument Handler uses the calling thread's looper, so the runnable
                    // runs one second later on the same thread as the WebView callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A pending notification URL is dropped: the home page is loaded and
                            // the field cleared, so a later inisilizeComponent won't open it
                            // again.
                            if (Utils.ytnotification_url != null) {
                                if (!Utils.ytnotification_url.trim().equalsIgnoreCase("")) {
                                    youtube_webview.loadUrl(youtube_url);
                                    Utils.ytnotification_url = "";
                                } else if (!Utils.ytnotification_url.trim().equalsIgnoreCase("")) {
                                    youtube_webview.loadUrl(youtube_url);
                                    Utils.ytnotification_url = "";
                                }
                            }

                            // The status is reset only after the delay, so resources loading
                            // during that second do not start another check.
                            spre.setYoutubevideo_click_status("false");
                            prev_videoId = videoId;

                            // Posts an event tagged "YoutubeSiteVideoPlay" to close a player, then
                            // the detected id.
                            EventBus.getDefault().post(new MessageEvent.ReciveCloseYoutubePlayerEvent("YoutubeSiteVideoPlay"));
                            EventBus.getDefault().post(new MessageEvent.RecivedVideoId(videoId));
                        }
                    }, 1000);
                } else {
                    spre.setYoutubevideo_click_status("false");
                }

            } else {
                // Offline: clears the pending notification URL as well as the status.
                spre.setYoutubevideo_click_status("false");
                Utils.ytnotification_url = "";
            }
        }
    }

    /**
     * Reads view, NET_STATUS, spre, mContext and the presenter, so onCreateView calls it only
     * after setting all of them.
     */
    public void inisilizeComponent() {

        youtube_webview = view.findViewById(R.id.youtube_webview);
        download = view.findViewById(R.id.download);
        doted_view = view.findViewById(R.id.prgress);
        youtube_webview.setWebViewClient(new WebViewClientYoutube());
        youtube_webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Without storage permission the download is dropped and the permission dialog is
                // shown. URLs containing Utils.getApk are queued directly with the system
                // DownloadManager into the public Downloads folder. All other URLs get a file name
                // guessed from the URL and Content-Disposition, stripped of special characters,
                // and are passed to the playlist dialog.
                if (new com.download.LocalMusic.utill.Utils(mContext).checkPermissionReadStorage()) {

                    if (url.contains(Utils.getApk)) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "download");
                        DownloadManager dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
                        dm.enqueue(request);
                        if (mContext != null) {
                            Toast.makeText(mContext, "Downloading start...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String final_file_name = URLUtil.guessFileName(url, contentDisposition, null);
                        Util.openDialogCreatePlaylist(url, mContext, Constant.getFileNameAfterRemoveSpecialChar(final_file_name));
                    }


                } else {
                    new com.download.LocalMusic.utill.Utils(getActivity()).showDialogTogoToPermission();

                }

            }
        });

        WebChromeClient mWebChromeClient = new WebChromeClient() {

            // Grants all requested resources only to an https origin whose host equals the host of
            // youtube_url. A null origin, plain http, or any other host is denied.
            @Override
            public void onPermissionRequest(PermissionRequest permissionRequest) {
                Uri origin = permissionRequest.getOrigin();
                String homeHost = Uri.parse(youtube_url).getHost();
                if (origin != null && "https".equalsIgnoreCase(origin.getScheme())
                        && homeHost != null && homeHost.equalsIgnoreCase(origin.getHost())) {
                    permissionRequest.grant(permissionRequest.getResources());
                } else {
                    permissionRequest.deny();
                }
            }

            // Shows the bar and sets its progress. From KitKat on, the bar turns indeterminate at
            // 100 and the page is asked for document.readyState. A JavaScript result of "true"
            // hides the bar; any other result calls this method again with 100, repeating the
            // query until the document reports complete.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                doted_view.setVisibility(View.VISIBLE);
                doted_view.setProgress(newProgress);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    doted_view.setIndeterminate(newProgress == 100 ? true : false);
                    view.evaluateJavascript("(function() { return document.readyState == \"complete\"; })();", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String completed) {
                            if (completed.equals("true")) {
                                doted_view.setVisibility(View.GONE);
                            } else {
                                onProgressChanged(youtube_webview, 100);
                            }
                        }
                    });
                } else {
                    // Before KitKat, the bar is hidden as soon as progress reaches 100.
                    if (newProgress == 100) {
                        doted_view.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // Puts the page favicon on the showing_toolbar button, whose click does nothing.
                showingToolbar.setImageBitmap(icon);
            }

        };

        youtube_webview.setWebChromeClient(mWebChromeClient);
        WebSettings webSettings = youtube_webview.getSettings();


        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);


        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDomStorageEnabled(true);
        // Both helpers do nothing below Lollipop. Mixed content is always allowed, and third-party
        // cookies are accepted for this WebView.
        setMixedContentAllowed(webSettings, true);
        setThirdPartyCookiesEnabled(true);


        youtube_webview.addJavascriptInterface("", "Android");

        // A scale of 0 leaves initial zoom to the WebView default.
        youtube_webview.setInitialScale(0);
        youtube_webview.requestFocus();
        youtube_webview.requestFocusFromTouch();

        // A null notification URL is normalised to empty so the trim below cannot throw. A pending
        // notification URL wins and loads even offline. Otherwise, with network, the first key
        // found in the order DBF, SearchQuery, DBF_DBSA, SearchQuery123 supplies the URL. If
        // arguments exist but hold none of those keys, nothing is loaded.
        if (Utils.ytnotification_url == null) {
            Utils.ytnotification_url = "";
        }
        if (!Utils.ytnotification_url.trim().equals("")) {
            youtube_webview.loadUrl(Utils.ytnotification_url);
        } else if (NET_STATUS) {
            argsData = getArguments();
            if (argsData == null) {
                youtube_webview.loadUrl(youtube_url);
            } else {
                if (argsData.containsKey("DBF")) {
                    dashBoardData = argsData.getString("DBF");
                    youtube_webview.loadUrl(dashBoardData);
                } else if (argsData.containsKey("SearchQuery")) {
                    dashBoardData = argsData.getString("SearchQuery");
                    youtube_webview.loadUrl(dashBoardData);
                } else if (argsData.containsKey("DBF_DBSA")) {
                    dashBoardData = argsData.getString("DBF_DBSA");
                    youtube_webview.loadUrl(dashBoardData);
                } else if (argsData.containsKey("SearchQuery123")) {
                    dashBoardData = argsData.getString("SearchQuery123");
                    youtube_webview.loadUrl(dashBoardData);
                }
            }

        } else {
            Toast.makeText(mContext, mContext.getString(R.string.error_network), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public void navigateToScreen() {
    }

    /**
     * Reports page state to the presenter through refreshAndCloseHideShow: 0 when a page starts, 1
     * when it finishes or fails.
     */
    public class WebViewClientYoutube extends WebViewClient {

        WebViewClientYoutube() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            if (view != null) {
                // The click status guard lets the check start once per watch page, until
                // checkValid_Video writes "false".
                if (view.getUrl() != null && view.getUrl().contains("watch")) {
                    if (!spre.getYoutubevideo_click_status().equalsIgnoreCase("true")) {
                        spre.setYoutubevideo_click_status("true");
                        checkValid_Video(view);
                    }

                }
                if (view.getUrl() != null && view.getUrl().contains("https://m.youtube.com/")) {
                    // With a null resource URL, the page URL is tested instead. A results page
                    // always sends the page URL, not the resource URL, to the presenter.
                    if ((url == null ? view.getUrl() : url).contains("https://m.youtube.com/results?")) {
                        youtubePageFragmentPresenter.youtubeSearchQueryFind(view.getUrl());
                    }
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (youtubePageFragmentPresenter != null) {
                youtubePageFragmentPresenter.refreshAndCloseHideShow(1);
            }
            // The bar is hidden here only if loading has fully reached 100.
            if (view.getProgress() == 100) {
                doted_view.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            youtubePageFragmentPresenter.refreshAndCloseHideShow(0);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            youtubePageFragmentPresenter.refreshAndCloseHideShow(1);
        }

        /**
         * The default implementation forwards to the string overload below with the request URL,
         * so both paths end there.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Every link, including off-site ones, is loaded in this same WebView and reported as
         * handled.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * showing_toolbar is bound but does nothing. The URL text opens search, refresh and close go
     * to the presenter, download opens the downloads screen, and back removes this fragment
     * through fragmentChanger.
     */
    @OnClick({R.id.showing_toolbar, R.id.toolbar_url, R.id.refresh_btn_toolbar, R.id.close_btn_toolbar, R.id.download_toolbar, R.id.back_viewall})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.showing_toolbar:
                break;

            case R.id.toolbar_url:
                youtubePageFragmentPresenter.searchOnClick();

                break;
            case R.id.refresh_btn_toolbar:

                youtubePageFragmentPresenter.refreshOnClick();

                break;
            case R.id.close_btn_toolbar:
                youtubePageFragmentPresenter.closeOnClick();

                break;
            case R.id.download_toolbar:
                SearchYoutubeConstant.getInstance().openDownloadingScreen();
                break;
            case R.id.back_viewall:
                fragmentChanger.onFragmentRemove(this, "YoutubePageFragment");
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. mContext, NET_STATUS and spre must exist before inisilizeComponent,
        // and ButterKnife must bind before getArgumentData writes toolbarUrl. NET_STATUS is
        // sampled only here, so later connectivity changes are not seen by checkValid_Video or the
        // first load.
        view = inflater.inflate(R.layout.youtubepage_fragment, container, false);
        mContext = getContext();
        NET_STATUS = NetworkUtil.getConnectivityStatusString(mContext);
        spre = new Sharepref(mContext);
        ButterKnife.bind(this, view);
        fragmentChanger = DashBoardFragment.getFragmentChanger();
        setUpMvp();
        inisilizeComponent();
        getArgumentData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the static WebView, which is the one from the most recent view creation.
        youtube_webview.onResume();
    }

    /**
     * Passes the WebView's original URL, not its current one, as "SearchQuery". The search view is
     * added over the bottom navigation container rather than replacing it.
     */
    @Override
    public void openSearchFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("SearchQuery", youtube_webview.getOriginalUrl());
        SearchViewFragment searchViewFragment = new SearchViewFragment(fragmentChanger);
        searchViewFragment.setArguments(bundle);
        DashBoardFragment.getFragmentChanger().onFragmentAdd(searchViewFragment, R.id.bottom_nav_container, "SearchViewFragment", bundle, true);
    }

    @Override
    public void openYoutubeSearchFeedFragment(String url) {
        Bundle bundle1 = new Bundle();
        // Only "%20" is decoded: "results?search_query=lo%20fi" becomes "search_query=lo fi",
        // while other escapes such as "%26" stay as they are.
        url = url.replace("%20", " ");
        bundle1.putString("SearchQuery", url);
        openYoutubeSearchFeedFragment(bundle1);
    }

    @SuppressLint("NewApi")
    protected void setMixedContentAllowed(WebSettings s, boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(allow ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW :
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(youtube_webview, enabled);
    }
}
