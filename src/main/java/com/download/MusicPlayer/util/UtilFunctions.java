/*
 * Each list converter makes one new MediaItem per input element and keeps the input order, so
 * position i of the input is position i of the result. Each converter fills only the fields its
 * source has. category gets the artist for local items and the category title for stations.
 * isServiceRunning and getDuration stand alone.
 */
package com.download.MusicPlayer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.download.LocalMusic.model.Songs;
import com.download.LocalMusic.model.Video;
import com.download.fvd.Models.DownloadTask;
import com.download.radiofm.model.RadioDataModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the player: service check, time formatting, and the conversion of the lists the
 * screens show into the player queue (PlayerConstants.SONGS_LIST).
 */
public class UtilFunctions {

    /**
     * True when a service of this app with the given class name is running.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a missing manager or a missing list
        // counts as not running.
        if (manager == null || manager.getRunningServices(Integer.MAX_VALUE) == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The match is on the full class name, so serviceName must include the package as well
            // as the class.
            if (serviceName.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour on; 125000 gives "2:05".
     */
    public static String getDuration(long milliseconds) {
        // Trace for 3725000 ms: 3725 s gives hours 1, minutes (3725 % 3600) / 60 = 2 and seconds
        // 5, so the result is 1:02:05. Integer division truncates, so 1999 ms shows as 0:01.
        long totalSeconds = milliseconds / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }

    /**
     * Queue of the device songs; the artwork is the song's album art, or the album-art uri.
     */
    public static ArrayList<MediaItem> listOfAllSongs(ArrayList<Songs> songs) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (Songs song : songs) {
            MediaItem item = new MediaItem();
            item.setTitle(song.getName());
            item.setPath(song.getPath());
            item.setArtist(song.getArtist());
            item.setCategory(song.getArtist());
            item.setAlbumId(song.getThumb());
            // The uri is built from the album id alone, so every song gets one even when its album
            // has no art.
            item.setThumbUrl("content://media/external/audio/albumart/" + song.getAlbumId());
            items.add(item);
        }
        return items;
    }

    /**
     * Queue of the device videos.
     */
    public static ArrayList<MediaItem> listOfVideos(ArrayList<Video> videos) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (Video video : videos) {
            MediaItem item = new MediaItem();
            item.setTitle(video.getFileName());
            item.setPath(video.getFilePath());
            // No artwork is set for videos, so albumId, video_thumbnail and thumbUrl stay null.
            item.setArtist(video.getArtist());
            item.setCategory(video.getArtist());
            items.add(item);
        }
        return items;
    }

    /**
     * Queue of the downloaded files; the stored thumbnail comes first, then the embedded picture
     * bytes, then the album-art uri.
     */
    public static ArrayList<MediaItem> listOfSongs(List<DownloadTask> tasks) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (DownloadTask task : tasks) {
            MediaItem item = new MediaItem();
            item.setTitle(task.getTitle());
            item.setPath(task.getFilePath());
            item.setArtist(task.getArtist());
            item.setCategory(task.getArtist());
            item.setVideo_thumbnail(task.getVideo_thumbnail());
            byte[] thumbnail = task.getThumbnail();
            if (thumbnail != null) {
                // decodeByteArray returns null for bytes it cannot decode, so albumId can still
                // end up null.
                item.setAlbumId(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
            }
            Uri albumArtUri = task.getAlbumArtUri();
            if (albumArtUri != null) {
                item.setThumbUrl(albumArtUri.toString());
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Queue of radio stations: the station id goes to videoId, the stream url to path.
     */
    public static ArrayList<MediaItem> listOfChannel(List<RadioDataModel.ResultBean.DataBean> stations) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (RadioDataModel.ResultBean.DataBean station : stations) {
            MediaItem item = new MediaItem();
            // Radio items put the station id in videoId and the station's category title in
            // category, while local items put the artist in category.
            item.setVideoId(station.getId());
            item.setTitle(station.getChannel_name());
            item.setPath(station.getStream_url());
            item.setThumbUrl(station.getImg_thumb());
            item.setBitrate(station.getBitrate());
            item.setCategory(station.getCategory_title());
            item.setLanguage(station.getLanguage());
            item.setCountryCode(station.getCountry_code());
            items.add(item);
        }
        return items;
    }
}
