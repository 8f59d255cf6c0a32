package com.lordatra.smi.stats;

import static org.junit.Assert.assertEquals;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.roaming.SharedFlag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Counting rules while sponsored data is not available (no SD check has passed). */
@RunWith(RobolectricTestRunner.class)
public class UsageCountingTest {

    @Before
    public void setUp() {
        SmiManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        SharedFlag.getInstance().setEnabled(true);
    }

    @Test
    public void longStretchCountsAsTimeShortOneAsRequest() {
        UsageTracker tracker = new UsageTracker();
        long time = tracker.getTotalTime();
        int requests = tracker.getCount();
        tracker.recordBytes(false, 3_600_000L);
        assertEquals(time + 3600, tracker.getTotalTime());
        assertEquals(requests, tracker.getCount());
        tracker.recordBytes(false, 10L * 86_400_000L); // over a day: not counted
        assertEquals(time + 3600, tracker.getTotalTime());
        tracker.recordBytes(false, 1L);
        assertEquals(requests + 1, tracker.getCount());
        assertEquals(requests + 1, new UsageTracker().getCount()); // kept in the preferences
    }

    @Test
    public void resetStartsTheSessionTimeAgain() {
        UsageTracker2 tracker = new UsageTracker2();
        tracker.recordUsage(false, 3_600_000L);
        tracker.resetState();
        tracker.recordUsage(false, 60_000L);
        assertEquals(60, tracker.getAccumulatedSeconds());
    }

    @Test
    public void attemptWithoutSponsoredDataIsAFailure() {
        AttemptCounter attempts = new AttemptCounter();
        attempts.reset(); // the preferences outlive a test
        attempts.recordAttempt();
        assertEquals(1, attempts.getFailureCount());
        assertEquals(0, attempts.getSuccessCount());
        assertEquals(1, new AttemptCounter().getFailureCount());
        attempts.reset();
        assertEquals(0, new AttemptCounter().getFailureCount());
    }
}
