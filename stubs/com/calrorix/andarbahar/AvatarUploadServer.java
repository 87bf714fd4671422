package com.calrorix.andarbahar;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the game's avatar upload server, which cannot be had here. It listens on the given
 * port of this machine's loopback (0: any free one), stores each avatar POSTed to
 * /upload-file/avatar?id=N under N, answers with the URL where it is stored, and serves it back
 * there.
 */
public class AvatarUploadServer {

    private static final Pattern ID = Pattern.compile("(?:^|&)id=([^&]+)");

    private final HttpServer server;
    private final String base;
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    public AvatarUploadServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        server.createContext("/upload-file/avatar", this::upload);
        server.createContext("/avatar/", this::serve);
        server.start();
    }

    /** The url argument of UpdateAvatar for this server, with its placeholders. */
    public String uploadUrl() {
        return base + "/upload-file/avatar?id=%d%@";
    }

    public void stop() {
        server.stop(0);
    }

    private void upload(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        Matcher id = ID.matcher(query == null ? "" : query);
        if (!"POST".equals(exchange.getRequestMethod()) || !id.find()) {
            answer(exchange, 400, new byte[0]);
            return;
        }
        avatars.put(id.group(1), exchange.getRequestBody().readAllBytes());
        answer(exchange, 200, (base + "/avatar/" + id.group(1) + ".jpg").getBytes("UTF-8"));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/avatar/".length());
        byte[] avatar = avatars.get(name.replaceFirst("\\.jpg$", ""));
        if (avatar == null)
            answer(exchange, 404, new byte[0]);
        else
            answer(exchange, 200, avatar);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
