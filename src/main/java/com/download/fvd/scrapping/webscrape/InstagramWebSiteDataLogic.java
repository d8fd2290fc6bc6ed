/*
 * Turns a post page loaded in the hidden web view into download rows: the web view calls back
 * onApiResponceSucess or onApiResponceError, and the list and title then reach the
 * OnSiteScrapingResponce on the main thread. inisilizeInstaWebView must run before
 * getInstagramData, because internalWebView is only created there and getInstagramData uses it
 * without a check. An album post gives one row per child item, and any other post gives exactly
 * one row.
 */
package com.download.fvd.scrapping.webscrape;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;

import com.download.fvd.scrapping.interfaces.OnApiResponce;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;
import com.download.fvd.scrapping.utils.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Loads a post's "?__a=1" data in the hidden web view (which carries the browser's login) and
 * offers its video, or its picture, and those of every item of an album post. The post's
 * shortcode is the title.
 */
public class InstagramWebSiteDataLogic implements OnApiResponce {

    /**
     * Receives every outcome, including failures, which always arrive as a null list and a null
     * title.
     */
    private OnSiteScrapingResponce onSiteScrapingResponce;
    private InternalWebView internalWebView;

    public InstagramWebSiteDataLogic(OnSiteScrapingResponce onSiteScrapingResponce) {
        this.onSiteScrapingResponce = onSiteScrapingResponce;
    }

    public void inisilizeInstaWebView(WebView webView) {
        // Passes this object in as the OnApiResponce, so the pages this web view loads report back
        // through the two callbacks below.
        internalWebView = new InternalWebView(webView, Constant.INSTAGRAM, this);
        internalWebView.inisilizeWebView();
    }

    public void getInstagramData(String url) {
        internalWebView.loadUrl(url);
    }

    /**
     * Gets the page as '&lt;html&gt;...&lt;/html&gt;' with the JSON as its text.
     */
    @Override
    public void onApiResponceSucess(String html) {
        ArrayList<SongsModel> songsModels = new ArrayList<>();
        String title = null;
        try {
            // Jsoup text() drops the tags and keeps the page text, which is the JSON. A missing
            // graphql or shortcode_media key throws JSONException, which turns the whole answer
            // into a failure.
            JSONObject media = new JSONObject(Jsoup.parse(html).text())
                    .getJSONObject("graphql").getJSONObject("shortcode_media");
            // optString with a null fallback leaves the title null when the key is absent, but the
            // rows are still delivered.
            title = media.optString("shortcode", null);
            JSONObject children = media.optJSONObject("edge_sidecar_to_children");
            // Only album posts have edge_sidecar_to_children. Each edge's node carries its own
            // is_video, video_url and display_url.
            if (children != null) {
                JSONArray edges = children.getJSONArray("edges");
                for (int i = 0; i < edges.length(); i++) {
                    songsModels.add(toSongsModel(edges.getJSONObject(i).getJSONObject("node")));
                }
            } else {
                songsModels.add(toSongsModel(media));
            }
        } catch (JSONException e) {
            // Any parse error throws away the rows built so far. For example, in an album of three
            // whose second node lacks display_url, the listener gets null rather than one row.
            songsModels = null;
            title = null;
        }
        respond(songsModels, title);
    }

    private static SongsModel toSongsModel(JSONObject node) throws JSONException {
        // optBoolean defaults to false, so a node without is_video counts as a picture. When the
        // key it chooses is missing, getString throws and the caller's catch ends the whole parse.
        String url = node.optBoolean("is_video") ? node.getString("video_url") : node.getString("display_url");
        SongsModel songsModel = new SongsModel();
        // The name stored is only the extension MimeTypeMap finds in the address, for example
        // "mp4" for ".../a.mp4", and it is an empty string when there is none.
        songsModel.setSongsName(MimeTypeMap.getFileExtensionFromUrl(url));
        songsModel.setSongsUrl(url);
        // The thumbnail is display_url even for a video. It is null when that key is missing.
        songsModel.setImageUrl(node.optString("display_url", null));
        return songsModel;
    }

    @Override
    public void onApiResponceError(String error) {
        // The error text is ignored. The listener sees the same null pair as for a parse failure.
        respond(null, null);
    }

    /**
     * The page's script calls in on its own thread; the answer goes to the screen on the main one.
     */
    private void respond(final ArrayList<SongsModel> songsModels, final String title) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onSiteScrapingResponce.getScrapingResponce(songsModels, title);
            }
        });
    }
}
