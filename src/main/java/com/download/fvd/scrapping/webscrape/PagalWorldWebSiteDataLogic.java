/*
 * Parses the page once at construction and collects every anchor whose href ends in one of a fixed
 * set of media extensions. The matches are reported with a title. The title is the first link's
 * file name with its extension removed, or, when nothing matched, the second menu_row div's text,
 * defaulting to "Song".
 */
package com.download.fvd.scrapping.webscrape;

import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.download.Downloader.util.Utility;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PagalWorldWebSiteDataLogic {

    String webSourceCode;

    OnSiteScrapingResponce siteScrapingResponce;

    Document document;
    Elements elements;

    public PagalWorldWebSiteDataLogic(String webSourceCode,OnSiteScrapingResponce siteScrapingResponce){
        this.webSourceCode = webSourceCode;
        this.document = Jsoup.parse(webSourceCode);
        this.siteScrapingResponce = siteScrapingResponce;
    }

    public void getPagalWorldData(){
        elements = document.select("a[href$=.mp3],a[href$=.mp4],a[href$=.3gp],a[href$=.VOB],a[href$=.m4v],a[href$=.Mov],a[href$=.MPEG-2],a[href$=.DAT],a[href$=.AAC],a[href$=.AVI],a[href$=.AVI],a[href$=.WAV]");

        ArrayList<SongsModel> songsURl = new ArrayList<>();
        for (Element data : elements){

            SongsModel songsModel = new SongsModel();
            // The stored name is only the link's extension, e.g. mp3 for .../track.mp3, not a
            // track title.
            songsModel.setSongsName(MimeTypeMap.getFileExtensionFromUrl(data.attr("href").replace(" ","%20")));
            songsModel.setSongsUrl(data.attr("href").replace(" ","%20"));
            songsURl.add(songsModel);
        }

        // With no matches the title is scraped from the page. Otherwise it is derived from the
        // first link's URL through guessFileName and Utility.removeExtension.
        siteScrapingResponce.getScrapingResponce(songsURl,songsURl.isEmpty() ? getSongsTitle() : Utility.removeExtension(URLUtil.guessFileName(songsURl.get(0).getSongsUrl(),null,null)));
    }

    public String getSongsTitle(){

        Elements titleEle = document.select("div[class=menu_row]");
        String titleSong = null;

        try{
            // Index 1 is the second menu_row. A page with fewer rows throws, and the exception is
            // swallowed below.
            titleSong = titleEle.get(1).text();
        }catch (Exception e){
            // no title row on the page, fall back to the default below
        }

        // Empty row text falls back to the default just like a missing row.
        if (titleSong == null || titleSong.length() == 0){
            titleSong = "Song";
        }

        return titleSong;
    }
}
