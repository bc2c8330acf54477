package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the sticker server the watermark and crop-and-trim editors call (retrofit
 * getAllStickerList: GET <STICKER_API_URL>/stickers.json): serves the files of its data folder
 * (the sticker list and placeholder PNG stickers, addressed relative to the list) on loopback.
 * Not part of the app. Start: java stubs/stickerserver/StickerServer.java PORT [DATA_DIR]
 * (data folder by default stubs/stickerserver/data), then STICKER_API_URL=http://127.0.0.1:PORT/
 */
public final class StickerServer {
    private StickerServer() {
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, Paths.get(args.length > 1 ? args[1] : "stubs/stickerserver/data"));
        System.out.println("Sticker server on http://127.0.0.1:" + port + "/");
    }

    /** Serves the folder's files on 127.0.0.1:port until stopped (server.stop(0)). */
    public static HttpServer start(int port, Path data) throws IOException {
        Path root = data.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, Path root) throws IOException {
        Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        boolean found = file.startsWith(root) && Files.isRegularFile(file) && "GET".equals(exchange.getRequestMethod());
        byte[] body = found ? Files.readAllBytes(file) : new byte[0];
        String name = file.getFileName() == null ? "" : file.getFileName().toString();
        exchange.getResponseHeaders().set("Content-Type",
                name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png" : "application/octet-stream");
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
