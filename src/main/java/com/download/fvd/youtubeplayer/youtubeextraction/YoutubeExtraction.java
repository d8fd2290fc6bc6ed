/*
 * Turns a YouTube link into a list of labelled audio and video download rows and hands it to a
 * YoutubeResponce listener. The constructor starts extraction at once through a
 * YouTubeUriExtractor. Its onUrisAvailable callback filters the returned formats by height and
 * removes repeats through addFormatToList into formatsToShowList. It then sorts them by height and
 * turns each entry into one or more VideoDataModel rows through addButtonToMainLayout. Those rows
 * are gathered in audioArrayData and videoArrayData and merged, each group under a header row,
 * into the list passed to the success callback. If no row is produced, or the extractor returns no
 * files, the failure callback runs instead.
 */
package com.download.fvd.youtubeplayer.youtubeextraction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.SparseArray;
import android.widget.Toast;

import com.download.fvd.Models.VideoDataModel;
import com.download.fvd.Utills.Utils;
import com.download.fvd.YouTubeExtractorNew.YouTubeUriExtractor;
import com.download.fvd.YouTubeExtractorNew.YtFile;
import com.download.fvd.youtubeplayer.interfaces.YoutubeResponce;
import com.download.tubidy.activity.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class YoutubeExtraction {
    private ArrayList<VideoDataModel> videoArrayData = new ArrayList<>();
    private ArrayList<VideoDataModel> audioArrayData = new ArrayList<>();
    /**
     * Rebuilt at the start of each non-null callback; addFormatToList adds to it without a null
     * check, so it may only run after that point.
     */
    private List<YtFragmentedVideo> formatsToShowList;
    /**
     * Key looked up in the same itag map to pair a DASH video-only stream with an audio stream; if
     * the map has no such key, the pair's audioFile stays null.
     */
    private static final int ITAG_FOR_AUDIO = 140;
    /**
     * One display entry: height -1 marks an audio-only entry, while a video entry holds videoFile
     * and, for DASH video, the paired audioFile.
     */
    private class YtFragmentedVideo {
        int height;
        YtFile audioFile;
        YtFile videoFile;

    }
    YoutubeResponce youtubeResponce;
    Context context;
    String youtubeLink;
    /**
     * Extraction starts inside the constructor, so the listener must be ready for callbacks as
     * soon as the object is built.
     */
    public YoutubeExtraction(String youtubeLink, Context context, YoutubeResponce youtubeResponce) {
        this.youtubeResponce=youtubeResponce;
        this.context=context;
        this.youtubeLink=youtubeLink;
        getYoutubeDownloadUrl(youtubeLink,context);
    }



    /**
     * Builds a label and appends rows for one entry: audio-only entries read the bitrate, for
     * example "128 kbps"; video entries read the height and add "60" when fps is 60, for example
     * "720p" or "720p60".
     */
    @SuppressLint("DefaultLocale")
    private void addButtonToMainLayout(final String videoTitle, YtFragmentedVideo ytFragmentedVideo, String videoId) {
        String btnText;
        if (ytFragmentedVideo.height == -1){
            btnText = ""+ytFragmentedVideo.audioFile.getFormat().getAudioBitrate()+" kbps";
        }else{
            if (ytFragmentedVideo.videoFile.getMeta().getFps() == 60) {
                btnText = "" + ytFragmentedVideo.height + "p60";
            }else{
                btnText = "" + ytFragmentedVideo.height + "p";
            }
        }
        String title = videoTitle;
        if (title==null||title.equalsIgnoreCase("")){
            title="No title found";
        }

        if (ytFragmentedVideo.videoFile!=null){
            String videoQualityStr= btnText;
            String videoQualityStr2= "";
            // Keeps only the digits of the label before comparing against 720, for example "360p"
            // becomes 360 with no HD suffix, while "1080p" becomes 1080 and "720p60" becomes
            // 72060, both getting " HD".
            for (int i = 0; i< videoQualityStr.length(); i++) {
                char c = videoQualityStr.charAt(i);
                if (Character.isDigit(c)) {
                    videoQualityStr2= videoQualityStr2 +c;
                }
            }
            int videoQuality=Integer.parseInt(videoQualityStr2);

            VideoDataModel videoDataModel=new VideoDataModel();
            videoDataModel.setExtension(ytFragmentedVideo.videoFile.getMeta().getExt());
            if (videoQuality>=720){
                videoDataModel.setQuality(btnText+" HD");
            }else{
                videoDataModel.setQuality(btnText);

            }
            videoDataModel.setType("video");
            videoDataModel.setUrl(ytFragmentedVideo.videoFile.getUrl());
            videoDataModel.setVideoId(videoId);
            videoDataModel.setVideoTitle(title);
            videoDataModel.setRowType(1);
            // Video rows use the medium thumbnail, built by joining the base link, the videoId and
            // the file name.
            videoDataModel.setImageUrl(Utils.YOUTUBE_THUMBNAIL_LINK + videoId +"/mqdefault.jpg");
            videoArrayData.add(videoDataModel);


        }
        if (ytFragmentedVideo.audioFile!=null){
            // A "kbps" label means an audio-only entry, which yields two rows with the same URL:
            // one with the stream's own extension and small thumbnail, and one marked "mp3".
            if (btnText.contains("kbps")){
                VideoDataModel videoDataModel=new VideoDataModel();
                videoDataModel.setExtension(ytFragmentedVideo.audioFile.getMeta().getExt());
                videoDataModel.setQuality(btnText);
                videoDataModel.setType("audio");
                videoDataModel.setUrl(ytFragmentedVideo.audioFile.getUrl());
                videoDataModel.setVideoId(videoId);
                videoDataModel.setVideoTitle(title);
                videoDataModel.setRowType(1);
                videoDataModel.setImageUrl(Utils.YOUTUBE_THUMBNAIL_LINK + videoId +"/default.jpg");
                audioArrayData.add(videoDataModel);

                VideoDataModel videoDataModel2=new VideoDataModel();
                videoDataModel2.setExtension("mp3");
                videoDataModel2.setQuality(btnText);
                videoDataModel2.setType("audio");
                videoDataModel2.setUrl(ytFragmentedVideo.audioFile.getUrl());
                videoDataModel2.setVideoId(videoId);
                videoDataModel2.setVideoTitle(title);
                videoDataModel2.setRowType(1);
                videoDataModel2.setImageUrl(Utils.YOUTUBE_THUMBNAIL_LINK + videoId +"/mqdefault.jpg");
                audioArrayData.add(videoDataModel2);

            }else {
                VideoDataModel videoDataModel2=new VideoDataModel();
                videoDataModel2.setExtension("mp3");
                if (btnText.contains("480p")){
                    videoDataModel2.setQuality("320 kbps");
                    videoDataModel2.setRowType(1);
                }else{
                    videoDataModel2.setQuality(btnText);

                    videoDataModel2.setRowType(3);
                }
                videoDataModel2.setType("audio");
                videoDataModel2.setUrl(ytFragmentedVideo.audioFile.getUrl());
                videoDataModel2.setVideoId(videoId);
                videoDataModel2.setVideoTitle(title);
                videoDataModel2.setImageUrl(Utils.YOUTUBE_THUMBNAIL_LINK + videoId +"/mqdefault.jpg");
                audioArrayData.add(videoDataModel2);

            }

        }
    }

    /**
     * Skips a video format when an existing entry has the same height and either no video file or
     * the same fps, so 720p at 30 and 60 fps are both kept but a second 720p at 30 fps is dropped.
     * Audio-only formats (height -1) are never checked for repeats.
     */
    private void addFormatToList(YtFile ytFile, SparseArray<YtFile> ytFiles) {

        int height = ytFile.getMeta().getHeight();
        if (height != -1){
            for (YtFragmentedVideo frVideo : formatsToShowList){
                if (frVideo.height == height && (frVideo.videoFile==null ||
                        frVideo.videoFile.getMeta().getFps() == ytFile.getMeta().getFps())){
                    return;
                }
            }
        }

        YtFragmentedVideo frVideo = new YtFragmentedVideo();
        frVideo.height = height;
        // Under DASH, a positive height means a video-only stream that gets the audio from
        // ITAG_FOR_AUDIO, and anything else is stored as audio. A non-DASH file is stored as video
        // only.
        if (ytFile.getMeta().isDashContainer()){
            if (height > 0){
                frVideo.videoFile = ytFile;
                frVideo.audioFile = ytFiles.get(ITAG_FOR_AUDIO);
            }else{
                frVideo.audioFile = ytFile;
            }
        }else{
            frVideo.videoFile = ytFile;
        }
        formatsToShowList.add(frVideo);
    }
    /** Extracts the download urls for a youtube link and reports them to the response listener **/
    public void getYoutubeDownloadUrl(final String youtubeStr, final Context mContext) {
        @SuppressLint("StaticFieldLeak") YouTubeUriExtractor ytEx = new YouTubeUriExtractor(mContext) {
            @Override
            public void onUrisAvailable(String videoId, String videoTitle, final SparseArray<YtFile> ytFiles) {
                // A null map means extraction produced nothing. The toast and the failure callback
                // each have their own try, so a failing toast still lets the listener hear about
                // the failure.
                if (ytFiles == null) {
                    try {
                        //Something went wrong we got no urls.
                        Toast.makeText(mContext, mContext.getString(R.string.error_went_worng), Toast.LENGTH_SHORT).show();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try {
                        youtubeResponce.youtubeExtractionFailuResponce();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                }
                try {
                    try {
                        // Resetting the working list and both output lists keeps rows from an
                        // earlier callback out of this result.
                        formatsToShowList = new ArrayList<>();
                        formatsToShowList.clear();
                        videoArrayData.clear();
                        audioArrayData.clear();
                        //Iterate over itags
                        for (int i = 0, itag; i < ytFiles.size(); i++) {
                            itag = ytFiles.keyAt(i);
                            YtFile ytFile = ytFiles.get(itag);

                            //Keep audio-only formats and videos of at least 360p
                            if (ytFile.getMeta().getHeight() == -1||ytFile.getMeta().getHeight()>=360){
                                addFormatToList(ytFile, ytFiles);
                            }
                        }
                        // Ascending by height, so audio-only entries (-1) come first, then 360p
                        // upward; Collections.sort is stable, so equal heights such as 720p30 and
                        // 720p60 keep their insertion order.
                        Collections.sort(formatsToShowList, new Comparator<YtFragmentedVideo>(){
                            public int compare(YtFragmentedVideo o1, YtFragmentedVideo o2){
                                if(o1.height == o2.height)
                                    return 0;
                                return o1.height - o2.height;
                            }
                        });

                        for (YtFragmentedVideo ytFragmentedVideo : formatsToShowList){
                            addButtonToMainLayout(videoTitle, ytFragmentedVideo, videoId);
                        }

                    // Failure is reported only when neither list gained a row, for example when
                    // every format was below 360p.
                    if (audioArrayData.size()==0&&videoArrayData.size()==0){
                        youtubeResponce.youtubeExtractionFailuResponce();
                    }else {
                        // Each non-empty group is preceded by a row type 0 header whose type holds
                        // a localized title; audio comes before video, and an empty group gets no
                        // header.
                        List<VideoDataModel> dataModelsAdapter=new ArrayList<>();
                        if (audioArrayData.size()!=0){
                            VideoDataModel videoDataModel=new VideoDataModel();
                            videoDataModel.setRowType(0);
                            videoDataModel.setType(mContext.getString(R.string.audio_download_links));
                            dataModelsAdapter.add(videoDataModel);
                            for (VideoDataModel dataModel:audioArrayData
                                    ) {
                                dataModelsAdapter.add(dataModel);
                            }
                        }

                        if (videoArrayData.size()!=0){
                            VideoDataModel videoDataModel=new VideoDataModel();
                            videoDataModel.setRowType(0);
                            videoDataModel.setType(mContext.getString(R.string.video_download_links));
                            dataModelsAdapter.add(videoDataModel);
                            for (VideoDataModel dataModel:videoArrayData
                                    ) {
                                dataModelsAdapter.add(dataModel);
                            }
                        }

                        youtubeResponce.youtubeExtractionSucessResponce(dataModelsAdapter);
                    }



                    } catch (Exception e) {
                        // An exception while building rows is only printed, and in that case the
                        // listener receives neither the success nor the failure call.
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }




            }
        };

        // WebM formats are excluded and the DASH manifest is parsed, which supplies the separate
        // audio and video streams that addFormatToList pairs up.
        ytEx.setIncludeWebM(false);
        ytEx.setParseDashManifest(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ytEx.extractData(youtubeStr);
        } else {
            ytEx.extractData(youtubeStr);
        }
    }

}
