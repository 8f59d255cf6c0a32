// STAND-IN: the sponsored-data server (SD status, config, device info and uploads), which can't be had.
// It is also the licence server for the SDK's key, so it refuses every key; the rest answers from
// stubs/data/sdserver/settings.json. The SDK reads its address from the system property smi.server.url.
package com.lordatra.stubs.sdserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * POST /sd/status {"key","package",...} -> {"status":3,"reason":"SD_NOT_AVAILABLE_INVALID_API_KEY","package"}:
 * the key is never licensed (a body without a key gets SD_NOT_AVAILABLE_REASON_UNKNOWN).
 * POST /config -> {"config": the settings file's "config"}; POST /deviceinfo -> the file's "deviceInfo";
 * /upload -> {@link UploadHandler}.
 */
public final class SdServerStub {
    public static final String PROPERTY = "smi.server.url";
    private static HttpServer server;

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the base URL for {@link #PROPERTY}. */
    public static synchronized String start(int port, Path settingsFile) throws IOException {
        JsonObject settings = JsonParser.parseString(
                new String(Files.readAllBytes(settingsFile), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sd/status", ex -> {
            JsonObject request = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 3);
            boolean hasKey = request.has("key") && !request.get("key").getAsString().isEmpty();
            reply.addProperty("reason", hasKey ? "SD_NOT_AVAILABLE_INVALID_API_KEY" : "SD_NOT_AVAILABLE_REASON_UNKNOWN");
            if (request.has("package")) {
                reply.add("package", request.get("package"));
            }
            reply(ex, reply.toString());
        });
        server.createContext("/config", ex -> {
            JsonObject reply = new JsonObject();
            reply.add("config", settings.get("config"));
            reply(ex, reply.toString());
        });
        server.createContext("/deviceinfo", ex -> reply(ex, settings.get("deviceInfo").toString()));
        server.createContext("/upload", new UploadHandler());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject parse(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Usage: SdServerStub [port] [settings.json]; defaults 8089 and stubs/data/sdserver/settings.json. */
    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/sdserver/settings.json"));
        System.out.println("Sponsored-data server stand-in at " + url + " (-D" + PROPERTY + "=" + url + ")");
    }
}
