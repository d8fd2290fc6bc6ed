/*
 * Hands the base MissionsFragment the download manager taken from the service binder, unfiltered,
 * so every mission is listed.
 */
package com.download.Downloader.ui.fragment;

import com.download.Downloader.get.DownloadManager;
import com.download.Downloader.service.DownloadManagerService;

/**
 * The Downloading tab: lists every mission of the service's manager.
 */
public class AllMissionsFragment extends MissionsFragment {

    @Override
    protected DownloadManager setupDownloadManager(DownloadManagerService.DMBinder binder) {
        return binder.getDownloadManager();
    }
}
