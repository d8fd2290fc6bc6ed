/*
 * The constructor does all the work: it extracts the video id, builds a field list from STREAMS
 * and sends one request with this object as receiver. The reply arrives in onApiResponceSucess,
 * which keeps only streams with a usable URL, in STREAMS order from lowest to highest quality.
 * Every failure path (an empty id, a network error, unparsable JSON or no streams) reports null,
 * null. The receiver therefore gets exactly one callback per construction.
 */
package com.download.fvd.scrapping.webscrape;

import com.download.fvd.scrapping.interfaces.OnApiResponce;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;
import com.download.fvd.scrapping.scrapingApi.StringRequest;
import com.download.fvd.scrapping.utils.Constant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the Dailymotion data API for the title, thumbnail and stream URL of each quality of the
 * video whose page is open. Each variant is named by its height ("240" ... "1080"); its stream
 * URL is resolved to the media file later, in the hidden web view.
 */
public class DailyMotionWebSiteDataLogic implements OnApiResponce {

    /** API field of each stream, by the quality it is listed under. */
    private static final String[][] STREAMS = {
            {"240", "stream_h264_ld_url"},
            {"380", "stream_h264_url"},
            {"480", "stream_h264_hq_url"},
            {"720", "stream_h264_hd_url"},
            {"1080", "stream_h264_hd1080_url"}};

    private OnSiteScrapingResponce onSiteScrapingResponce;

    public DailyMotionWebSiteDataLogic(String pageUrl, OnSiteScrapingResponce onSiteScrapingResponce) {
        this.onSiteScrapingResponce = onSiteScrapingResponce;
        String videoId = getVideoId(pageUrl);
        if (videoId.length() == 0) {
            onSiteScrapingResponce.getScrapingResponce(null, null);
            return;
        }
        // The list becomes title,thumbnail_url followed by all five stream keys, so the reply
        // carries only the fields that are read.
        StringBuilder fields = new StringBuilder("title,thumbnail_url");
        for (String[] stream : STREAMS) {
            fields.append(',').append(stream[1]);
        }
        new StringRequest(this).getStringJsonData(Constant.DAILYMOTION_INFO + videoId + "?fields=" + fields);
    }

    /**
     * "http://www.dailymotion.com/video/x5kesuj_title?x=1" gives "x5kesuj".
     */
    private static String getVideoId(String pageUrl) {
        // Cuts at each end mark in turn; the order doesn't matter because each cut only shortens
        // the id.
        String id = pageUrl.substring(pageUrl.indexOf("/video/") + "/video/".length());
        for (String end : new String[]{"?", "#", "/", "_"}) {
            if (id.contains(end)) {
                id = id.substring(0, id.indexOf(end));
            }
        }
        return id;
    }

    @Override
    public void onApiResponceSucess(String data) {
        try {
            JSONObject video = new JSONObject(data);
            ArrayList<SongsModel> songsModels = new ArrayList<>();
            for (String[] stream : STREAMS) {
                // optString gives "" for an absent key, and a JSON null comes out as the text
                // "null", hence both checks.
                String url = video.optString(stream[1], "");
                if (url.length() != 0 && !"null".equals(url)) {
                    SongsModel songsModel = new SongsModel();
                    songsModel.setSongsName(stream[0]);
                    songsModel.setSongsUrl(url);
                    // Every variant carries the same thumbnail, which is null when the reply has
                    // none.
                    songsModel.setImageUrl(video.optString("thumbnail_url", null));
                    songsModels.add(songsModel);
                }
            }
            if (songsModels.isEmpty()) {
                onSiteScrapingResponce.getScrapingResponce(null, null);
            } else {
                // The title may be null even when streams were found.
                onSiteScrapingResponce.getScrapingResponce(songsModels, video.optString("title", null));
            }
        } catch (JSONException e) {
            onSiteScrapingResponce.getScrapingResponce(null, null);
        }
    }

    @Override
    public void onApiResponceError(String error) {
        onSiteScrapingResponce.getScrapingResponce(null, null);
    }
}
