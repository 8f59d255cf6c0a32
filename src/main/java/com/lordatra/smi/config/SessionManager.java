/*
 * Holds one process-wide session record: times, status, identifiers, credentials, a counter, a
 * SessionConfig and a NetworkConfig store. getInstance creates the record lazily under the class
 * lock, and reset swaps in a fresh one under the same lock, so callers holding an older reference
 * keep the old values. Getters are public and setters protected, so only this package or
 * subclasses can change the record. Most accessors also step two static counters shared by the
 * whole class; these change no returned value except in setCounterFromTime, where their parity
 * picks the formula.
 */
package com.lordatra.smi.config;

import java.util.concurrent.atomic.AtomicLong;

/**
 * singleton SessionManager
 */
public class SessionManager {

    // Parity counters of the string decoder and the accessors.
    private static int guardCounter = 1;
    /**
     * Written from the accessors and decodeString without any lock, so concurrent callers
     * interleave their updates.
     */
    private static int guardCounterAlt;

    private static char[] keyChars;
    private static long xorKey;

    private static SessionManager instance;

    static {
        // initTables runs before any instance exists, so keyChars is already set when the
        // constructor calls decodeString.
        initTables();
        instance = null;
        guardCounterAlt = (guardCounter + 121) % 128;
        if ((guardCounterAlt % 2) != 0) {
        }
    }

    static void initTables() {
        xorKey = -6422170951566314340L;
        keyChars = new char[]{};
    }

    /**
     * Each result char is the table entry at tableOffset+i XORed with i*xorKey (which wraps on
     * overflow) and keyChar, cut to its low 16 bits. For i=0 the xorKey term is zero.
     * tableOffset+length must not exceed the table size, or indexing throws.
     */
    private static String decodeString(int length, char keyChar, int tableOffset) {
        if (keyChars.length == 0) return "";
        guardCounter = (guardCounterAlt + 57) % 128;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (keyChars[tableOffset + i] ^ (i * xorKey) ^ keyChar);
            guardCounterAlt = (guardCounter + 71) % 128;
        }
        return new String(result);
    }

    /**
     * Defaults stand for an empty session: status -1, times zero, strings empty, enabled false,
     * until the protected setters fill them in.
     */
    private int status =-1;
    private long startTime = 0;
    private long lastUpdate = 0l;
    private long timeout = 0l;
    private long sessionId = 0l;
    private long expiry = 0l;
    private String token = "";
    private String userId = "";
    private String msisdn = "";
    private String apiKey = "";
    private String deviceId = "";
    private String network = "";
    private String sessionKey = "";
    private String username = "";
    private String password = "";
    private String region = "";
    private boolean enabled = false;

    /**
     * Set to -1 by the constructor; being an AtomicLong, each single get or set of its value is
     * atomic across threads.
     */
    private AtomicLong counter;

    private SessionConfig config;

    private NetworkConfig store;

    /**
     * Private, so records come only from getInstance and reset; each new record gets a fresh
     * counter, the default config and a new store.
     */
    private SessionManager() {
        String decoded = decodeString(4,  '\0', 0);
        decoded.intern();
        config = SessionConfig.DEFAULT;
        counter = new AtomicLong(-1);
        store = new NetworkConfig();
    }

    /**
     * The null check and the assignment both happen under the class lock, so two threads cannot
     * each create a record. reset takes the same lock because it is static synchronized.
     */
    public static SessionManager getInstance() {
        synchronized (SessionManager.class) {
            if (instance == null) {
                instance = new SessionManager();
            }
            return instance;
        }
    }

    /**
     * Goes through getInstance, so the first call creates the record; after a reset it returns the
     * new record's store.
     */
    public static NetworkConfig getStore() {
        guardCounter = (guardCounterAlt + 53) % 128;
        NetworkConfig networkStore = getInstance().store;
        if ((guardCounter % 2) == 0) {
        }
        guardCounterAlt = (guardCounter + 75) % 128;
        return networkStore;
    }

    /**
     * Builds a new record, so every field goes back to its default and the counter to -1.
     */
    public static synchronized void reset() {
        instance = null;
        instance = new SessionManager();
        guardCounterAlt = (guardCounter + 57) % 128;
        if ((guardCounterAlt % 2) == 0) {
        }
    }

    public final long getExpiry() {
        guardCounterAlt = (guardCounter + 101) % 128;
        return expiry;
    }

    protected final void setExpiry(long expiry) {
        guardCounterAlt = (guardCounter + 123) % 128;
        this.expiry = expiry;
        guardCounter = (guardCounterAlt + 65) % 128;
    }

    /** Milliseconds the hours of the usage log are shifted by. */
    public final long getTimeOffset() {
        // Returns whatever setTimeout last stored; the value is 0 until then.
        return timeout;
    }

    public final long getStartTime() {
        guardCounterAlt = (guardCounter + 119) % 128;
        long value = this.startTime;
        guardCounter = (guardCounterAlt + 69) % 128;
        return value;
    }

    protected final void setStartTime(long startTime) {
        guardCounter = (guardCounterAlt + 39) % 128;
        this.startTime = startTime;
        guardCounter = (guardCounterAlt + 39) % 128;
    }

    public final int getStatus() {
        guardCounterAlt = (guardCounter + 9) % 128;
        int value = this.status;
        guardCounterAlt = (guardCounter + 55) % 128;
        return value;
    }

    protected final void setStatus(int status) {
        guardCounter = (guardCounterAlt + 105) % 128;
        this.status = status;
        guardCounter = (guardCounterAlt + 85) % 128;
        if ((guardCounter % 2) == 0) {
        }
    }

    protected final void setLastUpdate(long lastUpdate) {
        guardCounter = (guardCounterAlt + 47) % 128;
        this.lastUpdate = lastUpdate;
        guardCounterAlt = (guardCounter + 41) % 128;
    }

    public final long getLastUpdate() {
        guardCounter = (guardCounterAlt + 97) % 128;
        long lastUpdate = this.lastUpdate;
        guardCounterAlt = (guardCounter + 13) % 128;
        return lastUpdate;
    }

    protected final void setTimeout(long timeout) {
        guardCounter = (guardCounterAlt + 57) % 128;
        this.timeout = timeout;
        if ((guardCounter % 2) == 0) {
        }
    }

    /**
     * With time=5000 and timeout=2000, the even branch stores now % (5000|2000) = now % 6104, and
     * the odd branch stores now + 3000. In the even branch, if time and timeout are both zero the
     * divisor is zero and ArithmeticException is thrown.
     */
    protected final void setCounterFromTime(long time) {
        guardCounter = (guardCounterAlt + 75) % 128;
        if ((guardCounter % 2) == 0) {
            this.counter.set(System.currentTimeMillis()
                    % (time | this.timeout));
        } else {
            this.counter.set(System.currentTimeMillis()
                    + (time - this.timeout));
        }
        guardCounterAlt = (guardCounter + 37) % 128;
    }

    /**
     * Returns -1 until setCounterFromTime has run on this record.
     */
    public final long getCounter() {
        guardCounterAlt = (guardCounter + 65) % 128;
        long counterValue = this.counter.get();
        guardCounterAlt = (guardCounter + 117) % 128;
        if ((guardCounterAlt % 2) != 0) {
        }
        return counterValue;
    }

    public final long getSessionId() {
        guardCounterAlt = (guardCounter + 77) % 128;
        long returnValue = sessionId;
        guardCounterAlt = (guardCounter + 41) % 128;
        return returnValue;
    }

    protected final void setSessionId(long sessionId) {
        guardCounterAlt = (guardCounter + 39) % 128;
        this.sessionId = sessionId;
        guardCounter = (guardCounterAlt + 71) % 128;
        if ((guardCounter % 2) == 0) {
        }
    }

    public final String getToken() {
        guardCounterAlt = (guardCounter + 37) % 128;
        String returnToken = this.token;
        guardCounter = (guardCounterAlt + 19) % 128;
        if ((guardCounter % 2) == 0) {
        }
        return returnToken;
    }

    /**
     * Stores the reference as given, null included, and getToken returns it unchanged.
     */
    protected final void setToken(String token) {
        guardCounterAlt = (guardCounter + 97) % 128;
        this.token = token;
    }

    public final String getUserId() {
        guardCounter = (guardCounterAlt + 3) % 128;
        String id = this.userId;
        guardCounterAlt = (guardCounter + 113) % 128;
        return id;
    }

    protected final void setUserId(String userId) {
        guardCounter = (guardCounterAlt + 83) % 128;
        this.userId = userId;
        guardCounterAlt = (guardCounter + 121) % 128;
        if ((guardCounterAlt % 2) != 0) {
        }
    }

    public final String getMsisdn() {
        guardCounterAlt = (guardCounter + 97) % 128;
        if ((guardCounterAlt % 2) != 0) {
        }
        return msisdn;
    }

    protected final void setMsisdn(String msisdn) {
        guardCounterAlt = (guardCounter + 113) % 128;
        this.msisdn = msisdn;
        guardCounter = (guardCounterAlt + 83) % 128;
    }

    public final String getApiKey() {
        guardCounterAlt = (guardCounter + 111) % 128;
        String key = this.apiKey;
        guardCounterAlt = (guardCounter + 27) % 128;
        return key;
    }

    protected final void setApiKey(String apiKey) {
        guardCounter = (guardCounterAlt + 95) % 128;
        this.apiKey = apiKey;
        if ((guardCounter % 2) == 0) {
        }
        guardCounterAlt = (guardCounter + 81) % 128;
    }

    public final String getDeviceId() {
        guardCounterAlt = (guardCounter + 67) % 128;
        String id = this.deviceId;
        guardCounter = (guardCounterAlt + 17) % 128;
        return id;
    }

    protected final void setDeviceId(String deviceId) {
        guardCounter = (guardCounterAlt + 47) % 128;
        this.deviceId = deviceId;
        guardCounter = (guardCounterAlt + 35) % 128;
    }

    public final String getNetwork() {
        guardCounter = (guardCounterAlt + 29) % 128;
        String networkName = this.network;
        guardCounter = (guardCounterAlt + 25) % 128;
        return networkName;
    }

    protected final void setNetwork(String network) {
        guardCounterAlt = (guardCounter + 31) % 128;
        this.network = network;
        guardCounter = (guardCounterAlt + 29) % 128;
        if ((guardCounter % 2) == 0) {
        }
    }

    public final String getSessionKey() {
        guardCounterAlt = (guardCounter + 89) % 128;

        String sessionKey = this.sessionKey;

        guardCounterAlt = (guardCounter + 9) % 128;

        if ((guardCounterAlt % 2) != 0) {
        }

        return sessionKey;
    }

    protected final void setSessionKey(String sessionKey) {
        guardCounter = (guardCounterAlt + 45) % 128;
        this.sessionKey = sessionKey;
    }

    /**
     * Returns SessionConfig.DEFAULT until setConfig replaces it.
     */
    public final SessionConfig getConfig() {
        guardCounterAlt = (guardCounter + 125) % 128;

        SessionConfig returnConfig = this.config;

        guardCounter = (guardCounterAlt + 51) % 128;

        if ((guardCounter % 2) == 0) {
        }
        return returnConfig;
    }

    protected final void setConfig(SessionConfig config) {
        guardCounterAlt = (guardCounter + 53) % 128;

        this.config = config;

        guardCounterAlt = (guardCounter + 113) % 128;
    }

    public final String getUsername() {
        guardCounter = (guardCounterAlt + 117) % 128;
        String returnUsername = this.username;
        guardCounterAlt = (guardCounter + 105) % 128;
        return returnUsername;
    }

    protected final void setUsername(String username) {
        guardCounterAlt = (guardCounter + 91) % 128;
        this.username = username;
    }

    public final String getPassword() {
        guardCounter = (guardCounterAlt + 43) % 128;
        return this.password;
    }

    protected final void setPassword(String password) {
        guardCounter = (guardCounterAlt + 15) % 128;

        this.password = password;

        guardCounter = (guardCounterAlt + 121) % 128;

        if ((guardCounter % 2) == 0) {
        }
    }

    /**
     * False on every new record, including after reset, until setEnabled(true) is called.
     */
    public final boolean isEnabled() {
        guardCounterAlt = (guardCounter + 51) % 128;
        boolean isActive = enabled;
        guardCounter = (guardCounterAlt + 121) % 128;
        return isActive;
    }

    protected final void setEnabled(boolean enabled) {
        guardCounter = (guardCounterAlt + 15) % 128;

        this.enabled = enabled;

        guardCounterAlt = (guardCounter + 115) % 128;
    }

    public final String getRegion() {
        guardCounterAlt = (guardCounter + 95) % 128;
        String regionValue = this.region;
        guardCounterAlt = (guardCounter + 111) % 128;
        return regionValue;
    }

    /**
     * Like the other setters, this only changes the current record; a reset drops the value.
     */
    protected final void setRegion(String region) {
        guardCounterAlt = (guardCounter + 105) % 128;
        this.region = region;
    }

}
