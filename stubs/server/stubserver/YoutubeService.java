// Stand-in for the YouTube Data API subset, the search suggestions and the video stream info, served by StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths below {@code /youtube/}:
 * <pre>
 * GET v3/videos?part&amp;chart=mostPopular&amp;videoCategoryId&amp;maxResults&amp;pageToken&amp;key
 *                                                 -> the category's videos, most viewed first
 * GET v3/videos?part&amp;id=a,b&amp;key                  -> those videos
 * GET v3/search?q&amp;maxResults&amp;pageToken&amp;key         -> videos whose title and channel hold every word of q
 * GET v3/channels?part&amp;id&amp;key                     -> those channels
 * GET suggest?client&amp;q                           -> [q, [[suggestion, 0], ...], {}]
 * GET get_video_info?video_id                     -> status=ok&amp;video_id&amp;player_response (JSON with the streams)
 * GET vi/{id}/{default|mqdefault|hqdefault|maxresdefault}.jpg
 *                                                 -> the video's thumbnail image
 * </pre>
 * The v3 calls need a key the backend issued ({@link BackendService#isIssuedKey}); "part" picks the
 * parts of an item (snippet, contentDetails, statistics); "fields" is not applied, whole parts are
 * sent. Pages hold maxResults items (default 5, at most 50); pageToken is an opaque offset. Data
 * (in {@code data/youtube}): videos.json (id, title, channel, categoryId, publishedAt, duration,
 * viewCount, thumbnail image, itags), channels.json and formats.json (per itag: mimeType, size,
 * fps or bitrate, adaptive, url); "{base}" becomes this server's address. make_media.py writes
 * the media files the urls point at.
 */
public class YoutubeService implements HttpHandler {

    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    private final File dir;
    private final BackendService backend;

    public YoutubeService(File dir, BackendService backend) {
        this.dir = dir;
        this.backend = backend;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/youtube/".length());
        Map<String, String> in = StubServer.query(exchange);
        String base = StubServer.base(exchange);
        if (name.equals("suggest")) {
            StubServer.send(exchange, 200, "application/json", suggestions(in.get("q"), base).toString());
            return;
        }
        if (name.startsWith("vi/")) {
            String[] path = name.split("/");
            JsonObject video = path.length == 3 ? find("videos.json", path[1], base) : null;
            String image = video == null ? "" : string(video, "thumbnail");
            StubServer.sendFile(exchange, new File(dir.getParentFile(), image.substring(image.indexOf("/files/") + 1)), null);
            return;
        }
        if (name.equals("get_video_info")) {
            StubServer.send(exchange, 200, "application/x-www-form-urlencoded", videoInfo(in.get("video_id"), base));
            return;
        }
        if (!name.startsWith("v3/")) {
            StubServer.send(exchange, 404, "text/plain", "no youtube endpoint " + name);
            return;
        }
        String key = in.get("key");
        if (key == null || key.isEmpty()) {
            error(exchange, 403, "forbidden", "The request is missing a valid API key.");
            return;
        }
        if (!backend.isIssuedKey(key)) {
            error(exchange, 400, "keyInvalid", "API key not valid. Please pass a valid API key.");
            return;
        }
        if (in.get("part") == null || in.get("part").isEmpty()) {
            error(exchange, 400, "required", "Required parameter: part");
            return;
        }
        // Part names are split but never checked, so an unknown part such as "foo" is silently
        // left out of every item, whereas the real YouTube Data API rejects the request with a 400
        // unknownPart error.
        List<String> parts = Arrays.asList(in.get("part").split(","));
        List<JsonObject> found = new ArrayList<>();
        switch (name) {
            case "v3/videos":
                if (in.get("id") != null) {
                    for (String id : in.get("id").split(",")) {
                        JsonObject video = find("videos.json", id, base);
                        if (video != null) {
                            found.add(videoItem(video, parts, base));
                        }
                    }
                    page(exchange, "youtube#videoListResponse", found, "50", null);
                } else if ("mostPopular".equals(in.get("chart"))) {
                    for (JsonObject video : mostViewedFirst(base)) {
                        if (in.get("videoCategoryId") == null || in.get("videoCategoryId").isEmpty()
                                || in.get("videoCategoryId").equals(video.get("categoryId").getAsString())) {
                            found.add(videoItem(video, parts, base));
                        }
                    }
                    page(exchange, "youtube#videoListResponse", found, in.get("maxResults"), in.get("pageToken"));
                } else {
                    error(exchange, 400, "missingRequiredParameter", "No filter selected. Expected one of: chart, id");
                }
                break;
            case "v3/search":
                // Search here keeps only the videos whose title plus channel name contain every
                // word of q, split on whitespace and '+', and ranks them by view count. The real
                // search.list ranks by relevance by default, treats '-' and '|' as operators, and
                // can also return channels and playlists unless type is limited to video.
                String[] words = in.get("q") == null ? new String[0] : in.get("q").toLowerCase(Locale.ROOT).split("[\\s+]+");
                for (JsonObject video : mostViewedFirst(base)) {
                    String text = (string(video, "title") + " " + string(video, "channelTitle")).toLowerCase(Locale.ROOT);
                    boolean all = true;
                    for (String word : words) {
                        all &= text.contains(word);
                    }
                    if (all) {
                        found.add(searchItem(video, base));
                    }
                }
                page(exchange, "youtube#searchListResponse", found, in.get("maxResults"), in.get("pageToken"));
                break;
            // The part list is ignored for channels: a snippet with the title and thumbnails is
            // always sent, whereas the real channels.list returns only the parts the request
            // names.
            case "v3/channels":
                for (String id : in.get("id") == null ? new String[0] : in.get("id").split(",")) {
                    JsonObject channel = find("channels.json", id, base);
                    if (channel != null) {
                        JsonObject snippet = new JsonObject();
                        snippet.add("title", channel.get("title"));
                        snippet.add("thumbnails", thumbnails(string(channel, "thumbnail"), false));
                        JsonObject item = new JsonObject();
                        item.addProperty("kind", "youtube#channel");
                        item.addProperty("id", id);
                        item.add("snippet", snippet);
                        found.add(item);
                    }
                }
                page(exchange, "youtube#channelListResponse", found, "50", null);
                break;
            default:
                StubServer.send(exchange, 404, "text/plain", "no youtube endpoint " + name);
        }
    }

    // ---- replies ----

    /** Sends items [offset, offset + maxResults) with the tokens of the pages around them; 5 items by default. */
    private static void page(HttpExchange exchange, String kind, List<JsonObject> items, String maxResults, String pageToken)
            throws IOException {
        int size = 5;
        int offset = 0;
        if (maxResults != null && !maxResults.isEmpty()) {
            try {
                size = Integer.parseInt(maxResults);
            } catch (NumberFormatException e) {
                size = -1;
            }
        }
        if (size < 0 || size > 50) {
            error(exchange, 400, "invalidParameter", "Invalid value for maxResults: " + maxResults);
            return;
        }
        if (pageToken != null && !pageToken.isEmpty()) {
            try {
                offset = Integer.parseInt(new String(Base64.getUrlDecoder().decode(pageToken), StandardCharsets.UTF_8)
                        .substring("offset:".length()));
            } catch (RuntimeException e) {
                offset = -1;
            }
            if (offset < 0 || offset > items.size()) {
                error(exchange, 400, "invalidPageToken", "The request specifies an invalid page token.");
                return;
            }
        }
        // Replies here carry no etag, which every real YouTube list response includes.
        JsonObject reply = new JsonObject();
        reply.addProperty("kind", kind);
        int end = Math.min(items.size(), offset + size);
        if (end < items.size()) {
            reply.addProperty("nextPageToken", token(end));
        }
        if (offset > 0) {
            reply.addProperty("prevPageToken", token(Math.max(0, offset - size)));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", size);
        reply.add("pageInfo", pageInfo);
        JsonArray array = new JsonArray();
        for (JsonObject item : items.subList(offset, end)) {
            array.add(item);
        }
        reply.add("items", array);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private static String token(int offset) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(("offset:" + offset).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject videoItem(JsonObject video, List<String> parts, String base) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.add("id", video.get("id"));
        boolean hd = video.getAsJsonArray("itags").toString().matches(".*\\b(22|136)\\b.*");
        if (parts.contains("snippet")) {
            JsonObject snippet = snippet(video);
            snippet.add("thumbnails", thumbnails(base + "/youtube/vi/" + string(video, "id") + "/", hd));
            snippet.add("categoryId", video.get("categoryId"));
            item.add("snippet", snippet);
        }
        if (parts.contains("contentDetails")) {
            JsonObject details = new JsonObject();
            details.add("duration", video.get("duration"));
            details.addProperty("definition", hd ? "hd" : "sd");
            item.add("contentDetails", details);
        }
        if (parts.contains("statistics")) {
            JsonObject statistics = new JsonObject();
            statistics.add("viewCount", video.get("viewCount"));
            item.add("statistics", statistics);
        }
        return item;
    }

    private JsonObject searchItem(JsonObject video, String base) {
        JsonObject id = new JsonObject();
        id.addProperty("kind", "youtube#video");
        id.add("videoId", video.get("id"));
        JsonObject snippet = snippet(video);
        snippet.add("thumbnails", thumbnails(base + "/youtube/vi/" + string(video, "id") + "/", false));
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#searchResult");
        item.add("id", id);
        item.add("snippet", snippet);
        return item;
    }

    private static JsonObject snippet(JsonObject video) {
        JsonObject snippet = new JsonObject();
        snippet.add("publishedAt", video.get("publishedAt"));
        snippet.add("channelId", video.get("channelId"));
        snippet.add("title", video.get("title"));
        snippet.add("channelTitle", video.get("channelTitle"));
        return snippet;
    }

    /**
     * The image in YouTube's sizes; maxres only for HD videos, as YouTube does. A url ending in "/"
     * gets each size's image name.
     */
    private static JsonObject thumbnails(String url, boolean maxres) {
        JsonObject thumbnails = new JsonObject();
        String[] names = {"default", "medium", "high", "maxres"};
        String[] images = {"default.jpg", "mqdefault.jpg", "hqdefault.jpg", "maxresdefault.jpg"};
        int[] widths = {120, 320, 480, 1280};
        for (int i = 0; i < (maxres ? 4 : 3); i++) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", url.endsWith("/") ? url + images[i] : url);
            thumbnail.addProperty("width", widths[i]);
            // Every height here is 16:9 of the width, so default is 120x67 and high is 480x270.
            // The real default and high images are 4:3, at 120x90 and 480x360, and the real
            // thumbnails also include a 640x480 standard size, which this stub never sends.
            thumbnail.addProperty("height", widths[i] * 9 / 16);
            thumbnails.add(names[i], thumbnail);
        }
        return thumbnails;
    }

    /** Titles and channel names holding the text, those starting with it first, at most 10. */
    private JsonArray suggestions(String q, String base) {
        String text = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        List<String> starting = new ArrayList<>();
        List<String> holding = new ArrayList<>();
        for (JsonObject video : list("videos.json", base)) {
            for (String candidate : new String[]{string(video, "title"), string(video, "channelTitle")}) {
                candidate = candidate.toLowerCase(Locale.ROOT);
                List<String> target = candidate.startsWith(text) ? starting : holding;
                if (!text.isEmpty() && candidate.contains(text) && !starting.contains(candidate) && !holding.contains(candidate)) {
                    target.add(candidate);
                }
            }
        }
        starting.addAll(holding);
        JsonArray entries = new JsonArray();
        for (String suggestion : starting.subList(0, Math.min(10, starting.size()))) {
            JsonArray entry = new JsonArray();
            entry.add(suggestion);
            entry.add(0);
            entries.add(entry);
        }
        JsonArray reply = new JsonArray();
        reply.add(q == null ? "" : q);
        reply.add(entries);
        reply.add(new JsonObject());
        return reply;
    }

    /** The form-encoded video info; "formats" hold video with sound, "adaptiveFormats" video or audio alone. */
    private String videoInfo(String videoId, String base) throws IOException {
        JsonObject video = find("videos.json", videoId, base);
        if (video == null) {
            return "status=fail&errorcode=150&reason=" + URLEncoder.encode("This video is unavailable.", "UTF-8");
        }
        JsonObject formatTable = JsonParser.parseString(read("formats.json").replace("{base}", base)).getAsJsonObject();
        JsonArray formats = new JsonArray();
        JsonArray adaptiveFormats = new JsonArray();
        for (JsonElement itag : video.getAsJsonArray("itags")) {
            JsonObject format = formatTable.getAsJsonObject(itag.getAsString()).deepCopy();
            boolean adaptive = format.has("adaptive") && format.remove("adaptive").getAsBoolean();
            format.addProperty("itag", itag.getAsInt());
            String url = format.get("url").getAsString();
            File file = new File(dir.getParentFile(), url.substring(url.indexOf("/files/") + 1));
            format.addProperty("contentLength", String.valueOf(file.length()));
            if (format.has("height")) {
                format.addProperty("qualityLabel", format.get("height").getAsInt() + "p");
            }
            (adaptive ? adaptiveFormats : formats).add(format);
        }
        JsonObject streamingData = new JsonObject();
        streamingData.add("formats", formats);
        streamingData.add("adaptiveFormats", adaptiveFormats);
        JsonObject details = new JsonObject();
        details.add("videoId", video.get("id"));
        details.add("title", video.get("title"));
        details.addProperty("lengthSeconds", String.valueOf(seconds(string(video, "duration"))));
        details.add("channelId", video.get("channelId"));
        details.add("author", video.get("channelTitle"));
        details.add("viewCount", video.get("viewCount"));
        JsonObject status = new JsonObject();
        status.addProperty("status", "OK");
        JsonObject player = new JsonObject();
        player.add("playabilityStatus", status);
        player.add("videoDetails", details);
        player.add("streamingData", streamingData);
        return "status=ok&video_id=" + videoId + "&player_response=" + URLEncoder.encode(player.toString(), "UTF-8");
    }

    private static int seconds(String duration) {
        Matcher matcher = DURATION.matcher(duration);
        if (!matcher.matches()) {
            return 0;
        }
        int seconds = 0;
        for (int i = 1; i <= 3; i++) {
            seconds = seconds * 60 + (matcher.group(i) == null ? 0 : Integer.parseInt(matcher.group(i)));
        }
        return seconds;
    }

    private static void error(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("errors", errors);
        JsonObject reply = new JsonObject();
        reply.add("error", error);
        StubServer.send(exchange, code, "application/json", reply.toString());
    }

    // ---- data ----

    private List<JsonObject> mostViewedFirst(String base) {
        List<JsonObject> videos = list("videos.json", base);
        videos.sort((a, b) -> Long.compare(b.get("viewCount").getAsLong(), a.get("viewCount").getAsLong()));
        return videos;
    }

    private JsonObject find(String name, String id, String base) {
        for (JsonObject entry : list(name, base)) {
            if (entry.get("id").getAsString().equals(id)) {
                return entry;
            }
        }
        return null;
    }

    private List<JsonObject> list(String name, String base) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(read(name).replace("{base}", base)).getAsJsonArray()) {
            entries.add(element.getAsJsonObject());
        }
        return entries;
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name + " in " + dir, e);
        }
    }

    private static String string(JsonObject entry, String field) {
        return entry.has(field) ? entry.get(field).getAsString() : "";
    }
}
