package com.lordatra.stubs.freezone;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN for the freezone events endpoint (https://events.example/free-data/), for tests and local
 * runs. Keeps every JSON event POSTed to /free-data/ and answers {"error":0,"response":...};
 * a body that is no JSON object gets error 1. Point the app at it with -Dfreezone.events.url.
 */
public final class EventsStub {
    private static final List<JsonObject> EVENTS = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    /** Starts on 127.0.0.1:port (0 = any free port); returns the endpoint address. */
    public static synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/free-data/", exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                CatalogStub.reply(exchange, 405, "{\"error\":1,\"response\":\"POST only\"}");
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject reply = new JsonObject();
            try {
                EVENTS.add(JsonParser.parseString(body).getAsJsonObject());
                System.out.println("event " + EVENTS.size() + ": " + body);
                reply.addProperty("error", 0);
                reply.addProperty("response", "stored event " + EVENTS.size());
            } catch (RuntimeException e) {
                reply.addProperty("error", 1);
                reply.addProperty("response", "not a JSON event");
            }
            CatalogStub.reply(exchange, 200, reply.toString());
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/free-data/";
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The events stored so far, oldest first. */
    public static List<JsonObject> events() {
        return EVENTS;
    }

    /** Args: [port, default 8082]. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8082));
    }
}
