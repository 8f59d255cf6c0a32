package com.lordatra.smi.sdcontrol;

import android.content.Context;

import com.lordatra.smi.SdState;
import com.lordatra.smi.config.ConnectionState;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.stats.UsageCounter;
import com.lordatra.smi.stats.UsageReporter;

public final class SdStatus {
    private static long decodeKey;
    private static char[] encodedChars;
    private static int counter = 1;
    private static Context context;
    private static String appIdentifier;
    private static boolean statusReported;
    private static int lastStatusCode;
    private static String pendingStatusText;
    private static String retryStatusText;
    private static int cursor;
    private static String primaryToken;
    private static String fallbackStatusText;
    private static String errorStatusText;
    private static String offlineStatusText;
    private static String defaultStatusText;
    private static String secondaryToken;

    public static Context getContext() {
        int i;
        counter = (i = (cursor + 33)) % 128;
        Context context2 = context;
        if ((i % 2) == 0) {
        }
        int i2 = counter + 81;
        cursor = i2 % 128;
        int i3 = i2 % 2;
        return context2;
    }

    // Appends the data usage text built from the configured format, when it applies.
    private static String appendDataUsage(String string) {
        long lastUploadedData = UsageReporter.getInstance().getTrafficData().getLastSample();
        UsageReporter.getInstance().getDeviceInfo();
        long sentData = UsageCounter.getTotalMb();
        if (appIdentifier != null) {
            int i = (counter + 35);
            cursor = i % 128;
            int i7 = (i % 2);
            if (!appIdentifier.isEmpty() && lastUploadedData > 0 && sentData > 0
                    && appIdentifier.contains(decodeString(35, '\u0000', 2).intern())
                    && appIdentifier.contains(decodeString(37, '\u0000', 2).intern())) {
                int i2 = counter + 15;
                cursor = i2 % 128;
                String result = String.format(appIdentifier
                        .replace(decodeString(35, '\u0000', 2).intern(), decodeString(39, '\u7c12', 2).intern())
                        .replace(decodeString(37, '\u0000', 2).intern(), decodeString(39, '\u7c12', 2).intern()),
                        Long.valueOf(lastUploadedData), Long.valueOf(sentData));
                string = String.format(decodeString(41, '\ue976', 5).intern(), string, result);
            }
        }
        return string;
    }

    public static String getStatusMessage(int statusCode) {
        int i = cursor + 3;
        counter = i % 128;
        if ((i % 2) == 0) {
            decodeString(0, '\u0000', 39).intern();
            decodeString(38, '\u0000', 118).intern();
        } else {
            decodeString(0, '\u0000', 17).intern();
            decodeString(17, '\u0000', 18).intern();
        }
        lastStatusCode = statusCode;
        String message;
        if (statusCode == SdState.SD_AVAILABLE.getStatusCode()) {
            message = primaryToken;
            ConnectionState state = SessionManager.getStore().getState();
            if (state == ConnectionState.STATE_B || state == ConnectionState.STATE_C) {
                message = appendDataUsage(message);
            }
            statusReported = true;
            return message;
        }
        if (statusCode == 4) {
            message = defaultStatusText;
        } else if (statusCode == 5) {
            int i6 = cursor + 95;
            counter = i6 % 128;
            message = fallbackStatusText;
        } else if (statusCode == 6) {
            message = errorStatusText;
        } else if (statusCode == 7) {
            message = retryStatusText;
            int i5 = cursor + 65;
            counter = i5 % 128;
        } else if (statusCode == 8) {
            message = pendingStatusText;
        } else if (statusCode == 9) {
            message = offlineStatusText;
        } else {
            message = secondaryToken;
        }
        return message;
    }

    public static boolean isStatusError() {
        int i = cursor + 57;
        counter = i % 128;
        boolean error = false;
        if (statusReported && lastStatusCode != SdState.SD_AVAILABLE.getStatusCode()) {
            int i4 = counter + 53;
            cursor = i4 % 128;
            error = lastStatusCode != -1;
        }
        decodeString(46, '\u0000', 26).intern();
        return error;
    }

    // Decodes a string from the encoded character table.
    private static String decodeString(int offset, char mask, int length) {
        if (encodedChars == null || encodedChars.length == 0) return "";
        int step = cursor + 117;
        counter = step % 128;
        char[] cArr = new char[length];
        int index = 0;
        if ((step % 2) == 0) {
            index = 1;
        }
        for (; index < length; index++) {
            cursor = (counter + 3) % 128;
            cArr[index] = (char) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
        }
        String s = new String(cArr);
        cursor = (counter + 117) % 128;
        return s;
    }

    static void initKeys() {
        decodeKey = -8290944507374593364L;
        encodedChars = "".toCharArray();

    }

    public static void setStatusCode(int statusCode) {
        cursor = (counter + 111) % 128;
        decodeString(17, '\u0000', 18).intern();
        lastStatusCode = statusCode;
        int i = counter + 25;
        cursor = i % 128;
    }

    public static void setContext(Context newContext) {
        cursor = (counter + 57) % 128;
        context = newContext;
        int i = cursor + 41;
        counter = i % 128;
        if ((i % 2) == 0) {
        }
    }

    protected static String describeStatus(int statusCode) {
        String primary;
        if (statusCode != SdState.SD_AVAILABLE.getStatusCode()) {
            primary = getStatusMessage(statusCode);
            int i = counter + 93;
            cursor = i % 128;
        } else {
            primary = primaryToken;
            ConnectionState state = SessionManager.getStore().getState();
            if (state != ConnectionState.STATE_C) {
                counter = (cursor + 105) % 128;
                if (state == ConnectionState.STATE_B) {
                    primary = appendDataUsage(primary);
                }
            } else {
                primary = appendDataUsage(primary);
            }
        }
        decodeString(17, '\u0000', 18).intern();
        lastStatusCode = statusCode;
        int i2 = counter + 65;
        cursor = i2 % 128;
        return primary;
    }

    public static int getStatusCode() {
        cursor = (counter + 3) % 128;
        statusReported = false;
        decodeString(72, '\u0000', 28).intern();
        int statusCode = lastStatusCode;
        int i = counter + 27;
        cursor = i % 128;
        return statusCode;
    }

    public static void setConfig(String primary, String secondary, String defaultSdStatus, String noDataSdStatus, String errorStatus, String retrySdStatus, String pendingStatus, String offlineStatus, String dataUsageFormat) {
        int i = counter + 119;
        cursor = i % 128;
        int i2 = i % 2;
        primaryToken = primary;
        secondaryToken = secondary;
        defaultStatusText = defaultSdStatus;
        retryStatusText = retrySdStatus;
        fallbackStatusText = noDataSdStatus;
        errorStatusText = errorStatus;
        offlineStatusText = offlineStatus;
        pendingStatusText = pendingStatus;
        appIdentifier = dataUsageFormat;
        int i3 = counter + 9;
        cursor = i3 % 128;
    }

    private int baseHashCode() {
        return super.hashCode();
    }

    static {
        initKeys();
        String str = decodeString(133, '\u0000', 25).intern();
        decodeString(100, '\u0000', 5).intern();
        primaryToken = decodeString(105, '\u0000', 28).intern();
        secondaryToken = str;
        defaultStatusText = str;
        fallbackStatusText = str;
        errorStatusText = str;
        retryStatusText = str;
        pendingStatusText = str;
        offlineStatusText = str;
        appIdentifier = decodeString(158, '\u0000', 9).intern();
        lastStatusCode = -1;
        statusReported = false;
        int i = counter + 37;
        cursor = i % 128;
    }
}
