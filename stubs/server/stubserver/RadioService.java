// Stand-in for the radio directory (countries and their stations), served under /radio/ by StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The radio directory:
 * <pre>
 * GET radio.json -> {"result":[{"counryName": country, "data":[stations of that country]}]}
 * </pre>
 * Data (in {@code data/radio}): stations.json, one entry per station with its "country" and the
 * fields the app reads (id, channel_name, stream_url, img_thumb, bitrate, category_title, language,
 * country_code). Countries come in the order of their first station; "{base}" becomes this
 * server's address, so the streams are files served under /files/ (data/files/radio/tone.wav, a
 * 2 s 440 Hz tone written by a few lines of Python).
 */
public class RadioService implements HttpHandler {

    private final File dir;

    public RadioService(File dir) {
        this.dir = dir;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/radio/".length());
        if (!"radio.json".equals(name) || !"GET".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 404, "text/plain", "no radio endpoint " + name);
            return;
        }
        JsonArray stations = JsonParser.parseString(new String(Files.readAllBytes(
                new File(dir, "stations.json").toPath()), StandardCharsets.UTF_8)
                .replace("{base}", StubServer.base(exchange))).getAsJsonArray();
        Map<String, JsonArray> countries = new LinkedHashMap<>();
        for (JsonElement element : stations) {
            JsonObject station = element.getAsJsonObject();
            String country = station.remove("country").getAsString();
            if (!countries.containsKey(country)) {
                countries.put(country, new JsonArray());
            }
            countries.get(country).add(station);
        }
        JsonArray result = new JsonArray();
        for (Map.Entry<String, JsonArray> country : countries.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("counryName", country.getKey());
            entry.add("data", country.getValue());
            result.add(entry);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", result);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }
}
