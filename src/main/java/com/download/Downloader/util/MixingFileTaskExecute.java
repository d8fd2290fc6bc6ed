/*
 * Muxes an audio file and a video file into one output off the main thread, starting itself from
 * the constructor. onPostExecute passes the result and the stored index to the callback, then runs
 * a cleanup chain of three threads: delete the MediaStore audio row, delete the MediaStore video
 * row, and request a media scan of the muxed file. Each thread posts a step code to handler, and
 * handler starts the next step, so the steps run strictly in order. The cleanup runs whether the
 * mux succeeded or failed.
 */
package com.download.Downloader.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.download.Downloader.muxing.Mp4ParserAudioMuxer;
import com.download.fvd.appcontroller.AppController;
import com.download.fvd.sharedpref.Sharepref;

import java.io.File;

public class MixingFileTaskExecute extends AsyncTask<Void, Void, Boolean> {

    /**
     * audioFileName is the base name used to build the MediaStore and scan paths; audioFileNames
     * is only forwarded to the callback.
     */
    private String audioFileName, audioFilePath, videoFilePath, finalFilePath, audioFileNames;
    private static final int STEP_ONE_COMPLETE = 0;
    private static final int STEP_TWO_COMPLETE = 1;
    private static final int STEP_THREE_COMPLETE = 2;
    private MixingResponceInterface mixingResponceInterface;
    private int index;
    /**
     * Storage folder read once when the task is built; all three cleanup steps build their paths
     * from it.
     */
    private final String location = new Sharepref(AppController.getInstance()).getStorageLocation();

    public MixingFileTaskExecute(String audioFileName, String audioFilePath,
                                 String videoFilePath, String audioFileNames,
                                 String finalFilePath, int index,
                                 MixingResponceInterface mixingResponceInterface) {
        this.audioFileName = audioFileName;
        this.audioFilePath = audioFilePath;
        this.videoFilePath = videoFilePath;
        this.finalFilePath = finalFilePath;
        this.mixingResponceInterface = mixingResponceInterface;
        this.audioFileNames = audioFileNames;
        this.index = index;
        // Runs the task immediately, so the caller must construct it on the main thread and can
        // never execute the same instance a second time.
        this.execute();
    }

    private void doBackgroundUpdate1() {
        Thread triggeredThread = new Thread() {
            @Override
            public void run() {
                Context ctx = AppController.getInstance();
                File file = new File(location + "/" + audioFileName + ".mp3");

                Uri uri = MediaStore.Audio.Media.getContentUri("external");
                // Removes MediaStore audio rows whose data column matches
                // "<location>/<audioFileName>.mp3"; the deleted count is ignored and the chain
                // moves on either way.
                int deleted = ctx.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{file.getPath()});
                if (deleted > 0) {
                } else {
                }
                Message message = Message.obtain();
                message.what = STEP_ONE_COMPLETE;
                handler.sendMessage(message);
            }
        };
        triggeredThread.start();
    }

    private void doBackgroundUpdate2() {
        Thread triggeredThread = new Thread() {
            @Override
            public void run() {
                Context ctx = AppController.getInstance();
                File file = new File(location + "/" + audioFileName + ".mp4");

                Uri uri = MediaStore.Video.Media.getContentUri("external");
                // Same removal for the video row at "<location>/<audioFileName>.mp4".
                int deleted = ctx.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + " LIKE ?", new String[]{file.getPath()});
                if (deleted > 0) {
                } else {
                }

                Message message = Message.obtain();
                message.what = STEP_TWO_COMPLETE;
                handler.sendMessage(message);
            }
        };
        triggeredThread.start();
    }

    private void doBackgroundUpdate3() {
        Thread triggeredThread = new Thread() {
            @Override
            public void run() {
                // Asks the media scanner to index the muxed output,
                // "<location>/<audioFileName>mixing.mp4".
                Uri contentUri = Uri.parse("file://" + location + "/" + audioFileName + "mixing.mp4");
                AppController.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));

                Message message = Message.obtain();
                message.what = STEP_THREE_COMPLETE;
                handler.sendMessage(message);
            }
        };
        triggeredThread.start();
    }


    /**
     * Bound to the looper of the thread that builds the task. It starts step two after step one
     * and step three after step two; STEP_THREE_COMPLETE has no case, so the chain ends there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case STEP_ONE_COMPLETE:
                    doBackgroundUpdate2();
                    break;
                case STEP_TWO_COMPLETE:
                    doBackgroundUpdate3();
                    break;
            }
        }
    };

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Mp4ParserAudioMuxer mp4ParserAudioMuxer = new Mp4ParserAudioMuxer();
        // Passes the two source paths and the output path to the muxer; its boolean becomes the
        // task result.
        return mp4ParserAudioMuxer.mux(this.videoFilePath, this.audioFilePath, this.finalFilePath);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The callback runs on the main thread before cleanup starts, with the index exactly as
        // the constructor received it.
        mixingResponceInterface.muxingSucess(audioFilePath, videoFilePath, audioFileNames, index, result);
        doBackgroundUpdate1();
    }
}
