/* Stand-in for the SDK's ad server (not the real service): a plain JDK HttpServer. */
package adserver;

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
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps every body posted to /config, /ad, /log and /zt, printing each log. It answers /config
 * with the config file and /zt with the ZT ad file it was started with (both read again on every
 * request, "{base}" in them standing for this server's address), serves the H5 ad page at /h5 and
 * GET /media/NAME from the media folder, and answers every GET /track/... with an empty 200. It
 * keeps the path of every media file and tracker asked for.
 *
 * Run: java -cp target/classes adserver.AdServer PORT CONFIG.json ZT.json MEDIA_DIR
 */
public class AdServer {
    /**
     * The H5 ad page. loadAd succeeds when the request names a position, showAd shows a plain ad
     * box; a tap on the box and its close go back through the bridge as "click" and "close".
     */
    private static final String H5_PAGE = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\">"
            + "</head><body style=\"margin:0\">"
            + "<div id=\"ad\" style=\"display:none;height:100vh;background:#1565c0;color:#fff;font:24px sans-serif\">"
            + "H5 ad<span id=\"close\" style=\"float:right;background:#fff;color:#000\">Close</span></div>"
            + "<script>"
            + "var ad = document.getElementById('ad');"
            + "window.h5Bridge = {handle: function (name, data, id) {"
            + "  var answer = {success: false};"
            + "  if (name === 'loadAd') { answer.success = !!JSON.parse(data || '{}').posId; }"
            + "  if (name === 'showAd') { ad.style.display = 'block'; answer.success = true; }"
            + "  SdkBridge.respond(id, JSON.stringify(answer));"
            + "}};"
            + "ad.onclick = function () { SdkBridge.send('click'); };"
            + "document.getElementById('close').onclick = function (e) {"
            + "  e.stopPropagation(); ad.style.display = 'none'; SdkBridge.send('close');"
            + "};"
            + "</script></body></html>";

    private final HttpServer server;
    private final Path media;
    private final Map<String, List<String>> bodies = new ConcurrentHashMap<>();
    private final List<String> gets = Collections.synchronizedList(new ArrayList<String>());

    public AdServer(int port, Path config, Path zt, Path media) throws IOException {
        this.media = media.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config", handler(config));
        server.createContext("/zt", handler(zt));
        server.createContext("/ad", handler(null));
        server.createContext("/log", handler(null));
        server.createContext("/h5", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, 200, H5_PAGE.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                gets.add(exchange.getRequestURI().getPath());
                Path file = AdServer.this.media.resolve(exchange.getRequestURI().getPath().substring(7)).normalize();
                if (file.startsWith(AdServer.this.media) && Files.isRegularFile(file)) {
                    send(exchange, 200, Files.readAllBytes(file));
                } else {
                    send(exchange, 404, new byte[0]);
                }
            }
        });
        server.createContext("/track/", exchange -> {
            gets.add(exchange.getRequestURI().getPath());
            send(exchange, 200, new byte[0]);
        });
        server.start();
    }

    /**
     * Starts on a free port of this machine.
     */
    public static AdServer start(Path config, Path zt, Path media) throws IOException {
        return new AdServer(0, config, zt, media);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The bodies posted to a path, such as "/log", oldest first.
     */
    public List<String> bodies(String path) {
        List<String> kept = bodies.get(path);
        return kept == null ? new ArrayList<String>() : new ArrayList<>(kept);
    }

    /**
     * The paths of the media files and trackers asked for, oldest first.
     */
    public List<String> gets() {
        return new ArrayList<>(gets);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Keeps the posted body, then answers with the file, its {base} standing for this server's
     * address, or with {} where there is none.
     */
    private HttpHandler handler(final Path file) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getHttpContext().getPath();
                String body;
                try (InputStream in = exchange.getRequestBody()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                bodies.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<String>())).add(body);
                if ("/log".equals(path)) {
                    System.out.println("log: " + body);
                }
                String answer = file == null ? "{}" : new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                send(exchange, 200, answer.replace("{base}", url()).getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]),
                Paths.get(args[3]));
        System.out.println("ad server at " + server.url());
    }
}
