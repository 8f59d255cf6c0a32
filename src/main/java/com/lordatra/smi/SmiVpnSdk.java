package com.lordatra.smi;

import android.content.Context;

import com.lordatra.smi.internal.MessagingType;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.internal.VpnType;

/**
 * The SmiVpnSdk class serves as the primary entry point for the SmiVpnSdk library.
 * It provides static methods to manage and control the lifecycle of the SDK.
 */
public class SmiVpnSdk {
    /** Tag for logging purposes */
    public static final String TAG;
    private static int counterA = 0;
    private static int counterB = 1;

    /**
     * Retrieves the current state of the SDK.
     * @return The current SdState of the SDK.
     */
    public static SdState getCurrentSdState() {
        int counterB1 = counterA + 15;
        counterB = counterB1 % 128;
        return SmiSdManager.getInstance().getSdState();
    }

    /**
     * Initializes sponsored data for an in-app VPN.
     * @param url The string passed on to the SDK manager.
     * @param context The context.
     * @param dataPlan The number passed on to the SDK manager.
     * @param messagingType The type of messaging to perform.
     */
    public static void initSponsoredData(String url, Context context, int dataPlan, MessagingType messagingType) {
        int counterB1 = counterA + 19;
        counterB = counterB1 % 128;
        SmiSdManager.getInstance().startVpn(url, context, dataPlan, messagingType, VpnType.IN_APP);
        int counterB2 = counterB + 69;
        counterA = counterB2 % 128;
    }

    /**
     * Initializes sponsored data with an additional flag.
     * @param url The string passed on to the SDK manager.
     * @param context The context.
     * @param dataPlan The number passed on to the SDK manager.
     * @param msgType Messaging type.
     * @param sdDataPath Flag passed on to the SDK manager.
     */
    public static void initSponsoredData(String url, Context context, int dataPlan, MessagingType msgType, boolean sdDataPath) {
        int counterB1 = counterA + 21;
        counterB = counterB1 % 128;
        SmiSdManager.getInstance().initialize(url, context, dataPlan, msgType, sdDataPath);
        int counterB2 = counterA + 33;
        counterB = counterB2 % 128;
    }

    /**
     * Checks if the VPN permission has been accepted.
     * @return True if VPN permission is accepted, false otherwise.
     */
    public static boolean isVpnPermissionAccepted() {
        int counterB1 = counterA + 115;
        counterB = counterB1 % 128;
        boolean accepted = !SmiSdManager.getInstance().needsVpnPermission();
        int counterB2 = counterA + 69;
        counterB = counterB2 % 128;
        return accepted;
    }

    /**
     * Starts the sponsored data session.
     */
    public static void startSponsoredData() {
        int counterB1 = counterA + 17;
        counterB = counterB1 % 128;
        SmiSdManager.getInstance().connectVpn();
        int counterA2 = counterB + 103;
        counterA = counterA2 % 128;
    }

    /**
     * Stops the sponsored data session.
     */
    public static void stopSponsoredData() {
        int counterA1 = counterB + 101;
        counterA = counterA1 % 128;
        SmiSdManager.getInstance().stopSmiSession();
        int counterA2 = counterB + 121;
        counterA = counterA2 % 128;
        if ((counterA2 % 2 == 0 ? 81 : 2) != 81) {
        }
    }

    /**
     * Performs a health check on the VPN connection.
     * @return An integer representing the health status of the VPN.
     */
    public static int vpnHealthCheck() {
        int counterA1 = counterB + 61;
        counterA = counterA1 % 128;
        SmiSdManager.getInstance();
        int status = SmiSdManager.getStatusCode();
        int counterA2 = counterB + 45;
        counterA = counterA2 % 128;
        return status;
    }

    /**
     * Decodes an encoded string using XOR logic with decodeKey.
     * The first character is the key; each further character is mixed with its position.
     * @param encoded Input string to decode
     * @return Decoded string
     */
    private static String decodeString(String encoded) {
        char[] chars = null;
        if (encoded != null) {
            int counter = counterB + 99;
            counterA = counter % 128;
            chars = encoded.toCharArray();
        }

        if (chars.length == 0) return "";
        char key = chars[0];
        char[] decodedChars = new char[chars.length - 1];
        int counter = counterA + 93;
        counterB = counter % 128;
        int index = 1;

        while (index < chars.length) {
            decodedChars[index - 1] = (char) (chars[index] ^ index * key ^ decodeKey);
            index++;
            int keyCheck = counterA + 69;
            counterB = keyCheck % 128;
        }
        return new String(decodedChars);
    }

    /** Key used in string decoding */
    private static long decodeKey;
    static {
        initDecodeKey();
        TAG = decodeString("").intern()
                + SmiVpnSdk.class.getCanonicalName();
        int counter = counterA + 83;
        counterB = counter % 128;
    }

    static void initDecodeKey() {
        decodeKey = -2753792082872623244L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
