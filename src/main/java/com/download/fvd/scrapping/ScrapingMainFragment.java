/*
 * Hosts an in-app browser that watches the page for downloadable media and, on request, turns what
 * it found into a list of download choices. onCreateView normalises the requested address, records
 * its host in the static hostName, configures the WebView and loads the page. On every resource
 * load a host-specific script is injected that reports back through the HTMLOUT bridge
 * (LoadListener) or the page address is inspected directly; either path stores a host-specific
 * value in sourceCode and shows or hides the floating download button. Pressing that button runs
 * parseWebsiteData, which hands sourceCode to a per-host logic class whose results come back
 * through getScrapingResponce and open DownloadingSongsDialog.
 */
package com.download.fvd.scrapping;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.download.fvd.DashBoard.Fragment.DashBoardFragment;
import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.scrapping.interfaces.OnHandelDownloadButton;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;
import com.download.fvd.scrapping.presentor.ScrapingFragmentPresenter;
import com.download.fvd.scrapping.presentor.ScrapingFragmentPresenterImpl;
import com.download.fvd.scrapping.utils.Constant;
import com.download.fvd.scrapping.utils.DownloadingSongsDialog;
import com.download.fvd.scrapping.views.ScrapingFragmentViews;
import com.download.fvd.scrapping.webscrape.DailyMotionWebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.DjPanjabWebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.FacebookWebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.InstagramWebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.Movie4UWebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.MyMp4WebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.PagalWorldWebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.VimeoWebSiteDataLogic;
import com.download.fvd.scrapping.webscrape.VipKhansWebSiteDataLogic;
import com.download.fvd.searchYoutube.SearchViewFragment;
import com.download.fvd.searchYoutube.utils.SearchYoutubeConstant;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ScrapingMainFragment extends Fragment implements OnHandelDownloadButton, OnSiteScrapingResponce, ScrapingFragmentViews {
    /**
     * Both cases are listed because String.endsWith is case-sensitive; an extension in mixed case
     * such as ".Mp4" matches none of these.
     */
    private static final String[] VIDEO_AUDIO_SUFFIXES = {".mp4", ".MP4", ".flv", ".FLV",
            ".rm", ".RM", ".rmvb", ".RMVB", ".wmv", ".WAV", ".avi",".AVI",".mkv",".MKV",
            ".webm",".WEBM",".mp3",".MP3",".m4a",".M4A",".FLAC",".flac",
            ".aac",".AAC",".ogg",".OGG",".amr",".AMR",".MPEG", ".mpeg",".3gp",".3GP",
            ".WEBP",".webp"};
    /**
     * Matches bare host-like input with an optional scheme or www prefix, at least one dot and an
     * optional path or query. For example "example.com/a" matches, while "cats video" does not
     * because it has a space and no dot. There is no case-insensitive flag, so upper-case letters
     * in the host prevent a match.
     */
    public static final String URL_REGEX =
            "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
    /**
     * Static, so every instance shares it and each onCreateView overwrites it. The bridge, the
     * clients and the presenter callbacks all reach the page through this field.
     */
    public static WebView webview;
    /**
     * Static like webview and reassigned in inisilizeComponent. Shown or hidden only through
     * downlodingButtonVisibleOrGone.
     */
    public static ImageView downloadButtons;
    /**
     * Holds the pop-up created by UriChromeClient.onCreateWindow and is cleared again in
     * onCloseWindow.
     */
    WebView mWebviewPop;
    Unbinder unbinder;
    @BindView(R.id.back_viewall)
    LinearLayout backViewall;
    @BindView(R.id.toolbar_url)
    TextView toolbarUrl;
    @BindView(R.id.refresh_btn_toolbar)
    public ImageButton refreshBtnToolbar;
    @BindView(R.id.close_btn_toolbar)
    public ImageButton closeBtnToolbar;
    @BindView(R.id.toolbar_id)
    LinearLayout toolbarId;
    @BindView(R.id.download_toolbar)
    ImageView downloadToolbar;
    @BindView(R.id.main_layout)
    RelativeLayout mainLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.webview_extra)
    WebView webviewExtra;
    @BindView(R.id.tvcount)
    TextView tvcount;
    @BindView(R.id.buttontest)
    ImageView buttontest;
    @BindView(R.id.view_all_site_toolbar)
    Toolbar viewAllSiteToolbar;
    @BindView(R.id.root)
    RelativeLayout root;
    @BindView(R.id.showing_toolbar)
    ImageButton showingToolbar;
    /**
     * Static flag: set to true by the two-argument constructor and reset to false in onDestroy.
     */
    public static boolean scrapingWebView;
    Activity activity;
    /**
     * Static host of the address first loaded by this screen, fixed in onCreateView. Most per-site
     * branches test substrings of it; it does not follow later navigation, unlike getHostName.
     */
    public static String hostName;
    /**
     * The per-host value handed to parseWebsiteData: a media URL, an Instagram path, a Vimeo clip
     * id, joined page fields or raw page HTML, depending on which branch set it. The click handler
     * parses nothing while it is still null.
     */
    String sourceCode;
    View view;
    String siteUrl;
    Animation download_button_animation;
    Context mContext;
    ScrapingFragmentPresenter scrapingFragmentPresenter;
    AppCompatDialog dialog;

    /**
     * A public no-argument constructor lets the framework recreate the fragment; the address then
     * comes from the arguments bundle.
     */
    public ScrapingMainFragment() {
    }

    /**
     * Only stores the activity and raises the flag; the address is still read from the
     * "SearchQuery" argument in getArgumentData.
     */
    public ScrapingMainFragment(String siteUrl, Activity act) {
        activity = act;
        scrapingWebView = true;
    }

    /**
     * Runs the generic-site check off the UI thread. It has no onPostExecute; results reach the
     * screen only through downlodingButtonVisibleOrGone, which switches to the UI thread itself.
     */
    class ScrappingProcess extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            boolean downloadButtonVisibilityState = false;
            String sourceCode = params[0];
            Document doc = Jsoup.parse(sourceCode);
            // sourceCode is stored whether or not any link matches, so a later button press can
            // still parse this HTML.
            ScrapingMainFragment.this.sourceCode = sourceCode;
            // Jsoup's $= selects anchors whose href ends with one of these extensions; one match
            // is enough to show the button.
            Elements links = doc.select("a[href$=.mp3],a[href$=.mp4],a[href$=.3gp],a[href$=.VOB],a[href$=.m4v],a[href$=.Mov],a[href$=.MPEG-2],a[href$=.DAT],a[href$=.AAC],a[href$=.AVI],a[href$=.AVI],a[href$=.WAV]");
            Iterator<Element> iterator = links.iterator();
            if (iterator.hasNext()) {
                Element element = iterator.next();
                ScrapingMainFragment.this.sourceCode = sourceCode;
                downloadButtonVisibilityState = true;
            }
            downlodingButtonVisibleOrGone(downloadButtonVisibilityState);
            // A second, host-specific search runs only for the host that isContentFountWebSiteName
            // accepts and only when the HTML is non-empty.
            if (isContentFountWebSiteName(hostName) && ScrapingMainFragment.this.sourceCode.length() != 0) {
                foundDownlodingLink(doc);
            }
            return null;
        }
    }

    /**
     * Delegates to MyMp4WebSiteDataLogic.isDownlodingLinkFound, passing this fragment both as view
     * and as response callback.
     */
    private void foundDownlodingLink(Document doc) {
        if (hostName.contains("mymp4")) {
            new MyMp4WebSiteDataLogic(ScrapingMainFragment.this, ScrapingMainFragment.this).isDownlodingLinkFound(doc);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.activity_main_scrap, container, false);
        } catch (Exception ex) {

        }
        // Binding must come before getArgumentData, which writes into the bound toolbarUrl.
        ButterKnife.bind(this, view);
        activity = getActivity();
        mContext = getContext();
        getArgumentData();
        String downloadUrl = siteUrl;
        try {
            if (Pattern.compile(URL_REGEX).matcher(siteUrl).find() && !downloadUrl.contains("http://") && !downloadUrl.contains("https://")) {
                downloadUrl = "http://" + downloadUrl;
            }
            if (!URLUtil.isValidUrl(downloadUrl)) {
                downloadUrl = Util.searchData + downloadUrl;
            }
            // If parsing fails or getHost returns null, the exception is swallowed and the static
            // hostName keeps whatever value it had before.
            hostName = Uri.parse(downloadUrl).getHost().trim();
        } catch (Exception ex) {

        }
        // Must follow the hostName assignment, because inisilizeComponent chooses the chrome
        // client from it.
        inisilizeComponent();
        // The presenter must exist before loadUrl, since onPageStarted calls it as soon as loading
        // begins.
        setupMvp();
        webview.loadUrl(downloadUrl);
        downloadButtons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScrapingMainFragment.this.sourceCode != null) {
                    parseWebsiteData();
                }
            }
        });
        return view;
    }

    private void setupMvp() {
        scrapingFragmentPresenter = new ScrapingFragmentPresenterImpl(this, this);
    }

    /**
     * Reads the address from the "SearchQuery" argument and echoes it in the toolbar. Without
     * arguments siteUrl stays null and the URL checks in onCreateView throw inside their try
     * block.
     */
    private void getArgumentData() {
        Bundle b = getArguments();
        if (b != null) {
            try {
                siteUrl = b.getString("SearchQuery");
                toolbarUrl.setText(siteUrl);
            } catch (Exception ex) {
            }

        }
    }

    /**
     * Looks up the views and wires the WebView: chrome client, navigation client, JavaScript,
     * cookies, multiple windows, the HTMLOUT bridge and the download listener.
     */
    public void inisilizeComponent() {
        mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        downloadButtons = (ImageView) view.findViewById(R.id.buttontest);
        webview = (WebView) view.findViewById(R.id.webview);
        webviewExtra = (WebView) view.findViewById(R.id.webview_extra);
        // Only the Instagram host gets UriChromeClient, the client that creates pop-up windows.
        // The shared client only updates the favicon.
        if (hostName.contains("instagram")) {
            webview.setWebChromeClient(new UriChromeClient());
        } else {
            webview.setWebChromeClient(client);
        }
        ChildBrowserClient childB = new ChildBrowserClient();
        webview.setWebViewClient(childB);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With multiple windows supported, window.open in the page goes to onCreateWindow.
        // WebChromeClient's default returns false, so pages on other hosts get no pop-up.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        setMixedContentAllowed(webSettings, true);
        setThirdPartyCookiesEnabled(true);
        // Exposes LoadListener to page scripts as window.HTMLOUT; every injected script in
        // loadJavaScript reports through it.
        webview.addJavascriptInterface(new LoadListener(), "HTMLOUT");
        webview.setInitialScale(0);
        webview.requestFocus();
        webview.requestFocusFromTouch();
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (url.endsWith(getSuffix(url))) {
                    String fileName = URLUtil.guessFileName(url, contentDisposition, null);
                    Util.openDialogCreatePlaylist(url, mContext, fileName);
                } else {
                    String fileName = URLUtil.guessFileName(url, contentDisposition, null) + ".mp4";
                    Util.openDialogCreatePlaylist(url, mContext, fileName);
                }
            }
        });
    }

    /**
     * Pop-ups are added over the page in mainLayout rather than replacing it, and they get their
     * own ChildBrowserClient.
     */
    class UriChromeClient extends WebChromeClient {
        // Opens pop-up windows in a separate WebView on top of the page
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            mWebviewPop = new WebView(mContext);
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new ChildBrowserClient());
            mWebviewPop.getSettings().setJavaScriptEnabled(true);
            mWebviewPop.getSettings().setSavePassword(false);
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            mainLayout.addView(mWebviewPop);
            // Handing the new WebView back through the message's transport and sending it is how
            // WebView attaches the opened window; returning true confirms a window was made.
            WebView.WebViewTransport trans = (WebView.WebViewTransport) resultMsg.obj;
            trans.setWebView(mWebviewPop);
            resultMsg.sendToTarget();
            return true;
        }

        /**
         * Removes and destroys any closed window; the mWebviewPop reference is cleared only when
         * the closed window is that pop-up.
         */
        public void onCloseWindow(WebView window) {
            mainLayout.removeView(window);
            window.destroy();
            if (window == mWebviewPop) {
                mWebviewPop = null;
            }
        }

        /**
         * Puts the page favicon on the showingToolbar button.
         */
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            showingToolbar.setImageBitmap(icon);
        }
    }

    WebChromeClient client = new WebChromeClient() {
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
            showingToolbar.setImageBitmap(icon);
        }
    };

    // Receives data sent back from the injected page scripts
    class LoadListener {
        @JavascriptInterface
        public void processHTML(String sourceCode) {
            // Receives the src taken from the data-store JSON of a clicked inline video; only a
            // valid URL is stored.
            if (hostName.contains("facebook")) {
                Uri uri = Uri.parse(sourceCode);
                String url = uri.toString();
                if (URLUtil.isValidUrl(url)) {
                    ScrapingMainFragment.this.sourceCode = url.trim();
                    downlodingButtonVisibleOrGone(true);
                }
            } else if (hostName.contains("instagram")) {
                if (sourceCode.startsWith("ab//")) {
                    String instaSourceCode = sourceCode.replace("ab/", "");
                    if (instaSourceCode.contains("/p/")) {
                        ScrapingMainFragment.this.sourceCode = instaSourceCode;
                        downlodingButtonVisibleOrGone(true);
                    } else {
                        downlodingButtonVisibleOrGone(false);
                    }
                }
            } else if (hostName.contains("dailymotion")) {
                // Receives document.URL; only addresses under Constant.SITE_DAILYMOTION + "video/"
                // enable the button.
                if (sourceCode.startsWith(Constant.SITE_DAILYMOTION + "video/")) {
                    downlodingButtonVisibleOrGone(true);
                    ScrapingMainFragment.this.sourceCode = sourceCode;
                } else {
                    downlodingButtonVisibleOrGone(false);
                }
            } else if (hostName.contains("vimeo")) {
                // Receives a data-clip-id from the injected button. Because the click is itself
                // the download request, parsing starts at once instead of waiting for the floating
                // button.
                if (sourceCode.length() != 0) {
                    if (Constant.isNumber(sourceCode)) {
                        Log.e("VimeoData=", sourceCode);
                        ScrapingMainFragment.this.sourceCode = sourceCode;
                        // the page's script calls in on the WebView's thread; the loader dialog needs the UI thread
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parseWebsiteData();
                            }
                        });

                    } else {
                        Toast.makeText(mContext, "Video formate not supported !", Toast.LENGTH_LONG).show();
                    }
                }
            } else if (hostName.contains("worldfree4u")) {
                // The script sends iframe src, title and thumbnail joined by "TagName". Exactly
                // those three parts give a length of 3 and pass; a payload missing a separator
                // does not.
                String[] sp = sourceCode.split("TagName");
                if (sp.length > 2) {
                    ScrapingMainFragment.this.sourceCode = sourceCode;
                    downlodingButtonVisibleOrGone(true);
                }
            } else {
                // Every other host sends the whole body HTML, which is scanned in the background
                // only when Constant.isSiteAvailable accepts the host.
                if (Constant.isSiteAvailable(hostName)) {
                    new ScrappingProcess().execute(sourceCode);
                }
            }
        }
    }

    // Returns the last listed suffix the url ends with, or ".mp4" if none matches
    private String getSuffix(String url) {
        // Goes through the whole array, so a URL ending in several listed suffixes returns the
        // last one checked.
        String suffix = ".mp4";
        for (String s : VIDEO_AUDIO_SUFFIXES) {
            if (url.endsWith(s)) {
                suffix = s;
            }
        }
        return suffix;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scrapingWebView = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pauses the first video element of the page when the screen pauses. Errors, such as a
            // missing view or WebView, are ignored.
            webview.loadUrl("javascript:document.getElementsByTagName('video')[0].pause();");
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Only the Instagram host hides the button on back press.
     */
    public void hideDownloadButtonBackPress() {
        if (hostName.contains("instagram")) {
            downloadButtonVisibilityState(false);
        }
    }

    public class ChildBrowserClient extends WebViewClient {
        @SuppressLint("InlinedApi")
        boolean UrlFlag;

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            loadJavaScript(view);
        }

        /**
         * Together with onPageStarted this gives the presenter 0 when loading starts and 1 when it
         * ends, and drives the refresh spinner.
         */
        public void onPageFinished(WebView view, String url) {
            scrapingFragmentPresenter.refreshAndCloseHideShow(1);
            swipeRefreshLayout.setRefreshing(false);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            scrapingFragmentPresenter.refreshAndCloseHideShow(0);
            swipeRefreshLayout.setRefreshing(true);
            UrlFlag = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String shareHost = uri.getHost();
            if (url.contains("https://www.instagram.com/accounts/signup/?loginId=") && shareHost.contains("m.facebook.com")) {
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }
    }

    // Injects the site specific script that reports downloadable content to HTMLOUT
    private void loadJavaScript(WebView view) {
        if (hostName.contains("facebook")) {
            // Attaches a click handler to every element whose data-sigil includes "inlineVideo";
            // the handler passes the src from its data-store JSON to HTMLOUT.
            String script = "javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'window.HTMLOUT.processHTML(\"'+jsonData['src']+'\");');}}})()";
            webview.loadUrl(script);
            // A second load assigns window.onload so the preparation runs again after the page
            // finishes.
            webview.loadUrl("javascript:( window.onload=prepareVideo;)()");
        } else if (hostName.contains("instagram")) {
            // Replaces every anchor's click with a call that reports its href prefixed by "ab/",
            // the format processHTML checks.
            String script = "javascript:(function() { var el = document.querySelectorAll('a');for(var i=0;i<el.length; i++){var video_url =" + "''" + ";if (el[i]) {      video_url = el[i].getAttribute('href');el[i].setAttribute('onClick', 'window.HTMLOUT.processHTML(\"ab/'+video_url+'\");');  }  }})()";
            view.loadUrl(script);
        } else if (hostName.contains("dailymotion")) {
            String script = "javascript:window.HTMLOUT.processHTML(document.URL);";
            // post queues the load on the view's thread, so it runs after the current callback
            // returns instead of inside it.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(script);
                }
            });
        } else if (hostName.contains("vimeo")) {
            String vimeoId = null;
            boolean matchCheckGroup = false;
            try {
                String getVimeoVideoUrl = webview.getUrl();
                Pattern p = Pattern.compile("(https?:\\/\\/)?(www\\.)?(player\\.)?vimeo\\.com\\/([a-z]*\\/)*([\u200c\u200b0-9]{6,11})[?]?.*");
                Matcher m = p.matcher(getVimeoVideoUrl);
                while (m.find()) {
                    vimeoId = m.group(5);
                    matchCheckGroup = true;
                }
                // When the page address already holds a clip id, it is stored directly and no
                // buttons are injected. If getUrl returns null, the exception is caught, vimeoId
                // stays null and the injection below runs.
                if (matchCheckGroup) {
                    downloadButtonVisibilityState(true);
                    sourceCode = vimeoId;
                    return;
                } else {
                    downloadButtonVisibilityState(false);
                }
            } catch (Exception ex) {

            }
            if (vimeoId == null) {
                // Appends a "Download Video" button to each title element for its data-clip-id.
                // The download_id check prevents a second button for the same clip each time the
                // script is injected again.
                String loadJavaScript = "javascript:(function() { try {var divName=document.getElementsByClassName('js-title title ellipsis'); var el = document.querySelectorAll('div[data-clip-id]'); for(var i=0;i<divName.length;i++){ var flag=0;  try { var downld = document.querySelectorAll('input[download_id]');  for(var j=0;j<downld.length;j++) { var existId= downld[j].getAttribute('download_id');  var currentExecId=el[i].getAttribute('data-clip-id');  if(existId==currentExecId) {flag=1;}}} catch(e) {}  if(flag!=1) { var myButton = document.createElement('input');myButton.type = 'button'; myButton.value = 'Download Video'; myButton.id='download_button'; myButton.setAttribute('download_id',el[i].getAttribute('data-clip-id')); myButton.style.marginLeft ='10px';  myButton.addEventListener('click', function(){ window.HTMLOUT.processHTML(this.getAttribute('download_id')); return false;}); divName[i].appendChild(myButton); }}} catch(e) {} })()";
                view.loadUrl(loadJavaScript);
            }
        } else if (hostName.contains("moviescounter")) {
            // no script is injected for this site
        } else if (hostName.contains("worldfree4u")) {
            // Gathers the embedded player's src, the movie title and the thumbnail background, and
            // reports all three joined by "TagName" only when the src is present. Missing elements
            // throw inside the script's own try, so nothing is reported.
            String script = "javascript:(function() { try {var iFrameObj = document.querySelector('.movieFrame iframe');var videoDecodeUrl=iFrameObj.src;if(videoDecodeUrl!=null){console.log('VideoUrl='+videoDecodeUrl);}var movieTitleObj = document.querySelector('.mvic-desc H3');var movieTitle=movieTitleObj.innerText;if(movieTitle!=null){console.log('VideoUrl movieTitle='+movieTitle);}var  movieThumb=document.getElementsByClassName('thumb mvic-thumb');\n" +
                    "var movieThumbUrl=movieThumb[0].style.backgroundImage;if(movieThumbUrl!=null)\n" +
                    "{     console.log('VideoUrl movie thumb ur='+movieThumbUrl);}if(videoDecodeUrl!=null){console.log('VideoUrl='+videoDecodeUrl); window.HTMLOUT.processHTML(videoDecodeUrl+'TagName'+movieTitle+'TagName'+movieThumbUrl); }}catch(ex){}})()";
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl(script);
                }
            });
        } else {
            // The generic path sends the whole body wrapped in body tags, which ScrappingProcess
            // parses with Jsoup.
            webview.loadUrl("javascript:window.HTMLOUT.processHTML('<body>'+document.getElementsByTagName('body')[0].innerHTML+'</body>');");
        }
    }

    @OnClick({R.id.download_toolbar, R.id.back_viewall, R.id.toolbar_url, R.id.refresh_btn_toolbar, R.id.close_btn_toolbar})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.download_toolbar:
                SearchYoutubeConstant.getInstance().openDownloadingScreen();
                break;
            case R.id.back_viewall:
                DashBoardFragment.getFragmentChanger().onFragmentRemove(this, ScrapingMainFragment.class.getSimpleName());
                break;
            case R.id.toolbar_url:
                scrapingFragmentPresenter.searchOnClick();
                break;
            case R.id.refresh_btn_toolbar:
                scrapingFragmentPresenter.refreshOnClick();
                break;

            case R.id.close_btn_toolbar:
                scrapingFragmentPresenter.closeOnClick();
                break;
        }
    }

    @Override
    public void downloadButtonVisibilityState(boolean responce) {
        downlodingButtonVisibleOrGone(responce);
    }

    @Override
    public void openSearchFragment() {
        Bundle bundle = new Bundle();
        // Passes the current page's original URL under the same "SearchQuery" key this fragment
        // reads its own address from.
        bundle.putString("SearchQuery", webview.getOriginalUrl());
        SearchViewFragment searchFragment = new SearchViewFragment(DashBoardFragment.getFragmentChanger());
        searchFragment.setArguments(bundle);
        DashBoardFragment.getFragmentChanger().onFragmentAdd(searchFragment, R.id.bottom_nav_container, SearchViewFragment.class.getSimpleName(), bundle, true);
    }

    /**
     * Callers include the JavaScript bridge and the AsyncTask thread, so every view change is
     * posted to the UI thread. If activity is null nothing happens. Showing also replays the shake
     * animation, and hiding clears it first.
     */
    public void downlodingButtonVisibleOrGone(final boolean status) {
        if (status) {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        downloadButtons.setVisibility(View.VISIBLE);
                        try {
                            download_button_animation = AnimationUtils.loadAnimation(mContext, R.anim.a_shake);
                            downloadButtons.startAnimation(download_button_animation);
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        } else {
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            downloadButtons.clearAnimation();
                            downloadButtons.setVisibility(View.GONE);
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        }
    }

    /**
     * Needs connectivity, otherwise it only shows a toast. The loader dialog opens first; each
     * logic class receives this fragment, whose getScrapingResponce dismisses it, and each branch
     * that has nothing to parse dismisses it directly.
     */
    public void parseWebsiteData() {
        if (NetworkUtil.getConnectivityStatusString(mContext)) {
            dialog = new AppCompatDialog(mContext);
            Constant.showCustomDialog(mContext, dialog);
            // Only this test uses the static start host. The branches below use getHostName, the
            // host of the page shown now, which can differ after navigation.
            if (hostName.contains("vimeo")) {
                if (sourceCode.length() != 0) {
                    VimeoWebSiteDataLogic vimeoWebSiteDataLogic = new VimeoWebSiteDataLogic(this, sourceCode);
                } else {
                    dialog.dismiss();
                }
            } else if (getHostName().contains("pagalworld")) {
                new PagalWorldWebSiteDataLogic(sourceCode, this).getPagalWorldData();
            } else if (getHostName().contains("djpunjab")) {
                new DjPanjabWebSiteDataLogic(sourceCode, this).getDjPanjabiData();
            } else if (getHostName().contains("vipkhan")) {
                new VipKhansWebSiteDataLogic(sourceCode, this).getVipKhansData();
            } else if (getHostName().contains("mymp4")) {
                new MyMp4WebSiteDataLogic(this, this).getMyMp4Data(sourceCode);

            } else if (getHostName().contains("facebook")) {
                FacebookWebSiteDataLogic facebookWebSiteDataLogic = new FacebookWebSiteDataLogic(this);
                facebookWebSiteDataLogic.setSourceCode(sourceCode);
                facebookWebSiteDataLogic.getFacebookData();

            } else if (getHostName().contains("instagram")) {
                if (sourceCode.length() != 0) {
                    InstagramWebSiteDataLogic instagramWebSiteDataLogic = new InstagramWebSiteDataLogic(this);
                    instagramWebSiteDataLogic.inisilizeInstaWebView(webviewExtra);
                    // sourceCode holds a path such as "/p/xyz/", giving Constant.SITE_INSTAGRAM +
                    // "/p/xyz/" + "?__a=1".
                    instagramWebSiteDataLogic.getInstagramData(Constant.SITE_INSTAGRAM + sourceCode + "?__a=1");

                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext, "No video found !", Toast.LENGTH_SHORT).show();
                }
            } else if (getHostName().contains("worldfree4u")) {
                if (sourceCode.length() != 0) {
                    Movie4UWebSiteDataLogic movie4UWebSiteDataLogic = new Movie4UWebSiteDataLogic(this, sourceCode);
                    movie4UWebSiteDataLogic.getMovieForUSiteScrapping();
                } else {
                    dialog.dismiss();
                }
            } else if (getHostName().contains("dailymotion")) {
                if (sourceCode.length() != 0) {
                    DailyMotionWebSiteDataLogic dailymotionWebSiteDataLogic = new DailyMotionWebSiteDataLogic(sourceCode, this);
                } else {
                    dialog.dismiss();
                }
            } else {
                // Hosts with no matching branch close the dialog without parsing.
                dialog.dismiss();
            }
        } else {
            Toast.makeText(mContext, "No internet connection !", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the trimmed host of the WebView's current URL, or null when there is no URL or it
     * has no host.
     */
    public String getHostName() {
        String hostName = null;
        try {
            hostName = Uri.parse(webview.getUrl()).getHost().trim();
        } catch (Exception ex) {

        }
        return hostName;
    }

    @Override
    public void getScrapingResponce(ArrayList<SongsModel> songsModelArrayList, String fileName) {
        // The dialog is dismissed on every response. Choices are shown only for a non-empty list;
        // a null list throws inside the try, so nothing is shown.
        dialog.dismiss();
        try {
            if (songsModelArrayList.size() != 0) {
                showDownlodingDialog(fileName, songsModelArrayList);
            }
        } catch (Exception ex) {

        }
    }

    private void showDownlodingDialog(String songTitle, ArrayList<SongsModel> songsModelArrayList) {
        // Assumes mContext is an AppCompatActivity so the dialog can use its support fragment
        // manager. The dialog also receives webviewExtra and the start host.
        FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
        DownloadingSongsDialog editNameDialogFragment = DownloadingSongsDialog.newInstance(songTitle, songsModelArrayList, webviewExtra, hostName);
        editNameDialogFragment.show(fm, "fragment_edit_name");
    }

    /**
     * True only when the host contains the one substring checked here; a null host throws, the
     * exception is caught and the result is false.
     */
    public boolean isContentFountWebSiteName(String hostname) {
        boolean responce = false;
        try {
            if (hostname.contains("mymp4")) {
                responce = true;
            }
        } catch (Exception ex) {
        }
        return responce;
    }

    @SuppressLint("NewApi")
    protected void setMixedContentAllowed(WebSettings s, boolean allow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(allow ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, enable);
        }
    }
}
