/*
 * Runs a YouTube video search through Retrofit, hands each reply to a view, and tries again with
 * another API key when a reply has no body. One shared instance keeps the last query, page token
 * and view, so the retry path can repeat the same request. A flag tells the fetch method whether a
 * call is a retry, so the retry counter is reset only for fresh searches. Keys come from a
 * comma-separated stored string. When no keys are stored, one retry is made after asking the
 * server for keys.
 */
package com.download.fvd.searchYoutube.backgroundTask;

import com.download.fvd.DashBoard.Utils.Util;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.networkchecker.NetworkUtil;
import com.download.fvd.searchYoutube.view.YoutubeSearchFeedView;
import com.download.fvd.sharedpref.Sharepref;
import com.download.fvd.youtubeplayer.retrofitservices.RetrofitAPi;
import com.download.fvd.youtubeplayer.retrofitservices.YoutubeApiServces;
import com.download.fvd.youtubeplayer.youtubemodel.YoutubeFeedModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YoutubeSearchFeedTask {


    /**
     * Created on the first getInstance call and then shared by every caller, so query, token and
     * view belong to whichever search ran last.
     */
    static YoutubeSearchFeedTask youtubeSearchFeedTask = null;
    String fSearchQuery;
    String fNextPAgeToken;
    YoutubeSearchFeedView fYoutubeSearchFeedView;
    /**
     * Retries since the last fresh search; with stored keys it is also the index of the next key
     * entry.
     */
    int fRetryCount = 0;
    /**
     * Set just before a retry calls fetchYoutubeSearchFeed so that call keeps fRetryCount, and
     * cleared again at once inside it.
     */
    boolean fRetrying = false;

    public static YoutubeSearchFeedTask getInstance (){

        if (youtubeSearchFeedTask == null){
            youtubeSearchFeedTask = new YoutubeSearchFeedTask();
        }
        return youtubeSearchFeedTask;
    }

    private void reTryTOCallAPI() {

        Sharepref  sharepref = new Sharepref(AppController.getInstance());

        if (sharepref.getApikey_from_server() != null && !sharepref.getApikey_from_server().equalsIgnoreCase("")){


            // Example: the stored string k1 "A",k2 "B" splits into two entries; the first retry
            // takes entry 0, and splitting that on quotes gives [k1 , A], so Util.key becomes A.
            String[] listofAPi = sharepref .getApikey_from_server().split(",");

            if (listofAPi.length>=1){
                // With three entries, retries 0, 1 and 2 run and the fourth returns, which ends
                // the retries.
                if (fRetryCount >= listofAPi.length) {
                    return;
                }
                // each retry takes the next stored key, so the limit tries every one of them
                String  Api= listofAPi[fRetryCount++];
                String[] quoted = Api.split("\"");
                // An entry without a quote leaves Util.key unchanged, so that retry repeats the
                // current key.
                if (quoted.length > 1) {
                    Util.key = quoted[1];
                }

                try {
                    fRetrying = true;
                    fetchYoutubeSearchFeed(fSearchQuery, fNextPAgeToken, fYoutubeSearchFeedView);
                }catch (Exception ex){

                }

            }

        }else{

            // Without stored keys, only one retry is allowed per fresh search.
            if (fRetryCount >= 1) {
                return;
            }
            fRetryCount++;
            if (AppController.getInstance() != null){
                try {
                    boolean TrueFalse = NetworkUtil.getConnectivityStatusString(AppController.getInstance());
                    if (TrueFalse){
                        // The retry is sent straight after this call, using Util.key as it stands
                        // at that moment.
                        Util.getAPIKeyFromServer(AppController.getInstance());
                        fRetrying = true;
                        fetchYoutubeSearchFeed(fSearchQuery, fNextPAgeToken, fYoutubeSearchFeedView);
                    }
                }catch (Exception ex){

                }

            }

        }

    }

    public void fetchYoutubeSearchFeed(String searchQuery, String nextPageToken , final YoutubeSearchFeedView youtubeSearchFeedView){

        // A fresh search starts the key rotation from the first entry again.
        if (!fRetrying) {
            fRetryCount = 0;
        }
        fRetrying = false;
        fSearchQuery = searchQuery;
        fNextPAgeToken = nextPageToken;
        fYoutubeSearchFeedView = youtubeSearchFeedView;
        // Asks for 10 results of type video with the snippet part, using the current key and page
        // token.
        Call<YoutubeFeedModel> response = RetrofitAPi.getClient().create(YoutubeApiServces.class).doYoutubeSearchFeed(searchQuery, "10", "video", "snippet", Util.key, nextPageToken);
        response.enqueue(new Callback<YoutubeFeedModel>() {
            @Override
            public void onResponse(Call<YoutubeFeedModel> call, Response<YoutubeFeedModel> response) {
                // The view receives every reply, including those with an empty body that trigger a
                // retry, so one search can reach it several times.
                youtubeSearchFeedView.onResponceSucess(response);
                if (response != null){
                    if (response.body() == null){
                        reTryTOCallAPI();
                    }
                }
                else {
                    reTryTOCallAPI();
                }

            }

            @Override
            public void onFailure(Call<YoutubeFeedModel> call, Throwable throwable) {
                // Network failures go to the view and are not retried.
                youtubeSearchFeedView.onResponceFailure(throwable);
            }
        });

    }
}
