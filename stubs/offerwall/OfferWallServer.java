package offerwall;

// Stand-in for the offer wall that OfferWallUtils preloads (http://offers.example:1628/appwall), which can't
// be had. A small HTTP server on 127.0.0.1:1628; the tests and the start command point offers.example at
// 127.0.0.1 through the JDK's jdk.net.hosts.file (src/test/resources/hosts, set in pom.xml). /appwall answers
// with the campaigns of its own list whose type is the asked one, in the shape the app parses
// ({"global_opt":{"title"}, "campaings":[{title, icon, link, packagename, description, type, payout}]});
// a payout only when the ask is incentivised (the last "incent" of the query). Icons under /icon/<n>.png.
// Run it with: java -cp target/classes offerwall.OfferWallServer

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.StandInServer;

public class OfferWallServer extends StandInServer {

    public static final int PORT = 1628;

    /** The campaigns: title, package, type, payout for an incentivised install, description. */
    private static final String[][] CAMPAIGNS = {
            {"Puzzle Garden", "com.offers.puzzlegarden", "app", "0.40", "Match the flowers, grow the garden."},
            {"Star Runner", "com.offers.starrunner", "app", "0.25", "Run through the galaxy."},
            {"Word Trail", "com.offers.wordtrail", "app", "0.15", "A word a day along the trail."},
            {"Tower Builder", "com.offers.towerbuilder", "game", "0.30", "Stack the blocks up high."}};

    private OfferWallServer(int port) throws IOException {
        super(port, "offerwall-stand-in");
        listen();
    }

    public static OfferWallServer start() throws IOException {
        return new OfferWallServer(PORT);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Offer wall stand-in on http://127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/appwall")) {
            Map<String, String> query = fields(exchange.getRequestURI().getRawQuery());
            String type = query.containsKey("type") ? query.get("type") : "app";
            boolean incent = "true".equals(query.get("incent"));
            List<Object> campaigns = list();
            for (int i = 0; i < CAMPAIGNS.length; i++) {
                String[] campaign = CAMPAIGNS[i];
                if (campaign[2].equals(type)) {
                    campaigns.add(object("title", campaign[0], "icon", "http://offers.example:" + PORT + "/icon/" + (i + 1)
                            + ".png", "link", "market://details?id=" + campaign[1], "packagename", campaign[1], "description",
                            campaign[4], "type", campaign[2], "payout", incent ? new BigDecimal(campaign[3]) : 0));
                }
            }
            sendJson(exchange, object("global_opt", object("title", "Free apps"), "campaings", campaigns));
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
}
