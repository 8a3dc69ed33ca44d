package offerwall;

// Stand-in for the offer wall that OfferWallUtils preloads (http://offers.example:1628/appwall), which can't
// be had. A small HTTP server on 127.0.0.1:1628; the tests and the start command point offers.example at
// 127.0.0.1 through the JDK's jdk.net.hosts.file (src/test/resources/hosts, set in pom.xml). /appwall answers
// with the campaigns of its own list whose type is the asked one, in the shape the app parses
// ({"global_opt":{"title"}, "campaings":[{title, icon, link, packagename, description, type, payout}]});
// a payout only when the ask is incentivised (the last "incent" of the query). Icons under /icon/<n>.png.
// Run it with: java -cp target/classes offerwall.OfferWallServer

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class OfferWallServer {

    public static final int PORT = 1628;

    /** The campaigns: title, package, type, payout for an incentivised install, description. */
    private static final String[][] CAMPAIGNS = {
            {"Puzzle Garden", "com.offers.puzzlegarden", "app", "0.40", "Match the flowers, grow the garden."},
            {"Star Runner", "com.offers.starrunner", "app", "0.25", "Run through the galaxy."},
            {"Word Trail", "com.offers.wordtrail", "app", "0.15", "A word a day along the trail."},
            {"Tower Builder", "com.offers.towerbuilder", "game", "0.30", "Stack the blocks up high."}};

    private final HttpServer server;
    private final ExecutorService executor;

    private OfferWallServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static OfferWallServer start() throws IOException {
        return new OfferWallServer(PORT);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Offer wall stand-in on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/appwall")) {
            String type = "app";
            boolean incent = false;
            String query = exchange.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                String[] field = pair.split("=", 2);
                String value = field.length > 1 ? URLDecoder.decode(field[1], "UTF-8") : "";
                if (field[0].equals("type")) {
                    type = value;
                } else if (field[0].equals("incent")) {
                    incent = value.equals("true");
                }
            }
            StringBuilder json = new StringBuilder("{\"global_opt\":{\"title\":\"Free apps\"},\"campaings\":[");
            String comma = "";
            for (int i = 0; i < CAMPAIGNS.length; i++) {
                String[] campaign = CAMPAIGNS[i];
                if (campaign[2].equals(type)) {
                    json.append(comma).append("{\"title\":\"").append(campaign[0])
                            .append("\",\"icon\":\"http://offers.example:").append(PORT).append("/icon/").append(i + 1)
                            .append(".png\",\"link\":\"market://details?id=").append(campaign[1])
                            .append("\",\"packagename\":\"").append(campaign[1])
                            .append("\",\"description\":\"").append(campaign[4])
                            .append("\",\"type\":\"").append(campaign[2])
                            .append("\",\"payout\":").append(incent ? campaign[3] : "0").append('}');
                    comma = ",";
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/icon/[1-" + CAMPAIGNS.length + "]\\.png")) {
            send(exchange, 200, "image/png", icon(path.charAt(6) - '1'));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A plain square in a colour of its own for each campaign. */
    private static byte[] icon(int index) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(index / (float) CAMPAIGNS.length, 0.6f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
