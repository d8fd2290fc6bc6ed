// Stand-in for the app's own backend servers (ads control, registration, keys, feedback, version
// and APK, offers, postbacks, e-mail verification, awards), served under /backend/ by StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's backend. Paths below {@code /backend/} are those of the Utils settings below
 * {@code https://backend.example/}, so a setting becomes {@code base + "/backend/" + its path}:
 * <pre>
 * POST api/ads_control_from_server  device_id, app_name, country_code -> {"ads": mode for the country}
 * POST api/app_open_register        reg_status, device, ...           -> {"status": "Success"|"failed"}
 * GET  api/get_time                 -> {"Obj":{"time": ms until the offers open, "0" once open}}
 * GET  api/get_api_key              -> ["key1","key2",...] (the keys this server issued)
 * POST api/send_gender_lang         email_id, device_id, gender, language -> {"status": "success"|"failed"}
 * POST api/send_feedback            email_id, device_id, mobile_number, message -> {"status": "success"|"failed"}
 * GET  api/get_version_no           -> {"version","version_code","purl"} of the newest APK
 * GET  apk/app-release.apk          -> the newest APK (apk/app-N.apk: release N), Range supported
 * GET  privacy-policy               -> the privacy policy page
 * POST api/get_app_list             email, device, version, countrycode -> [{"type","id","appname","url","image","pkg"}]
 * GET  api/apps_listing?device_id&amp;brand_name&amp;country&amp;gender&amp;email_id&amp;lat&amp;lng -> {"requirement":[...]}
 * GET  api/postback?offer_id&amp;device_id&amp;brand_name&amp;email_id&amp;app_name -> "Success" | "Failed: reason"
 *                                  (offer_id of offers.json or of apps.json, once per device)
 * GET  api/email_verification?email_id&amp;device_id         -> "Success" | "Failed: reason"
 * GET  api/awarded_win?email_id&amp;device_id&amp;clicks&amp;level&amp;amount -> "Success" | "Failed: reason"
 * </pre>
 * Data (in {@code data/backend}): backend.properties (ad mode per country, offers opening time,
 * award amounts, purl, number of API keys), apps.json, offers.json, privacy.html and the APKs
 * {@code apk/app-<versionCode>.apk}. In lists, "{base}" becomes this server's address and the
 * fields "countries"/"genders" limit an entry to those values. What the app sends is kept in memory.
 */
public class BackendService implements HttpHandler {

    private static final Pattern APK_NAME = Pattern.compile("app-(\\d+)\\.apk");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final File dir;
    private final List<String> issuedKeys = new ArrayList<>();
    private final List<Map<String, String>> registrations = new ArrayList<>();
    private final List<Map<String, String>> genderLanguages = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> postbacks = new ArrayList<>();
    private final List<Map<String, String>> awards = new ArrayList<>();
    private final Map<String, String> verifiedEmails = new LinkedHashMap<>();

    BackendService(File dir) {
        this.dir = dir;
        SecureRandom random = new SecureRandom();
        int count = Integer.parseInt(settings().getProperty("api_keys.count", "3"));
        for (int i = 0; i < count; i++) {
            StringBuilder key = new StringBuilder("key-");
            for (int c = 0; c < 32; c++) {
                key.append(Character.forDigit(random.nextInt(16), 16));
            }
            issuedKeys.add(key.toString());
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/backend/".length());
        boolean post = "POST".equals(exchange.getRequestMethod());
        Map<String, String> in = post ? StubServer.form(exchange) : StubServer.query(exchange);
        switch (name) {
            case "api/ads_control_from_server":
                adsControl(exchange, in);
                break;
            case "api/app_open_register":
                status(exchange, register(in) ? "Success" : "failed");
                break;
            case "api/get_time":
                serverTime(exchange);
                break;
            case "api/get_api_key":
                StubServer.send(exchange, 200, "application/json", toJson(issuedKeys()));
                break;
            case "api/send_gender_lang":
                status(exchange, genderLanguage(in) ? "success" : "failed");
                break;
            case "api/send_feedback":
                status(exchange, feedback(in) ? "success" : "failed");
                break;
            case "api/get_version_no":
                version(exchange);
                break;
            case "apk/app-release.apk":
                apk(exchange, "app-" + latestApkVersion() + ".apk");
                break;
            case "privacy-policy":
                StubServer.sendFile(exchange, new File(dir, "privacy.html"), "text/html; charset=utf-8");
                break;
            case "api/get_app_list":
                StubServer.send(exchange, 200, "application/json",
                        targeted("apps.json", exchange, in.get("countrycode"), null, null).toString());
                break;
            case "api/apps_listing":
                offers(exchange, in);
                break;
            case "api/postback":
                StubServer.send(exchange, 200, "text/plain", postback(in));
                break;
            case "api/email_verification":
                StubServer.send(exchange, 200, "text/plain", verifyEmail(in));
                break;
            case "api/awarded_win":
                StubServer.send(exchange, 200, "text/plain", award(in));
                break;
            default:
                if (name.startsWith("apk/")) {
                    apk(exchange, name.substring("apk/".length()));
                    break;
                }
                StubServer.send(exchange, 404, "text/plain", "no backend endpoint " + name);
        }
    }

    // ---- endpoints ----

    private void adsControl(HttpExchange exchange, Map<String, String> in) throws IOException {
        if (isEmpty(in.get("device_id"))) {
            StubServer.send(exchange, 400, "text/plain", "device_id missing");
            return;
        }
        Properties settings = settings();
        String country = in.get("country_code") == null ? "" : in.get("country_code").toUpperCase();
        JsonObject reply = new JsonObject();
        reply.addProperty("ads", settings.getProperty("ads." + country, settings.getProperty("ads.default", "")));
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private synchronized boolean register(Map<String, String> in) {
        if (!"Open".equalsIgnoreCase(in.get("reg_status")) || isEmpty(in.get("device"))) {
            return false;
        }
        for (int i = 0; i < registrations.size(); i++) {
            if (in.get("device").equals(registrations.get(i).get("device"))) {
                registrations.remove(i);
                break;
            }
        }
        registrations.add(in);
        return true;
    }

    private void serverTime(HttpExchange exchange) throws IOException {
        long openAt = Long.parseLong(settings().getProperty("offers.open_at", "0"));
        long left = Math.max(0, Math.min(Integer.MAX_VALUE, openAt - System.currentTimeMillis()));
        JsonObject time = new JsonObject();
        time.addProperty("time", String.valueOf(left));
        JsonObject reply = new JsonObject();
        reply.add("Obj", time);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private synchronized boolean genderLanguage(Map<String, String> in) {
        String gender = in.get("gender");
        if (isEmpty(in.get("device_id")) || !("Male".equalsIgnoreCase(gender) || "Female".equalsIgnoreCase(gender))) {
            return false;
        }
        try {
            if (!JsonParser.parseString(String.valueOf(in.get("language"))).isJsonArray()) {
                return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        genderLanguages.add(in);
        return true;
    }

    private synchronized boolean feedback(Map<String, String> in) {
        if (isEmpty(in.get("device_id")) || isEmpty(in.get("message")) || in.get("message").trim().isEmpty()) {
            return false;
        }
        feedback.add(in);
        return true;
    }

    private void version(HttpExchange exchange) throws IOException {
        int latest = latestApkVersion();
        JsonObject reply = new JsonObject();
        reply.addProperty("version", String.valueOf(latest));
        reply.addProperty("version_code", String.valueOf(latest));
        reply.addProperty("purl", settings().getProperty("purl", ""));
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private void apk(HttpExchange exchange, String name) throws IOException {
        StubServer.sendFile(exchange, new File(new File(dir, "apk"), new File(name).getName()),
                "application/vnd.android.package-archive");
    }

    private void offers(HttpExchange exchange, Map<String, String> in) throws IOException {
        JsonArray offers = targeted("offers.json", exchange, in.get("country"), in.get("gender"), in.get("device_id"));
        JsonObject reply = new JsonObject();
        reply.add("requirement", offers);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private synchronized String postback(Map<String, String> in) {
        String offerId = in.get("offer_id");
        if (isEmpty(in.get("device_id")) || isEmpty(offerId)) {
            return "Failed: offer_id and device_id are needed";
        }
        boolean known = false;
        for (String list : new String[]{"offers.json", "apps.json"}) {
            for (JsonElement offer : readArray(list)) {
                known |= offerId.equals(offer.getAsJsonObject().get("id").getAsString());
            }
        }
        if (!known) {
            return "Failed: unknown offer " + offerId;
        }
        if (completed(in.get("device_id"), offerId)) {
            return "Failed: offer already credited to this device";
        }
        postbacks.add(in);
        return "Success";
    }

    private synchronized String verifyEmail(Map<String, String> in) {
        String email = in.get("email_id") == null ? "" : in.get("email_id").trim().toLowerCase();
        String device = in.get("device_id");
        if (isEmpty(device) || !EMAIL.matcher(email).matches()) {
            return "Failed: a valid email_id and a device_id are needed";
        }
        String owner = verifiedEmails.get(email);
        if (owner != null && !owner.equals(device)) {
            return "Failed: email already verified on another device";
        }
        verifiedEmails.put(email, device);
        return "Success";
    }

    private synchronized String award(Map<String, String> in) {
        String email = in.get("email_id") == null ? "" : in.get("email_id").trim().toLowerCase();
        String device = in.get("device_id");
        if (isEmpty(device) || !device.equals(verifiedEmails.get(email))) {
            return "Failed: email not verified for this device";
        }
        String amount = settings().getProperty("award." + in.get("level"));
        if (amount == null) {
            return "Failed: no such level";
        }
        if (!amount.equals(in.get("amount"))) {
            return "Failed: level " + in.get("level") + " pays " + amount;
        }
        for (Map<String, String> award : awards) {
            if (device.equals(award.get("device_id")) && in.get("level").equals(award.get("level"))) {
                return "Failed: level already awarded";
            }
        }
        awards.add(in);
        return "Success";
    }

    // ---- data ----

    private Properties settings() {
        Properties settings = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "backend.properties")), StandardCharsets.UTF_8)) {
            settings.load(reader);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read backend.properties in " + dir, e);
        }
        return settings;
    }

    private JsonArray readArray(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name + " in " + dir, e);
        }
    }

    /**
     * The entries of a list meant for the country and gender (entries without "countries" or
     * "genders" suit all), less those the device already completed, with "{base}" replaced.
     */
    private JsonArray targeted(String name, HttpExchange exchange, String country, String gender, String device) {
        JsonArray result = new JsonArray();
        for (JsonElement element : readArray(name)) {
            JsonObject entry = element.getAsJsonObject();
            if (!allows(entry, "countries", country) || !allows(entry, "genders", gender)
                    || (device != null && completed(device, entry.get("id").getAsString()))) {
                continue;
            }
            entry.remove("countries");
            entry.remove("genders");
            result.add(JsonParser.parseString(entry.toString().replace("{base}", StubServer.base(exchange))));
        }
        return result;
    }

    private static boolean allows(JsonObject entry, String field, String value) {
        if (!entry.has(field)) {
            return true;
        }
        for (JsonElement allowed : entry.getAsJsonArray(field)) {
            if (allowed.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean completed(String device, String offerId) {
        for (Map<String, String> postback : postbacks) {
            if (device.equals(postback.get("device_id")) && offerId.equals(postback.get("offer_id"))) {
                return true;
            }
        }
        return false;
    }

    private int latestApkVersion() {
        int latest = 0;
        String[] names = new File(dir, "apk").list();
        for (String name : names == null ? new String[0] : names) {
            Matcher matcher = APK_NAME.matcher(name);
            if (matcher.matches()) {
                latest = Math.max(latest, Integer.parseInt(matcher.group(1)));
            }
        }
        return latest;
    }

    private static void status(HttpExchange exchange, String status) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        StubServer.send(exchange, 200, "application/json", reply.toString());
    }

    private static String toJson(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array.toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    // ---- what the app sent (copies) ----

    /** The API keys this server issued (answered by api_keys). */
    public synchronized List<String> issuedKeys() {
        return Collections.unmodifiableList(new ArrayList<>(issuedKeys));
    }

    public synchronized boolean isIssuedKey(String key) {
        return issuedKeys.contains(key);
    }

    /** The latest registration form of each device. */
    public synchronized List<Map<String, String>> registrations() {
        return new ArrayList<>(registrations);
    }

    public synchronized List<Map<String, String>> genderLanguages() {
        return new ArrayList<>(genderLanguages);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized List<Map<String, String>> postbacks() {
        return new ArrayList<>(postbacks);
    }

    public synchronized List<Map<String, String>> awards() {
        return new ArrayList<>(awards);
    }

    /** Verified e-mail address (lower case) to the device that verified it. */
    public synchronized Map<String, String> verifiedEmails() {
        return new LinkedHashMap<>(verifiedEmails);
    }
}
