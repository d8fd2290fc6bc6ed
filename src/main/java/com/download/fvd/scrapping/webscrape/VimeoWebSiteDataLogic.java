/*
 * Requests Vimeo player data for a video id as soon as it is constructed and turns it into one
 * entry per progressive stream. The response is treated as text: regexes pull out the title, a 640
 * thumbnail URL and the progressive JSON array. org.json then parses the array into SongsModel
 * entries with quality as name and the stream URL. Results and failures both go to
 * onSiteScrapingResponce, where (null, null) marks failure. A single response can produce more
 * than one such call.
 */
package com.download.fvd.scrapping.webscrape;

import com.download.fvd.scrapping.interfaces.OnApiMultipleResponce;
import com.download.fvd.scrapping.interfaces.OnSiteScrapingResponce;
import com.download.fvd.scrapping.model_scraping.SongsModel;
import com.download.fvd.scrapping.scrapingApi.StringRequest;
import com.download.fvd.scrapping.utils.Constant;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VimeoWebSiteDataLogic {

    /**
     * Passed with the request and echoed back to the callbacks, which never check it.
     */
    int vimeoApiRequestCode = 1;
    OnSiteScrapingResponce onSiteScrapingResponce;

    public VimeoWebSiteDataLogic(OnSiteScrapingResponce onSiteScrapingResponce,String videoId){
        this.onSiteScrapingResponce = onSiteScrapingResponce;
        // Field initializers run before the constructor body, so onApiMultipleResponce is already
        // set when the request starts here.
        StringRequest stringRequest = new StringRequest(onApiMultipleResponce);
        stringRequest.getStringDataMultipleResponce(Constant.VIMEO_SCRAPING_URL + videoId,vimeoApiRequestCode);
    }
    OnApiMultipleResponce onApiMultipleResponce = new OnApiMultipleResponce() {

        @Override
        public void onApiResponceMultipleSucess(String responceData, int requestCode) {

            ArrayList<SongsModel> songsURl = new ArrayList<>();
            boolean isDataFetch = false;
            String getVimeoTitle = null;

            if (responceData.length() != 0){

                try{

                    // Captures the text between ,"title":" and the following ","url":"; the loop
                    // keeps the last match, and it stays null if none.
                    String pattern = ",\"title\":\"(.*?)\",\"url\":\"";
                    Pattern r = Pattern.compile(pattern);
                    Matcher m = r.matcher(responceData);
                    while (m.find( )) {
                        getVimeoTitle = m.group(1);
                    }

                    String getVimeoImages = null;
                    // Captures up to the first jpg after a "640" key and re-appends .jpg. The last
                    // match wins, and if none matches every entry gets a null image.
                    String pattern1 = "\"640\":\"(.*?).jpg";
                    Pattern r1 = Pattern.compile(pattern1);
                    Matcher m1 = r1.matcher(responceData);
                    while (m1.find( )) {
                        getVimeoImages = m1.group(1)+".jpg";
                    }

                    // For ,"progressive":[{"quality":"360p","url":"u"}]},"lang": the group is
                    // [{"quality":"360p","url":"u"}], the JSON array parsed below.
                    String pattern2 = ",\"progressive\":(.*?)\\},\"lang\":";
                    String getVimeoSearchJsonData = null;
                    Pattern r2 = Pattern.compile(pattern2);
                    Matcher m2 = r2.matcher(responceData);

                    while (m2.find( )) {
                        getVimeoSearchJsonData = m2.group(1);
                        Constant.printLongString(getVimeoSearchJsonData);
                        // Invalid JSON reports failure at once, and the loop goes on to any later
                        // match.
                        if (new Constant().isJSONValid(getVimeoSearchJsonData)){
                            try {
                                JSONArray jsonArray = new JSONArray(getVimeoSearchJsonData);
                                for (int i = 0; i< jsonArray.length(); i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    SongsModel songsModel = new SongsModel();
                                    songsModel.setSongsName(jsonObject.getString("quality"));
                                    songsModel.setSongsUrl(jsonObject.getString("url"));
                                    songsModel.setImageUrl(getVimeoImages);
                                    songsURl.add(songsModel);
                                }
                                // An empty array does not count as data, so it ends in the failure
                                // call below.
                                if (jsonArray.length() != 0) isDataFetch = true;
                            } catch (Exception e) {
                                // This reports failure first. If nothing was added before the
                                // exception, the size check below sends nothing further.
                                onSiteScrapingResponce.getScrapingResponce(null,null);
                                // entries parsed before the failure are still delivered below
                                isDataFetch = true;
                                break;
                            }
                        }else{
                            onSiteScrapingResponce.getScrapingResponce(null,null);
                        }
                    }
                }catch (Exception e){
                    onSiteScrapingResponce.getScrapingResponce(null,null);
                }
            }else{
                isDataFetch = false;
            }

            // The flag can be set while the list is empty; in that case no further call is made.
            if (!isDataFetch){
                onSiteScrapingResponce.getScrapingResponce(null,null);
            }else{
                if (songsURl.size() != 0){
                    onSiteScrapingResponce.getScrapingResponce(songsURl,getVimeoTitle);
                }
            }

        }

        @Override
        public void onApiResponceMultipleError(String responceData, int requestCode) {
            // Transport errors report failure regardless of the request code.
            onSiteScrapingResponce.getScrapingResponce(null,null);
        }
    };

}
