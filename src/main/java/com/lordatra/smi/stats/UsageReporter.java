package com.lordatra.smi.stats;

import android.content.Context;
import android.text.TextUtils;

import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.util.LastLocationHelper;
import com.lordatra.smi.util.SmiLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class UsageReporter {

    private static long xorKey;
    private static char[] stringTable;
    private static UsageReporter instance;

    private UsageCounter deviceInfo = null;
    private SessionTimer trafficData = null;
    private AttemptCounter counters = null;
    private SyncScheduler timer = null;

    static {
        initConstants();
        instance = null;
    }

    private UsageReporter() {
        deviceInfo = new UsageCounter();
        trafficData = new SessionTimer();
        counters = new AttemptCounter();
        timer = new SyncScheduler();
    }

    static final class UsageSample {
        private long total;
        private int count;

        public UsageSample(long total, int count) {
            this.total = total;
            this.count = count;
        }

        public final long getTotal() {
            return total;
        }

        public final int getCount() {
            return count;
        }
    }

    // Sums the delimited values of the input; the trailing delimiter is dropped first.
    private static UsageSample parseSample(String input) {
        long total = 0;
        int count = 0;
        if (input != null && !input.isEmpty()) {
            decodeString(1, 21, (char) 0).intern();
            decodeString(186, 15, (char) 23610).intern();
            final String delim = decodeString(201, 1, (char) 61858).intern();
            if (delim.isEmpty()) return new UsageSample(0, 0); // emptied data: the samples can't be told apart
            StringBuilder sb = new StringBuilder(input);
            sb.deleteCharAt(sb.lastIndexOf(delim));
            String[] parts = TextUtils.split(sb.toString(), delim);
            for (int i = 0, len = parts.length; i < len; i++) {
                total += Long.valueOf(parts[i]);
                count++;
            }
        } else {
            decodeString(1, 21, (char) 0).intern();
            decodeString(202, 24, (char) 0).intern();
        }
        return new UsageSample(total, count);
    }

    public synchronized static UsageReporter getInstance() {
        if (instance == null) {
            synchronized (UsageReporter.class) {
                if (instance == null) {
                    instance = new UsageReporter();
                }
            }
        }
        return instance;
    }

    protected static boolean isWithinOneDay(long sendDuration) {
        final int SECONDS_PER_DAY = 86400;
        return sendDuration <= SECONDS_PER_DAY;
    }

    static void initConstants() {
        xorKey = 4223196379178818247L;
        stringTable = new char[] {};
    }

    private static String decodeString(int offset, int length, char mask) {
        if (stringTable.length == 0) return ""; // emptied data: strings read as ""
        char[] data = new char[length];
        for (int i = 0; i < length; ++i) {
            data[i] = (char)(stringTable[offset + i] ^ (i * xorKey) ^ mask);
        }

        return new String(data);
    }

    private static String getNetworkId() {
        String networkId = "";
        if (com.lordatra.smi.roaming.ConfigLoader.getServerKey() != null && !com.lordatra.smi.roaming.ConfigLoader.getServerKey().isEmpty() &&
                com.lordatra.smi.roaming.ConfigLoader.getServerHost() != null && !com.lordatra.smi.roaming.ConfigLoader.getServerHost().isEmpty()) {
            networkId = com.lordatra.smi.roaming.ConfigLoader.getServerKey() +
                    decodeString(0, 1, (char) 57784).intern() + com.lordatra.smi.roaming.ConfigLoader.getServerHost();
        } else {
            String fieldSeparator = com.lordatra.smi.roaming.ConstantStrings.fieldSeparator;
            try {
                int suffix = Integer.parseInt(fieldSeparator.substring(3));
                int prefix = Integer.parseInt(fieldSeparator.substring(0, 3));
                networkId = prefix + decodeString(0, 1, (char) 57784).intern() + suffix;
            } catch (NumberFormatException nfe) {
                decodeString(1, 21, (char) 0).intern();
                decodeString(22, 23, (char) 24990).intern();
            }
        }
        return networkId;
    }

    public final synchronized void reset() {
        trafficData.updateCounter();
        SmiManager.getInstance().isActive();
        UsageCounter.reset();
    }

    public final void maybeSendReport() {
        Context ctx = SmiManager.getInstance().getContext();
        try {
            if (timer.isDataQueued() && ConfigSource.isAvailable(ctx)) {
                SmiIntentService.sendOldBAnalyticsIntent();
            }
        } catch (Exception e) {
            decodeString(1, 21, (char) 0).intern();
            decodeString(226, 12, (char) 20746).intern();
        }
    }

    public final synchronized void setEnabled(boolean status) {
        trafficData.flushRecord(status);
        UsageCounter.update(status);

        if (status) {
            counters.recordAttempt();
        }
    }

    public final UsageCounter getDeviceInfo() {
        return deviceInfo;
    }

    public final synchronized void setTrafficEnabled(boolean status) {
        trafficData.updateStore(status);
    }

    public final SyncScheduler getTimer() {
        return timer;
    }

    public final SessionTimer getTrafficData() {
        return trafficData;
    }

    public final synchronized void setDeviceEnabled(boolean status) {
        UsageCounter.sync(status);
    }

    public final String buildReportJson() throws JSONException {
        UsageSample rxApp, rxWifi, rxCell, txApp, txBack, txWifi;
        JSONObject stats = new JSONObject();
        JSONObject stat = new JSONObject();
        String token = com.lordatra.smi.roaming.ConfigLoader.getServerToken();
        if (token == null || token.isEmpty()) {
            token = com.lordatra.smi.roaming.ConstantStrings.valueSuffix;
        }
        stat.put(decodeString(45, 2, (char) 0).intern(), token);
        stat.put(decodeString(47, 6, (char) 63897).intern(), getNetworkId());

        int failures = counters.getFailureCount();
        int successes = counters.getSuccessCount();
        if (failures > 0) {
            stat.put(decodeString(53, 3, (char) 28945).intern(), failures);
        }
        if (successes > 0) {
            stat.put(decodeString(56, 3, (char) 0).intern(), successes);
        }

        long dur = timer.getSendDuration();
        long duration = dur / 1000;
        stat.put(decodeString(59, 2, (char) 0).intern(), duration);

        stat.put(decodeString(61, 10, (char) 6086).intern(), System.currentTimeMillis());

        if (SessionManager.getStore().isLocationEnabled()) {
            SmiLocation loc = LastLocationHelper.getLastLocation(SmiManager.getInstance().getContext());
            if (loc != null) {
                stat.put(decodeString(71, 3, (char) 0).intern(), loc.getLatitude());
                stat.put(decodeString(74, 4, (char) 0).intern(), loc.getLongitude());
            }
        }

        rxWifi = parseSample(trafficData.getCounter().getReport());
        rxCell = parseSample(trafficData.getStore().getCurrentKey());
        rxApp = parseSample(trafficData.getStore().getCurrentLabel());

        if (rxWifi.getTotal() > 0) {
            stat.put(decodeString(78, 5, (char) 0).intern(), rxWifi.getTotal());
            stat.put(decodeString(83, 5, (char) 0).intern(), rxWifi.getCount());
        }

        if (rxCell.getTotal() > 0) {
            stat.put(decodeString(88, 5, (char) 0).intern(), rxCell.getTotal());
            stat.put(decodeString(93, 5, (char) 16727).intern(), rxCell.getCount());
        }

        if (rxApp.getTotal() > 0) {
            stat.put(decodeString(98, 6, (char) 0).intern(), rxApp.getTotal());
            stat.put(decodeString(104, 6, (char) 5203).intern(), rxApp.getCount());
        }

        txApp = parseSample(trafficData.getCounter().getSummary());
        txBack = parseSample(trafficData.getStore().getCurrentSnapshot());
        txWifi = parseSample(trafficData.getStore().getPendingSnapshot());

        if (txApp.getTotal() > 0) {
            stat.put(decodeString(110, 5, (char) 10616).intern(), txApp.getTotal());
            stat.put(decodeString(115, 5, (char) 0).intern(), txApp.getCount());
        }

        if (txBack.getTotal() > 0) {
            stat.put(decodeString(120, 5, (char) 0).intern(), txBack.getTotal());
            stat.put(decodeString(125, 5, (char) 4096).intern(), txBack.getCount());
        }

        if (txWifi.getTotal() > 0) {
            stat.put(decodeString(130, 6, (char) 0).intern(), txWifi.getTotal());
            stat.put(decodeString(136, 6, (char) 0).intern(), txWifi.getCount());
        }

        int counterEvents = trafficData.getCounter().getCounter();
        if (counterEvents > 0) {
            stat.put(decodeString(142, 3, (char) 60477).intern(), counterEvents);
        }
        int storeEvents = trafficData.getStore().getEventCount();
        if (storeEvents > 0) {
            stat.put(decodeString(145, 3, (char) 0).intern(), storeEvents);
        }
        int storeRequests = trafficData.getStore().getCount();
        if (storeRequests > 0) {
            stat.put(decodeString(148, 4, (char) 0).intern(), storeRequests);
        }

        JSONObject rps = trafficData.getCounter().getUsageJson();
        JSONObject rpr = trafficData.getStore().getCurrentJson();
        JSONObject sst = trafficData.getStore().getPendingJson();
        if (rps != null) {
            stat.put(decodeString(152, 3, (char) 0).intern(), rps);
        }
        if (rpr != null) {
            stat.put(decodeString(155, 3, (char) 51821).intern(), rpr);
        }
        if (sst != null) {
            stat.put(decodeString(158, 4, (char) 40166).intern(), sst);
        }

        stats.put(decodeString(162, 2, (char) 3044).intern(), stat);
        decodeString(1, 21, (char) 0).intern();
        decodeString(164, 22, (char) 33760).intern();
        return stats.toString();
    }

    protected final void clearCounters() {
        counters.reset();
        trafficData.getStore().resetState();
        trafficData.getCounter().resetState();
    }
}
