/*
 * Replacement for the app's server: a small working server on the JDK's HTTP server, listening on
 * localhost. It serves GET .../config from a properties file, GET .../list from a tab-separated
 * posts file, POST .../post/{id}/like and .../post/{id}/view, which count into what the next list
 * returns, and the posts' images from the images folder beside the posts file. Any base path goes,
 * so the app's host and a wrapper base both reach it.
 *
 * Start: java -cp target/classes server.FeedServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FeedServer implements HttpHandler {

    public static final int PORT = 8787;
    public static final Path DATA = Paths.get("stubs", "server");

    private static final String[] FIELDS = {"id", "title", "mediatype", "media", "pubdate", "pubtime", "description"};
    private static final String[] APP_KEYS = {"host", "number", "wrapper"};
    private static final String[] ADS_KEYS = {"adgridview", "addetailview", "adserver"};

    private final HttpServer mServer;
    private final List<String[]> mPosts = new ArrayList<>();
    private final List<int[]> mCounts = new ArrayList<>();
    private final Path mConfigFile;
    private final Path mImages;

    /**
     * Posts file: a header line, then one post a line with the FIELDS, likes and views, tab-separated.
     */
    public FeedServer(int port, Path postsFile, Path configFile) throws IOException {
        List<String> lines = Files.readAllLines(postsFile, StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split("\t");
            mPosts.add(cells);
            mCounts.add(new int[]{Integer.parseInt(cells[FIELDS.length]), Integer.parseInt(cells[FIELDS.length + 1])});
        }
        mConfigFile = configFile;
        mImages = postsFile.resolveSibling("images");
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new FeedServer(port, DATA.resolve("posts.tsv"), DATA.resolve("config.properties")).start();
        System.out.println("Feed server listening on http://localhost:" + port);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes();
        }
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().split("/");
        String last = path[path.length - 1];
        String parent = path.length > 1 ? path[path.length - 2] : "";
        String grand = path.length > 2 ? path[path.length - 3] : "";

        if (method.equals("GET") && last.equals("list")) {
            send(exchange, 200, "{\"results\":" + list(exchange) + "}");
        } else if (method.equals("GET") && last.equals("config")) {
            config(exchange);
        } else if (method.equals("POST") && grand.equals("post") && (last.equals("like") || last.equals("view"))) {
            count(exchange, parent, last.equals("like") ? 0 : 1);
        } else if (method.equals("GET") && parent.equals("images") && Files.isRegularFile(mImages.resolve(last))) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            send(exchange, 200, Files.readAllBytes(mImages.resolve(last)));
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    private String list(HttpExchange exchange) {
        String images = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < mPosts.size(); i++) {
            json.append(i > 0 ? "," : "").append(post(i, images));
        }
        return json.append("]").toString();
    }

    private String post(int index, String images) {
        String[] cells = mPosts.get(index);
        StringBuilder json = new StringBuilder("{");
        for (int f = 0; f < FIELDS.length; f++) {
            String value = FIELDS[f].equals("media") ? images + cells[f] : cells[f];
            json.append(quote(FIELDS[f])).append(':').append(quote(value)).append(',');
        }
        int[] counts = mCounts.get(index);
        return json.append("\"likes\":").append(counts[0]).append(",\"views\":").append(counts[1]).append('}').toString();
    }

    private void count(HttpExchange exchange, String id, int counter) throws IOException {
        for (int i = 0; i < mPosts.size(); i++) {
            if (mPosts.get(i)[0].equals(id)) {
                mCounts.get(i)[counter]++;
                send(exchange, 200, "{\"results\":" + post(i, "") + "}");
                return;
            }
        }
        send(exchange, 404, "{\"error\":\"no post " + quote(id) + "\"}");
    }

    /**
     * A missing config file answers 500, as a server that fails.
     */
    private void config(HttpExchange exchange) throws IOException {
        if (!Files.isRegularFile(mConfigFile)) {
            send(exchange, 500, "{\"error\":\"no config\"}");
            return;
        }
        Properties config = new Properties();
        try (InputStream in = Files.newInputStream(mConfigFile)) {
            config.load(in);
        }
        StringBuilder app = new StringBuilder();
        for (String key : APP_KEYS) {
            app.append(app.length() > 0 ? "," : "").append(quote(key)).append(':').append(quote(config.getProperty(key)));
        }
        StringBuilder ads = new StringBuilder();
        for (String key : ADS_KEYS) {
            ads.append(ads.length() > 0 ? "," : "").append(quote(key)).append(':').append(Integer.parseInt(config.getProperty(key)));
        }
        send(exchange, 200, "{\"results\":{\"app\":{" + app + "},\"ads\":{" + ads + "}}}");
    }

    private static String quote(String value) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
