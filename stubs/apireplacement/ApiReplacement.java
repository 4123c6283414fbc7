/*
 * The API replacement (a stand-in for servers that can't be reached here): one small HTTP server
 * on 127.0.0.1 answering, from the data file stubs/api-data.json, the part of the YouTube Data
 * API v3 the app calls (/youtube/v3/...) and the app's own API (/api/...). Every answer is computed
 * from the request; an unknown id gives 404 or no items (in a playlist, a deleted video), a video
 * without a count in the data gives statistics without one, a stream request whose hash is not
 * md5(secret + utc) gives 403. Each image address that the data names (/img/...) is answered with
 * the placeholder image stubs/thumbnail.png. The app is pointed at it with -Dhimalayatv.server=http://127.0.0.1:PORT.
 */
package apireplacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ApiReplacement implements HttpHandler {

    private final JSONObject data;
    private final byte[] image;
    private HttpServer server;

    public ApiReplacement(String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        image = Files.readAllBytes(Paths.get(dataFile).resolveSibling("thumbnail.png"));
    }

    /** Starts serving on the port (0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        int port = new ApiReplacement("stubs/api-data.json").start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API replacement on http://127.0.0.1:" + port);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.putIfAbsent(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String origin = "http://" + exchange.getRequestHeaders().getFirst("Host");
        int status = 200;
        Object answer;
        try {
            answer = answer(exchange.getRequestURI().getPath(), query, origin);
            if (answer instanceof Integer) {
                status = (Integer) answer;
                // Errors come back as {"error": status}, whereas the YouTube Data API sends an
                // error object holding a code, a message and an errors list.
                answer = new JSONObject().put("error", status);
            }
        } catch (JSONException e) {
            status = 500;
            answer = e.getMessage();
        }
        boolean isImage = answer instanceof byte[];
        byte[] body = isImage ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", isImage ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON answer (or image) for a request, or an HTTP status when there is none. */
    private Object answer(String path, Map<String, String> query, String origin) throws JSONException {
        String[] parts = path.split("/");
        // Any maxResults is taken as given and there are no page tokens, so only a first page
        // exists; YouTube caps maxResults at 50 and pages on with nextPageToken.
        int maxResults = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
        JSONArray items = new JSONArray();
        // The part and key parameters are never read, while YouTube rejects a request without part
        // or without an API key or token.
        switch (path) {
            case "/youtube/v3/playlistItems": {
                JSONObject playlist = find("playlists", "id", query.get("playlistId"));
                if (playlist == null) {
                    return 404;
                }
                JSONArray videoIds = playlist.getJSONArray("videos");
                for (int i = 0; i < videoIds.length() && items.length() < maxResults; i++) {
                    JSONObject video = find("videos", "id", videoIds.getString(i));
                    // a video no longer in the data is listed as deleted: a title and no thumbnails
                    JSONObject snippet = video != null ? snippet(video, origin) : new JSONObject()
                            .put("publishedAt", playlist.getString("publishedAt")).put("title", "Deleted video").put("thumbnails", new JSONObject());
                    snippet.put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", videoIds.getString(i)));
                    items.put(new JSONObject().put("id", playlist.getString("id") + "." + i).put("snippet", snippet));
                }
                return new JSONObject().put("items", items);
            }
            case "/youtube/v3/search":
            case "/youtube/v3/playlists": {
                boolean search = path.endsWith("search");
                JSONArray list = data.getJSONArray(search ? "videos" : "playlists");
                for (int i = 0; i < list.length() && items.length() < maxResults; i++) {
                    JSONObject entry = list.getJSONObject(i);
                    // Only entries with the same channelId match, so a search without one gives no
                    // items, and search yields videos only; YouTube searches everything without
                    // channelId and also returns channels and playlists unless type is video.
                    if (entry.getString("channelId").equals(query.get("channelId"))) {
                        Object id = search ? new JSONObject().put("kind", "youtube#video").put("videoId", entry.getString("id")) : entry.getString("id");
                        items.put(new JSONObject().put("id", id).put("snippet", snippet(entry, origin)));
                    }
                }
                return new JSONObject().put("items", items);
            }
            case "/youtube/v3/videos": {
                for (String id : query.getOrDefault("id", "").split(",")) {
                    JSONObject video = find("videos", "id", id);
                    if (video != null) {
                        items.put(new JSONObject().put("id", id).put("statistics", new JSONObject().put("viewCount", video.opt("viewCount"))));
                    }
                }
                return new JSONObject().put("items", items);
            }
            case "/api/news/categories":
                return new JSONObject().put("data", data.getJSONArray("categories"));
            case "/api/timestamp":
                return new JSONObject().put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            case "/api/stream": {
                String utc = query.get("utc");
                if (utc == null || !md5(data.getString("secret") + utc).equals(query.get("hash"))) {
                    return 403;
                }
                return new JSONObject().put("data", new JSONObject().put("stream", origin + data.getString("stream") + "?utc=" + utc));
            }
        }
        if (path.startsWith("/api/news/category/") && parts.length == 5) {
            if (find("categories", "id", parts[4]) == null) {
                return 404;
            }
            JSONArray news = data.getJSONArray("news");
            for (int i = 0; i < news.length(); i++) {
                if (news.getJSONObject(i).getString("cat_id").equals(parts[4])) {
                    items.put(withImageOrigin(news.getJSONObject(i), origin));
                }
            }
            return new JSONObject().put("data", items);
        }
        if (path.startsWith("/api/news/") && parts.length == 4) {
            JSONObject news = find("news", "id", parts[3]);
            return news == null ? 404 : new JSONObject().put("data", withImageOrigin(news, origin));
        }
        if (path.startsWith("/api/epg/") && parts.length == 4) {
            JSONObject channel = find("channels", "id", parts[3]);
            return channel == null ? 404 : new JSONObject().put("data", channel);
        }
        if (path.startsWith("/img/") && parts.length == 3) {
            String id = parts[2].endsWith(".jpg") ? parts[2].substring(0, parts[2].length() - 4) : "";
            boolean named = find("videos", "id", id) != null || find("playlists", "id", id) != null
                    || find("news", "img", path) != null;
            return named ? image : 404;
        }
        return 404;
    }

    /** The entry of the data file's list whose key holds the value, or null. */
    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray entries = data.getJSONArray(list);
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).getString(key).equals(value)) {
                return entries.getJSONObject(i);
            }
        }
        return null;
    }

    /** A copy of a news item whose image path is an address on this server. */
    private static JSONObject withImageOrigin(JSONObject news, String origin) throws JSONException {
        return new JSONObject(news.toString()).put("img", origin + news.getString("img"));
    }

    private static JSONObject snippet(JSONObject entry, String origin) throws JSONException {
        // Only the high thumbnail is given, where YouTube also gives default and medium.
        JSONObject high = new JSONObject().put("url", origin + "/img/" + entry.getString("id") + ".jpg");
        return new JSONObject().put("publishedAt", entry.getString("publishedAt"))
                .put("title", entry.getString("title"))
                .put("thumbnails", new JSONObject().put("high", high));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
