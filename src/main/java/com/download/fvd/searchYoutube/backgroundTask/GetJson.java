/*
 * Fetches a JSON suggestion list over HTTP on a background thread and returns the first element of
 * each inner array to a listener. Building the object starts the task at once, so callers only
 * supply the URL and the callback. The reply must be an array whose second element holds one array
 * per suggestion.
 */
package com.download.fvd.searchYoutube.backgroundTask;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

public class GetJson extends AsyncTask<String, String, List<String>> {

    OkHttpClient client = new OkHttpClient();
    String data;
    String url;
    List<String> suggest;

    GetJsonResponce getJsonResponce;

    public interface GetJsonResponce {

        void sucessResponce(ArrayList<String> documentList);
        void failResponcce(String error);
    }

    public GetJson(String url , GetJsonResponce getJsonResponce) {
        this.url=url;
        this.getJsonResponce = getJsonResponce;
        // The constructor calls execute, so each instance runs exactly once and a new GetJson is
        // needed for every request.
        execute(url);
    }

    @Override
    protected List<String> doInBackground(String... uri) {

        String searchdata = uri[0].trim().replace(" ", "+");
        List<String> strings = null;
        try{

            Request.Builder builder = new Request.Builder();
            // The URL is requested exactly as given, so the caller must already have replaced
            // spaces and other characters.
            builder.url(uri[0]);
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            data = response.body().string();

            suggest = new ArrayList<>();
            final JSONArray json = new JSONArray(data);
            // Example: for [q, [["a",x],["b",y]]], index 1 gives the outer list and each inner
            // array adds its element 0, producing ["a","b"].
            final JSONArray array = json.getJSONArray(1);
            for(int i=0; i<array.length(); i++) {
                final JSONArray arr2 = array.getJSONArray(i);
                for(int j=0; j<1; j++) {
                    String item = arr2.get(j).toString();
                    suggest.add(item);
                }
            }
            strings = suggest;
        }catch (Exception e){
        }

        return strings;
    }

    @Override
    protected void onPostExecute(List<String> suggest) {
        super.onPostExecute(suggest);

        // A null list, or one with fewer than two items, calls neither callback, so this class
        // never calls failResponcce.
        if(suggest!=null&&suggest.size()>1){
            getJsonResponce.sucessResponce((ArrayList<String>)suggest);
        }
    }
}
