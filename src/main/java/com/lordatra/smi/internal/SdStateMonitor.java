package com.lordatra.smi.internal;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cipher.grid.GridCipher;
import com.lordatra.freezone.AppConfig;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SdLimitType;
import com.lordatra.smi.net.SdStatusSource;
import com.lordatra.smi.sdcontrol.SmiNotifier;

import de.blinkt.openvpn.core.LogItem;
import de.blinkt.openvpn.core.VpnStatus;

public final class SdStateMonitor implements VpnStatus.LogListener {

    private static SdStateMonitor instance;
    public static int lastSdState;
    private static int tick = 1;
    private static int tock = 0;
    private static volatile boolean pending;
    private static volatile boolean running;
    private static volatile boolean limitMessageSeen;
    private static volatile boolean scheduled;
    private static long cipherKey;
    private static char[] cipherChars;

    // Decodes an entry of the string table.
    private static String decodeString(int offset, char salt, int length) {
        if (cipherChars.length == 0) return "";
        int i2 = tock + 93;
        tick = i2 % 128;
        int i;
        char[] buf;
        if (i2 % 2 != 0) {
            i = 0; buf = new char[length]; } else { i = 1; buf = new char[length]; }
        while (i < length) {
            int i4 = tick + 117;
            tock = i4 % 128;
            if (i4 % 2 != 0) {
                buf[i] = (char) (cipherChars[offset >> i] & i * cipherKey & salt);
                i += 81;
                continue;
            }
            buf[i] = (char) (cipherChars[offset + i] ^ i * cipherKey ^ salt);
            i++;
        }
        return new String(buf);
    }

    static void initKeys() { cipherKey = 5376937673084439132L; cipherChars = new char[]{}; }

    static {
        initKeys();
        running = false;
        pending = false;
        lastSdState = -1;
        limitMessageSeen = false;
        scheduled = false;
        int i = tick + 115;
        tock = i % 128;
        if (i % 2 != 0) {
        }
    }

    private SdStateMonitor() {
    }

    public static void evaluateSdState() {
        String tag = decodeString(0, '\uB581', 19).intern();
        decodeString(284, '\0', 27).intern();
        try {
            if (ConfigSource.isAvailable()) { pending = false; return; }
            SdStatusSource.SdStatus current = SdStatusSource.getStatus();
            Log.i(tag, decodeString(311, '\0', 23).intern() + current);
            if (current == SdStatusSource.SdStatus.AVAILABLE || current == SdStatusSource.SdStatus.NO_LIMIT) {
                decodeString(425, '\0', 20).intern();
            } else {
                decodeString(334, '\u4917', 31).intern();
                SmiResult sr = new SmiResult(); sr.setSdState(SdState.SD_NOT_AVAILABLE);
                switch (current) {
                    case USER_LIMIT_1:
                    case USER_LIMIT_2:
                    case USER_LIMIT_3:
                    case USER_LIMIT_4:
                        sr.setSdReason(SdReason.SD_NOT_AVAILABLE_USER_LIMIT_EXCEEDED);
                        break;
                    case PROMOTION_LIMIT_1:
                    case PROMOTION_LIMIT_2:
                    case PROMOTION_LIMIT_3:
                    case PROMOTION_LIMIT_4:
                        sr.setSdReason(SdReason.SD_NOT_AVAILABLE_PROMOTION_LIMIT_EXCEEDED);
                        break;
                    default:
                        sr.setSdReason(SdReason.SD_NOT_AVAILABLE_GW_CONNECTION_FAILURE);
                        break;
                }
                SmiNotifier.dispatchResult(sr);
                SmiSdManager.getInstance().setSmiResult(sr);
                SmiSdManager.getInstance().setSdDisabled(true);

                Context appContext = SmiSdManager.getInstance().getContext();

                SdLimitType limit;
                int periodTypeValue;
                switch (current) {
                    case USER_LIMIT_1:
                        limit = SdLimitType.USER_1; periodTypeValue = limit.getCode(); break;
                    case USER_LIMIT_2:
                        limit = SdLimitType.USER_2; periodTypeValue = limit.getCode(); break;
                    case USER_LIMIT_3:
                        limit = SdLimitType.USER_3; periodTypeValue = limit.getCode(); break;
                    case USER_LIMIT_4:
                        limit = SdLimitType.USER_4; periodTypeValue = limit.getCode(); break;
                    case PROMOTION_LIMIT_1:
                        limit = SdLimitType.PROMOTION_1; periodTypeValue = limit.getCode(); break;
                    case PROMOTION_LIMIT_2:
                        limit = SdLimitType.PROMOTION_2; periodTypeValue = limit.getCode();
                        int i1 = tock + 7;
                        tick = i1 % 128;
                        break;
                    case PROMOTION_LIMIT_3:
                        limit = SdLimitType.PROMOTION_3; periodTypeValue = limit.getCode(); break;
                    case PROMOTION_LIMIT_4:
                        limit = SdLimitType.PROMOTION_4; periodTypeValue = limit.getCode(); break;
                    default:
                        periodTypeValue = 0; break;
                }
                lastSdState = periodTypeValue;
                Log.i(tag, decodeString(365, '\0', 14).intern() + periodTypeValue);

                if (SmiSdManager.getInstance().getVpnType() != VpnType.IN_APP) {
                    if (appContext != null) {
                        int i1 = tock + 17;
                        tick = i1 % 128;
                        decodeString(379, '\u16F3', 20).intern();
                        SmiNotifier.cancelNotification(appContext);
                        SmiNotifier.showNotification(appContext, SmiNotifier.DisplayMode.DEVICE_WIDE, periodTypeValue);
                        SmiSdManager.getInstance().setLimitCode(periodTypeValue);
                    }
                } else {
                    Activity activity = SmiSdManager.getInstance().getActivityMonitor().getCurrentActivity();
                    SmiSdManager.getInstance().setLimitCode(periodTypeValue);
                    if (appContext != null && !AppConfig.getInstance().isNotificationSuppressed()) {
                        int i1 = tick + 25;
                        tock = i1 % 128;
                        if (i1 % 2 != 0) {
                            decodeString(25005, '\0', 34).intern();
                        } else {
                            decodeString(399, '\0', 26).intern();
                        }
                        SmiNotifier.showNotification(appContext, SmiNotifier.DisplayMode.APP_WIDE, periodTypeValue);
                        int i3 = tock + 83;
                        tick = i3 % 128;
                    }
                    if (activity != null) {
                        SmiNotifier.cancelNotification(activity);
                        SmiNotifier.showNotification(activity,
                                VpnStateHandler.resolveDisplayMode(SmiSdManager.getInstance().getDisplayConfig()),
                                periodTypeValue);
                    }
                }
                SmiSdManager.getInstance().notifySdReason(sr.getSdReason());
            }
        } catch (Exception e) {
            e.printStackTrace(); e.getMessage();
            return;
        } finally {
            pending = false;
        }
        int i = tick + 51;
        tock = i % 128;
        if (i % 2 != 0) {
        }
    }

    public static SdStateMonitor getInstance() {
        int i = tock + 119;
        tick = i % 128;
        if (instance == null) {
            instance = new SdStateMonitor();
        }
        SdStateMonitor instance1 = instance;
        int i1 = tick + 125;
        tock = i1 % 128;
        return instance1;
    }

    public static boolean isActive() {
        int i = tock + 123;
        tick = i % 128;
        if (!running && !scheduled) {
            int i1 = tick + 51;
            tock = i1 % 128;
            if (i1 % 2 == 0) {
                return false;
            }
            return false;
        }
        return true;
    }

    public static void resetFlags() {
        int i = tick + 55;
        tock = i % 128;
        running = false;
        scheduled = false;
        int i2 = tick + 29;
        tock = i2 % 128;
    }

    @Override
    public final synchronized void newLog(LogItem logItem) {
        decodeString(0, '\uB581', 19).intern();
        Activity activity = SmiSdManager.getInstance().getActivityMonitor().getCurrentActivity();
        if (activity != null) {
            String message = logItem.getString(activity);
            if (!message.contains(decodeString(19, '\0', 3).intern())) {
                if (message.contains(decodeString(138, '\uA46D', 27).intern())) {
                    decodeString(165, '\0', 29).intern();
                    if (limitMessageSeen) {
                        decodeString(194, '\0', 30).intern();
                        if (!scheduled) {
                            int i2 = tock + 17;
                            tick = i2 % 128;
                            if (!pending) {
                                scheduled = true;
                                new Thread(new SdDisableTask()).start();
                            }
                        }
                    }
                    limitMessageSeen = false;
                    return;
                }
                if (message.contains(decodeString(224, '\0', 30).intern())) {
                    decodeString(254, '\uAAEC', 30).intern();
                    if (!pending && !scheduled) {
                        pending = true;
                        new Thread(new EvaluateTask()).start();
                        int i2 = tock + 17;
                        tick = i2 % 128;
                    }
                }
            } else {
                int i2 = tock + 67;
                tick = i2 % 128;
                limitMessageSeen = true;
                if (!running) {
                    running = true;
                    SmiSdManager.getInstance();
                    SmiSdManager.log(decodeString(22, '\uA39F', 12).intern());
                    decodeString(34, '\0', 18).intern();
                    SmiManager.getInstance().getConfig();
                    if (!ConfigSource.isConfigValid(SmiManager.getInstance().getConfig())) {
                        decodeString(52, '\0', 27).intern();
                        SmiSdManager.getInstance();
                        SmiSdManager.log(decodeString(79, '\u27F1', 22).intern());
                        SmiSdManager.getInstance().setSdDisabled(true);
                        limitMessageSeen = false;
                        return;
                    }
                    decodeString(101, '\uF6AB', 37).intern();
                    running = false;
                    return;
                }
            }
        }
        int i2 = tick + 123;
        tock = i2 % 128;
    }

    private static final class EvaluateTask implements Runnable {
        @Override
        public final void run() {
            SdStateMonitor.evaluateSdState();
        }
    }

    private static final class SdDisableTask implements Runnable {
        private static int counter = 1;
        private static int counterAlt = 0;
        private static char[] alphabet = new char[]{};
        private static char separator = '\u0004';

        // Decodes a string encoded by character pairs on a grid.
        private static String decodeText(String encoded, int length, byte deltaPos) {
            if (encoded == null || encoded.isEmpty()) return "";
            char[] encodedChars = null;
            int i1 = counter + 73;
            counterAlt = i1 % 128;
            if (encoded != null) {
                encodedChars = encoded.toCharArray();
                int i3 = counterAlt + 47;
                counter = i3 % 128;
            }
            char[] charArray = alphabet;
            char separatorRef = separator;
            char[] decoded = new char[length];
            if (length % 2 != 0) {
                length--;
                decoded[length] = (char) (encodedChars[length] - deltaPos);
            }
            if (length > 1) {
                int i3 = counter + 9;
                counterAlt = i3 % 128;
                for (int i = 0; i < length; i += 2) {
                    int i6 = counter + 107;
                    counterAlt = i6 % 128;
                    char currentChar = encodedChars[i];
                    int next = i + 1;
                    char nextChar = encodedChars[next];
                    if (currentChar == nextChar) {
                        decoded[i] = (char) (currentChar - deltaPos);
                        decoded[next] = (char) (nextChar - deltaPos);
                    } else {
                        int currentCharRow = GridCipher.row(currentChar, separatorRef);
                        int currentCharCol = GridCipher.column(currentChar, separatorRef);
                        int nextCharRow = GridCipher.row(nextChar, separatorRef);
                        int nextCharCol = GridCipher.column(nextChar, separatorRef);

                        if (currentCharCol == nextCharCol) {
                            int currentCharNewRow = GridCipher.next(currentCharRow, separatorRef);
                            int nextCharNewRow = GridCipher.next(nextCharRow, separatorRef);
                            int currentCharNewCharInt = GridCipher.index(currentCharNewRow, currentCharCol, separatorRef);
                            int nextCharNewCharInt = GridCipher.index(nextCharNewRow, nextCharCol, separatorRef);
                            decoded[i] = charArray[currentCharNewCharInt];
                            decoded[next] = charArray[nextCharNewCharInt];
                        } else if (currentCharRow == nextCharRow) {
                            int currentCharNewCol = GridCipher.next(currentCharCol, separatorRef);
                            int nextCharNewCol = GridCipher.next(nextCharCol, separatorRef);
                            int currentCharNewCharInt = GridCipher.index(currentCharRow, currentCharNewCol, separatorRef);
                            int nextCharNewCharInt = GridCipher.index(nextCharRow, nextCharNewCol, separatorRef);
                            decoded[i] = charArray[currentCharNewCharInt];
                            decoded[next] = charArray[nextCharNewCharInt];
                        } else {
                            int currentCharNewCharInt = GridCipher.index(currentCharRow, nextCharCol, separatorRef);
                            int nextCharNewCharInt = GridCipher.index(nextCharRow, currentCharCol, separatorRef);
                            decoded[i] = charArray[currentCharNewCharInt];
                            decoded[next] = charArray[nextCharNewCharInt];
                        }
                    }
                }
            }
            return new String(decoded);
        }

        @Override
        public final void run() {
            int i = counterAlt + 59;
            counter = i % 128;
            if (i % 2 == 0) {
                SmiSdManager.getInstance();
                SmiSdManager.log(decodeText("",
                        65, (byte) 86).intern());
                SmiSdManager.getInstance().setSdDisabled(false);
            } else {
                SmiSdManager.getInstance();
                SmiSdManager.log(decodeText("",
                        26, (byte) 121).intern());
                SmiSdManager.getInstance().setSdDisabled(true);
            }
            int i1 = counterAlt + 105;
            counter = i1 % 128;
            if (i1 % 2 != 0) {
                return;
            }
        }
    }
}
