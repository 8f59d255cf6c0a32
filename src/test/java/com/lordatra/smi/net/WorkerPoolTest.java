package com.lordatra.smi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.SdAvailabilityChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class WorkerPoolTest {

    @Test
    public void bytesSentToTheLocalPortAreCounted() throws Exception {
        SmiManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        WorkerPool pool = new WorkerPool(new SdAvailabilityChecker(RuntimeEnvironment.getApplication()));
        int port = pool.getPort();
        assertTrue(port > 0);
        pool.start();
        long before = WorkerPool.getCycleCount();
        try (Socket s = new Socket("127.0.0.1", port)) {
            OutputStream out = s.getOutputStream();
            out.write(new byte[1000]);
            out.flush();
            for (int i = 0; i < 100 && WorkerPool.getCycleCount() == before; i++) {
                Thread.sleep(20);
            }
        } finally {
            pool.stop();
        }
        assertEquals(before + 1000, WorkerPool.getCycleCount());

        // Stopped: the selector threads end and the port is closed.
        for (int i = 0; i < 50 && selectorThreadsRun(); i++) {
            Thread.sleep(20);
        }
        assertFalse(selectorThreadsRun());
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port));
    }

    private static boolean selectorThreadsRun() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof SelectorThread);
    }
}
