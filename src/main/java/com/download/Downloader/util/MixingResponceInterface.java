/*
 * Single callback for a finished mux run; index identifies which mission the result belongs to.
 */
package com.download.Downloader.util;

/**
 * Result of MixingFileTaskExecute: the two source paths, the name it was started with, the
 * mission index it was started for and whether the muxed file was written.
 */
public interface MixingResponceInterface {
    void muxingSucess(String videoPath, String audioPath, String title, int index, boolean success);
}
