/*
 * Stand-in for the IPTV service, which can't be had here (test scope; README "Stand-ins").
 * A small HTTP server on 127.0.0.1 that computes every answer from the catalogue it ships,
 * stubs/server-data/standin/catalogue.json, and from the request:
 *  - the built-in API (any path, query user=…&pass=…[&action=…]): login, the catalogue lists and
 *    get_series_info;
 *  - the panel: /player_api.php?username=…&password=…&action=get_vod_info|get_simple_data_table|
 *    feedback (POST), and /xmltv.php?username=…&password=… (programmes for today);
 *  - media: /live/u/p/ID.ext, /u/p/ID, /movie/u/p/ID.ext, /series/u/p/ID.ext answer a short
 *    silent WAV for a known id and a valid login.
 * Dates are relative to today; episode ids are series_id * 100 + season * 10 + episode. A series'
 * seasons are numbered 1, 2, ... unless its "season_numbers" lists their numbers (0 and gaps too).
 * One server runs per JVM: its port is kept in the system property "standin.port", so every
 * Robolectric sandbox class loader reuses it, and the feedback received is kept in the system
 * property "standin.feedback" (a JSON array) for the same reason.
 */
package com.valdalor.world.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandInServer implements HttpHandler {

    private static final String PORT_KEY = "standin.port";
    private static final String FEEDBACK_KEY = "standin.feedback";
    private static final long DAY = 86400;

    private final JSONObject catalogue;
    private final int port;

    private StandInServer(JSONObject catalogue, int port) {
        this.catalogue = catalogue;
        this.port = port;
    }

    /** Starts the server on a free port, or returns the port of the one already running. */
    public static int start() throws IOException {
        return start(0);
    }

    /** Starts the server on the given port (0: a free one), unless one runs already. */
    public static int start(int wantedPort) throws IOException {
        synchronized (System.getProperties()) {
            String running = System.getProperty(PORT_KEY);
            if (running != null) {
                return Integer.parseInt(running);
            }
            final HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
            int port = http.getAddress().getPort();
            http.createContext("/", new StandInServer(readCatalogue(), port));
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread, so that its dispatcher thread is a daemon too and the
            // JVM can end while it runs.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            System.setProperty(PORT_KEY, String.valueOf(port));
            return port;
        }
    }

    /** The port of the running server, or -1 when none runs. */
    public static int port() {
        return Integer.parseInt(System.getProperty(PORT_KEY, "-1"));
    }

    /** Every feedback received so far, oldest first: username, type, stream_id, reason, custom_msg. */
    public static List<Map<String, String>> feedback() {
        List<Map<String, String>> list = new ArrayList<>();
        try {
            JSONArray received = new JSONArray(System.getProperty(FEEDBACK_KEY, "[]"));
            for (int i = 0; i < received.length(); i++) {
                JSONObject o = received.getJSONObject(i);
                Map<String, String> entry = new LinkedHashMap<>();
                for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    entry.put(key, o.getString(key));
                }
                list.add(entry);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    private static JSONObject readCatalogue() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/catalogue.json")) {
            if (in == null) {
                throw new IOException("standin/catalogue.json is not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (query.containsKey("user") && query.containsKey("pass")) {
                api(exchange, query);
            } else if (path.equals("/player_api.php")) {
                panel(exchange, query);
            } else if (path.equals("/xmltv.php")) {
                if (account(query.get("username"), query.get("password")) == null) {
                    send(exchange, 401, "text/plain", "unknown login");
                } else {
                    send(exchange, 200, "application/xml; charset=UTF-8", xmltv());
                }
            } else {
                media(exchange, path);
            }
        } catch (RuntimeException | JSONException e) {
            send(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    // ----- built-in API -----

    private void api(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        String user = query.get("user"), pass = query.get("pass"), action = query.get("action");
        if (action == null) {
            JSONObject found = null;
            for (JSONObject a : list("accounts")) {
                if (a.getString("code").equals(user)
                        || (a.getString("username").equals(user) && a.getString("password").equals(pass))) {
                    found = a;
                }
            }
            sendJson(exchange, found == null ? new JSONObject().put("user_info", new JSONObject().put("auth", "0")) : login(found));
            return;
        }
        if (account(user, pass) == null) {
            send(exchange, 401, "text/plain", "unknown login");
            return;
        }
        switch (action) {
            case "get_live_categories":
                sendJson(exchange, categories("live_categories"));
                return;
            case "get_vod_categories":
                sendJson(exchange, categories("movie_categories"));
                return;
            case "get_series_categories":
                sendJson(exchange, categories("series_categories"));
                return;
            case "get_live_streams":
                JSONArray channels = new JSONArray();
                for (JSONObject s : list("live_streams")) {
                    channels.put(channel(s));
                }
                sendJson(exchange, channels);
                return;
            case "get_vod_streams":
            case "get_vod_latest":
                JSONArray movies = new JSONArray();
                for (JSONObject m : latestOrAll("movies", "added_days_ago", action.endsWith("latest"))) {
                    movies.put(movie(m));
                }
                sendJson(exchange, movies);
                return;
            case "get_series":
            case "get_series_latest":
                JSONArray series = new JSONArray();
                for (JSONObject s : latestOrAll("series", "modified_days_ago", action.endsWith("latest"))) {
                    series.put(series(s));
                }
                sendJson(exchange, series);
                return;
            case "get_series_info":
                JSONObject s = find("series", "series_id", query.get("sid"));
                if (s == null) {
                    send(exchange, 404, "text/plain", "unknown series");
                } else {
                    sendJson(exchange, seriesInfo(s));
                }
                return;
            default:
                send(exchange, 404, "text/plain", "unknown action");
        }
    }

    private JSONObject login(JSONObject a) throws JSONException {
        ZonedDateTime now = ZonedDateTime.now();
        long nowSeconds = now.toEpochSecond();
        // active_cons is fixed at "0" in this stub, however many streams of the account are open,
        // unlike the real service, which reports the account's current number of connections.
        JSONObject userInfo = new JSONObject()
                .put("auth", "1")
                .put("username", a.getString("username"))
                .put("password", a.getString("password"))
                .put("message", a.optString("message"))
                .put("status", a.getString("status"))
                .put("exp_date", String.valueOf(nowSeconds + a.getLong("expires_in_days") * DAY))
                .put("is_trial", a.getString("is_trial"))
                .put("active_cons", "0")
                .put("created_at", a.has("created_days_ago") ? String.valueOf(nowSeconds - a.getLong("created_days_ago") * DAY) : "")
                .put("max_connections", a.getString("max_connections"));
        JSONObject serverInfo = new JSONObject()
                .put("url", "127.0.0.1")
                .put("port", String.valueOf(port))
                .put("https_port", "0")
                .put("server_protocol", "http")
                .put("rtmp_port", "0")
                .put("timezone", now.getZone().getId())
                .put("timestamp_now", String.valueOf(nowSeconds))
                .put("time_now", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return new JSONObject().put("user_info", userInfo).put("server_info", serverInfo);
    }

    private JSONArray categories(String name) throws JSONException {
        JSONArray categories = new JSONArray();
        for (JSONObject c : list(name)) {
            categories.put(new JSONObject().put("category_id", String.valueOf(c.getInt("category_id")))
                    .put("category_name", c.getString("category_name")).put("parent_id", 0));
        }
        return categories;
    }

    private JSONObject channel(JSONObject s) throws JSONException {
        return new JSONObject()
                .put("num", list("live_streams").indexOf(s) + 1)
                .put("name", s.getString("name"))
                .put("stream_type", s.optString("stream_type", "live"))
                .put("stream_id", s.getInt("stream_id"))
                .put("stream_icon", "")
                .put("epg_channel_id", s.getString("epg_channel_id"))
                .put("added", daysAgo(s.getLong("added_days_ago")))
                .put("category_id", String.valueOf(s.getInt("category_id")))
                .put("custom_sid", "")
                .put("tv_archive", "0")
                .put("direct_source", "")
                .put("tv_archive_duration", "0");
    }

    private JSONObject movie(JSONObject m) throws JSONException {
        return new JSONObject()
                .put("num", list("movies").indexOf(m) + 1)
                .put("name", m.getString("name"))
                .put("stream_type", "movie")
                .put("stream_id", m.getInt("stream_id"))
                .put("stream_icon", "")
                .put("rating", m.getString("rating"))
                .put("rating_5based", fiveBased(m.getString("rating")))
                .put("added", daysAgo(m.getLong("added_days_ago")))
                .put("category_id", String.valueOf(m.getInt("category_id")))
                .put("container_extension", m.getString("container_extension"))
                .put("custom_sid", "")
                .put("direct_source", "");
    }

    private JSONObject series(JSONObject s) throws JSONException {
        return new JSONObject()
                .put("num", list("series").indexOf(s) + 1)
                .put("name", s.getString("name"))
                .put("series_id", s.getInt("series_id"))
                .put("cover", "")
                .put("plot", s.getString("plot"))
                .put("cast", s.getString("cast"))
                .put("director", s.getString("director"))
                .put("genre", s.getString("genre"))
                .put("releaseDate", s.getString("releaseDate"))
                .put("last_modified", daysAgo(s.getLong("modified_days_ago")))
                .put("rating", s.getString("rating"))
                .put("rating_5based", fiveBased(s.getString("rating")))
                .put("backdrop_path", new JSONArray())
                .put("youtube_trailer", "")
                .put("episode_run_time", String.valueOf(s.getInt("episode_minutes")))
                .put("category_id", String.valueOf(s.getInt("category_id")));
    }

    private JSONObject seriesInfo(JSONObject s) throws JSONException {
        JSONArray seasonList = s.getJSONArray("seasons");
        JSONArray seasons = new JSONArray();
        JSONObject episodes = new JSONObject();
        int minutes = s.getInt("episode_minutes");
        for (int index = 0; index < seasonList.length(); index++) {
            int season = seasonNumber(s, index);
            JSONArray titles = seasonList.getJSONArray(index);
            seasons.put(new JSONObject().put("season_number", season).put("name", "Season " + season)
                    .put("episode_count", titles.length()).put("cover", ""));
            JSONArray list = new JSONArray();
            for (int e = 1; e <= titles.length(); e++) {
                String title = titles.getString(e - 1);
                JSONObject info = new JSONObject()
                        .put("name", title)
                        .put("movie_image", "")
                        .put("cover_big", "")
                        .put("releasedate", s.getString("releaseDate"))
                        .put("plot", s.getString("name") + ", season " + season + ", episode " + e + ": " + title + ".")
                        .put("description", s.getString("name") + ", season " + season + ", episode " + e + ": " + title + ".")
                        .put("duration_secs", minutes * 60)
                        .put("duration", String.format("%02d:%02d:00", minutes / 60, minutes % 60))
                        .put("rating", s.getString("rating"))
                        .put("season", season);
                list.put(new JSONObject()
                        .put("id", String.valueOf(episodeId(s, season, e)))
                        .put("episode_num", e)
                        .put("title", s.getString("name") + " - S" + season + "E" + e + " - " + title)
                        .put("container_extension", s.getString("container_extension"))
                        .put("info", info)
                        .put("custom_sid", "")
                        .put("added", daysAgo(s.getLong("modified_days_ago")))
                        .put("season", season)
                        .put("direct_source", ""));
            }
            episodes.put(String.valueOf(season), list);
        }
        JSONObject info = series(s);
        info.remove("num");
        info.remove("series_id");
        return new JSONObject().put("seasons", seasons).put("info", info).put("episodes", episodes);
    }

    /** The number of the season at this index of "seasons": its "season_numbers" entry, else index + 1. */
    private static int seasonNumber(JSONObject s, int index) throws JSONException {
        JSONArray numbers = s.optJSONArray("season_numbers");
        return numbers == null ? index + 1 : numbers.getInt(index);
    }

    private static long episodeId(JSONObject s, int season, int episode) throws JSONException {
        return s.getLong("series_id") * 100 + season * 10 + episode;
    }

    /** The series an episode id belongs to, or null. */
    private JSONObject seriesOf(String episodeId) throws JSONException {
        for (JSONObject s : list("series")) {
            JSONArray seasons = s.getJSONArray("seasons");
            for (int index = 0; index < seasons.length(); index++) {
                for (int e = 1; e <= seasons.getJSONArray(index).length(); e++) {
                    if (String.valueOf(episodeId(s, seasonNumber(s, index), e)).equals(episodeId)) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    // ----- panel -----

    private void panel(HttpExchange exchange, Map<String, String> query) throws IOException, JSONException {
        JSONObject account = account(query.get("username"), query.get("password"));
        String action = String.valueOf(query.get("action"));
        if (account == null) {
            send(exchange, 401, "text/plain", "unknown login");
        } else if (action.equals("get_vod_info")) {
            JSONObject m = find("movies", "stream_id", query.get("vod_id"));
            if (m == null) {
                send(exchange, 404, "text/plain", "unknown movie");
                return;
            }
            int minutes = m.getInt("duration_minutes");
            JSONObject info = new JSONObject()
                    .put("name", m.getString("name"))
                    .put("movie_image", "")
                    .put("backdrop_path", new JSONArray().put("http://127.0.0.1:" + port + "/images/" + m.getInt("stream_id") + ".jpg"))
                    .put("cast", m.getString("cast"))
                    .put("director", m.getString("director"))
                    .put("genre", m.getString("genre"))
                    .put("releasedate", m.getString("releasedate"))
                    .put("duration_secs", minutes * 60)
                    .put("duration", String.format("%02d:%02d:00", minutes / 60, minutes % 60))
                    .put("description", m.getString("description"))
                    .put("plot", m.getString("description"))
                    .put("rating", m.getString("rating"))
                    .put("youtube_trailer", "");
            JSONObject movieData = movie(m);
            movieData.remove("num");
            sendJson(exchange, new JSONObject().put("info", info).put("movie_data", movieData));
        } else if (action.equals("get_simple_data_table")) {
            JSONObject s = find("live_streams", "stream_id", query.get("stream_id"));
            JSONArray listings = new JSONArray();
            DateTimeFormatter panelTime = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.ofHours(2));
            long now = Instant.now().getEpochSecond();
            List<Programme> programmes = s == null ? Collections.<Programme>emptyList() : programmes(s);
            for (int i = 0; i < programmes.size(); i++) {
                Programme p = programmes.get(i);
                long start = p.start.toEpochSecond(), stop = p.stop.toEpochSecond();
                listings.put(new JSONObject()
                        .put("id", String.valueOf(i + 1))
                        .put("epg_id", String.valueOf(s.getInt("stream_id")))
                        .put("title", base64(p.title))
                        .put("lang", "en")
                        .put("start", panelTime.format(p.start))
                        .put("end", panelTime.format(p.stop))
                        .put("description", base64(p.desc))
                        .put("channel_id", s.getString("epg_channel_id"))
                        .put("start_timestamp", String.valueOf(start))
                        .put("stop_timestamp", String.valueOf(stop))
                        .put("now_playing", start <= now && now < stop ? "1" : "0")
                        .put("has_archive", "0"));
            }
            sendJson(exchange, new JSONObject().put("epg_listings", listings));
        } else if (action.equals("feedback") && exchange.getRequestMethod().equals("POST")) {
            String type = String.valueOf(query.get("type")), id = query.get("stream_id"), title = null;
            if (type.equals("movies")) {
                JSONObject m = find("movies", "stream_id", id);
                title = m == null ? null : m.getString("name");
            } else if (type.equals("series")) {
                JSONObject s = seriesOf(id);
                title = s == null ? null : s.getString("name") + ", episode " + id;
            } else if (type.equals("live")) {
                JSONObject c = find("live_streams", "stream_id", id);
                title = c == null ? null : c.getString("name");
            }
            JSONObject received = new JSONObject().put("username", account.getString("username")).put("type", type)
                    .put("stream_id", String.valueOf(id)).put("reason", String.valueOf(query.get("reason")))
                    .put("custom_msg", query.containsKey("custom_msg") ? query.get("custom_msg") : "");
            synchronized (System.getProperties()) {
                System.setProperty(FEEDBACK_KEY, new JSONArray(System.getProperty(FEEDBACK_KEY, "[]")).put(received).toString());
            }
            sendJson(exchange, title == null
                    ? new JSONObject().put("status", "failed").put("msg", "Unknown " + type + " stream " + id)
                    : new JSONObject().put("status", "success").put("msg", "Thank you, your report \"" + received.getString("reason")
                    + "\" about " + title + " was received."));
        } else {
            send(exchange, 404, "text/plain", "unknown action");
        }
    }

    private String xmltv() throws JSONException {
        DateTimeFormatter xmlTime = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
        StringBuilder channels = new StringBuilder(), programmes = new StringBuilder();
        for (JSONObject s : list("live_streams")) {
            String id = xml(s.getString("epg_channel_id"));
            if (id.isEmpty()) {
                continue;
            }
            channels.append("  <channel id=\"").append(id).append("\"><display-name>").append(xml(s.getString("name")))
                    .append("</display-name><icon src=\"\"/></channel>\n");
            for (Programme p : programmes(s)) {
                programmes.append("  <programme start=\"").append(xmlTime.format(p.start)).append("\" stop=\"")
                        .append(xmlTime.format(p.stop)).append("\" channel=\"").append(id).append("\"><title>")
                        .append(xml(p.title)).append("</title><desc>").append(xml(p.desc)).append("</desc></programme>\n");
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stand-in\">\n" + channels + programmes + "</tv>\n";
    }

    /** Today's programmes of a channel, in the default time zone; the last one runs to midnight. */
    private List<Programme> programmes(JSONObject s) throws JSONException {
        List<Programme> result = new ArrayList<>();
        JSONArray entries = s.optJSONArray("programmes");
        LocalDate today = LocalDate.now();
        ZoneId zone = ZoneId.systemDefault();
        for (int i = 0; entries != null && i < entries.length(); i++) {
            JSONArray e = entries.getJSONArray(i);
            Programme p = new Programme();
            p.start = today.atTime(LocalTime.parse(e.getString(0))).atZone(zone);
            p.stop = i + 1 < entries.length()
                    ? today.atTime(LocalTime.parse(entries.getJSONArray(i + 1).getString(0))).atZone(zone)
                    : today.plusDays(1).atStartOfDay(zone);
            p.title = e.getString(1);
            p.desc = e.getString(2);
            result.add(p);
        }
        return result;
    }

    private static final class Programme {
        ZonedDateTime start, stop;
        String title, desc;
    }

    // ----- media -----

    private void media(HttpExchange exchange, String path) throws IOException, JSONException {
        String[] parts = path.substring(1).split("/");
        String kind = parts.length == 3 ? "live" : parts[0];
        if (parts.length != 3 && parts.length != 4) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        int first = parts.length - 3;
        if (account(parts[first], parts[first + 1]) == null) {
            send(exchange, 401, "text/plain", "unknown login");
            return;
        }
        String name = parts[first + 2];
        int dot = name.lastIndexOf('.');
        String id = dot < 0 ? name : name.substring(0, dot), extension = dot < 0 ? "" : name.substring(dot + 1);
        boolean known = false;
        if (kind.equals("live")) {
            known = find("live_streams", "stream_id", id) != null
                    && (parts.length == 3 ? dot < 0 : extension.equals("ts") || extension.equals("m3u8"));
        } else if (kind.equals("movie")) {
            JSONObject m = find("movies", "stream_id", id);
            known = m != null && m.getString("container_extension").equals(extension);
        } else if (kind.equals("series")) {
            JSONObject s = seriesOf(id);
            known = s != null && s.getString("container_extension").equals(extension);
        }
        if (!known) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] wav = silentWav();
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= wav.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
                send(exchange, 416, "text/plain", "range not satisfiable");
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (wav.length - 1) + "/" + wav.length);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        byte[] body = new byte[wav.length - from];
        System.arraycopy(wav, from, body, 0, body.length);
        send(exchange, from > 0 ? 206 : 200, "audio/wav", body);
    }

    /** Two seconds of silence, 8 kHz mono 16-bit PCM. */
    private static byte[] silentWav() {
        int dataLength = 2 * 8000 * 2;
        byte[] wav = new byte[44 + dataLength];
        byte[] riff = "RIFF....WAVEfmt ".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(riff, 0, wav, 0, riff.length);
        littleEndian(wav, 4, 36 + dataLength, 4);
        littleEndian(wav, 16, 16, 4);     // fmt chunk size
        littleEndian(wav, 20, 1, 2);      // PCM
        littleEndian(wav, 22, 1, 2);      // mono
        littleEndian(wav, 24, 8000, 4);   // sample rate
        littleEndian(wav, 28, 16000, 4);  // byte rate
        littleEndian(wav, 32, 2, 2);      // block align
        littleEndian(wav, 34, 16, 2);     // bits per sample
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, wav, 36, 4);
        littleEndian(wav, 40, dataLength, 4);
        return wav;
    }

    private static void littleEndian(byte[] target, int offset, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            target[offset + i] = (byte) (value >> (8 * i));
        }
    }

    // ----- catalogue look-ups -----

    /** The account with this username and password whose status is Active (an expired one too). */
    private JSONObject account(String username, String password) throws JSONException {
        for (JSONObject a : list("accounts")) {
            if (a.getString("username").equals(username) && a.getString("password").equals(password)
                    && a.getString("status").equals("Active")) {
                return a;
            }
        }
        return null;
    }

    private List<JSONObject> list(String name) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = catalogue.getJSONArray(name);
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private JSONObject find(String name, String idField, String id) throws JSONException {
        for (JSONObject o : list(name)) {
            if (String.valueOf(o.getInt(idField)).equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** All items in catalogue order, or those changed within latest_days, newest first. */
    private List<JSONObject> latestOrAll(String name, final String daysField, boolean latest) throws JSONException {
        List<JSONObject> result = list(name);
        if (latest) {
            List<JSONObject> recent = new ArrayList<>();
            for (JSONObject o : result) {
                if (o.getInt(daysField) <= catalogue.getInt("latest_days")) {
                    recent.add(o);
                }
            }
            recent.sort(Comparator.comparingInt(o -> o.optInt(daysField)));
            return recent;
        }
        return result;
    }

    private static String daysAgo(long days) {
        return String.valueOf(Instant.now().getEpochSecond() - days * DAY);
    }

    private static String fiveBased(String rating) {
        return String.valueOf(Math.round(Double.parseDouble(rating) * 5) / 10.0);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ----- HTTP -----

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                result.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static void sendJson(HttpExchange exchange, Object json) throws IOException {
        send(exchange, 200, "application/json; charset=UTF-8", json.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
