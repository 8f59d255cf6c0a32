package com.lordatra.smi.internal;

import android.app.Activity;
import android.util.Log;

import com.lordatra.freezone.interfaces.VpnCallback;
import com.lordatra.freezone.ui.FreezoneUiUtils;
import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.sdcontrol.SdStatus;
import com.lordatra.smi.sdcontrol.SmiNotifier;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * Handles VPN state changes and triggers appropriate SD controller actions.
 * <p>
 * Supports:
 * <ul>
 * <li>Auto-recovery on VPN disconnection (with profile filtering)</li>
 * <li>Event-based callbacks via {@link VpnCallback}</li>
 * <li>Disconnect listener notification for external components</li>
 * </ul>
 */
public final class VpnStateHandler implements VpnStatus.StateListener {

    private String vpnName;
    private static ConnectionStatus lastLevel;
    private static ConnectionStatus currentLevel;
    private static VpnStateHandler instance;

    /** VPN event callback */
    private VpnCallback vpnCallback;

    /** VPN profile name to monitor for auto-recovery (may be null = monitor all profiles) */
    private String profileName;

    /** Listener for VPN disconnect events */
    private VpnDisconnectListener disconnectListener;

    /**
     * Callback interface for VPN disconnection events.
     * <p>
     * Implement this interface to receive notifications when the monitored VPN disconnects.
     */
    public interface VpnDisconnectListener {
        /**
         * Called when the monitored VPN disconnects.
         */
        void onVpnDisconnected();
    }

    /** Encoded string table used by {@link #decrypt(int, char, int)}. */
    private static char[] cipherData;
    private static long cipherKey;

    // Counters driving the obfuscated control flow.
    private static int flowCounter;
    private static int flowState;

    static {
        flowState = 1;
        initDecryptionKeys();
        lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
        currentLevel = ConnectionStatus.LEVEL_NOTCONNECTED;
        flowState = (flowCounter + 49) % 128;
    }

    private VpnStateHandler() {
    }

    public static VpnStateHandler getInstance() {
        flowState = (flowCounter + 51) % 128;
        if (instance == null) {
            instance = new VpnStateHandler();
            flowState = (flowCounter + 95) % 128;
        }
        VpnStateHandler handler = instance;
        flowCounter = (flowState + 107) % 128;
        return handler;
    }

    /**
     * Decodes a string from the encoded character table.
     */
    private static String decrypt(int offset, char key, int length) {
        if (cipherData.length == 0) return "";
        flowState = (flowCounter + 65) % 128;
        char[] chars = new char[length];
        flowState = (flowCounter + 71) % 128;
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (cipherData[offset + index] ^ index * cipherKey ^ key);
        }
        return new String(chars);
    }

    static void initDecryptionKeys() {
        cipherKey = -4866554908587323909L;
        cipherData = new char[]{};
    }

    @Override
    public final void setConnectedVPN(String vpnName) {
        flowCounter = (flowState + 35) % 128;
    }

    @Override
    public final void updateState(String msg, String loglevel,
                                  int localizedResId, ConnectionStatus level) {
        String logTag = decrypt(0, '\u0f76', 21).intern();
        Log.i(logTag, decrypt(21, '\uc39d', 19).intern() + level);
        SmiSdManager vpnController = SmiSdManager.getInstance();

        if (level != currentLevel) {
            SmiSdManager.getInstance().logInfo(decrypt(40, '\u3876', 8).intern() + msg
                    + decrypt(48, '\0', 14).intern() + level);
            flowState = (flowCounter + 81) % 128;
        }

        // Notify disconnect listener for external VPN disconnection
        if (disconnectListener != null && currentLevel == ConnectionStatus.LEVEL_CONNECTED && level != ConnectionStatus.LEVEL_CONNECTED) {
            disconnectListener.onVpnDisconnected();
        }

        if (vpnCallback != null) {
            if (currentLevel == ConnectionStatus.LEVEL_CONNECTED) {
                flowCounter = (flowState + 61) % 128;
                if (level != ConnectionStatus.LEVEL_CONNECTED) {
                    vpnCallback.onDisconnected();
                }
            }
            if (currentLevel != ConnectionStatus.LEVEL_CONNECTED) {
                flowCounter = (flowState + 23) % 128;
                if (level == ConnectionStatus.LEVEL_CONNECTED) {
                    vpnCallback.onConnected();
                    flowCounter = (flowState + 49) % 128;
                }
            }
        }

        currentLevel = level;
        decrypt(62, '\u5242', 22).intern();
        decrypt(84, '\ud82a', 28).intern();

        Activity context = vpnController.getActivityTracker().getCurrentActivity();
        if (context == null) {
            decrypt(112, '\0', 21).intern();
        }

        // read before the branches below change it
        boolean sdWasAvailable = vpnController.getSdState() == SdState.SD_AVAILABLE;
        if (lastLevel != ConnectionStatus.LEVEL_CONNECTED && (level == ConnectionStatus.LEVEL_CONNECTED)) {
            flowCounter = (flowState + 117) % 128;
            vpnController.syncSdState();
            vpnController.setSdState(SdState.SD_AVAILABLE);
            vpnController.notifyResult();
            vpnController.notifyHost();
            SmiNotifier.DisplayMode mode;
            if (SmiSdManager.getInstance().getLastState() == SdState.SD_AVAILABLE) {
                decrypt(133, '\0', 35).intern();
                mode = SmiNotifier.DisplayMode.NOTIFICATION;
            } else {
                mode = resolveDisplayMode(SmiSdManager.getInstance().getMessagingType());
            }
            SmiNotifier.show(context, mode, SdState.SD_AVAILABLE.getStatusCode());
        } else if (lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED && level == ConnectionStatus.LEVEL_NOTCONNECTED) {
            try {
                if (!ConfigSource.isLocalThrottlingActive()) {
                    decrypt(168, '\ubd6f', 6).intern();
                    vpnController.syncSdState();
                    vpnController.setSdState(SdState.SD_NOT_AVAILABLE);

                    if (SmiSdManager.getInstance().isStopping()) {
                        // Still update SdStatus cache
                        decrypt(174, '\u2118', 34).intern();
                        SdStatus.setStatusCode(SdState.SD_NOT_AVAILABLE.getStatusCode());
                    } else {
                        decrypt(208, '\ufa06', 16).intern();
                        if (!ConfigSource.isNotAvailableNotified()) {
                            SmiNotifier.show(context, resolveDisplayMode(SmiSdManager.getInstance().getMessagingType()), SdState.SD_NOT_AVAILABLE.getStatusCode());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (lastLevel == ConnectionStatus.LEVEL_NOTCONNECTED && level == ConnectionStatus.LEVEL_NOTCONNECTED) {
            try {
                if (!ConfigSource.isLocalThrottlingActive()) {
                    flowCounter = (flowState + 37) % 128;
                    vpnController.syncSdState();
                    vpnController.setSdState(SdState.SD_NOT_AVAILABLE);
                    if (vpnController.getLastState() == SdState.SD_AVAILABLE) {
                        flowCounter = (flowState + 67) % 128;
                        SmiNotifier.show(context, resolveDisplayMode(vpnController.getMessagingType()), SdState.SD_NOT_AVAILABLE.getStatusCode());
                        vpnController.stopWithReason(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Auto-reconnect if VPN was CONNECTED and now disconnected while SD was available
        boolean reconnectTriggered = false;
        if (lastLevel == ConnectionStatus.LEVEL_CONNECTED
                && level == ConnectionStatus.LEVEL_NOTCONNECTED
                && sdWasAvailable) {
            flowCounter = (flowState + 89) % 128;
            if (!FreezoneUiUtils.isReconnectSuppressed()) {
                flowCounter = (flowState + 3) % 128;
                if (!vpnController.isStarted() && isMatchingProfile()) {
                    decrypt(224, '\u9511', 17).intern();
                    vpnController.reconnect();
                    reconnectTriggered = true;
                }
            }
        }

        if (!reconnectTriggered && lastLevel == ConnectionStatus.LEVEL_CONNECTED && level == ConnectionStatus.LEVEL_NOTCONNECTED) {
            flowState = (flowCounter + 33) % 128;
            if (SdStateMonitor.getInstance().isActive()) {
                decrypt(241, '\0', 42).intern();
                vpnController.reconnect();
                SdStateMonitor.getInstance().resetFlags();
            }
        }

        // Only settled states (connected / not connected) are remembered as the last level
        if (level == ConnectionStatus.LEVEL_CONNECTED || (level == ConnectionStatus.LEVEL_NOTCONNECTED)) {
            lastLevel = level;
            Log.i(logTag, decrypt(283, '\0', 12).intern() + level);
        }
    }

    /**
     * Clear VPN event callback.
     */
    public final void clearDisconnectListener() {
        flowCounter = (flowState + 49) % 128;
        vpnCallback = null;
        if (flowCounter % 2 != 0) {
        }
        flowState = (flowCounter + 25) % 128;
    }

    protected static SmiNotifier.DisplayMode resolveDisplayMode(MessagingType messagingType) {
        SmiNotifier.DisplayMode displayMode = SmiNotifier.DisplayMode.NONE;
        switch (messagingType) {
            case NOTIFICATION:
                displayMode = SmiNotifier.DisplayMode.NOTIFICATION;
                break;
            case POPUP:
                displayMode = SmiNotifier.DisplayMode.POPUP;
                break;
            case BOTH:
                displayMode = SmiNotifier.DisplayMode.BOTH;
                flowState = (flowCounter + 91) % 128;
                break;
            case NONE:
                displayMode = SmiNotifier.DisplayMode.NONE;
                break;
            default:
                break;
        }
        flowState = (flowCounter + 37) % 128;
        return displayMode;
    }

    /**
     * Check if current VPN matches the configured profile name.
     *
     * @return true if no profile is configured (monitor all) or profile matches
     */
    private boolean isMatchingProfile() {
        boolean result = true;
        if (profileName != null) {
            flowCounter = (flowState + 41) % 128;
            if (!vpnName.equalsIgnoreCase(profileName)) {
                flowState = (flowCounter + 19) % 128;
                if (flowState % 2 != 0) {
                    result = false;
                }
            }
        }
        decrypt(0, '\u0f76', 21).intern();
        decrypt(314, '\0', 26).intern();
        flowCounter = (flowState + 77) % 128;
        return result;
    }

    /**
     * Shows the SD-not-available message when the VPN is not connected
     * and the last SD state was available.
     */
    public static void notifyDisconnectedSdState() {
        if (lastLevel != ConnectionStatus.LEVEL_NOTCONNECTED) {
            return;
        }
        flowState = (flowCounter + 35) % 128;

        try {
            if (ConfigSource.isLocalThrottlingActive()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Trigger popup if last SD state was available
        if (SmiSdManager.getInstance().getLastState() != SdState.SD_AVAILABLE) {
            return;
        }
        decrypt(0, '\u0f76', 21).intern();
        decrypt(295, '\u2195', 19).intern();
        SmiNotifier.show(
                SmiSdManager.getInstance().getActivityTracker().getCurrentActivity(),
                resolveDisplayMode(SmiSdManager.getInstance().getMessagingType()),
                SdState.SD_NOT_AVAILABLE.getStatusCode());
        flowState = (flowCounter + 65) % 128;
    }

    public static ConnectionStatus getCurrentLevel() {
        flowCounter = (flowState + 37) % 128;
        ConnectionStatus result = currentLevel;
        if (flowCounter % 2 != 0) {
        }
        flowCounter = (flowState + 11) % 128;
        return result;
    }

    /**
     * Set listener for VPN disconnect events.
     *
     * @param listener the listener to notify on VPN disconnection
     */
    public final void setDisconnectListener(VpnDisconnectListener listener) {
        flowState = (flowCounter + 49) % 128;
        this.disconnectListener = listener;
    }

    /**
     * Set VPN profile to monitor for auto-recovery.
     * <p>
     * Only changes to this profile will trigger automatic reconnection.
     * Set to null to monitor all VPN profiles.
     *
     * @param vpnName     the current VPN name
     * @param profileName the VPN profile name to monitor for disconnection, or null for all
     */
    public final void setVpnProfile(String vpnName, String profileName) {
        flowCounter = (flowState + 1) % 128;
        this.vpnName = vpnName;
        this.profileName = profileName;
        flowState = (flowCounter + 61) % 128;
    }

    /**
     * Set event callback for VPN state changes.
     *
     * @param vpnCallback the callback for VPN events
     */
    public final void setVpnCallback(VpnCallback vpnCallback) {
        flowState = (flowCounter + 23) % 128;
        this.vpnCallback = vpnCallback;
        flowCounter = (flowState + 5) % 128;
    }

}
