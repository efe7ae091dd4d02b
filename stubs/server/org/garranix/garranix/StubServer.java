/*
 * Stand-in for the app's two servers, compiled for the tests and the start only: the ad-control server
 * at Constants.BASE_URL and the content host of Constants.GAME_URL1..5, on 127.0.0.1 and a free port.
 * A request with the query app_id=ID gets the reply kept for ID in stubs/server/ads-control.json (404 for
 * an unknown ID); any other request gets the file at its path below a folder, with its length (404 when missing).
 */
package org.garranix.garranix;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubServer {
    private final HttpServer server;
    private final File folder;

    public StubServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        byte[] body = null;
        if (query != null && query.startsWith("app_id=")) {
            try (Reader data = new FileReader("stubs/server/ads-control.json", StandardCharsets.UTF_8)) {
                JsonElement reply = JsonParser.parseReader(data).getAsJsonObject().get(query.substring(7));
                body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } else {
            File file = new File(folder, exchange.getRequestURI().getPath());
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
