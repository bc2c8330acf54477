/*
 * Stand-in for the exit screen's remote app-list server (the address that
 * SplashActivity.stringPhotoJNIExit() answers; the real address stays hidden). A small loopback
 * server for tries and tests, not part of the app build (the pom leaves exitserver/ out).
 *   Start: java stubs/exitserver/ExitAppsServer.java [port: 8765] [data folder: stubs/exitserver]
 *   then:  EXIT_APPS_URL=http://127.0.0.1:<port>/apps
 * POST /apps with the form field packagename answers apps.json ({base} becomes this server's
 * address); GET /icons/<name> answers that PNG of icons/.
 */
package exitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class ExitAppsServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/exitserver"));
        System.out.println("EXIT_APPS_URL=http://127.0.0.1:" + port + "/apps");
    }

    /** Serves the list and icons of dir on the loopback port; the caller stops it. */
    public static HttpServer start(int port, Path dir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/apps", ex -> {
            String pkg = null;
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (pair.startsWith("packagename=")) pkg = URLDecoder.decode(pair.substring(12), StandardCharsets.UTF_8);
            }
            if (!"POST".equals(ex.getRequestMethod()) || pkg == null || pkg.isEmpty()) {
                send(ex, 400, "text/plain", "POST the form field packagename".getBytes(StandardCharsets.UTF_8));
                return;
            }
            System.out.println("app list for " + pkg);
            String base = "http://" + ex.getLocalAddress().getHostString() + ":" + port;
            String list = Files.readString(dir.resolve("apps.json")).replace("{base}", base);
            send(ex, 200, "application/json", list.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", ex -> {
            Path file = dir.resolve("icons").resolve(Path.of(ex.getRequestURI().getPath()).getFileName().toString());
            boolean found = Files.isRegularFile(file);
            send(ex, found ? 200 : 404, "image/png", found ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
