package com.lordatra.freezone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lordatra.reachall.TestBackend;
import com.lordatra.stubs.freezone.CatalogStub;
import com.lordatra.stubs.freezone.ChatStub;
import com.lordatra.stubs.freezone.EventsStub;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the freezone stand-ins once (any free port), points the code at them, and waits. */
public final class FreezoneTests {
    private static boolean started;

    public static void setUp() throws Exception {
        TestBackend.start(); // the app's screens read the backend's address once
        if (!started) {
            System.setProperty("freezone.catalog.url", CatalogStub.start(0, "stubs/data/freezone/catalog.json"));
            System.setProperty("freezone.events.url", EventsStub.start(0));
            System.setProperty("freezone.chat.url", ChatStub.start(0));
            started = true;
        }
    }

    /** Runs the main looper until cond holds; network replies arrive on other threads. */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 150 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(cond.getAsBoolean());
    }
}
