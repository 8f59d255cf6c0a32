package com.lordatra.reachall;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.lordatra.stubs.backend.BackendStub;
import com.lordatra.stubs.sdserver.SdServerStub;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the backend stand-in on a fixed port (IRetrofitApi reads its URL once), the
 * sponsored-data server's stand-in, and waiting.
 */
public class TestBackend {
    static final String URL = "http://127.0.0.1:18087";
    private static final Path UNIVERSITIES = Paths.get("stubs/data/backend/universities.csv");
    /** The sign-ins the running backend stand-in counts from; a test may rewrite them. */
    public static Path signins;

    /**
     * Today: s1, s2. This month: s1, s2, s3 (s3 on the 1st). Starts once per JVM. Also sets the
     * ANDROID_ID (12+ characters) that freezone's AppConfig names the user from.
     */
    public static void start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6a7b8");
        System.setProperty(BackendStub.PROPERTY, URL);
        LocalDate today = LocalDate.now();
        Path signins = Files.write(Files.createTempFile("signins", ".csv"), Arrays.asList(
                "s1," + today + "T00:00", "s2," + today + "T00:01", "s1," + today + "T00:02",
                "s3," + today.withDayOfMonth(1) + "T00:00", "s4," + today.minusYears(1) + "T00:00"));
        try {
            BackendStub.start(18087, UNIVERSITIES, signins);
            TestBackend.signins = signins;
            System.setProperty(SdServerStub.PROPERTY,
                    SdServerStub.start(0, Paths.get("stubs/data/sdserver/settings.json")));
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** Runs body while the backend's address answers every request with status 500. */
    public static void withServerError(Callable<?> body) throws Exception {
        BackendStub.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 18087), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            body.call();
        } finally {
            failing.stop(0);
            BackendStub.start(18087, UNIVERSITIES, signins);
        }
    }

    public static String expectedToday() {
        return LocalDate.now().getDayOfMonth() == 1 ? "3" : "2";
    }

    /** Runs the main looper until cond holds (network replies come from other threads). */
    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** True when LordatraFirebaseAnalyticsManager tracked this event name. */
    public static boolean tracked(String eventName) {
        return ShadowLog.getLogsForTag("LordatraAnalytics").stream()
                .anyMatch(l -> l.msg.startsWith("trackEvent: " + eventName + " "));
    }
}
