// Stand-in for the media sites' pages and data that the scrapers read, served by StubServer.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The sites, one folder of {@code data/sites} each, named like the address setting that points at
 * it ({@code /sites/SITE_PAGAL_WORLD/...}):
 * <pre>
 * GET &lt;site&gt;/&lt;path&gt;          the file &lt;path&gt;, else &lt;path&gt;.html or &lt;path&gt;.json; a folder gives its
 *                            index.html, or index.json when asked for "?__a=1" (a page's data)
 * GET ...?fields=a,b          of a JSON object only those fields (as the video data API answers)
 * GET ...&lt;path&gt; with a .link  the media file named in it (below data/files), with ranges
 * GET whole/&lt;path&gt;            data/files/&lt;path&gt; from its first byte, whatever Range asks (a server
 *                            without ranges)
 * GET slow/&lt;path&gt;             data/files/&lt;path&gt; with ranges, 5 KB a second on each connection
 * </pre>
 * "{base}" in pages and data becomes the address the client used to reach this server.
 */
public class SitesService implements HttpHandler {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int SLOW_CHUNK = 1024;

    private final File dir;
    private final File files;

    public SitesService(File dir) {
        this.dir = dir;
        this.files = new File(dir.getParentFile(), "files");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/sites/".length());
        Map<String, String> query = StubServer.query(exchange);
        if (path.contains("..")) {
            StubServer.send(exchange, 404, "text/plain", "no such page: " + path);
        } else if (path.startsWith("whole/")) {
            sendMedia(exchange, new File(files, path.substring("whole/".length())), false, false);
        } else if (path.startsWith("slow/")) {
            sendMedia(exchange, new File(files, path.substring("slow/".length())), true, true);
        } else {
            File file = new File(dir, path);
            if (file.isDirectory()) {
                file = new File(file, query.containsKey("__a") ? "index.json" : "index.html");
            }
            for (String suffix : new String[]{".html", ".json", ".link"}) {
                if (!file.isFile() && new File(file.getPath() + suffix).isFile()) {
                    file = new File(file.getPath() + suffix);
                }
            }
            if (!file.isFile()) {
                StubServer.send(exchange, 404, "text/plain", "no such page: " + path);
                return;
            }
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                    .replace("{base}", StubServer.base(exchange));
            if (file.getName().endsWith(".link")) {
                StubServer.sendFile(exchange, new File(files, text.trim()), null);
            } else if (file.getName().endsWith(".json")) {
                StubServer.send(exchange, 200, "application/json", fields(text, query.get("fields")));
            } else {
                StubServer.send(exchange, 200, "text/html", text);
            }
        }
    }

    /** The object with only the listed fields, or whole when none are listed. */
    private static String fields(String json, String fields) {
        if (fields == null) {
            return json;
        }
        JsonObject all = new JsonParser().parse(json).getAsJsonObject();
        JsonObject some = new JsonObject();
        for (String name : fields.split(",")) {
            JsonElement value = all.get(name.trim());
            if (value != null) {
                some.add(name.trim(), value);
            }
        }
        return some.toString();
    }

    /**
     * With ranges, "bytes=a-b" or "bytes=a-" gets 206 and those bytes; without, every request
     * gets 200 and the whole file. Slow sends a chunk at a time with pauses.
     */
    private static void sendMedia(HttpExchange exchange, File file, boolean ranges, boolean slow) throws IOException {
        if (!file.isFile()) {
            StubServer.send(exchange, 404, "text/plain", "no such file: " + file.getName());
            return;
        }
        long first = 0;
        long last = file.length() - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
        if (ranges && matcher != null && matcher.matches()) {
            first = Long.parseLong(matcher.group(1));
            if (!matcher.group(2).isEmpty()) {
                last = Math.min(last, Long.parseLong(matcher.group(2)));
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + file.length());
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        String type = java.net.URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        long count = last - first + 1;
        exchange.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(first);
            OutputStream out = exchange.getResponseBody();
            byte[] buffer = new byte[slow ? SLOW_CHUNK : 8192];
            while (count > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                out.write(buffer, 0, read);
                out.flush();
                count -= read;
                if (slow) {
                    try {
                        Thread.sleep(1000L * SLOW_CHUNK / 5120);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}
