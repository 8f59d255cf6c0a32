package com.lordatra.smi.net;

import com.lordatra.smi.roaming.ConfigLoader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/** One accepted local connection: reads what the client sends and counts the bytes in WorkerPool. */
public final class ClientConnection implements SelectionHandler {
    private final SocketChannel channel;
    private final ByteBuffer buffer = ByteBuffer.allocate(8192);

    public ClientConnection(SocketChannel channel) {
        this.channel = channel;
    }

    /** The device id that request signatures include. */
    public static String getDeviceHash() {
        return ConfigLoader.deviceId;
    }

    @Override
    public void register(Selector selector) {
        try {
            channel.configureBlocking(false);
            channel.register(selector, SelectionKey.OP_READ, this);
        } catch (IOException e) {
            close(null);
        }
    }

    @Override
    public void handleKey(SelectionKey key) {
        if (!key.isValid() || !key.isReadable()) {
            return;
        }
        try {
            buffer.clear();
            int n = channel.read(buffer);
            if (n < 0) {
                close(key);
            } else if (n > 0) {
                WorkerPool.enqueue(n | 1); // odd: received bytes
            }
        } catch (IOException e) {
            close(key);
        }
    }

    private void close(SelectionKey key) {
        if (key != null) {
            key.cancel();
        }
        try {
            channel.close();
        } catch (IOException ignored) {
        }
    }
}
