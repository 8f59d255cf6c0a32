// Stand-in for the OpenVPN engine library (not served by any registry): no tunnel runs here.
// It keeps the real connection state and log and tells its listeners.
package de.blinkt.openvpn.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VpnStatus {
    private static final List<StateListener> stateListeners = new CopyOnWriteArrayList<>();
    private static final List<LogListener> logListeners = new CopyOnWriteArrayList<>();
    private static final List<LogItem> log = new CopyOnWriteArrayList<>();
    private static volatile ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);

        void setConnectedVPN(String uuid);
    }

    public interface LogListener {
        void newLog(LogItem logItem);
    }

    public static void addStateListener(StateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
            listener.updateState(level.name(), "", 0, level);
        }
    }

    public static void addLogListener(LogListener listener) {
        if (!logListeners.contains(listener)) {
            logListeners.add(listener);
        }
    }

    public static void updateStateString(String state, String message, ConnectionStatus newLevel) {
        level = newLevel;
        for (StateListener listener : stateListeners) {
            listener.updateState(state, message, 0, newLevel);
        }
        logInfo(state + " " + message);
    }

    public static void logInfo(String message) {
        LogItem item = new LogItem(message);
        log.add(item);
        for (LogListener listener : logListeners) {
            listener.newLog(item);
        }
    }

    public static void logException(Exception e) {
        logInfo(String.valueOf(e));
    }

    public static List<LogItem> getLog() {
        return log;
    }

    public static boolean isVPNConnected() {
        return level == ConnectionStatus.LEVEL_CONNECTED;
    }

    public static boolean isVPNDisconnected() {
        return level == ConnectionStatus.LEVEL_NOTCONNECTED || level == ConnectionStatus.LEVEL_NONETWORK;
    }

    public static boolean isVPNActive() {
        return !isVPNDisconnected();
    }
}
