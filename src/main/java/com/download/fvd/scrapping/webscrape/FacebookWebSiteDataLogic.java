/*
 * setSourceCode must be called before getFacebookData, which makes exactly one callback per call.
 * An unset or invalid URL reports null, null. Otherwise one SongsModel with no image is sent,
 * together with a title built from the URL's file name.
 */
package com.download.fvd.scrapping.webscrape;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.download.Downloader.util.Utility;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;

import java.util.ArrayList;

/**
 * The page script hands over the src of the tapped video; it is offered as the one variant,
 * titled after its file name.
 */
public class FacebookWebSiteDataLogic {

    private OnSiteScrapingResponce onSiteScrapingResponce;
    private String sourceCode;

    public FacebookWebSiteDataLogic(OnSiteScrapingResponce onSiteScrapingResponce) {
        this.onSiteScrapingResponce = onSiteScrapingResponce;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void getFacebookData() {
        if (sourceCode == null || !URLUtil.isValidUrl(sourceCode)) {
            onSiteScrapingResponce.getScrapingResponce(null, null);
            return;
        }
        // getFileExtensionFromUrl ignores the query, so ".../v.mp4?x=1" gives "mp4"; an empty
        // result falls back to "mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(sourceCode);
        SongsModel songsModel = new SongsModel();
        songsModel.setSongsName(extension.length() != 0 ? extension : "mp4");
        songsModel.setSongsUrl(sourceCode);
        ArrayList<SongsModel> songsModels = new ArrayList<>();
        songsModels.add(songsModel);
        // With no content disposition or MIME type, guessFileName takes the file name from the URL
        // path.
        onSiteScrapingResponce.getScrapingResponce(songsModels,
                Utility.removeExtension(URLUtil.guessFileName(sourceCode, null, null)));
    }
}
