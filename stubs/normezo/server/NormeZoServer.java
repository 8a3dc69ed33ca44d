package normezo.server;

// Stand-in for the NormeZo SDK's server, which can't be had. A small HTTP server on 127.0.0.1:18090
// (the address the app's manifest gives the SDK as com.normezo.sdk.SERVER) that holds the SDK
// configuration of the apps it knows and keeps the reports the SDK sends. Each request names the
// app by appId and appKey (400 without them, 404 for an unknown app, 403 for a wrong key):
//   GET  /config?appId=&appKey=   the app's rules, dialog looks (style, buttons), blocked types and
//                                 share link base
//   POST /report?appId=&appKey=   a report (form: key, id, code, result, data), kept in order
//   GET  /s/<appId>/<code>        a shared link: a redirect to the app's store page
// Run it with: java -cp target/classes normezo.server.NormeZoServer

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

public class NormeZoServer extends StandInServer {

    public static final int PORT = 18090;

    /** The app this stand-in knows: Wallpapers HD, under the id and key it passes to NormeZo.init. */
    public static final String APP_ID = "YOUR_TABREASON_APPLICATION_ID";
    public static final String APP_KEY = "YOUR_TABREASON_APPLICATION_KEY";

    private final Map<String, App> apps = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final String base;

    /** An app's SDK configuration, in the shapes the SDK reads. */
    private static final class App {
        final String id;
        final String key;
        final String packageName;
        final List<Object> rules = new ArrayList<>();
        final List<Object> looks = new ArrayList<>();
        final List<Object> blocked = new ArrayList<>();

        App(String id, String key, String packageName) {
            this.id = id;
            this.key = key;
            this.packageName = packageName;
        }
    }

    private NormeZoServer(int port) throws IOException {
        super(port, "normezo-stand-in");
        base = "http://127.0.0.1:" + port;
        App app = new App(APP_ID, APP_KEY, "com.tallelio.wallpapers.hd");
        // Event types: 1 rate, 2 feedback, 12 share by SMS. On any registered screen: rate after one
        // more screen, feedback after 20 s, share after 40 s of the session and two more screens.
        app.rules.add(rule(101, 1, 1, list(step(1011, 1, 1, ">=1"))));
        Map<String, Object> feedback = rule(102, 2, 2, list(step(1021, 6, 1, ">=20")));
        feedback.put("B", list("com.google.android.gm"));
        app.rules.add(feedback);
        Map<String, Object> share = rule(103, 12, 2, list(step(1031, 9, 1, ">=40"), step(1032, 1, 2, ">=2")));
        share.put("B", list("com.android.mms"));
        share.put("C", "Check out #[app_name] for #Android [url]");
        app.rules.add(share);
        // Dialog looks {type, style, buttons}: rate in style 2 with 3 buttons, feedback in style 1
        // with 2, share in style 2 with 2 (other types: style 1 with 3).
        for (int[] look : new int[][]{{1, 2, 3}, {2, 1, 2}, {12, 2, 2}}) {
            app.looks.add(object("eventType", look[0], "confId", 200 + look[0], "customized", false,
                    "style", look[1], "buttons", look[2]));
        }
        // A rate or feedback result holds off the others for 7 days / 1 day; a share drops every
        // other type's rules except rate's.
        app.blocked.add(object("C", 1, "A", 5, "B", list(2, 12)));
        app.blocked.add(object("C", 2, "A", 2, "B", list(1, 12)));
        app.blocked.add(object("C", 12, "A", -1, "B", list(1)));
        apps.put(app.id, app);

        listen();
    }

    public static NormeZoServer start() throws IOException {
        return start(PORT);
    }

    public static NormeZoServer start(int port) throws IOException {
        return new NormeZoServer(port);
    }

    /** The reports kept so far, oldest first; each map holds "appId" and the form's fields. */
    public List<Map<String, String>> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("NormeZo SDK server stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT));
        Thread.currentThread().join();
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/s/")) {
            String[] parts = path.split("/");
            App app = parts.length == 4 ? apps.get(parts[2]) : null;
            if (app == null) {
                send(exchange, 404, "not found");
            } else {
                exchange.getResponseHeaders().set("Location", "market://details?id=" + app.packageName);
                send(exchange, 302, "");
            }
            return;
        }
        Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
        String appId = query.get("appId");
        App app = appId == null ? null : apps.get(appId);
        if (appId == null || query.get("appKey") == null) {
            send(exchange, 400, "appId and appKey required");
        } else if (app == null) {
            send(exchange, 404, "unknown app");
        } else if (!app.key.equals(query.get("appKey"))) {
            send(exchange, 403, "wrong key");
        } else if (path.equals("/config") && "GET".equals(exchange.getRequestMethod())) {
            send(exchange, 200, json(object("rules", app.rules, "ui", app.looks, "blocked", app.blocked,
                    "shareAppUrl", base + "/s/" + app.id + "/")));
        } else if (path.equals("/report") && "POST".equals(exchange.getRequestMethod())) {
            Map<String, String> report = new LinkedHashMap<>();
            report.put("appId", app.id);
            report.putAll(fields(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            int count;
            synchronized (reports) {
                reports.add(report);
                count = reports.size();
            }
            send(exchange, 200, json(object("received", count)));
        } else {
            send(exchange, 404, "not found");
        }
    }

    private static Map<String, Object> rule(long id, int eventType, int delaySeconds, List<Object> steps) {
        return object("id", id, "eventType", eventType, "delaySeconds", delaySeconds, "screens", list(), "steps", steps);
    }

    private static Map<String, Object> step(long id, int stepType, int level, String condition) {
        return object("stepType", stepType, "stepLevel", level, "id", id,
                "params", list(object("key", "condition", "value", condition)));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.startsWith("{") ? "application/json" : "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }
}
