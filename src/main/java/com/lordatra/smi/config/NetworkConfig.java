package com.lordatra.smi.config;

public final class NetworkConfig implements com.lordatra.smi.session.SessionStore {
    // Rolling counters; their parity selects the branches taken in decode and the accessors.
    private static int flowCounter;
    private static int flowIndex = 1;
    private static char[] encodedChars = {'s', 230, 230, 225};
    private String appId;
    private int bufferSize;
    private boolean cacheEnabled;
    private int uploadInterval;
    private boolean secure;
    private String baseUrl;
    private int level;
    private int maxRetries;
    private int port;
    private boolean retrying;
    private String userAgent;
    private int priority;
    private int maxConnections;
    private boolean active;
    private int connectTimeout;
    private boolean enabled;
    private boolean debug;
    private ConnectionState state;
    private int maxRedirects;
    private boolean compressed;
    private int timeout;
    private int retryLimit;
    private boolean paused;
    private int offset;
    private int readTimeout;
    private int expiry = 15;
    private int sessionKey = 1;
    private boolean locationEnabled;

    public NetworkConfig() {
        this.cacheEnabled = false;
        this.active = true;
        this.paused = false;
        this.compressed = false;
        this.debug = false;
        this.secure = false;
        this.retrying = false;
        this.connectTimeout = 10;
        this.maxRetries = 2;
        this.timeout = 15;
        this.maxConnections = 10;
        this.uploadInterval = 720;
        this.readTimeout = 60;
        this.maxRedirects = 5;
        this.offset = 0;
        this.priority = 0;
        this.retryLimit = 3;
        this.port = ConfigDefaults.DEFAULT.port;
        decode("\u0000\u0001\u0001\u0001", false, new int[]{0, 4, 152, 0}).intern();
        this.appId = "";
        this.baseUrl = "";
        this.userAgent = "";
        this.enabled = true;
        this.state = ConnectionState.DEFAULT;
        this.cacheEnabled = false;
        this.level = 5;
        this.bufferSize = 8;
    }

    // Decodes an obfuscated string from the shared character table.
    private static String decode(String input, boolean reverse, int[] params) {
        try {
            byte[] flags = null;
            if (input != null) {
                flags = input.getBytes("ISO-8859-1");
            }
            int index = 0;
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = encodedChars;
            char[] chars = new char[length];
            System.arraycopy(table, start, chars, 0, length);
            char[] decoded;
            if (flags != null) {
                int next = flowIndex + 39;
                flowCounter = next % 128;
                int pos;
                char previous;
                if (next % 2 != 0) {
                    decoded = new char[length];
                    pos = 0;
                    previous = '\u0001';
                } else {
                    decoded = new char[length];
                    pos = 0;
                    previous = '\0';
                }
                for (; pos < length; pos++) {
                    if (flags[pos] != 1) {
                        decoded[pos] = (char) ((chars[pos] << 1) - previous);
                    } else {
                        int step = flowIndex + 47;
                        flowCounter = step % 128;
                        if (step % 2 != 0) {
                            decoded[pos] = (char) (chars[pos] << previous);
                        } else {
                            decoded[pos] = (char) ((chars[pos] << 1) + 1 - previous);
                        }
                    }
                    previous = decoded[pos];
                }
            } else {
                decoded = chars;
            }
            if (rotation > 0) {
                flowIndex = (flowCounter + 25) % 128;
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] result;
            if (reverse) {
                result = new char[length];
                int pos = 0;
                while (pos < length) {
                    int next = flowIndex + 121;
                    flowCounter = next % 128;
                    if (next % 2 != 0) {
                        result[pos] = decoded[length * pos];
                        pos += 77;
                        continue;
                    }
                    result[pos] = decoded[length - pos - 1];
                    pos++;
                }
            } else {
                result = decoded;
            }
            if (shift > 0) {
                for (; index < length; index++) {
                    flowCounter = (flowIndex + 35) % 128;
                    result[index] -= params[2];
                }
            }
            String str = new String(result);
            flowIndex = (flowCounter + 33) % 128;
            return str;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    protected final void setMaxRetries(int maxRetries) {
        flowCounter = (flowIndex + 115) % 128;
        this.maxRetries = maxRetries;
        int check = flowIndex + 55;
        flowCounter = check % 128;
        if (check % 2 != 0) {
        }
    }

    protected final void setUserAgent(String userAgent) {
        flowCounter = (flowIndex + 29) % 128;
        this.userAgent = userAgent;
        flowCounter = (flowIndex + 31) % 128;
    }

    public final void setEnabled(boolean enabled) {
        flowIndex = (flowCounter + 111) % 128;
        this.enabled = enabled;
    }

    public final boolean isDebug() {
        int check = flowCounter + 103;
        flowIndex = check % 128;
        boolean bool = this.debug;
        if (check % 2 == 0) {
        }
        flowCounter = (flowIndex + 53) % 128;
        return bool;
    }

    public final int getRetryLimit() {
        flowCounter = (flowIndex + 69) % 128;
        return this.retryLimit;
    }

    public final String getBaseUrl() {
        flowCounter = (flowIndex + 41) % 128;
        String str = this.baseUrl;
        flowIndex = (flowCounter + 77) % 128;
        return str;
    }

    public final int getBufferSize() {
        flowIndex = (flowCounter + 17) % 128;
        int i = this.bufferSize;
        int check = flowCounter + 93;
        flowIndex = check % 128;
        if (check % 2 == 0) {
        }
        return i;
    }

    public final int getMaxRetries() {
        flowIndex = (flowCounter + 31) % 128;
        int i = this.maxRetries;
        flowIndex = (flowCounter + 53) % 128;
        return i;
    }

    protected final void setPriority(int priority) {
        int check = flowCounter + 5;
        flowIndex = check % 128;
        this.priority = priority;
        if (check % 2 == 0) {
        }
    }

    public final ConnectionState getState() {
        flowCounter = (flowIndex + 125) % 128;
        ConnectionState connectionState = this.state;
        int check = flowCounter + 33;
        flowIndex = check % 128;
        if (check % 2 == 0) {
        }
        return connectionState;
    }

    public final int getLevel() {
        flowCounter = (flowIndex + 33) % 128;
        int i = this.level;
        flowCounter = (flowIndex + 19) % 128;
        return i;
    }

    protected final void setTimeout(int timeout) {
        flowIndex = (flowCounter + 85) % 128;
        this.timeout = timeout;
        flowIndex = (flowCounter + 11) % 128;
    }

    protected final void setState(ConnectionState state) {
        flowIndex = (flowCounter + 111) % 128;
        this.state = state;
        flowCounter = (flowIndex + 125) % 128;
    }

    protected final void setCompressed(boolean compressed) {
        int check = flowIndex + 73;
        flowCounter = check % 128;
        this.compressed = compressed;
        if (check % 2 != 0) {
        }
        flowIndex = (flowCounter + 9) % 128;
    }

    public final boolean isCompressed() {
        flowCounter = (flowIndex + 25) % 128;
        boolean bool = this.compressed;
        flowCounter = (flowIndex + 89) % 128;
        return bool;
    }

    public final int getReadTimeout() {
        flowCounter = (flowIndex + 49) % 128;
        int i = this.readTimeout;
        flowIndex = (flowCounter + 29) % 128;
        return i;
    }

    protected final void setPort(int port) {
        flowIndex = (flowCounter + 107) % 128;
        this.port = port;
        int check = flowCounter + 107;
        flowIndex = check % 128;
        if (check % 2 == 0) {
        }
    }

    public final String getUserAgent() {
        flowIndex = (flowCounter + 5) % 128;
        String str = this.userAgent;
        flowCounter = (flowIndex + 19) % 128;
        return str;
    }

    public final int getOffset() {
        flowIndex = (flowCounter + 87) % 128;
        return this.offset;
    }

    final void setLevel(int level) {
        flowIndex = (flowCounter + 79) % 128;
        this.level = level;
    }

    protected final void setUploadInterval(int uploadInterval) {
        int check = flowIndex + 31;
        flowCounter = check % 128;
        this.uploadInterval = uploadInterval;
        if (check % 2 != 0) {
        }
    }

    protected final void setBaseUrl(String baseUrl) {
        flowCounter = (flowIndex + 123) % 128;
        this.baseUrl = baseUrl;
        flowCounter = (flowIndex + 85) % 128;
    }

    protected final void setDebug(boolean debug) {
        flowIndex = (flowCounter + 121) % 128;
        this.debug = debug;
        flowIndex = (flowCounter + 109) % 128;
    }

    public final boolean isActive() {
        flowCounter = (flowIndex + 5) % 128;
        boolean bool = this.active;
        flowIndex = (flowCounter + 73) % 128;
        return bool;
    }

    public final int getMaxConnections() {
        flowIndex = (flowCounter + 81) % 128;
        int i = this.maxConnections;
        flowCounter = (flowIndex + 79) % 128;
        return i;
    }

    protected final void setOffset(int offset) {
        flowCounter = (flowIndex + 9) % 128;
        this.offset = offset;
        flowIndex = (flowCounter + 9) % 128;
    }

    final void setCaching(boolean caching) {
        flowCounter = (flowIndex + 37) % 128;
        this.cacheEnabled = caching;
        int check = flowCounter + 79;
        flowIndex = check % 128;
        if (check % 2 == 0) {
        }
    }

    public final boolean isRetrying() {
        flowCounter = (flowIndex + 39) % 128;
        boolean bool = this.retrying;
        flowCounter = (flowIndex + 93) % 128;
        return bool;
    }

    public final int getMaxRedirects() {
        flowCounter = (flowIndex + 77) % 128;
        return this.maxRedirects;
    }

    final void setBufferSize(int bufferSize) {
        flowIndex = (flowCounter + 75) % 128;
        this.bufferSize = bufferSize;
        flowCounter = (flowIndex + 109) % 128;
    }

    public final int getPriority() {
        flowCounter = (flowIndex + 27) % 128;
        int i = this.priority;
        flowCounter = (flowIndex + 93) % 128;
        return i;
    }

    public final boolean isCaching() {
        flowIndex = (flowCounter + 13) % 128;
        boolean bool = this.cacheEnabled;
        flowIndex = (flowCounter + 55) % 128;
        return bool;
    }

    public final String getAppId() {
        flowIndex = (flowCounter + 21) % 128;
        String str = this.appId;
        flowCounter = (flowIndex + 7) % 128;
        return str;
    }

    protected final void setConnectTimeout(int connectTimeout) {
        flowIndex = (flowCounter + 15) % 128;
        this.connectTimeout = connectTimeout;
        flowIndex = (flowCounter + 1) % 128;
    }

    protected final void setActive(boolean active) {
        flowIndex = (flowCounter + 65) % 128;
        this.active = active;
        flowIndex = (flowCounter + 17) % 128;
    }

    public final boolean isEnabled() {
        flowIndex = (flowCounter + 65) % 128;
        boolean bool = this.enabled;
        flowIndex = (flowCounter + 73) % 128;
        return bool;
    }

    protected final void setMaxConnections(int maxConnections) {
        flowIndex = (flowCounter + 63) % 128;
        this.maxConnections = maxConnections;
    }

    protected final void setAppId(String appId) {
        flowIndex = (flowCounter + 107) % 128;
        this.appId = appId;
        flowCounter = (flowIndex + 57) % 128;
    }

    protected final void setPaused(boolean paused) {
        flowIndex = (flowCounter + 97) % 128;
        this.paused = paused;
        int check = flowCounter + 125;
        flowIndex = check % 128;
        if (check % 2 == 0) {
        }
    }

    public final boolean isPaused() {
        flowCounter = (flowIndex + 59) % 128;
        boolean bool = this.paused;
        flowCounter = (flowIndex + 35) % 128;
        return bool;
    }

    public final int getConnectTimeout() {
        flowCounter = (flowIndex + 67) % 128;
        int i = this.connectTimeout;
        flowIndex = (flowCounter + 111) % 128;
        return i;
    }

    protected final void setReadTimeout(int readTimeout) {
        flowCounter = (flowIndex + 63) % 128;
        this.readTimeout = readTimeout;
        flowIndex = (flowCounter + 43) % 128;
    }

    protected final void setSecure(boolean secure) {
        flowCounter = (flowIndex + 113) % 128;
        this.secure = secure;
        flowCounter = (flowIndex + 123) % 128;
    }

    public final int getPort() {
        flowCounter = (flowIndex + 113) % 128;
        return this.port;
    }

    protected final void setMaxRedirects(int maxRedirects) {
        flowCounter = (flowIndex + 107) % 128;
        this.maxRedirects = maxRedirects;
    }

    protected final void setRetrying(boolean retrying) {
        flowCounter = (flowIndex + 21) % 128;
        this.retrying = retrying;
        int check = flowIndex + 93;
        flowCounter = check % 128;
        if (check % 2 != 0) {
        }
    }

    public final boolean isSecure() {
        flowCounter = (flowIndex + 113) % 128;
        boolean bool = this.secure;
        flowCounter = (flowIndex + 45) % 128;
        return bool;
    }

    public final int getTimeout() {
        flowIndex = (flowCounter + 39) % 128;
        int i = this.timeout;
        int check = flowCounter + 95;
        flowIndex = check % 128;
        if (check % 2 == 0) {
        }
        return i;
    }

    protected final void setRetryLimit(int retryLimit) {
        int check = flowIndex + 45;
        flowCounter = check % 128;
        this.retryLimit = retryLimit;
        if (check % 2 != 0) {
        }
    }

    /** Minutes between the periodic maps uploads. */
    public final int getExpiry() {
        return expiry;
    }

    /** Minutes an events upload waits after the first queued event. */
    public final int getSessionKey() {
        return sessionKey;
    }

    public final boolean isLocationEnabled() {
        return locationEnabled;
    }

    public final int getUploadInterval() {
        flowIndex = (flowCounter + 43) % 128;
        int i = this.uploadInterval;
        flowIndex = (flowCounter + 107) % 128;
        return i;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
