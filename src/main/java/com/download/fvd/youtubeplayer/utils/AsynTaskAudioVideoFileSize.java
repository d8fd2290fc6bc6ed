/*
 * Looks up the byte length of one format's URL on a background thread, stores a readable size
 * string on the model, and hands the model back to a listener on the main thread. Creating an
 * instance is enough to start the work, because the constructor calls execute itself, and
 * onPostExecute passes back the row index given at construction.
 */
package com.download.fvd.youtubeplayer.utils;

import android.os.AsyncTask;
import android.text.format.Formatter;

import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.scrapping.scrapingApi.ApplicationController;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AsynTaskAudioVideoFileSize extends AsyncTask<VideoDataModel, Void, VideoDataModel> {
    int indexPos;
    VideoDataModel videoDataModel;
    OnUpdateVideoAudioSize onUpdateVideoAudioSize;
    public interface OnUpdateVideoAudioSize{
        void updatevideoAudioSize(int postion,VideoDataModel videoDataModel);
    }
    long fileSize;
    public AsynTaskAudioVideoFileSize(int i, VideoDataModel audio, OnUpdateVideoAudioSize onUpdateVideoAudioSize) {
        this.indexPos = i;
        this.videoDataModel = audio;
        this.onUpdateVideoAudioSize = onUpdateVideoAudioSize;
        // Starting from the constructor means each instance runs exactly once, since an AsyncTask
        // cannot be executed a second time.
        execute(audio);
    }

    @Override
    protected VideoDataModel doInBackground(VideoDataModel... videoDataModels) {
        VideoDataModel videoDataModel = videoDataModels[0];
        URL u = null;
        try {
            u = new URL(videoDataModel.getUrl());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // An unparsable URL returns the model with its size untouched, and the listener is
            // still called with it.
            return videoDataModel;
        }
        URLConnection conn = null;
        try {
            conn = u.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            conn.connect();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // getContentLength gives an int, -1 when the server sends no length, widened here to long.
        long length = conn.getContentLength();

        // Only formats whose quality string contains "kbps" get their length kept in fileSize;
        // every format gets the formatted size below.
        if(videoDataModel.getQuality().contains("kbps")){
            fileSize = length;
        }
        videoDataModel.setSize(Formatter.formatFileSize(ApplicationController.getmInstance().getApplicationContext(),length));
        return videoDataModel;
    }

    @Override
    protected void onPostExecute(VideoDataModel videoDataModel) {
        onUpdateVideoAudioSize.updatevideoAudioSize(indexPos,videoDataModel);
    }


}
