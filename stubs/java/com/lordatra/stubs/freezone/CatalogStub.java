package com.lordatra.stubs.freezone;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * STAND-IN for the freezone app catalogue (https://catalog.example/apps/), for tests and local runs.
 * GET /apps/PKG gives the "apps" and GET /apps/PKG.faq the "faq" of PKG in the JSON data file;
 * an unknown package gives 404. Point the app at it with -Dfreezone.catalog.url=&lt;start() result&gt;.
 */
public final class CatalogStub {
    private static final Map<String, Integer> HITS = new ConcurrentHashMap<>();
    private static HttpServer server;

    /** Starts on 127.0.0.1:port (0 = any free port); returns the base address ending in /apps/. */
    public static synchronized String start(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/apps/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/apps/".length());
            HITS.merge(name, 1, Integer::sum);
            boolean faq = name.endsWith(".faq");
            JsonObject entry = data.getAsJsonObject(faq ? name.substring(0, name.length() - 4) : name);
            JsonElement body = entry == null ? null : entry.get(faq ? "faq" : "apps");
            reply(exchange, body == null ? 404 : 200, body == null ? "{\"error\":\"unknown package\"}" : body.toString());
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/apps/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many requests asked for this name ("PKG" or "PKG.faq"). */
    public static int hits(String name) {
        return HITS.getOrDefault(name, 0);
    }

    static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Args: [port, default 8081] [data file, default stubs/data/freezone/catalog.json]. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8081,
                args.length > 1 ? args[1] : "stubs/data/freezone/catalog.json"));
    }
}
