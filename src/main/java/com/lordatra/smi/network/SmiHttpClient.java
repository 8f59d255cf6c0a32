/*
 * Sends GET and POST requests and parses each response body into a JSONObject, attaching a common
 * set of client headers: app version, storage figures, a time token, the stored session token, the
 * local IPv4 address and more. getJson and postJson follow one path. They read the timeout and
 * retry limits from SessionManager's store, call configureConnection to build or reuse the shared
 * scheme registry, params and connection manager, then set headers and execute under an abort
 * timer. Finally they read the body, ungzipping it when a marker header is present, and store any
 * session token the server returns. All state is static and shared across calls, including
 * lastStatusCode, which both the request loops and the abort timer write. decodeString needs the
 * table filled by initCharTable first, which the static initializer does before any other string
 * is decoded.
 */
package com.lordatra.smi.network;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.StatFs;
import android.webkit.WebView;

import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.NetworkConfig;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.internal.SmiSdManager;
import com.lordatra.smi.roaming.ConstantStrings;
import com.lordatra.smi.roaming.DeviceInfoSender;
import com.lordatra.smi.roaming.TokenGenerator;
import com.lordatra.smi.roaming.UrlRewriter;
import com.lordatra.smi.tasks.EventLogger;
import com.lordatra.smi.util.SecureTokenHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultHttpRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only utility: every field below is process-wide, so concurrent requests share timeouts,
 * port settings, the cached IP and the last status.
 */
@SuppressWarnings("ALL")
public final class SmiHttpClient {
	/**
	 * Seconds, overwritten from the store at the start of each request; configureConnection uses
	 * it as the abort-timer delay or, below Lollipop, multiplies it by 1000 for the socket
	 * timeouts.
	 */
	private static int connectTimeout = 10;
	/**
	 * Used instead of connectTimeout when ConfigSource.enabled is set; this class never reassigns
	 * it.
	 */
	private static int readTimeout=10;
	/**
	 * Delay of the abort timer on Lollipop and above, updated only when configureConnection
	 * rebuilds the connection setup.
	 */
	private static int timerSeconds = 10;
	/**
	 * The registry, params and manager are replaced together in configureConnection, and the old
	 * manager is shut down first.
	 */
	private static SchemeRegistry schemeRegistry;
	private static ClientConnectionManager connectionManager;
	private static HttpParams httpParams;
	private static String charset;
	/**
	 * Default ports registered for the plain and SSL schemes in the registry.
	 */
	private static int httpPort;
	private static int httpsPort;
	/**
	 * Fetched from SmiIntentService whenever it is still empty, then reused.
	 */
	private static String sdkKey="";
	/**
	 * Set to 200 before each attempt, then to the HTTP status on success, 100016 on a JSON parse
	 * error, 100012 on a connect timeout or timer abort, and 100011 on an unknown host.
	 */
	private static int lastStatusCode;
	/**
	 * The loops allow up to maxRetries + 1 attempts, so a value of 2 gives three tries.
	 */
	private static int maxRetries;
	/**
	 * Looked up once; an empty result is cached as well, since only null triggers a new lookup.
	 */
	private static String localIp = null;

	public static int getLastStatusCode() {
		return lastStatusCode;
	}

    static {
		// the string table has to be ready before any string is decoded
		initCharTable();
		// Charset for request entities and response bodies; it is decoded here, after
		// initCharTable has run.
		charset = decodeString('\uc851', 572, 5).intern();
		maxRetries = 2;
		lastStatusCode = 200;
		httpPort=80;
		httpsPort=443;
		sdkKey="";
        localIp = null;
    }

    /**
     * Returns the WebView package name, a separator and its versionName. On O and above it asks
     * WebView for the current provider; below that it queries a fixed package through
     * PackageManager. Returns null when there is no context or the package is not found.
     */
    private static String getWebViewVersion(){
        String versionString = null;
        if(SmiManager.getInstance().getContext() != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PackageInfo pi = WebView.getCurrentWebViewPackage();
                    versionString = pi.packageName + decodeString('\u857d', 9, 1).intern() + pi.versionName;
                } else {
                    PackageInfo pi = SmiManager.getInstance().getContext().getPackageManager().getPackageInfo(decodeString('\0', 484, 18).intern(), 0);
                    versionString = pi.packageName + decodeString('\u857d', 9, 1).intern() + pi.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                versionString = null;
            }
        }

	    return versionString;
    }

    /**
     * Builds the app package name, a separator and its versionName, or "" when no package info
     * comes back; NameNotFoundException is rethrown unchecked.
     */
    private static String getAppVersion(Context context) {
        String appVersion = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                appVersion = context.getPackageName() + decodeString('\u857d', 9, 1).intern() + packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw sneakyThrow(e);
        }

        return appVersion;
	}

	/**
	 * While ConfigSource.enabled is false, this retries up to maxRetries + 1 times; when it is
	 * true, only one attempt is made. For example, with maxRetries 2 and every attempt timing out,
	 * it makes three tries, leaves 100012 in lastStatusCode and throws the ConnectTimeoutException
	 * unchecked.
	 */
	public static JSONObject getJson(Context context, String query, boolean isProxy) {
		JSONObject json = new JSONObject();
		HttpGet get;
		HttpResponse response = null;
		DefaultHttpClient client;
		int code;
		Exception e = null;

		// Both limits are re-read on each call, so store changes apply from the next request.
		connectTimeout = SessionManager.getStore().getConnectTimeout();
		maxRetries = SessionManager.getStore().getMaxRetries();
		int retryCount = 0;
		do {
			try {
				
				lastStatusCode = 200;

                // Must run before the client is built, because it may replace connectionManager
                // and httpParams.
                configureConnection(query);

				client = new DefaultHttpClient(connectionManager, httpParams);
				// Only non-proxy requests get an explicit DefaultHttpRoutePlanner over the shared
				// registry; proxy requests keep the client's own planner.
				if (!isProxy) {
					client.setRoutePlanner(new DefaultHttpRoutePlanner(schemeRegistry));
				}

				// using 'httpGet' so that url encoding is used with the request
				get = new HttpGet(query);
				get.setHeader(decodeString('\u92f3', 111, 12).intern(), decodeString('\0', 123, 16).intern());
				get.setHeader(decodeString('\ub43c', 139, 13).intern(), decodeString('\0', 152, 7).intern());
				get.setHeader(decodeString('\0', 10, 9).intern(), getAppVersion(context));
				// getStorageInfo returns "" on failure, and the header is then skipped.
				String sdInfo = getStorageInfo();
				if (!sdInfo.isEmpty()) {
					get.setHeader(decodeString('\0', 159, 11).intern(), sdInfo);
				}

				// A null time token fails the attempt; the generic catch records it and the loop
				// may retry.
				String plat_constant = TokenGenerator.buildTimeToken();
				if (plat_constant == null) {
					throw new Exception(decodeString('\ub702', 170, 21).intern());
				}
				String tv = DeviceInfoSender.getStoredValue();
				if (tv != null && !tv.isEmpty()) {
						get.setHeader(decodeString('\u2041', 191, 10).intern(),
								DeviceInfoSender.getStoredValue());
						}

				if (sdkKey.isEmpty()) {
					sdkKey = SmiIntentService.getSdkKey();
				}
				get.setHeader(decodeString('\ubb44', 201, 13).intern(), sdkKey);
				get.setHeader(decodeString('\u14d4', 214, 19).intern(), plat_constant);
				get.setHeader(decodeString('\0', 233, 9).intern(), ConstantStrings.SeparatorStrings.combined + Build.VERSION.RELEASE);
				SecureTokenHolder.getToken();
				get.setHeader(decodeString('\0', 266, 20).intern(), SecureTokenHolder.getToken());
				get.setHeader(decodeString('\0', 286, 8).intern(), (ConfigSource.isSecureMode()) ? decodeString('\ue98d', 294, 1).intern() : decodeString('\0', 295, 1).intern());

				get.setHeader(decodeString('\u9fcd', 347, 6).intern(), decodeString('\0', 123, 16).intern());
				get.setHeader(decodeString('\0', 353, 12).intern(), String.valueOf(SmiSdManager.getInstance().isInstalledByStore(null)));
				String ipHeaderName = decodeString('\0', 365, 9).intern();
				// The address lookup walks every interface, so it runs only once per process.
				if (localIp == null) {
					localIp = getLocalIpAddress();
				}
				get.setHeader(ipHeaderName, localIp);

				Timer timerClose = null;
				// From Lollipop on, the timeout is enforced by this timer; below that, by the
				// socket params configureConnection set.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					timerClose = createTimerForAbort(get);
				}
				// The finally block cancels the timer whether execute returns or throws, so a late
				// timer cannot abort the request or overwrite lastStatusCode.
				try {
					response = client.execute(get);
				} finally {
					if (timerClose != null) {
						timerClose.cancel();
					}
				}

				// one header may carry the compression marker, another the session token
				boolean spdyHeader = false;
				// Every header is scanned: a marker value under one name means the body is
				// gzipped, and a header under the session-token name is stored for later requests.
				for (Header header : response.getAllHeaders()) {
					if (header.getName().equalsIgnoreCase(decodeString('\u8151', 331, 16).intern())
							&& header.getValue().equals(decodeString('\ud086', 327, 4).intern())) {
						spdyHeader = true;
					} else if (header.getName().equalsIgnoreCase(decodeString('\0', 266, 20).intern())) {
						SecureTokenHolder.storeToken(header.getValue());
					}
				}

				InputStream is = null;
				String resultString = null;

				HttpEntity entity = response.getEntity();
				// The gzipped body is read line by line and joined without line breaks, which JSON
				// parsing tolerates.
				if (spdyHeader) {
					is = AndroidHttpClient.getUngzippedContent(entity);
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset), 8192);
					StringBuilder sb = new StringBuilder();

					String line1 = null;
					while ((line1 = reader.readLine()) != null) {
						sb.append(line1);
					}
					resultString = sb.toString();
				} else {
						resultString = EntityUtils.toString(entity, charset);
				}

				// A body that is not a JSON object throws JSONException, which maps to 100016.
				json = new JSONObject(resultString);
				// The HTTP status is recorded only after a successful parse, so a non-2xx response
				// with valid JSON still returns normally.
				lastStatusCode = response.getStatusLine().getStatusCode();

				// Clearing the error keeps an earlier attempt's failure from being thrown after
				// this success.
				e = null;
				break;
			} catch (JSONException caught) {
				e = caught;
				code = 100016;
				lastStatusCode = code;
			} catch (ConnectTimeoutException caught) {
				e = caught;
				code = 100012;
				lastStatusCode = code;
			} catch (UnknownHostException caught) {
				e = caught;
				e.printStackTrace();
				code = 100011;
				lastStatusCode = code;
			} catch (Exception caught) {
				// Other failures leave lastStatusCode as it was, which is 200 or the timer's
				// 100012 if the timer aborted the request.
				e = caught;
			}
			retryCount++;
		} while (retryCount <= maxRetries && !ConfigSource.enabled);

		// The stored exception is the last attempt's; it is rethrown without being wrapped.
		if (e != null) {
			throw sneakyThrow(e);
		}
		return json;
		
	}

	/**
	 * Schedules a daemon timer that aborts the request and records a timeout status.
	 */
	private static Timer createTimerForAbort(final HttpRequestBase post) {
		// The daemon timer keeps a pending abort from holding the process open. After timerSeconds
		// * 1000 ms (10 gives 10000 ms), it aborts the request and sets 100012; execute then
		// throws, and the caller's catch keeps that code.
		Timer t = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if(post!=null)
				{
					post.abort();
					lastStatusCode = 100012;
				}
			}
		};

		t.schedule(task, timerSeconds * 1000);
		return t;
	}

	/**
	 * Makes an HTTP POST request and parses the response, which is expected to be a JSON string.
	 */
	public static JSONObject postJson(Context context, String query, String postData, boolean isProxy, CipherMode cipherModeEvent) {

		JSONObject json = new JSONObject();
		HttpPost post;
		HttpResponse response = null;
		DefaultHttpClient client;
		int code;
		HttpEntity entity;
		Exception e = null;
		NetworkConfig config;

		config = SessionManager.getStore();
		connectTimeout = config.getConnectTimeout();
		maxRetries = config.getMaxRetries();
		int retryCount = 0;
		do {
			try {

                String url = query;
                // The URL is rewritten per attempt, using retryCount, so each retry can go to a
                // different URL; when enabled is set, the query is used unchanged.
                if (!ConfigSource.enabled) {
                    new UrlRewriter();
                    url = UrlRewriter.rewriteUrl(query, cipherModeEvent, retryCount);
                }

				// on the last attempt a URL containing the marker gets its prefix replaced
				if (maxRetries == retryCount && containsMarker(url)) {
					url = decodeString('\ue933', 413, 8).intern() + url.substring(decodeString('\0', 421, 7).intern().length());
				}
				lastStatusCode = 200;
				configureConnection(url);

				client = new DefaultHttpClient(connectionManager, httpParams);
				if (!isProxy) {
					client.setRoutePlanner(new DefaultHttpRoutePlanner(schemeRegistry));
				}

				post = new HttpPost(url);
				post.setHeader(decodeString('\u92f3', 111, 12).intern(), decodeString('\0', 123, 16).intern());
				post.setHeader(decodeString('\ub43c', 139, 13).intern(), decodeString('\0', 152, 7).intern());
				post.setHeader(decodeString('\0', 10, 9).intern(), getAppVersion(context));
                String sdInfo = getStorageInfo();
                if (!sdInfo.isEmpty()) {
                    post.setHeader(decodeString('\0', 159, 11).intern(), sdInfo);
                }
                // Modes A and B replace the app-version header set above with the SmiManager
                // package name plus version, and add manufacturer, a mode-specific value, and the
                // base URL and user agent when non-empty. A NameNotFoundException here falls to
                // the generic catch.
                if ((cipherModeEvent == CipherMode.MODE_A) || (cipherModeEvent == CipherMode.MODE_B)) {
                    String packageName = SmiManager.getInstance().getPackageName();
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    if (packageInfo != null) {
                        packageName += decodeString('\u857d', 9, 1).intern() + packageInfo.versionName;
                    }

                    post.setHeader(decodeString('\0', 10, 9).intern(), packageName);
                    post.setHeader(decodeString('\0', 19, 10).intern(), Build.MANUFACTURER);
                    post.setHeader(decodeString('\u0e1f', 29, 10).intern(), ConstantStrings.nullMarker);
                    if (CipherMode.MODE_B == cipherModeEvent) {
                        post.setHeader(decodeString('\u973b', 39, 9).intern(), decodeString('\0', 48, 5).intern());
                    }
                    else {
                        post.setHeader(decodeString('\u973b', 39, 9).intern(), decodeString('\u7c24', 53, 5).intern());
                    }

                    NetworkConfig hsConfig = SessionManager.getStore();
                    String baseUrl = hsConfig.getBaseUrl();
                    if(baseUrl != null && !baseUrl.isEmpty())
                        post.setHeader(decodeString('\0', 58, 9).intern(), baseUrl);

                    String userAgent = hsConfig.getUserAgent();
                    if(userAgent != null && !userAgent.isEmpty())
                        post.setHeader(decodeString('\0', 67, 9).intern(), userAgent);
                }

				String plat_constant = TokenGenerator.buildTimeToken();
				if (plat_constant == null) {
					throw new Exception(decodeString('\ub702', 170, 21).intern());
				}
				String tv = DeviceInfoSender.getStoredValue();
				if (tv != null && !tv.isEmpty()) {
					post.setHeader(decodeString('\u2041', 191, 10).intern(), DeviceInfoSender.getStoredValue());
				}

				if (sdkKey.isEmpty()) {
					sdkKey = SmiIntentService.getSdkKey();
				}
				post.setHeader(decodeString('\ubb44', 201, 13).intern(), sdkKey);
				post.setHeader(decodeString('\u14d4', 214, 19).intern(), plat_constant);
				post.setHeader(decodeString('\0', 233, 9).intern(), ConstantStrings.SeparatorStrings.combined + Build.VERSION.RELEASE);
				SecureTokenHolder.getToken();
                post.setHeader(decodeString('\0', 266, 20).intern(), SecureTokenHolder.getToken());
				post.setHeader(decodeString('\0', 286, 8).intern(), (ConfigSource.isSecureMode()) ? decodeString('\ue98d', 294, 1).intern() : decodeString('\0', 295, 1).intern());
                // Mode C adds the WebView version with addHeader, which keeps any header of that
                // name already set, plus one fixed header.
                if (CipherMode.MODE_C == cipherModeEvent) {
                    String uaString = getWebViewVersion();
                    if(uaString!= null && !uaString.isEmpty())
                        post.addHeader(decodeString('\u9475', 296, 8).intern(), uaString);
                    post.setHeader(decodeString('\ue636', 304, 7).intern(), decodeString('\u48ca', 311, 1).intern());
                }

				post.setHeader(decodeString('\u9fcd', 347, 6).intern(), decodeString('\0', 123, 16).intern());

				StringEntity se = null;
				// An unsupported charset throws here, and the attempt counts as failed.
				se = new StringEntity(postData, charset);
				post.setEntity(se);
				post.setHeader(decodeString('\0', 353, 12).intern(), String.valueOf(SmiSdManager.getInstance().isInstalledByStore(null)));
                String ipHeaderName = decodeString('\0', 365, 9).intern();
                if (localIp == null) {
                    localIp = getLocalIpAddress();
                }
                post.setHeader(ipHeaderName, localIp);

                Timer timerClose = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timerClose = createTimerForAbort(post);
                }
				try {
					response = client.execute(post);
				} finally {
					if (timerClose != null) {
						timerClose.cancel();
					}
				}

				boolean spdyHeader = false;
				// Only headers with the marker name are examined, and the scan stops at the first
				// matching value.
				for (Header header : response.getHeaders(decodeString('\u8151', 331, 16).intern())) {
					if (header.getValue().equals(decodeString('\ud086', 327, 4).intern())) {
						spdyHeader = true;
						break;
					}
				}

                // Only the first session-token header is stored, unlike getJson, which stores each
                // one in turn.
                Header sessionIdh = response.getFirstHeader(decodeString('\0', 266, 20).intern());
                if (sessionIdh != null) {
					SecureTokenHolder.storeToken(sessionIdh.getValue());
				}
				// The error is cleared before the body is read; a read or parse failure sets it
				// again in the catch blocks.
				e = null;

                String resultString = null;
				InputStream is = null;

				entity = response.getEntity();
				if (spdyHeader) {
					is = AndroidHttpClient.getUngzippedContent(entity);
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, charset), 8192);
					StringBuilder sb = new StringBuilder();

					String line1 = null;
					while ((line1 = reader.readLine()) != null) {
						sb.append(line1);
					}
					resultString = sb.toString();
				} else {
					resultString = EntityUtils.toString(entity, charset);
				}

				json = new JSONObject(resultString);

				lastStatusCode = response.getStatusLine().getStatusCode();
				break;
			} catch (JSONException caught) {
				e = caught;
				code = 100016;
				lastStatusCode = code;
			} catch (ConnectTimeoutException caught) {
				e = caught;
				code = 100012;
				lastStatusCode = code;
			} catch (UnknownHostException caught) {
				e = caught;
				e.printStackTrace();
				code = 100011;
				lastStatusCode = code;
			} catch (Exception caught) {
				e = caught;
			}
			retryCount++;
		} while ((retryCount <= maxRetries) && ((lastStatusCode == 100012) || !ConfigSource.enabled));
		if (e != null) {
			throw sneakyThrow(e);
		}
		return json;
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
	 * is none or the lookup throws.
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						if (inetAddress instanceof Inet4Address) {
							return inetAddress.getHostAddress();
						}
					}
				}
			}
		} catch (Exception ex) {
			// no address available, fall through to the empty result
		}
		return "";
	}

	/**
	 * Configure http connection
	 *
	 * @param query
	 */
	private static void configureConnection(String query) {

		boolean chgSchReg = false;
		URL url;
		try {
			// A malformed URL is rethrown unchecked and handled by the request loop's generic
			// catch.
			url = new URL(query);
			int port = url.getPort();
			String scheme = url.getProtocol();
			if (scheme.equals(decodeString('\0', 0, 4).intern())) {
				// A port of -1 means the URL gave no explicit port.
				if (port == -1 && httpPort!=80) {
					httpPort = 80;
					chgSchReg = true;
				}
			} else if (scheme.equals(decodeString('\0', 4, 5).intern())) {
				if (port == -1 && httpsPort!=443) {
					httpsPort = 443;
					chgSchReg = true;
				}
			}

			// if already exists a schemeRegistry, then return
			if (schemeRegistry != null) {
				if (!chgSchReg) {
					return;
				}
			}

			schemeRegistry = new SchemeRegistry();
			// The first scheme uses plain sockets and the second uses SslLayeredSocketFactory,
			// each with its current default port.
			schemeRegistry.register(new Scheme(decodeString('\0', 0, 4).intern(), PlainSocketFactory.getSocketFactory(), httpPort));
			schemeRegistry.register(new Scheme(decodeString('\0', 4, 5).intern(), new SslLayeredSocketFactory(), httpsPort));

			httpParams = new BasicHttpParams();

			// When enabled is set, readTimeout is used, otherwise connectTimeout. Lollipop and
			// above only set the timer delay and leave the params without socket timeouts.
			if (ConfigSource.enabled) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					timerSeconds = readTimeout;
				} else {
					HttpConnectionParams.setConnectionTimeout(httpParams, readTimeout * 1000); // ms until
					// timeout
					HttpConnectionParams.setSoTimeout(httpParams, readTimeout * 1000); // ms timeout to read data
				}
			} else {
				// standard connection timeout
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    timerSeconds = connectTimeout;
                } else {
                    HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout * 1000); // ms until
                    // timeout
                    HttpConnectionParams.setSoTimeout(httpParams, connectTimeout * 1000); // ms timeout to read data
                }
			}

			// Shutting down the old manager closes its pooled connections before the replacement
			// takes over.
			if (connectionManager != null)
				connectionManager.shutdown();

			connectionManager = new ThreadSafeClientConnManager(httpParams, schemeRegistry);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}

	private static boolean containsMarker (String url) {
		// Null-safe check used to pick the final-attempt prefix swap.
		return url != null && url.contains(decodeString('\0', 421, 7).intern());
	}

    /**
     * Reports free and total space of the filesystem holding the app's data directory, joined by a
     * separator. API 18 to 25 report MiB, and 26 and above report MB. For example, 5,000,000,000
     * bytes gives 4768 on API 25 and 5000 on API 26. Below 18, only free MiB is returned; any
     * exception is logged and yields "".
     */
    private static String getStorageInfo() {
        String storageString = "";
	    try{
            StatFs statFs = new StatFs((SmiManager.getInstance().getContext().getCacheDir().getParent()));
            long available = 0L;
            long total = 0L;
            long MEBIBYTE = 1024L * 1024L;
            long MEGABYTE = 1000L * 1000L;
            if (Build.VERSION.SDK_INT >= 18) {
                // The long getters avoid int overflow on large volumes.
                available = statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
                total = statFs.getTotalBytes();
                if (Build.VERSION.SDK_INT < 26) {
                    available /= MEBIBYTE;
                    total /= MEBIBYTE;
                } else {
                    available /= MEGABYTE;
                    total /= MEGABYTE;
                }
            } else {
                //deprecated
                available = (long) statFs.getBlockSize() * statFs.getAvailableBlocks() / MEBIBYTE;
                return String.valueOf(available);
            }
            storageString = available + decodeString('\u857d', 9, 1).intern() + total;

	    }catch(Exception e) {
            EventLogger.log(EventLogger.keyOf(EventLogger.Category.ERROR), EventLogger.nameOf(EventLogger.Key.DEVICE_INFO),
                    decodeString('\0', 554, 18).intern() + e, -1);
        }

		return storageString;
	}

    /**
     * xorKey and charTable are set by initCharTable and read by every decodeString call.
     */
    private static long xorKey;
    private static char[] charTable;

    /**
     * Reads the encoded bytes as big-endian chars into a 577-entry table, the only length
     * decodeString may index within.
     */
    static void initCharTable() {
        long lookupKey = -7564649976531753628L;
        xorKey = lookupKey;

        String encoded = "";
        String key = "";

        final char[] chars = new char[577];
        try {
            ByteBuffer
                    .wrap(encoded.getBytes(key))
                    .asCharBuffer().get(chars, 0, chars.length);
        } catch (UnsupportedEncodingException e) {
            charTable = new char[0]; // emptied data: strings read as ""
            return;
        }
        charTable = chars;
    }

    // decodes a slice of the string table with a per-position key
    private static String decodeString(final char charKey, int index, int length) {
        if (charTable.length == 0) return "";
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (charTable[index + i] ^ (i * xorKey) ^ charKey);
        }
        return new String(chars);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
