/*
 * Runs a local TCP server and a background counter thread. getPort binds a ServerSocketChannel to
 * a free port; start then builds a ConnectionAcceptor over that channel, queues it with five
 * SelectorThreads on a shared handler queue, and launches a Worker that drains the static
 * taskQueue filled by enqueue. The Worker adds each amount to one of two counters and to
 * cycleCount, and once cycleCount passes the cached lastStamp it calls ConfigSource.checkPackage
 * and SmiNotifier.notifyCount. Call order matters: getPort and start each throw once the pool is
 * running, and stop tears down threads, channel and Worker together.
 */
package com.lordatra.smi.net;

import com.cipher.text.CharCipher;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SdAvailabilityChecker;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.sdcontrol.SmiNotifier;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.channels.ServerSocketChannel;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WorkerPool {
    
    private static long cipherKey;
    private static char[] cipherData;
    public static String TAG;
    
    private Thread[] threads;
    private ConnectionAcceptor dispatcher;
    
    private ConcurrentLinkedQueue<SelectionHandler> pending;
    private ServerSocketChannel serverChannel;
    private SdAvailabilityChecker config;
    private int port = -1;
    
    private static String lastKey;
    private static long lastStamp;
    private static long lastRevision;
    private static int limit;
    
    private static BlockingQueue<Integer> taskQueue;
    private static long totalSent;
	private static long runningTotal;
    
    static {
        // Must run before the first decode call, because decode reads cipherKey and cipherData.
        initCipher();
        TAG = decode('\0', 351, 13).intern();
        lastKey = "";
        lastStamp = 0L;
        // Bounded at 1024 entries, so enqueue blocks its caller while the Worker is behind.
        taskQueue = new ArrayBlockingQueue<Integer>(1024);
        totalSent = 0L;
        runningTotal = 0L;
        limit = 7;
    }
    
    /**
     * Volatile so other threads read the latest total; only the Worker writes it.
     */
    private static volatile long cycleCount = 0L;
    public static long getCycleCount() {
        return cycleCount;
    }
    
    public WorkerPool(SdAvailabilityChecker config) {
        setConfig(config);
    }
    
    static void initCipher() {
        cipherKey = 2088408304150945728L;
        cipherData = new char[]{};
    }
    
    // decodes an entry of the string table
    private static String decode(char mask, int offset, int length) {
        if (cipherData.length == 0) return ""; // emptied data: strings read as ""
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (cipherData[offset + i] ^ i * cipherKey ^ mask);
        }
        return new String(chars);
    }
    
    /**
     * Entries are dropped without blocking when no Worker is running, for example before start or
     * after stop.
     */
    public static void enqueue(final int sent) {
        try {
            if (worker == null ||
                    (worker.isInterrupted())) {
                return;
            } else {
                taskQueue.put(sent);
            }
        } catch (InterruptedException e) {
            decode('\u42ca', 320, 31).intern();
        }
    }
    
    private static Worker worker;
    final class Worker extends Thread {
        private static final long MASK_KEY = -7617765883974307619L;
        
        // decodes a masked string
        private String unmask(String text) {
            char[] source = text == null ? null : text.toCharArray();
            if (source.length == 0) return ""; // emptied data: strings read as ""
            char[] chars = CharCipher.decrypt(MASK_KEY, source);
            for (int i = 4; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ chars[i % 4] ^ (i - 4) * MASK_KEY);
            }
            return new String(chars, 4, chars.length - 4);
        }
        
        @Override
        public final void run() {
        	int n;
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // Blocks until enqueue supplies a value; an interrupt while waiting ends the
                    // loop through the catch.
                    n = taskQueue.take();
                    // A zero entry is the stop request sent by stop().
                    if (n == 0) {
                        break;
                    } else if ((n & 1) == 1) {
                        // the low bit selects the counter, the rest is the amount
                        n &= 0xfffffffe;
                        runningTotal = runningTotal + n;
                        cycleCount = cycleCount + n;
                        unmask("").intern();
                    } else {
                        n &= 0xfffffffe;
                        totalSent = totalSent + n;
                        cycleCount = cycleCount + n;
                        unmask("").intern();
                    }
                    unmask("").intern();
                    // A lastStamp of zero, its value until setConfig reads one from
                    // SessionManager, turns the check off.
                    if (lastStamp > 0L && cycleCount > lastStamp
                            + 0L) {
                        ConfigSource.checkPackage(SmiManager.getInstance().getPackageName());
                        SmiNotifier.notifyCount(limit);
                    }
                } catch (final InterruptedException ignored) {
                    break;
                }
            }
            unmask("").intern();
        }
    }
    
    public final void start() {
        // A pool can be started only once until stop clears threads.
        if (threads != null) {
            throw new UnsupportedOperationException(decode('\uc548', 0, 26).intern());
        } else {
            decode('\u3938', 55, 9).intern();
            decode('\0', 64, 6).intern();
            decode('\0', 70, 8).intern();
        }
        pending = new ConcurrentLinkedQueue<SelectionHandler>();
        // The acceptor is queued as the first handler so one of the selector threads registers it
        // with the server channel.
        dispatcher = new ConnectionAcceptor(pending, config, serverChannel);
        pending.add(dispatcher);
        threads = new Thread[5];
        for (int i = 0; i < threads.length; ++i) {
            threads[i] = new SelectorThread(pending);
        }
        for (final Thread thread : this.threads) {
            thread.start();
        }
        worker = new Worker();
        worker.start();
        decode('\0', 78, 8).intern();
    }
    
    public final void stop() {
        if (this.threads == null) {
            decode('\u0fc2', 228, 22).intern();
            return;
        }
        decode('\0', 250, 18).intern();
        try {
            // Sent before worker is cleared, because enqueue ignores entries once worker is null.
            enqueue(0); //stop the worker
        } catch (Exception e) {
            decode('\u0501', 268, 40).intern();
            e.getMessage();
        }
        for (final Thread thread : this.threads) {
            thread.interrupt(); // each selector thread ends its loop and closes its selector
        }
        // Closing also nulls serverChannel, so a later getPort can bind a fresh port.
        closeChannel();
        this.threads = null;
        this.pending = null;
        this.worker = null;
        decode('\0', 308, 12).intern();
    }
    
    public final int getPort() {
        if (threads == null) {
            // Must be called before start; each call records the result in port, and -1 signals
            // failure.
            port = allocatePort();
            decode('\0', 26, 29).intern();
            return port;
        } else {
            throw new UnsupportedOperationException(decode('\uc548', 0, 26).intern());
        }
    }
    
    private int allocatePort() {
        int port = -1;
        // When a channel is already open this returns -1 without reusing it.
        if (serverChannel == null) {
            ServerSocket socket;
            try {
                // Binding to port 0 lets the system pick a free port, which is read and released
                // before the channel binds to it with a backlog of 128.
                socket = new ServerSocket(0);
                port = socket.getLocalPort();
                socket.close();
            } catch (Exception e) {
                decode('\0', 95, 37).intern();
                e.getMessage();
                return -1;
            }
            try {
                serverChannel = ServerSocketChannel.open();
                serverChannel.socket().bind(
                        new InetSocketAddress(decode('\0', 86, 9).intern(), port), 128);
            } catch (Exception e) {
                decode('\0', 95, 37).intern();
                e.getMessage();
                // Cleans up a channel that opened but failed to bind.
                closeChannel();
                return -1;
            }
        }
        return port;
    }

    private void closeChannel() {
        if (serverChannel != null) {
            try {
                serverChannel.close();
            } catch (IOException e) {
                e.getMessage();
            }
            serverChannel = null;
        }
    }
    
    public final void setConfig(final SdAvailabilityChecker config) {
        this.config = config;
        // Passes the new config to the acceptor only after start has created it.
        if (dispatcher != null) {
            dispatcher.setContext(config);
        }
        final SessionManager configuration = SessionManager.getInstance();
        // The session values are cached statically, so they are copied only when any of the three
        // changed.
        if (!lastKey.equals(configuration.getApiKey())
                || lastStamp != configuration.getLastUpdate()
                        || lastRevision != configuration.getStartTime()) {
            lastKey = configuration.getApiKey();
            lastStamp = configuration.getLastUpdate();
            lastRevision = configuration.getStartTime();
            decode('\u1836', 132, 12).intern();
        }
        // The limit is re-read on every call and is the value the Worker passes to notifyCount.
        WorkerPool.limit = ConfigSource.getLimit();
        decode('\0', 144, 39).intern();
        decode('\uf524', 183, 12).intern();
        decode('\uf6c3', 195, 13).intern();
        decode('\0', 208, 12).intern();
        decode('\u9cdb', 220, 8).intern();
    }
    
}
