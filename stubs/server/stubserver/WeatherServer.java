/*
 * Replacement for the weather API server, which cannot be had here: a small working server on a
 * loopback port. It serves, as MessagePack, the endpoints that the app calls, computing each answer
 * from the request (gid, lat/lng, warning id, search text) and weather-data.json beside it, with
 * dates taken from the current time in each city's time zone. A request whose "key" is not the
 * HMAC-SHA1 signature that the app's Http makes is refused (403); an unknown city or warning is
 * 404. The POST android/set_notice bodies are kept, with the xgtoken they came with, and answered
 * {"c":200}.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WeatherServer {
    /** The secret that the app's Http signs requests with. */
    static final String SECRET = "YOUR_HMAC_SECRET";
    private static final String MSGPACK = "application/x-msgpack";

    private final HttpServer server;
    private final Map<String, Object> data;
    private final List<Map<String, Object>> cities;
    private final List<Map<String, Object>> notices = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

    @SuppressWarnings("unchecked")
    private WeatherServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(WeatherServer.class.getResourceAsStream("weather-data.json"), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, new TypeToken<Map<String, Object>>() {}.getType());
        }
        cities = (List<Map<String, Object>>) data.get("cities");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 for any free one). */
    public static WeatherServer start(int port) throws IOException {
        return new WeatherServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The set_notice bodies received with their xgtoken, oldest first. */
    public List<Map<String, Object>> notices() {
        return new ArrayList<>(notices);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = Wire.query(exchange);
            byte[] body = Wire.body(exchange);
            if (!signature(query, body).equals(query.get("key"))) {
                Wire.send(exchange, 403, "text/plain", "bad key".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = answer(exchange.getRequestURI().getPath(), query, body);
            if (answer == null) {
                Wire.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                Wire.send(exchange, 200, MSGPACK, Wire.pack(answer));
            }
        } catch (RuntimeException e) {
            Wire.send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** HMAC-SHA1 (hex) of the values of every parameter but "key", in the order of their names, then the body. */
    static String signature(Map<String, String> query, byte[] body) {
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(query).entrySet()) {
            if (!"key".equals(entry.getKey())) {
                values.append(entry.getValue());
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            mac.update(values.toString().getBytes(StandardCharsets.UTF_8));
            mac.update(body);
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Object answer(String path, Map<String, String> query, byte[] body) throws IOException {
        Map<String, Object> city = city(query);
        switch (path) {
            case "/android/appconfig":
                Map<String, Object> config = new LinkedHashMap<>((Map<String, Object>) data.get("appconfig"));
                List<String> domains = new ArrayList<>();
                for (String domain : (List<String>) config.get("domains")) {
                    domains.add(domain.replace("{self}", url()).replace("{self-by-name}", url().replace("127.0.0.1", "localhost")));
                }
                config.put("domains", domains);
                config.put("versioncode", ((Number) config.get("versioncode")).intValue());
                config.put("downloadurl", ((String) config.get("downloadurl")).replace("{self}", url()));
                return config;
            case "/android/status":
                return map("appfactoryStatus", 200);
            case "/android/cityinfo":
                if (city == null) return null;
                Map<String, Object> today = days(city).get(1);
                return map("gid", city.get("gid"), "name", city.get("name"),
                        "low", text(today.get("low")), "high", text(today.get("high")));
            case "/android/aqi_info":
                if (city == null) return null;
                int aqi = ((Number) city.get("aqi")).intValue();
                return map("gid", city.get("gid"), "AQI", map("AQI", String.valueOf(aqi), "quality", quality(aqi)));
            case "/android/forecast":
                return city == null ? null : forecast(city);
            case "/android/warning_list_gid":
                if (city == null) return null;
                List<Object> warnings = new ArrayList<>();
                for (Map<String, Object> warning : (List<Map<String, Object>>) city.get("warnings")) {
                    warnings.add(warning(city, warning));
                }
                return map("gid", city.get("gid"), "warning", warnings);
            case "/android/warning_info":
                for (Map<String, Object> each : cities) {
                    for (Map<String, Object> warning : (List<Map<String, Object>>) each.get("warnings")) {
                        if (warning.get("id").equals(query.get("warningid"))) {
                            return map("warning", warning(each, warning));
                        }
                    }
                }
                return null;
            case "/android/hotcities":
                List<Object> hot = new ArrayList<>();
                for (Object gid : (List<Object>) data.get("hot")) {
                    hot.add(wcity(byGid(String.valueOf(gid))));
                }
                return map("city", hot);
            case "/android/query":
                List<Object> found = new ArrayList<>();
                String q = query.get("q") == null ? "" : query.get("q").trim();
                for (Map<String, Object> each : cities) {
                    if (!q.isEmpty() && (((String) each.get("name")).contains(q) || ((String) each.get("addr")).contains(q))) {
                        found.add(wcity(each));
                    }
                }
                return found;
            case "/android/set_notice":
                Map<String, Object> notice = new LinkedHashMap<>((Map<String, Object>) Wire.unpack(body));
                notice.put("xgtoken", query.get("xgtoken"));
                notices.add(notice);
                return map("c", 200);
            default:
                return null;
        }
    }

    /** The city that the request names: by gid, else the nearest to lat/lng; null for an unknown gid. */
    private Map<String, Object> city(Map<String, String> query) {
        String gid = query.get("gid");
        if (gid != null && !gid.isEmpty()) {
            return byGid(gid);
        }
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            Map<String, Object> nearest = null;
            double best = Double.MAX_VALUE;
            for (Map<String, Object> each : cities) {
                double dLat = lat - Double.parseDouble((String) each.get("lat"));
                double dLng = lng - Double.parseDouble((String) each.get("lng"));
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = each;
                }
            }
            return nearest;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Map<String, Object> byGid(String gid) {
        for (Map<String, Object> each : cities) {
            if (each.get("gid").equals(gid)) {
                return each;
            }
        }
        return null;
    }

    private static Map<String, Object> wcity(Map<String, Object> city) {
        return map("gid", city.get("gid"), "name", city.get("name"), "addr", city.get("addr"),
                "lat", city.get("lat"), "lng", city.get("lng"), "tz", city.get("tz"));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> days(Map<String, Object> city) {
        return (List<Map<String, Object>>) city.get("days");
    }

    /** Days from yesterday on, at local midnight; 24 hours from this hour, then every 3 hours for a day. */
    private Map<String, Object> forecast(Map<String, Object> city) {
        TimeZone tz = TimeZone.getTimeZone((String) city.get("tz"));
        long now = System.currentTimeMillis() / 1000;
        Calendar midnight = Calendar.getInstance(tz);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = midnight.getTimeInMillis() / 1000;
        int wspd = Integer.parseInt((String) city.get("wspd"));

        List<Object> daily = new ArrayList<>();
        List<Object> aqiDaily = new ArrayList<>();
        List<Map<String, Object>> days = days(city);
        for (int i = 0; i < days.size(); i++) {
            Map<String, Object> day = days.get(i);
            String date = String.valueOf(yesterday + i * 86400L);
            daily.add(map("date", date, "icon", day.get("icon"), "cond", day.get("cond"),
                    "low", text(day.get("low")), "high", text(day.get("high")),
                    "hum", city.get("hum"), "wdir", city.get("wdir"), "wspd", city.get("wspd")));
            int aqi = ((Number) city.get("aqi")).intValue() + 7 * (i - 1);
            aqiDaily.add(map("date", date, "aqi", String.valueOf(aqi), "quality", quality(aqi)));
        }

        List<Object> hourly = new ArrayList<>();
        long hour = now - now % 3600;
        for (int i = 0; i < 32; i++) {
            long time = hour + 3600L * (i < 24 ? i : 24 + (i - 24) * 3);
            Map<String, Object> day = days.get((int) Math.min(days.size() - 1, Math.max(0, (time - yesterday) / 86400)));
            int temp = temperature(day, time, tz);
            hourly.add(map("date", String.valueOf(time), "icon", day.get("icon"), "cond", day.get("cond"),
                    "temp", String.valueOf(temp), "feels", String.valueOf(temp - wspd / 10)));
        }
        int temp = temperature(days.get(1), now, tz);
        Map<String, Object> conds = map("temp", String.valueOf(temp), "cond", city.get("cond"), "icon", city.get("icon"),
                "atemp", String.valueOf(temp - wspd / 10), "hum", city.get("hum"), "wdir", city.get("wdir"), "wspd", city.get("wspd"));
        return map("gid", city.get("gid"), "tz", city.get("tz"), "date", String.valueOf(now), "bgimg", city.get("bgimg"),
                "conds", conds, "daily", daily, "hourly", hourly, "aqi_daily", aqiDaily);
    }

    /** The day's low at 4:00 and high at 16:00 local time, on a cosine between. */
    private static int temperature(Map<String, Object> day, long seconds, TimeZone tz) {
        Calendar calendar = Calendar.getInstance(tz);
        calendar.setTimeInMillis(seconds * 1000);
        double low = ((Number) day.get("low")).doubleValue();
        double high = ((Number) day.get("high")).doubleValue();
        double share = (1 + Math.cos((calendar.get(Calendar.HOUR_OF_DAY) - 16) / 12.0 * Math.PI)) / 2;
        return (int) Math.round(low + (high - low) * share);
    }

    private Map<String, Object> warning(Map<String, Object> city, Map<String, Object> warning) {
        long now = System.currentTimeMillis() / 1000;
        long hours = ((Number) warning.get("hours")).longValue();
        return map("id", warning.get("id"), "gid", city.get("gid"), "signal_type", warning.get("signal_type"),
                "signal_level", warning.get("signal_level"), "issue_content", warning.get("issue_content"),
                "issue_time", String.valueOf(now - now % 3600), "relieve_time", String.valueOf(now - now % 3600 + hours * 3600));
    }

    static String quality(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : aqi <= 300 ? "重度污染" : "严重污染";
    }

    private static String text(Object number) {
        return String.valueOf(((Number) number).intValue());
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
