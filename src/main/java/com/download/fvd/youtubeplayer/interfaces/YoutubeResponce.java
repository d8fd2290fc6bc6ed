/*
 * Success carries the VideoDataModel rows to list. Failure carries no reason, so the receiver can
 * only report a general error.
 */
package com.download.fvd.youtubeplayer.interfaces;

import com.download.fvd.Models.VideoDataModel;

import java.util.List;

/**
 * Result of a stream extraction: the format rows to list, or a failure.
 */
public interface YoutubeResponce {
    void youtubeExtractionSucessResponce(List<VideoDataModel> audioVideoDownloadingList);

    void youtubeExtractionFailuResponce();
}
