package com.lordatra.smi.stats;

import java.util.HashMap;

/** Collects the round-trip times (ms) of the SDK's server requests until MapUploadTask takes them. */
public final class MapCollector {
    private static final MapCollector instance = new MapCollector();
    private int count;
    private long total;
    private long max;

    public static MapCollector getInstance() {
        return instance;
    }

    public synchronized void record(long millis) {
        count++;
        total += millis;
        max = Math.max(max, millis);
    }

    /** The samples since the last call (count, total, max), then starts afresh; empty when none. */
    public synchronized HashMap<String, String> getData() {
        HashMap<String, String> data = new HashMap<>();
        if (count > 0) {
            data.put("count", String.valueOf(count));
            data.put("total", String.valueOf(total));
            data.put("max", String.valueOf(max));
        }
        count = 0;
        total = 0;
        max = 0;
        return data;
    }
}
