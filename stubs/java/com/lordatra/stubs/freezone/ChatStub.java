package com.lordatra.stubs.freezone;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * STAND-IN for the freezone chat server (wss://chat-api.example/dev), for tests and local runs.
 * {"action":"subscribeChannel","channelId":C} puts a client on channel C; {"action":"sendMessage",...}
 * is relayed to every client on its channel as {"event":"channel_message",name,content,userId,channelId}.
 * Point the app at it with -Dfreezone.chat.url=&lt;start() result&gt;.
 */
public final class ChatStub {
    private static final Map<WebSocket, String> CHANNELS = new ConcurrentHashMap<>();
    private static WebSocketServer server;

    /** Starts on 127.0.0.1:port (0 = any free port); returns the ws:// address. */
    public static synchronized String start(int port) throws InterruptedException {
        CountDownLatch started = new CountDownLatch(1);
        server = new WebSocketServer(new InetSocketAddress("127.0.0.1", port)) {
            @Override
            public void onMessage(WebSocket conn, String text) {
                relay(conn, text);
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                CHANNELS.remove(conn);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                started.countDown();
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        server.setReuseAddr(true);
        server.start();
        started.await();
        return "ws://127.0.0.1:" + server.getPort() + "/dev";
    }

    public static synchronized void stop() throws InterruptedException {
        if (server != null) {
            server.stop(1000);
            server = null;
            CHANNELS.clear();
        }
    }

    private static String field(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static void relay(WebSocket conn, String text) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String channel = field(in, "channelId");
        if ("subscribeChannel".equals(field(in, "action"))) {
            CHANNELS.put(conn, channel);
        } else if ("sendMessage".equals(field(in, "action"))) {
            JsonObject out = new JsonObject();
            out.addProperty("event", "channel_message");
            for (String key : new String[]{"name", "content", "userId", "channelId"}) {
                out.addProperty(key, field(in, key));
            }
            CHANNELS.forEach((client, on) -> {
                if (on.equals(channel) && client.isOpen()) {
                    client.send(out.toString());
                }
            });
        }
    }

    /** Args: [port, default 8083]. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8083));
    }
}
