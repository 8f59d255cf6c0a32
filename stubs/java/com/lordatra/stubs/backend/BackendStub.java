// STAND-IN: a local stand-in for the ReachAll backend (https://api.campus-access.example), which can't be had.
// Serves the organisation list and student counts computed from the data files under stubs/data/backend.
package com.lordatra.stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * GET /v0/university/get/all -> {"universities":[{"name","appId","status"}]} from universities.csv (name,appId,status).
 * GET /v0/analytics/{year}/{month} -> {"student":{"today":n,"year":{"month":n}}}: distinct students signed in
 * today and in each month of that year (the asked month among them), from signins.csv
 * (studentId,yyyy-MM-ddTHH:mm). Months are zero-based, as the app sends them; months with no
 * sign-in are left out.
 */
public class BackendStub {
    public static final String PROPERTY = "reachall.backend.url";
    private static HttpServer server;

    /** Starts on 127.0.0.1:port (0 = any free port) and returns the base URL for {@link #PROPERTY}. */
    public static synchronized String start(int port, Path universities, Path signins) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v0/university/get/all", ex -> reply(ex, universities(universities)));
        server.createContext("/v0/analytics/", ex -> {
            String[] p = ex.getRequestURI().getPath().substring("/v0/analytics/".length()).split("/");
            if (p.length != 2) reply(ex, null); else reply(ex, counts(signins, p[0]));
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    static String universities(Path file) throws IOException {
        StringBuilder sb = new StringBuilder("{\"universities\":[");
        for (String line : rows(file)) {
            String[] f = line.split(",", 3);
            if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
            sb.append("{\"name\":").append(q(f[0])).append(",\"appId\":").append(q(f[1]))
                    .append(",\"status\":").append(q(f[2])).append('}');
        }
        return sb.append("]}").toString();
    }

    static String counts(Path file, String year) throws IOException {
        Set<String> today = new HashSet<>();
        Map<Integer, Set<String>> months = new TreeMap<>();
        for (String line : rows(file)) {
            String[] f = line.split(",", 2);
            LocalDateTime at = LocalDateTime.parse(f[1].trim());
            if (at.toLocalDate().equals(LocalDate.now())) today.add(f[0]);
            if (String.valueOf(at.getYear()).equals(year)) {
                months.computeIfAbsent(at.getMonthValue() - 1, m -> new HashSet<>()).add(f[0]);
            }
        }
        StringBuilder sb = new StringBuilder("{\"student\":{");
        sb.append("\"today\":").append(today.size());
        if (!months.isEmpty()) {
            sb.append(',').append(q(year)).append(":{");
            months.forEach((m, s) -> sb.append(sb.charAt(sb.length() - 1) == '{' ? "" : ",")
                    .append(q(String.valueOf(m))).append(':').append(s.size()));
            sb.append('}');
        }
        return sb.append("}}").toString();
    }

    /** Non-empty lines, without a header line starting with '#'. */
    private static List<String> rows(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        lines.removeIf(l -> l.trim().isEmpty() || l.startsWith("#"));
        return lines;
    }

    private static String q(String s) {
        return "\"" + s.trim().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange ex, String json) throws IOException {
        byte[] body = (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(json == null ? 404 : 200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Usage: BackendStub [port] [universities.csv] [signins.csv]; defaults 8087 and stubs/data/backend/. */
    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8087,
                Paths.get(args.length > 1 ? args[1] : "stubs/data/backend/universities.csv"),
                Paths.get(args.length > 2 ? args[2] : "stubs/data/backend/signins.csv"));
        System.out.println("Backend stand-in at " + url + " (-D" + PROPERTY + "=" + url + ")");
    }
}
