/*
 * Drives a caller-supplied WebView as a hidden scraper. inisilizeWebView sets up JavaScript, DOM
 * storage, mixed content and third-party cookies, and installs a page client and a JavaScript
 * bridge. loadUrl then queues a page load on the view's thread. When a page finishes, the client
 * picks a script by a substring of hostName and injects it. The script sends either the whole html
 * markup or the first source element's src back through the bridge to onApiResponce.
 * inisilizeWebView must run before loadUrl, or no bridge or client is in place and nothing is
 * reported.
 */
package com.download.fvd.scrapping.webscrape;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.download.fvd.scrapping.interfaces.OnApiResponce;

public class InternalWebView {

    WebView webviewExtra;
    String hostName;
    OnApiResponce onApiResponce;

    public InternalWebView(WebView webviewExtra,String hostName,OnApiResponce onApiResponce) {
        this.webviewExtra = webviewExtra;
        this.hostName = hostName;
        this.onApiResponce = onApiResponce;
    }

    public void inisilizeWebView(){

        webviewExtra.getSettings().setJavaScriptEnabled(true);

        WebSettings webSetting = webviewExtra.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(false);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setDomStorageEnabled(true);
        setMixedContentAllowed(webSetting, true);
        setThirdPartyCookiesEnabled(true);
        // The bridge is exposed to page scripts as HtmlViewer, the name the injected scripts in
        // onPageFinished call, so renaming one means renaming the other.
        webviewExtra.addJavascriptInterface(new MyJavaScriptInterface(), "HtmlViewer");
        webviewExtra.setWebViewClient(webClient);

    }

    WebViewClient webClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView follow every navigation itself, redirects included,
            // so onPageFinished fires for the page that finally loads.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String uSourceCode) {

            //load web element
            if (hostName.contains("instagram")){
                // Only hosts containing instagram or dailymotion get a script; for any other host
                // a finished page never reaches onApiResponce. The document element's inner markup
                // is wrapped in html tags so the receiver gets a whole page string.
                webviewExtra.loadUrl("javascript:HtmlViewer.showHTML" +
                        "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
            }else if (hostName.contains("dailymotion")){
                // Sends only the src of the first source element on the page, not the page markup.
                webviewExtra.loadUrl("javascript:HtmlViewer.showHTML" +
                        "(" +
                        "document.getElementsByTagName('source')[0].src" +
                        ");");
            }
        }
    };

    public void loadUrl(final String url){
        // WebView calls must run on the thread that owns the view, so posting lets loadUrl be
        // called from any thread.
        webviewExtra.post(new Runnable() {
            @Override
            public void run() {
                webviewExtra.loadUrl(url);
            }
        });
    }

    class MyJavaScriptInterface {

        @JavascriptInterface
        public void showHTML(String html) {

            try {
                // An empty string reports an error. A null argument, or an exception thrown by the
                // success callback, is caught and reported as the same error.
                if (html.length() != 0) {
                    onApiResponce.onApiResponceSucess(html);
                } else {
                    onApiResponce.onApiResponceError("Error Occur in InternalWebView !");
                }
            }catch (Exception e){
                onApiResponce.onApiResponceError("Error Occur in InternalWebView !");
            }
        }
    }

    @SuppressLint("NewApi")
    protected void setMixedContentAllowed(WebSettings webSettings, boolean allow) {
        // Mixed-content mode exists only from API 21, so older devices keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(
                    allow ? WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                            : WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @SuppressLint("NewApi")
    public void setThirdPartyCookiesEnabled(boolean enabled) {
        // Per-WebView third-party cookie control exists only from API 21; below that the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webviewExtra, enabled);
        }
    }
}
