/*
 * Runs as a one-shot AsyncTask. extractData starts it, doInBackground resolves the id and
 * downloads and parses the info, and onPostExecute passes the result to the subclass's
 * onUrisAvailable. videoId and videoTitle are written on the worker thread and read on the main
 * thread afterwards, an order that AsyncTask guarantees. Options must be set before extractData,
 * and an instance runs only once because AsyncTask.execute throws on a second call.
 */
package com.download.fvd.YouTubeExtractorNew;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the streams of a YouTube video. It reads the video's info from VIDEO_INFO_URL (a form
 * encoded reply whose "player_response" is JSON with "videoDetails" and "streamingData") off the
 * main thread and hands one YtFile per itag to onUrisAvailable on the main thread, or null when
 * nothing was found. Streams without a plain url (ciphered ones) are left out.
 */
public abstract class YouTubeUriExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    /**
     * Address of the video info service; the video id is appended to it.
     */
    public static String VIDEO_INFO_URL = "https://videoinfo.example/get_video_info?video_id=";

    /**
     * Accepts any host: v= as any query parameter, youtu.be/, /embed/ or /v/, followed by the 11
     * id characters.
     */
    private static final Pattern VIDEO_ID = Pattern.compile("(?:[?&]v=|youtu\\.be/|/embed/|/v/)([A-Za-z0-9_-]{11})");

    private boolean includeWebM = true;
    /**
     * False by default, so only the combined "formats" list is read and the adaptive streams are
     * left out.
     */
    private boolean parseDashManifest = false;
    private String videoId;
    private String videoTitle;

    public YouTubeUriExtractor(Context context) {
    }

    public void setIncludeWebM(boolean includeWebM) {
        this.includeWebM = includeWebM;
    }

    public void setParseDashManifest(boolean parseDashManifest) {
        this.parseDashManifest = parseDashManifest;
    }

    public void extractData(String youtubeLink) {
        execute(youtubeLink);
    }

    public abstract void onUrisAvailable(String videoId, String videoTitle, SparseArray<YtFile> ytFiles);

    @Override
    protected SparseArray<YtFile> doInBackground(String... links) {
        // Only the first argument is used.
        Matcher matcher = VIDEO_ID.matcher(links[0]);
        if (matcher.find()) {
            videoId = matcher.group(1);
        } else if (links[0].matches("[A-Za-z0-9_-]{11}")) {
            videoId = links[0];
        } else {
            return null;
        }
        try {
            String playerResponse = null;
            // The reply is split on & into key=value pairs and only player_response is kept. If it
            // appears twice, the last one wins.
            for (String pair : readText(VIDEO_INFO_URL + videoId).split("&")) {
                if (pair.startsWith("player_response=")) {
                    playerResponse = URLDecoder.decode(pair.substring("player_response=".length()), "UTF-8");
                }
            }
            if (playerResponse == null) {
                return null;
            }
            JSONObject player = new JSONObject(playerResponse);
            JSONObject details = player.optJSONObject("videoDetails");
            if (details != null) {
                // A missing title leaves videoTitle null, and missing videoDetails does not stop
                // the extraction.
                videoTitle = details.optString("title", null);
            }
            JSONObject streamingData = player.optJSONObject("streamingData");
            if (streamingData == null) {
                return null;
            }
            SparseArray<YtFile> ytFiles = new SparseArray<>();
            addStreams(ytFiles, streamingData.optJSONArray("formats"), false);
            if (parseDashManifest) {
                // Added after the combined streams, and put replaces existing keys, so an itag
                // present in both lists keeps the adaptive entry.
                addStreams(ytFiles, streamingData.optJSONArray("adaptiveFormats"), true);
            }
            // An empty result is reported as null, the same as a failure, so the callback needs
            // only one check.
            return ytFiles.size() == 0 ? null : ytFiles;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        // Runs on the main thread. ytFiles is null on every failure path, while videoId may
        // already be set.
        onUrisAvailable(videoId, videoTitle, ytFiles);
    }

    /**
     * The extension comes from the mime type ("audio/mp4" is "m4a"). Audio streams have no
     * height, so they get -1 and their bitrate in kbps.
     */
    private void addStreams(SparseArray<YtFile> ytFiles, JSONArray streams, boolean dash) {
        if (streams == null) {
            return;
        }
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.optJSONObject(i);
            // Entries without a plain url or without an itag are skipped.
            if (stream == null || !stream.has("url") || !stream.has("itag")) {
                continue;
            }
            String mimeType = stream.optString("mimeType", "");
            boolean audio = mimeType.startsWith("audio/");
            // Example: a mimeType of video/webm; codecs="vp9" gives webm, and audio/mp4;
            // codecs=... gives mp4, which becomes m4a below. A mimeType without a slash gives an
            // empty extension.
            String ext = mimeType.contains("/") ? mimeType.substring(mimeType.indexOf('/') + 1).split(";")[0].trim() : "";
            if (audio && ext.equals("mp4")) {
                ext = "m4a";
            } else if (ext.equals("3gpp")) {
                ext = "3gp";
            }
            // This check runs after the mapping, so setting includeWebM to false drops both audio
            // and video webm streams.
            if (!includeWebM && ext.equals("webm")) {
                continue;
            }
            int height = audio ? -1 : stream.optInt("height", -1);
            // Example: an averageBitrate of 129000 gives 129 kbps by integer division; with
            // neither bitrate field present the result is 0.
            int audioBitrate = audio ? stream.optInt("averageBitrate", stream.optInt("bitrate", 0)) / 1000 : -1;
            Format format = new Format(ext, height, stream.optInt("fps", 0), dash, audioBitrate);
            // Keyed by itag, so a repeated itag overwrites the earlier entry.
            ytFiles.put(stream.optInt("itag"), new YtFile(format, stream.optString("url")));
        }
    }

    private static String readText(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // 15 s to connect and 15 s for each read; a timeout throws, and doInBackground then
        // returns null.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // getInputStream throws on HTTP error statuses, which doInBackground also turns into null.
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // The whole reply is buffered in memory before it is decoded as UTF-8.
            return out.toString("UTF-8");
        } finally {
            in.close();
            connection.disconnect();
        }
    }
}
