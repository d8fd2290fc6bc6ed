/*
 * Turns one packed input string into a single downloadable movie entry. getMovieForUSiteScrapping
 * splits the input into a page URL, a movie name and a CSS thumbnail value, then requests the page
 * through StringRequest with this object as callback. onApiResponceSucess takes the stream URL out
 * of the response and, if it is a valid URL, reports one SongsModel. Every failure path shows a
 * toast and reports (null, null). The fields carry state from the request to the callback, so one
 * instance serves one lookup.
 */
package com.download.fvd.scrapping.webscrape;

import android.webkit.URLUtil;
import android.widget.Toast;

import com.download.fvd.appcontroller.AppController;
import com.download.fvd.scrapping.interfaces.OnApiResponce;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;
import com.download.fvd.scrapping.scrapingApi.StringRequest;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Movie4UWebSiteDataLogic implements OnApiResponce {

    private String movieName = null;
    private String movieThumbImagesUrl = null;
    private String movie4uSiteData = null;
    private String  movieDownloadingUrl = null;

    private OnSiteScrapingResponce onSiteScrapingResponce;

    public Movie4UWebSiteDataLogic(OnSiteScrapingResponce onSiteScrapingResponce,String movie4uSiteData){
        this.onSiteScrapingResponce = onSiteScrapingResponce;
        this.movie4uSiteData = movie4uSiteData;
    }

    private void movieScrappingError(){
        Toast.makeText(AppController.getInstance().getApplicationContext(),"Movie has not found now !",Toast.LENGTH_LONG).show();
        // A null list and null name is the failure signal the receiver gets.
        onSiteScrapingResponce.getScrapingResponce(null,null);
    }

    private void sendMovieDetails(){

        ArrayList<SongsModel> songsModels = new ArrayList<>();
        SongsModel songsModel = new SongsModel();
        songsModel.setSongsUrl(movieDownloadingUrl);
        songsModel.setImageUrl(movieThumbImagesUrl);
        songsModel.setSongsName(movieName);
        songsModels.add(songsModel);

        onSiteScrapingResponce.getScrapingResponce(songsModels,movieName);
    }

    public void getMovieForUSiteScrapping(){

        String[] moviedata = movie4uSiteData.split("TagName");

        if (moviedata.length > 2){

            String url = moviedata[0];
            movieName = moviedata[1];
            movieThumbImagesUrl = moviedata[2];
            movieThumbImagesUrl = movieThumbImagesUrl.replace("url(\"","").replace("\")","");

            StringRequest stringRequest = new StringRequest(this);
            stringRequest.getStringJsonData(url);
        }else{
            movieScrappingError();
        }

    }

    @Override
    public void onApiResponceError(String responceData) {
        movieScrappingError();
    }

    @Override
    public void onApiResponceSucess(String responceData) {

        // The non-greedy group stops at the first closing quote. The loop keeps overwriting, so
        // with several file entries the last one wins.
        Pattern pattern = Pattern.compile("file\":\"(.*?)\"");
        Matcher matcher = pattern.matcher(responceData);
        while (matcher.find())
        {
            movieDownloadingUrl = matcher.group(1);
        }

        // Stays null when no file entry matched, which is reported as not found.
        if (movieDownloadingUrl != null) {

            if (URLUtil.isValidUrl(movieDownloadingUrl)) {
                sendMovieDetails();
            } else {
                movieScrappingError();
            }
        }else{
            movieScrappingError();
        }
    }

}
