package com.lordatra.smi.stats;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import com.lordatra.smi.SmiIntentService;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.NetworkConfig;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.network.CipherMode;
import com.lordatra.smi.network.SmiHttpClient;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.util.PreferencesHelper;

/**
 * Manages scheduled uploads of collected usage metrics.
 *
 * <p>Operates on an alarm-driven cycle whose length comes from the
 * configuration, compiling and transmitting the current report. After
 * each attempt the elapsed lifetime is measured and persisted.
 */
public final class SyncScheduler {

	/** Key used to decode the obfuscated strings. */
	private static long stringKey = -3004946292851626150L;

	/** Encoded string table read by {@link #decode(int, char, int)}. */
	private static char[] encodedStrings = {};

	/** Elapsed-realtime target of the next upload attempt. */
	private long nextRunTime;

	/** When true, a previously built upload payload is pending re-delivery. */
	private boolean dataQueued;

	/** Most recently measured lifetime in milliseconds. */
	private long sendDuration;

	/** Handle to the system alarm manager used for timed wakeups. */
	private AlarmManager alarmManager;


	/**
	 * Initializes the scheduler from persisted state, falling back to the
	 * configured upload interval, and registers the alarm.
	 */
	public SyncScheduler() {
		NetworkConfig config = SessionManager.getStore();
		long defaultInterval = 1000 * 60 * config.getUploadInterval();
		long initialRun = SystemClock.elapsedRealtime() + defaultInterval;
		dataQueued = PreferencesHelper.contains(decode(20, '\0', 33).intern());
		nextRunTime = PreferencesHelper.getLong(decode(18, '\u088f', 53).intern(), initialRun);
		sendDuration = PreferencesHelper.getLong(decode(22, '\0', 71).intern(),
                System.currentTimeMillis());
		scheduleAlarm();
    }


	/**
	 * Evaluates whether the scheduler should attempt an upload.
	 * True when a timer is configured and the elapsed realtime has passed
	 * the target trigger point.
	 *
	 * @return true if an upload attempt should proceed now
	 */
	private boolean isDue() {
		return (nextRunTime > 0) && (SystemClock.elapsedRealtime() > nextRunTime);
	}

	/** Decodes a string of the given length from the encoded table, starting at offset. */
	private static String decode(int length, char key, int offset) {
		if (encodedStrings.length == 0) return ""; // emptied data: strings read as ""
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = (char) (encodedStrings[offset + i] ^ i * stringKey ^ key);
		}
		return new String(chars);
	}


	/**
	 * Persists the given report payload for retry after a failed delivery,
	 * then clears the counters and reschedules the timer.
	 * Ignores calls with missing or empty data.
	 *
	 * @param data serialized report string; may be null or empty
	 */
	private void storeToken(final String data) {
		if ((data != null) && (data.length() > 0)) {
			PreferencesHelper.putString(decode(20, '\0', 33).intern(), data);
			dataQueued = true;
			UsageReporter.getInstance().clearCounters();
			rescheduleTimer();
		}
	}

	/**
	 * Moves the next scheduled run forward by the current configured interval.
	 * Persists the new target so it survives process restarts.
	 */
	private void rescheduleTimer() {
		NetworkConfig config = SessionManager.getStore();
		long defaultInterval = 1000 * 60 * config.getUploadInterval();
		nextRunTime = SystemClock.elapsedRealtime() + defaultInterval;
		PreferencesHelper.putLong(decode(18, '\u088f', 53).intern(), nextRunTime);
	}

	/**
	 * Registers a wakeup that fires when the scheduler next needs to run,
	 * pulling the target in when it lies more than one interval too far ahead.
	 */
	private void scheduleAlarm() {
		final long defaultInterval = 1000 * 60 * SessionManager.getStore().getUploadInterval();
		final long earliestRun = SystemClock.elapsedRealtime() + defaultInterval;
		if ((nextRunTime > earliestRun) && ((nextRunTime - earliestRun) > defaultInterval)) {
			nextRunTime = earliestRun;
		}
		final SmiManager manager = SmiManager.getInstance();
		final Context appContext = manager.getContext();
		if (alarmManager == null) {
			alarmManager = (AlarmManager) appContext.getSystemService(decode(5, '\u09ff', 0).intern());
		}
		if (alarmManager == null) return; // emptied data: no system service under ""
		final PendingIntent pendingIntent = PendingIntent.getService(appContext, 0,
				SmiIntentService.getBaAnalyticsSendIntent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		alarmManager.cancel(pendingIntent);
		alarmManager.set(AlarmManager.ELAPSED_REALTIME, nextRunTime, pendingIntent);
	}

	/**
	 * Returns the most recently measured lifetime in milliseconds.
	 *
	 * @return measured lifetime in milliseconds
	 */
	protected long getSendDuration() {
		return sendDuration;
	}

	/** Uploads the current report when the timer is due. */
	public synchronized void sendAnalytics() {

		if (!isDue()) {
			return;
		}

		String dataToSend = null;
		boolean isProxy;
		try {
			final String address = ConfigSource.getEndpoint();
			if (address.isEmpty()) {
				UsageReporter.getInstance().clearCounters();
				rescheduleTimer();
				throw new Exception(decode(36, '\u2559', 186).intern());
			}

			isProxy = ConfigLoader.config != null && ConfigLoader.config.isReady();
			dataToSend = UsageReporter.getInstance().buildReportJson();

			final Context appContext = SmiManager.getInstance().getContext();

			if ((dataToSend != null) && !dataToSend.isEmpty()) {
				SmiHttpClient.postJson(appContext, address, dataToSend, isProxy, CipherMode.DEFAULT);
			} else {
				throw new Exception(decode(42, '\u699f', 241).intern());
			}

			if (SmiHttpClient.getLastStatusCode() == 200) {
				UsageReporter.getInstance().clearCounters();
				rescheduleTimer();
			} else {
				// failed or unsuccessful send, keep the report for a retry.
				storeToken(dataToSend);
			}
			final long sessionToken = SessionManager.getInstance().getExpiry();
			sendDuration = System.currentTimeMillis() - sessionToken;

			// persist the measured lifetime
			PreferencesHelper.putLong(decode(22, '\0', 71).intern(), sendDuration);

    } catch (Exception e) {
			storeToken(dataToSend);
		} finally {
			scheduleAlarm();
		}


	}

	/**
	 * Re-sends a previously stored payload if one is present.
	 * Clears the stored item on confirmed delivery.
	 */
	public synchronized void resendCached() {
		try {
			final String stored = PreferencesHelper.getString(decode(20, '\0', 33).intern(), null);
			if ((stored != null) && !stored.isEmpty()) {
				final String address = ConfigSource.getEndpoint();
				if (address.isEmpty()) {
					UsageReporter.getInstance().clearCounters();
					throw new Exception(decode(36, '\u2559', 186).intern());
				}
				final boolean isProxy = ConfigLoader.config != null && ConfigLoader.config.isReady();
				final Context appContext = SmiManager.getInstance().getContext();
				SmiHttpClient.postJson(appContext, address, stored, isProxy, CipherMode.DEFAULT);
				final int statusCode = SmiHttpClient.getLastStatusCode();
				if (statusCode == 200) {
					PreferencesHelper.removeKey(decode(20, '\0', 33).intern());
					dataQueued = false;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/** Rethrows any throwable, checked or not, without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	/**
	 * Indicates whether a previously built payload is waiting to be resent.
	 *
	 * @return true if a cached report exists in persistent storage
	 */
	protected synchronized boolean isDataQueued() {
		return dataQueued;
	}

	/**
	 * Resets the upload timer to the full configured interval
	 * and registers the alarm again.
	 */
	public void resetTimer() {
		NetworkConfig config = SessionManager.getStore();
		long defaultInterval = 1000 * 60 * config.getUploadInterval();
		nextRunTime = SystemClock.elapsedRealtime() + defaultInterval;
		PreferencesHelper.putLong(decode(18, '\u088f', 53).intern(), nextRunTime);
		scheduleAlarm();
	}
}
