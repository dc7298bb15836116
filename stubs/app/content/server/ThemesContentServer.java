// Stand-in for the content server's theme download (ServerUrls' production URL, which can't be had here): a small
// HTTP server holding the theme zips of one folder, each named <themeId>.zip (src/main/assets holds the bundled
// theme's). It answers ContentApi.getThemeDetail for those ids with a download URL on itself, then serves the zip;
// an unknown id or path gets 404. The app reaches it through the system property content.url.
// Run alone: java stubs/app/content/server/ThemesContentServer.java <folder> [port]
package app.content.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ThemesContentServer {
    private static final Pattern DETAIL = Pattern.compile("/v3/android/[^/]+/[^/]+/content/themes/([^/]+)");
    private static final Pattern FILE = Pattern.compile("/files/([^/]+)\\.zip");

    private final File folder;
    private final HttpServer server;

    /** Listens on this machine's loopback address at [port] (0: a free one). */
    public ThemesContentServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL the content URL setting takes. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher detail = DETAIL.matcher(path);
        Matcher file = FILE.matcher(path);
        if (detail.matches() && zip(detail.group(1)).isFile()) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String json = "{\"download_url\":\"http://" + host + "/files/" + detail.group(1) + ".zip\"}";
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            send(exchange, json.getBytes(StandardCharsets.UTF_8));
        } else if (file.matches() && zip(file.group(1)).isFile()) {
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            send(exchange, Files.readAllBytes(zip(file.group(1)).toPath()));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private File zip(String themeId) {
        return new File(folder, themeId + ".zip");
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ThemesContentServer server = new ThemesContentServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("content.url=" + server.url());
    }
}
