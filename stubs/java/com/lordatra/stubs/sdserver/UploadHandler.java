// STAND-IN: the upload endpoints (usage analytics, events, maps) of the sponsored-data server, which can't be had.
// Registered on the sponsored-data server stand-in; keeps every body it receives so a run can read them back.
package com.lordatra.stubs.sdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** POST: stores the body, answers {"received":n} (bodies stored so far). GET: the stored bodies as a JSON array. */
public class UploadHandler implements HttpHandler {
    private static final List<String> received = new ArrayList<>();

    /** The bodies received so far, oldest first. */
    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }

    public static synchronized void clear() {
        received.clear();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String reply;
        synchronized (UploadHandler.class) {
            if ("POST".equals(ex.getRequestMethod())) {
                received.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                reply = "{\"received\":" + received.size() + "}";
            } else {
                reply = "[" + String.join(",", received) + "]";
            }
        }
        byte[] b = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }
}
