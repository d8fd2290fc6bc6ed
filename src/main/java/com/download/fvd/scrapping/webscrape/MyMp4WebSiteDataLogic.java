/*
 * Finds download links on a page: anchors whose href contains /file_dl_c/ and has no file
 * extension, after spaces become %20 and https becomes http. isDownlodingLinkFound only tells the
 * download button whether at least one such link exists. getMyMp4Data collects all of them with
 * their anchor text and reports them with a title guessed from the first link. Both apply the same
 * filter, so a change to one must be mirrored in the other.
 */
package com.download.fvd.scrapping.webscrape;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.download.fvd.scrapping.interfaces.OnHandelDownloadButton;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MyMp4WebSiteDataLogic {

    public OnHandelDownloadButton downloadButtonInterface;
    public OnSiteScrapingResponce siteScrapingResponce;

    public MyMp4WebSiteDataLogic(OnHandelDownloadButton downloadButtonInterface,OnSiteScrapingResponce siteScrapingResponce){
        this.downloadButtonInterface=downloadButtonInterface;
        this.siteScrapingResponce=siteScrapingResponce;
    }
    public void isDownlodingLinkFound(Document document) {
        Elements linksAhref = document.select("a[href]");
        boolean isData = false;
        for (Element links : linksAhref) {

            // String.replace rewrites every "https" substring, not just the scheme, and spaces
            // become %20 so the href parses as a URL.
            String fileLink = links.attr("href").replace(" ", "%20").replace("https", "http");

            String extention = MimeTypeMap.getFileExtensionFromUrl(fileLink);

            if (extention.equalsIgnoreCase("") && fileLink.contains("/file_dl_c/")) {

                // Only existence matters, so the loop stops at the first valid link.
                if (URLUtil.isValidUrl(fileLink)) {
                    isData = true;
                    break;
                }
            }
        }
        if (isData) {
            downloadButtonInterface.downloadButtonVisibilityState(true);
        } else {
            downloadButtonInterface.downloadButtonVisibilityState(false);
        }
    }

    public String getSongsTitle(String webUrl){

        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(webUrl);
        String fileName = "";
        if (fileExtension != null) {
            fileName = URLUtil.guessFileName(webUrl, null, MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension));
        } else {
            fileName = null;
        }
        // guessFileName appends .bin when it cannot derive an extension, e.g.
        // .../file_dl_c/12/song gives song.bin, so stripping it leaves song.
        return fileName.replace(".bin","");
    }

    public void getMyMp4Data(String htmlSourceCode){

        Elements linksAhref;
        org.jsoup.nodes.Document doc;
        doc = Jsoup.parse(htmlSourceCode);

        linksAhref = doc.select("a[href]");

        ArrayList<SongsModel> songsURl = new ArrayList<>();
        for (Element links : linksAhref) {

            String fileLink = links.attr("href").replace(" ", "%20").replace("https","http");

            String extention = MimeTypeMap.getFileExtensionFromUrl(fileLink);

            if (extention.equalsIgnoreCase("") && fileLink.contains("/file_dl_c/")) {

                if (URLUtil.isValidUrl(fileLink)) {

                    SongsModel songsModel = new SongsModel();
                    songsModel.setSongsName(links.text());
                    songsModel.setSongsUrl(fileLink);
                    songsURl.add(songsModel);
                }
            }
        }

        // The title comes from the first collected link's URL, not from its anchor text.
        siteScrapingResponce.getScrapingResponce(songsURl,getSongsTitle(songsURl.get(0).getSongsUrl()));
    }
}
