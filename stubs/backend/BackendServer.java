package backend;

// Stand-in for the app's backend, which can't be had. A small HTTP server on 127.0.0.1 that answers
// every url_* endpoint (http://127.0.0.1:18080/api/<name>), the version check, the feedback form and
// the legal pages from a data set of its own (BackendData), and serves the images and audio it lists under /media/.
// Run it with: java -cp target/classes backend.BackendServer

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendData.Category;
import backend.BackendData.Collection;
import backend.BackendData.Item;

import standin.StandInServer;

public class BackendServer extends StandInServer {

    public static final int PORT = 18080;

    private final BackendData data = new BackendData();
    private final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final String base;
    /** Paths (such as /api/ringtones_rating) that answer 500, as a failing backend would. Empty unless a test fills it. */
    public final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** Media paths that answer with no Content-Length, as a streaming server would. Empty unless a test fills it. */
    public final Set<String> unsized = ConcurrentHashMap.newKeySet();

    private BackendServer(int port) throws IOException {
        super(port, "backend-stand-in");
        base = "http://127.0.0.1:" + port;
        listen();
    }

    public static BackendServer start() throws IOException {
        return start(PORT);
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The feedback kept so far, oldest first; each map holds "email", "name" and "message". */
    public List<Map<String, String>> getMessages() {
        synchronized (messages) {
            return new ArrayList<>(messages);
        }
    }

    /** The requests answered so far, oldest first, each as its path and raw query. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Backend stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
        Thread.currentThread().join();
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        synchronized (requests) {
            requests.add(exchange.getRequestURI().toString());
        }
        if (failing.contains(path)) {
            send(exchange, 500, "text/plain", "failed".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith("/media/")) {
            byte[] bytes = media(path.substring("/media/".length()));
            String type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "audio/wav";
            if (bytes != null && unsized.contains(path)) {
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            }
            send(exchange, bytes == null ? 404 : 200, type, bytes == null ? new byte[]{'?'} : bytes);
        } else if (path.startsWith("/legal/")) {
            String title = escape(path.substring("/legal/".length()).replace('_', ' '));
            send(exchange, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title
                    + "</title></head><body><h1>" + title + "</h1><p>The " + title
                    + " of Wallpapers HD.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/api/feedback") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> form = fields(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Map<String, String> message = new LinkedHashMap<>();
            for (String key : new String[]{"email", "name", "message"}) {
                message.put(key, form.containsKey(key) ? form.get(key) : "");
            }
            int count;
            synchronized (messages) {
                messages.add(message);
                count = messages.size();
            }
            sendJson(exchange, object("received", count));
        } else if (path.startsWith("/api/")) {
            Object json = api(path.substring("/api/".length()), query);
            if (json == null) {
                send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                sendJson(exchange, json);
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The JSON answer of one endpoint, or null when there is no such endpoint. */
    private Object api(String name, Map<String, String> query) {
        int id = number(query.get("id"), 0);
        switch (name) {
            case "wallpaper_categories": {
                boolean ru = "ru".equals(query.get("lang"));
                List<Object> list = new ArrayList<>();
                for (Category category : data.categories) {
                    list.add(object("id", category.id, "name", ru ? category.nameRu : category.nameEn, "type", category.type));
                }
                return list;
            }
            case "wallpaper_rating":
            case "wallpaper_updated":
            case "wallpaper_downloads":
            case "wallpaper_random":
            case "wallpaper_search": {
                List<Item> items = select(data.wallpapers, name.substring("wallpaper_".length()), query);
                List<Object> list = new ArrayList<>();
                for (Item item : items) {
                    list.add(wallpaper(item, false));
                }
                return list;
            }
            case "collection_wallpapers": {
                List<Object> list = new ArrayList<>();
                for (Collection collection : data.collections) {
                    if (collection.id == id) {
                        List<Item> items = new ArrayList<>();
                        for (int wallpaperId : collection.wallpapers) {
                            items.add(BackendData.find(data.wallpapers, wallpaperId));
                        }
                        for (Item item : page(items, query)) {
                            list.add(wallpaper(item, false));
                        }
                    }
                }
                return list;
            }
            case "collection_viewed": {
                List<Collection> collections = new ArrayList<>(data.collections);
                Collections.sort(collections, new Comparator<Collection>() {
                    @Override
                    public int compare(Collection a, Collection b) {
                        return b.viewed - a.viewed;
                    }
                });
                List<Object> list = new ArrayList<>();
                for (Collection collection : page(collections, query)) {
                    list.add(object("id", collection.id, "name", collection.name, "description", collection.description,
                            "icon", base + "/media/collections/" + collection.id + ".png", "viewed", collection.viewed,
                            "wallpapers", collection.wallpapers.size(), "ringtones", 0, "total", collection.wallpapers.size()));
                }
                return list;
            }
            case "wallpaper_detailed": {
                Item item = BackendData.find(data.wallpapers, id);
                return item == null ? object() : wallpaper(item, true);
            }
            case "ringtones_rating":
            case "ringtones_updated":
            case "ringtones_downloads":
            case "ringtones_random":
            case "ringtones_search": {
                List<Object> list = new ArrayList<>();
                for (Item item : select(data.ringtones, name.substring("ringtones_".length()), query)) {
                    list.add(ringtone(item, false));
                }
                return list;
            }
            case "ringtones_detailed": {
                Item item = BackendData.find(data.ringtones, id);
                return item == null ? object() : ringtone(item, true);
            }
            case "version":
                return object("version", data.appVersion);
            default:
                return null;
        }
    }

    /** Filters by category and search word, orders as the endpoint says, then applies offset and limit. */
    private static List<Item> select(List<Item> all, String order, Map<String, String> query) {
        int category = number(query.get("category"), 0);
        String[] words = query.containsKey("word") ? query.get("word").toLowerCase(Locale.ROOT).trim().split("\\s+") : null;
        List<Item> items = new ArrayList<>();
        for (Item item : all) {
            boolean match = category == 0 || item.category == category;
            if (words != null) {
                match &= words[0].length() > 0;
                for (String word : words) {
                    match &= item.text().contains(word);
                }
            }
            if (match) {
                items.add(item);
            }
        }
        if (order.equals("random")) {
            Collections.shuffle(items);
        } else {
            final String by = order;
            Collections.sort(items, new Comparator<Item>() {
                @Override
                public int compare(Item a, Item b) {
                    if (by.equals("updated")) {
                        return b.updated.compareTo(a.updated);
                    } else if (by.equals("downloads")) {
                        return b.downloads - a.downloads;
                    }
                    return Double.compare(b.rating, a.rating);
                }
            });
        }
        return page(items, query);
    }

    private static <T> List<T> page(List<T> items, Map<String, String> query) {
        int offset = Math.min(Math.max(number(query.get("offset"), 0), 0), items.size());
        int limit = number(query.get("limit"), items.size());
        return items.subList(offset, Math.max(offset, Math.min(items.size(), offset + Math.max(limit, 0))));
    }

    private Map<String, Object> wallpaper(Item item, boolean detail) {
        Map<String, Object> json = object("id", item.id, "name", item.name, "description", item.description,
                "category", item.category, "preview", base + "/media/wallpapers/preview/" + item.id + ".png",
                "viewed", item.viewed, "downloads", item.downloads, "rating", item.rating, "recommended", item.recommended);
        if (detail) {
            json.put("tags", item.tags);
            json.put("created", item.created);
            json.put("updated", item.updated);
            json.put("size", media("wallpapers/image/" + item.id + ".jpg").length);
            int votes = item.viewed / 10;
            int stars = (int) Math.round(item.rating);
            for (int i = 1; i <= 5; i++) {
                json.put("rating" + i, i == stars ? votes / 2 : votes / 8);
            }
            json.put("moderated", true);
            json.put("rejected", false);
            json.put("image", base + "/media/wallpapers/image/" + item.id + ".jpg");
            json.put("image_name", item.id + ".jpg");
            json.put("download", base + "/media/wallpapers/download/" + item.id + ".jpg");
        }
        return json;
    }

    private Map<String, Object> ringtone(Item item, boolean detail) {
        Map<String, Object> json = object("id", item.id, "name", item.name, "description", item.description,
                "category", item.category, "duration", item.duration, "viewed", item.viewed, "downloads", item.downloads,
                "rating", item.rating, "recommended", item.recommended, "adult", false,
                "file", base + "/media/ringtones/" + item.id + ".wav");
        if (detail) {
            json.put("tags", item.tags);
            json.put("created", item.created);
            json.put("updated", item.updated);
            json.put("size", media("ringtones/" + item.id + ".wav").length);
        }
        return json;
    }

    /** The bytes of a media path (made once, then kept), or null when it names nothing. */
    private byte[] media(final String path) {
        byte[] bytes = media.get(path);
        if (bytes != null) {
            return bytes;
        }
        String[] parts = path.split("/");
        String file = parts[parts.length - 1];
        int id = number(file.contains(".") ? file.substring(0, file.indexOf('.')) : "", 0);
        Item wallpaper = BackendData.find(data.wallpapers, id);
        Item ringtone = BackendData.find(data.ringtones, id);
        if (path.equals("wallpapers/preview/" + id + ".png") && wallpaper != null) {
            bytes = BackendMedia.image(160, 160 * wallpaper.height / wallpaper.width, wallpaper.hue, id, "png");
        } else if ((path.equals("wallpapers/image/" + id + ".jpg") || path.equals("wallpapers/download/" + id + ".jpg"))
                && wallpaper != null) {
            bytes = BackendMedia.image(wallpaper.width, wallpaper.height, wallpaper.hue, id, "jpg");
        } else if (path.equals("collections/" + id + ".png") && id >= 1 && id <= data.collections.size()) {
            bytes = BackendMedia.image(320, 160, data.collections.get(id - 1).hue, -id, "png");
        } else if (path.equals("ringtones/" + id + ".wav") && ringtone != null) {
            bytes = BackendMedia.wav(ringtone.duration, ringtone.tone);
        } else {
            return null;
        }
        media.put(path, bytes);
        return bytes;
    }

    /**
     * Query fields. A search word may come unencoded, so '+' stays '+', a piece that is not a known
     * field goes back onto the value before it, and a value that does not decode is taken as it came.
     */
    private static Map<String, String> query(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw == null) {
            return fields;
        }
        List<String> known = Arrays.asList("lang", "limit", "offset", "category", "id", "word");
        String last = null;
        for (String pair : raw.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            if (last != null && !known.contains(key)) {
                key = last;
                value = fields.get(last) + "&" + pair;
            } else {
                try {
                    value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
                } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                    // keep the raw value
                }
            }
            fields.put(key, value);
            last = key;
        }
        return fields;
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
