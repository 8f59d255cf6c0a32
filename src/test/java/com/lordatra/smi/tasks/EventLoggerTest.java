package com.lordatra.smi.tasks;

import static org.junit.Assert.assertEquals;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.stats.MapCollector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLoggerTest {

    @Test
    public void loggedErrorIsQueuedUntilUploaded() throws Exception {
        SmiManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        EventLogger.log(EventLogger.keyOf(EventLogger.Category.ERROR),
                EventLogger.keyOf(EventLogger.SmiDeviceInfoKey.ERROR), "boom", -1);
        JSONArray maps = EventLogger.getMapJson().getJSONArray("maps");
        JSONObject last = maps.getJSONObject(maps.length() - 1);
        assertEquals("ERROR", last.getString("type"));
        assertEquals("boom", last.getJSONObject("data").getString("ERROR"));
        assertEquals(maps.length(), EventLogger.getMapJson().getJSONArray("maps").length()); // still queued
    }

    @Test
    public void requestTimesAreCollectedOnce() {
        MapCollector.getInstance().getData();
        MapCollector.getInstance().record(40);
        MapCollector.getInstance().record(60);
        assertEquals("2", MapCollector.getInstance().getData().get("count"));
        assertEquals(0, MapCollector.getInstance().getData().size());
    }
}
