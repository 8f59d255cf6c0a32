/*
 * Singleton that checks caller input, asks ConfigSource whether the service is available and turns
 * the answer into an SmiResult, then registers a connectivity receiver so network changes keep
 * driving the service. connectSd and checkSdState run the same checks and store the application
 * context and package name before querying. checkSdState may hand the query result to a
 * SessionCheckThread and block until that thread fills the shared result. startSdTask runs a
 * status sync on a background thread, guarded by a running flag. Exception messages, log text and
 * preference keys are read by offset and length from a char table XOR-decoded at class load.
 */
package com.lordatra.smi;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;
import android.webkit.URLUtil;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.connectivity.ConnectivityReceiver;
import com.lordatra.smi.connectivity.ServiceLauncher;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.roaming.ConfigSyncThread;
import com.lordatra.smi.roaming.ConstantStrings;
import com.lordatra.smi.sdcontrol.SdStatus;
import com.lordatra.smi.sdcontrol.SmiNotifier;
import com.lordatra.smi.stats.UsageReporter;
import com.lordatra.smi.tasks.EventLogger;
import com.lordatra.smi.util.PreferencesHelper;

import de.blinkt.openvpn.core.VpnStatus;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * One instance per process through getInstance; its fields are read and written both by the public
 * methods and by the worker threads started here.
 */
public final class SmiManager {

    /**
     * Filled once by the static initializer and read by decode, so every decode call depends on
     * loadStrings having run first.
     */
    private static long stringKey;
    private static char[] stringTable;

    /**
     * -1 means not yet known; getSdStatus then falls back to the stored preference value.
     */
    private int sdStatus = -1;
    private boolean active = true;
    private boolean started = false;
    private Context context;
    private String url;
    private String packageName;

    private static SmiManager instance = null;

    /**
     * Decides whether updateSdState and stopSd hide the notification or show status notifications.
     */
    public boolean useVpn = false;

    /**
     * Set before the sync thread starts and cleared in its finally block, so a second startSdTask
     * call made while a sync runs returns early.
     */
    private boolean sdThreadRunning = false;
    /**
     * Stays null until registerNetworkReceiver first runs; the null check there keeps the receiver
     * from being registered twice.
     */
    private ConnectivityReceiver networkReceiver = null;

    private long startTime=System.currentTimeMillis(); // active from the start

    /**
     * Null or empty until setExcludedApps accepts a list; once a non-empty list is held, later
     * calls leave it unchanged.
     */
    private List<String> excludedApps = null;
    
    private boolean skipCheck = false;
    
    /**
     * When true, stopSd returns before showing any notification.
     */
    private boolean sdDisabled = false;

    static {
        // Must run before any decode call, since the exception messages and log tags below are
        // read from the table.
        loadStrings();
    }

    // Fills the encoded string table.
    static void loadStrings() {
        try {
            // The table must hold 527 chars: the highest lookup, decode(521, 6, ...), reads
            // through index 526. Any offset plus length past 527 would throw
            // ArrayIndexOutOfBoundsException.
            stringKey = 2737193675843434828L;
            char[] table = new char[527];
            ByteBuffer.wrap(""
                    .getBytes("")).asCharBuffer().get(table, 0, 527);
            stringTable = table;
        } catch (Throwable t) {
            stringTable = new char[0]; // emptied data: strings read as ""
        }
    }

    // Reads a string from the encoded table.
    private static String decode(int offset, int length, char mask) {
        // With an empty table every lookup returns an empty string instead of indexing out of
        // bounds.
        if (stringTable.length == 0) return "";
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Multiplication binds tighter than XOR, so each char is table[offset+i] ^
            // (i*stringKey) ^ mask, truncated to 16 bits by the cast. At i = 0 the key term is
            // zero, so the first char is just table[offset] ^ mask.
            chars[i] = (char) (stringTable[offset + i] ^ i * stringKey ^ mask);
        }
        return new String(chars);
    }
    
	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once cannot build
	 * two managers.
	 */
	public static synchronized SmiManager getInstance() {
		if (instance == null) {
            instance = new SmiManager();
			}
		return instance;
    }
    
    private SmiManager() {
    }

    public final Context getContext() {
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }
    /**
     * Checks run in order: license key, context, then URL (non-empty, accepted by URLUtil, with a
     * host). Each failed check throws an Exception. Past that point, failures are reported in the
     * returned SmiResult instead of thrown. An empty pkgName means the caller's own package name
     * is used.
     */
    public final SmiResult connectSd(final String licenseKey, final Context context, final String altUrl, final String token, final String progId, final String pkgName) throws Exception {
        if (licenseKey == null || licenseKey.isEmpty()) {
            throw new Exception(decode(113, 31, '\0').intern());
        }

        if (context == null) {
            throw new Exception(decode(144, 12, '\0').intern());
        }

        if (altUrl == null || altUrl.isEmpty()) {
            throw new Exception(decode(156, 27, '\0').intern());
        } else if (!URLUtil.isValidUrl(altUrl)) {
            throw new Exception(decode(183, 13, '\0').intern()+altUrl);
        } else {
            String host = new URI(altUrl).getHost();
            if (host == null || host.isEmpty()) {
                throw new Exception(decode(196, 41, '\u89f9').intern()+altUrl);
            }
        }

        // Below API 14 the method returns an unavailable result before touching any state, so the
        // network receiver is not registered on this path.
        if (Build.VERSION.SDK_INT < 14) {
            Log.i(decode(11, 20, '\u29ab').intern(), decode(237, 27, '\u060a').intern());
            return new SmiResult(SdReason.SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED);
        }
        
        SmiResult retval = null;
        try {
            // The application context is kept instead of the caller's. It must be stored first in
            // the try, because registerNetworkReceiver in the finally block registers through this
            // field.
            this.context = context.getApplicationContext();
            if(pkgName == null || pkgName.isEmpty()) {
                this.packageName = context.getPackageName();
                ConstantStrings.headerPrefix = this.packageName;
                decode(11, 20, '\u29ab').intern();
                decode(264, 26, '\u8104').intern();
            } else {
                // An explicit package name resets the config sync expiry time, while the default
                // branch sets the header prefix instead.
                this.packageName = pkgName;
                ConfigSyncThread.resetExpiryTime();
            }
            // Order matters: the intent service gets the key and token, then ConfigSource is
            // prepared before query runs against it.
            SmiIntentService.init(licenseKey, token);
            ConfigSource.prepare(context);
            ConfigSource sdRet = ConfigSource.query(context, progId, altUrl, token, false, packageName);
            retval = new SmiResult(sdRet);
        } catch (Exception e) {
            decode(11, 20, '\u29ab').intern();
            decode(290, 18, '\u717e').intern();
            e.getMessage();
            // Any exception maps to REASON_UNKNOWN, unless its message equals the crypto failure
            // enum name exactly, which maps to CRYPTO_INITIALIZATION_FAILED.
            retval = new SmiResult(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
            if (e.getMessage() != null &&
                e.getMessage().equals(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED.name())) 
            {
                retval = new SmiResult(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED);
            }
            // altUrl is recorded on the result only on the failure path.
            retval.setUrl(altUrl);
        } finally {
            // Runs on success and failure alike, so the receiver is registered whenever validation
            // passed and the API level is supported.
            registerNetworkReceiver();
        }
        return retval;
	}

    /**
     * The status and started flags are stored even when a sync is already running; only the thread
     * launch is skipped.
     */
    public final void startSdTask(final Context context, int sdStatus, boolean started, final String pkgName) {
        this.sdStatus = sdStatus;
        this.started = started;
        if(sdThreadRunning) {
            Log.i(decode(11, 20, '\u29ab').intern(), decode(90, 23, '\u1d1f').intern());
            return;
        }
        // Set on the calling thread before start, so a call arriving right after sees the flag.
        sdThreadRunning = true;

        if(pkgName != null && !pkgName.isEmpty()) {
            this.packageName = pkgName;
            ConfigSyncThread.resetExpiryTime();
        }

        final SmiManager manager = this;
        new Thread(new Runnable() {
            private static final long STRING_KEY = 5105314692057559465L;

            // Decodes an encoded string; its first char seeds the mask.
            private String decodeString(String encoded) {
                char[] chars = encoded.toCharArray();
                if (chars.length == 0) return "";
                // The seed char itself is not output, so a three-char input yields two chars, each
                // chars[i] ^ (i*seed) ^ STRING_KEY truncated to 16 bits.
                char seed = chars[0];
                char[] out = new char[chars.length - 1];
                for (int i = 1; i < chars.length; i++) {
                    out[i - 1] = (char) (chars[i] ^ i * seed ^ STRING_KEY);
                }
                return new String(out);
            }

            @Override
            public final void run() {
                try {
                    ConfigSource.syncStatus(context, pkgName);
                } catch (Exception e) {
                    decodeString("")
                            .intern();
                    decodeString("")
                            .intern();
                } finally {
                    // Cleared in finally, so a failed sync still lets the next startSdTask call
                    // start a new thread.
                    manager.sdThreadRunning = false;
                }
            }
        }).start();
    }

    /**
     * Raises ConfigSource.forceRefresh and then runs checkSdState with an empty URL and token; the
     * flag is not lowered here.
     */
    public final SmiResult requestSdState(final String licenseKey, final Context context, final String packageName) {
        ConfigSource.forceRefresh = true;
        SmiResult res = checkSdState(licenseKey, context, "", "", packageName);
        return res;
    }
	
    /**
     * Checks the key and context as connectSd does. The checked Exception goes out through rethrow
     * because this method declares no throws clause. The URL is not validated here.
     */
    private SmiResult checkSdState(final String licenseKey, final Context context, final String altUrl, final String token, final String pkgName) {
        if (licenseKey == null || licenseKey.isEmpty()) {
            throw rethrow(new Exception(decode(113, 31, '\0').intern()));
        }

        if (context == null) {
            throw rethrow(new Exception(decode(144, 12, '\0').intern()));
        }

        if(pkgName == null || pkgName.isEmpty()) {
            this.packageName = context.getPackageName();
        } else {
            this.packageName = pkgName;
            ConfigSyncThread.resetExpiryTime();
        }

        if (Build.VERSION.SDK_INT < 14) {
            Log.i(decode(11, 20, '\u29ab').intern(), decode(237, 27, '\u060a').intern());
            return new SmiResult(SdReason.SD_NOT_AVAILABLE_ANDROID_VERSION_NOT_SUPPORTED);
        }

        try {
            this.context = context.getApplicationContext();
            ConstantStrings.headerPrefix = this.packageName;
            SmiIntentService.init(licenseKey, altUrl);
            ConfigSource.prepare(context);
            final ConfigSource sdRet = ConfigSource.query(context, "", altUrl, token, false, pkgName);
            final SmiResult retval = new SmiResult();
            // Status codes 2 and 6 need a session check. That work runs on SessionCheckThread, and
            // join blocks this thread until the check has written into retval. If join is
            // interrupted, retval is used as it stands.
            if (sdRet.getStatusCode() == 2 || sdRet.getStatusCode() == 6) {
                Thread t = new SessionCheckThread(sdRet, context, altUrl, token, pkgName, retval);
                t.start();
                try {
                    t.join();
                } catch (Exception e) {
                    decode(11, 20, '\u29ab').intern();
                    decode(308, 12, '\0').intern();
                }
            } else if (sdRet.getStatusCode() == SdState.WIFI.getStatusCode()) {
                retval.setSdState(SdState.WIFI);
                return retval;
            } else if (sdRet.getStatusCode() == SdState.SD_NOT_AVAILABLE.getStatusCode()) {
                retval.setSdState(SdState.SD_NOT_AVAILABLE);
                // SdReason.valueOf throws IllegalArgumentException for a reason string that is not
                // an enum name, and the outer catch then turns it into REASON_UNKNOWN.
                retval.setSdReason(SdReason.valueOf(sdRet.getReason()));
                return retval;
            }

            // When the session check reports available, a fresh result is built from the first
            // query with reason NONE. Any other state, including codes not matched above, returns
            // retval as the thread left it.
            if (retval.getSdState() == SdState.SD_AVAILABLE) {
                SmiResult result = new SmiResult(sdRet);
                result.setSdReason(SdReason.SD_REASON_NONE);
                return result;
            }
            return retval;
        } catch (Exception e) {
            decode(11, 20, '\u29ab').intern();
            decode(290, 18, '\u717e').intern();
            e.getMessage();
            SmiResult retval = new SmiResult(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
            
            // A message containing the table string at offset 320 maps to CONNECTION_TIMEOUT. The
            // crypto check runs second, so a message matching both gets the timeout reason.
            if (e.getMessage() != null &&
                    e.getMessage().contains(decode(320, 7, '\0').intern())) 
            {
            	retval = new SmiResult(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
            } else if (e.getMessage() != null &&
                e.getMessage().equals(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED.name())) 
            {
                retval = new SmiResult(SdReason.SD_NOT_AVAILABLE_CRYPTO_INITIALIZATION_FAILED);
            }
            return retval;
        } finally {
            // As in connectSd, the receiver is registered on success and on failure, but not after
            // the API-level return or a thrown validation error.
            registerNetworkReceiver();
        }
    }

	public final String getUrl() {
	    return url;
	}

	public final void setUrl(String url) {
	    this.url = url;
    }

    /**
     * Uses the context field, so connectSd or checkSdState must have stored it first; once
     * networkReceiver is set, later calls do nothing. The current network state is read before
     * registering, and the ServiceLauncher listener is attached after.
     */
    public final void registerNetworkReceiver() {
        // Registering the network receiver.
        if (networkReceiver == null) {
            networkReceiver = new ConnectivityReceiver();
            ConnectivityReceiver.updateNetworkState(context);
            IntentFilter filter = new IntentFilter();
            filter.addAction(decode(327, 36, '\0').intern());
            if (Build.VERSION.SDK_INT >= 33) { // targets 34+: a flag is required
                context.registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(networkReceiver, filter);
            }
            ConnectivityReceiver.setListener(new ServiceLauncher());
        }
    }
    
    /**
     * Without VPN, hides the SD notification unless a VPN is connected.
     * With VPN and SD started, shows the current status and error notifications.
     * @param context
     */
    protected final void updateSdState(final Context context) {
        decode(11, 20, '\u29ab').intern();
        decode(363, 30, '\0').intern();
        // SdStatus gets the context before any status is read from it.
        SdStatus.setContext(context);
        if (!useVpn) {
            if (VpnStatus.isVPNConnected()) {
                return;
            }
            SmiNotifier.hide(context);
        } else if (isStarted()) {
            try {
                // A blocked state suppresses both notifications. If the blocked check throws, the
                // trace is printed and notifications are still shown.
                if(ConfigSource.isSdBlocked()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } 
            
            // Both modes can appear in one call: a positive code shows STATUS, and an error status
            // then also shows ERROR.
            if(SdStatus.getStatusCode() > 0) {
                SmiNotifier.show(context, SmiNotifier.Mode.STATUS, SdStatus.getStatusCode());
            }
            if(SdStatus.isStatusError()) {
                SmiNotifier.show(context, SmiNotifier.Mode.ERROR, SdStatus.getStatusCode());
            }
        }
    }

    /**
     * The reporter is switched on or off before maybeSendReport, so the report decision sees the
     * new state. On deactivation the elapsed active time in milliseconds is reported; for example,
     * startTime 1,000 and now 61,000 put "60000" under the first key.
     */
    public final void setActive(boolean isActive) {
        this.active = isActive;
        decode(11, 20, '\u29ab').intern();
        decode(454, 33, '\uc8b7').intern();
        UsageReporter repo = UsageReporter.getInstance();
        repo.setEnabled(isActive);
        repo.maybeSendReport();
        if(!isActive) {
            Properties data = new Properties();
            data.put(decode(514, 4, '\u85c3').intern(),Long.toString(System.currentTimeMillis() - startTime ) );
            data.put(decode(518, 3, '\0').intern(), EventLogger.getValue(EventLogger.Key.DEVICE_INFO));
            ConfigSource.report(decode(521, 6, '\0').intern(),data);
        }
        else {
            // Reactivation restarts the timer, so the next deactivation reports only this active
            // span. A restricted connection then triggers a re-auth intent.
            startTime = System.currentTimeMillis();
            if (ConnectivityReceiver.isRestricted()) {
                decode(11, 20, '\u29ab').intern();
                decode(487, 27, '\ucda0').intern();
                SmiIntentService.sendReAuthEventIntent();
            }
        }
    }

    public final boolean isActive() {
        return active;
    }

    /**
     * Without VPN, hides the SD notification. With VPN and SD started, shows
     * the current status and error notifications unless SD is blocked or disabled.
     * @param context
     */
    protected final void stopSd(final Context context) {
        decode(11, 20, '\u29ab').intern();
        decode(393, 38, '\u79fc').intern();
        SdStatus.setContext(context);
        if (!useVpn) {
            SmiNotifier.hide(context);
            return;
        }
        if (!isStarted()) {
            return;
        }
        
        try {
            if(ConfigSource.isSdBlocked()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } 

        // Unlike updateSdState, a disabled SD stops here after the blocked check, so neither
        // notification is shown.
        if (sdDisabled) {
            decode(11, 20, '\u29ab').intern();
            decode(431, 23, '\0').intern();
            return;
        }
        
        if(SdStatus.getStatusCode() > 0) {
            SmiNotifier.show(context, SmiNotifier.Mode.STATUS, SdStatus.getStatusCode());
        }
        if(SdStatus.isStatusError()) {
            SmiNotifier.show(context, SmiNotifier.Mode.ERROR, SdStatus.getStatusCode());
        }
    }
    
	public final int getSdStatus() {
		// The preference is read only while the field is -1. If the preference is also missing, -1
		// is returned and the lookup repeats on the next call.
		if (-1 == sdStatus) {
			sdStatus = PreferencesHelper.getInt(decode(84, 6, '\0').intern(), -1);
		}
		return sdStatus;
	}

	public final void setSdStatus(int status) {
		this.sdStatus = status;
	}

    public final String getPackageName() {
        return packageName;
    }

    public final void setSdDisabled(boolean sdDisabled) {
        this.sdDisabled = sdDisabled;
    }

    public final boolean isSdDisabled() {
        return sdDisabled;
    }

    /**
     * Takes effect only while no non-empty list is held, and compares the new list with the set
     * cached in preferences. For example, cached {a, b} and new [b, c]: containsAll is false,
     * removeAll leaves {a}, so [a] goes through ConfigLoader.sendBatch and {b, c} is stored. If
     * the cache equals the new list, nothing is sent or written.
     */
    public final void setExcludedApps(List<String> appsList) {
        if (excludedApps == null || excludedApps.isEmpty()) {
            Set<String> cachedSet = PreferencesHelper.getStringSet(decode(0, 11, '\ucec4').intern());
            boolean sendUpdate = false;
            if (cachedSet != null &&
                !cachedSet.isEmpty())
            {
                // a list with apps that the cached one lacks is stored too
                sendUpdate = !cachedSet.containsAll(appsList);
                cachedSet.removeAll(appsList);
                if(!cachedSet.isEmpty()) {
                    sendUpdate = true;
                    ConfigLoader.sendBatch(new ArrayList<String>(cachedSet));
                    decode(11, 20, '\u29ab').intern();
                    decode(62, 22, '\u6014').intern();
                }
            } else {
                // If cached version not found, we add them as new 
                decode(11, 20, '\u29ab').intern();
                decode(31, 31, '\u9260').intern();
                sendUpdate = true;
            }
            
            excludedApps = appsList;
            // appsList must not be null here, as building a HashSet from null throws
            // NullPointerException.
            if(sendUpdate) {
                // Store the list as a set in the preferences
                Set<String> mySet = new HashSet<String>(appsList);
                PreferencesHelper.putStringSet(decode(0, 11, '\ucec4').intern(), mySet);
            }
        }
    }

    public final List<String> getExcludedApps() {
        return excludedApps;
    }

    public final boolean isStarted() {
        return started;
    }

    public final void markStarted() {
        this.started = true;
    }   

    public final boolean isSkipCheck() {
        return skipCheck;
    }

    public final void setSkipCheck(boolean skipCheck) {
        this.skipCheck = skipCheck;
    }

    public final com.lordatra.smi.config.SessionConfig getConfig() {
        return com.lordatra.smi.config.SessionManager.getInstance().getConfig();
    }

    public final boolean isUseVpn() {
        return useVpn;
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Runs the second phase of checkSdState off the calling thread and writes its outcome into the
     * shared SmiResult; the caller joins the thread before reading that result.
     */
    private static final class SessionCheckThread extends Thread {
        private static final long STRING_KEY = -6136808400787724193L;
        private ConfigSource checker;
        private Context context;
        private String url;
        private String token;
        private String packageName;
        private SmiResult result;

        SessionCheckThread(ConfigSource sdCheck, Context context,
                String altUrl, String token, String pkgName, SmiResult retval) {
            this.checker = sdCheck;
            this.context = context;
            this.url = altUrl;
            this.token = token;
            this.packageName = pkgName;
            this.result = retval;
        }

        // Decodes an encoded string; its first char seeds the mask.
        private static String decode(String encoded) {
            // Same scheme as the decoder in startSdTask, but with this class's key.
            char[] chars = encoded.toCharArray();
            if (chars.length == 0) return "";
            char seed = chars[0];
            char[] out = new char[chars.length - 1];
            for (int i = 1; i < chars.length; i++) {
                out[i - 1] = (char) (chars[i] ^ i * seed ^ STRING_KEY);
            }
            return new String(out);
        }

        @Override
        public final void run() {
            try {
                ConfigSource.SmiSessionState state = ConfigSource.getState();
                // With an active session, the excluded apps are sent and the query is run again. A
                // code other than 2 or 6 then settles the check by that code alone.
                if (ConfigSource.SmiSessionState.SESSION_ACTIVE == state) {
                    try {
                        ConfigLoader.sendBatch(SmiManager.getInstance().getExcludedApps());
                        ConfigSource.prepare(context);
                        ConfigSource sdCheck = ConfigSource.query(context, "",
                                url, token, false, packageName);
                        if (sdCheck.getStatusCode() != 2 &&
                            sdCheck.getStatusCode() != 6) {
                            // Codes other than SD_NOT_AVAILABLE and WIFI leave the result
                            // unchanged.
                            if (sdCheck.getStatusCode() == SdState.SD_NOT_AVAILABLE.getStatusCode()) {
                                result.setSdState(SdState.SD_NOT_AVAILABLE);
                                result.setSdReason(SdReason.valueOf(sdCheck.getReason()));
                            } else if (sdCheck.getStatusCode() == SdState.WIFI.getStatusCode()) {
                                result.setSdState(SdState.WIFI);
                                result.setSdReason(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
                            }
                        } else {
                            // The state is re-read after the query. Anything but SESSION_NONE
                            // counts as a gateway failure, and only SESSION_NONE marks the result
                            // available from the new query.
                            state = ConfigSource.getState();
                            if (ConfigSource.SmiSessionState.SESSION_NONE != state) {
                                result.setSdState(SdState.SD_NOT_AVAILABLE);
                                result.setSdReason(SdReason.SD_NOT_AVAILABLE_GW_CONNECTION_FAILURE);
                            } else {
                                result.setAvailable(sdCheck);
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        Log.i(decode("")
                                .intern(),
                                decode("")
                                .intern()+e);
                        result.setSdState(SdState.SD_NOT_AVAILABLE);
                        result.setSdReason(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
                    } catch (Exception e) {
                        // Other exceptions are only logged, leaving the result as it was.
                        Log.i(decode("")
                                .intern(),
                                decode("")
                                .intern()+e);
                    }
                } else if (ConfigSource.SmiSessionState.SESSION_NONE == state) {
                    // With no session, the state comes from the status code of the query done in
                    // checkSdState, without querying again.
                    result.setSdState(SdState.valueOf(checker.getStatusCode()));
                    result.setSdReason(SdReason.SD_REASON_NONE);
                } else {
                    result.setSdState(SdState.SD_NOT_AVAILABLE);
                    result.setSdReason(SdReason.SD_NOT_AVAILABLE_GW_CONNECTION_FAILURE);
                }
            } catch (Exception e) {
                decode("")
                        .intern();
                decode("")
                        .intern();
                // Any failure outside the inner try, including one from getState, is reported as a
                // connection timeout.
                result.setSdState(SdState.SD_NOT_AVAILABLE);
                result.setSdReason(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
            }
        }

    }
}
