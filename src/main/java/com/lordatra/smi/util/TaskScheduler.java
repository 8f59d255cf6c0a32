package com.lordatra.smi.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.SessionManager;
import com.lordatra.smi.tasks.EventLogger;
import com.lordatra.smi.tasks.EventUploadTask;
import com.lordatra.smi.tasks.MapUploadTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class TaskScheduler {
	private static long decodeKey;
	private static char[] encodedChars;
	static void initStrings(){
		encodedChars = new char[]{};
		decodeKey = -4559766875227886092L;
	}
	// Decodes length characters of the table starting at offset, keyed by key.
	private static String decodeString(char key, int offset, int length){
		if (encodedChars.length == 0) return ""; // emptied data: strings read as ""
		char[] l = new char[length];
		int m = 0;

		while((m <length)){
			l[m]=(char)(encodedChars[offset+m]^m*decodeKey^key);
			m+=1;
		}

		return new String(l);
	}
	static {
		initStrings();
		decodeString('\u34dd', 359,5).intern();

	}

	static private ScheduledFuture periodicFuture = null;
	static private ScheduledFuture delayedFuture = null;

	/**
	 * Cancel periodic scheduling if active.
	 */
	public static void cancelPeriodic() {
		if(null!=periodicFuture){
			decodeString('\0', 179, 17).intern();
			decodeString('\uba18', 310, 25).intern();
			periodicFuture.cancel(false);
			periodicFuture = null;
		}
	}


	/**
	 * Schedule for periodic execution if not already scheduled.
	 * 
	 * @param context
	 */
	public static void schedulePeriodic(final Context context) {

		final int interval = SessionManager.getStore().getExpiry();
		if(ConfigSource.isAvailable()&&ConfigSource.isLimited()){
			if(null==periodicFuture){

				decodeString('\0', 179, 17).intern();
				decodeString('\u5e5c', 233, 32).intern();
				decodeString('\0', 228, 5).intern();
				periodicFuture = ConfigSource.executor.
						scheduleWithFixedDelay(new MapUploadTask(context),
								interval, interval, TimeUnit.MINUTES);
			}

		}

	}

	public static void scheduleOneShot(final Context context) {
		if(ConfigSource.isAvailable() && ConfigSource.isLimited()) {
			decodeString('\0', 179, 17).intern();
			decodeString('\u4812', 265, 45).intern();
			ConfigSource.executor.
					schedule(new MapUploadTask(context),
							20L, TimeUnit.SECONDS);
		}
	}

	public static void handleIntent(Intent intent, Context context) {
		Bundle data = intent.getExtras();
		String type = data.getString(decodeString('\0', 0, 9).intern());
		HashMap eventData = data.containsKey(decodeString('\0', 9, 12).intern()) ? (HashMap) data.get(decodeString('\0', 9, 12).intern()) : null;
		String eventSource = data.containsKey(decodeString('\0', 21, 5).intern()) ? data.getString(decodeString('\0', 21, 5).intern()) : "";
		String timeStamp = data.containsKey(decodeString('\0', 26, 11).intern()) ? data.getString(decodeString('\0', 26, 11).intern()) : "";
		boolean isOnline = data.containsKey(decodeString('\0', 37, 4).intern()) ? data.getBoolean(decodeString('\0', 37, 4).intern()) : true;
		boolean isInternal = data.containsKey(decodeString('\0', 41, 3).intern()) ? data.getBoolean(decodeString('\0', 41, 3).intern()) : false;
		decodeString('\uaf4b', 44, 16).intern();
		decodeString('\ua0b5', 60, 14).intern();
		decodeString('\u1c07', 74, 7).intern();
		decodeString('\0', 81, 13).intern();
		decodeString('\0', 94, 15).intern();
		decodeString('\0', 109, 8).intern();
		EventLogger evt = new EventLogger(getTimestamp(), type, eventData, eventSource, isOnline);
		enqueue(evt, isInternal, context);
	}

	/** Queues the event (app events or internal logs) and schedules its upload. */
	public static void enqueue(EventLogger evt, boolean isInternal, Context context) {
		if (!isInternal) {
			synchronized (ConfigSource.eventQueue){
				if (ConfigSource.eventQueue.size() == 1000) {
					decodeString('\u1ae9', 117, 20).intern();
					decodeString('\0', 137, 21).intern();
					ConfigSource.eventQueue.poll();
				}
				ConfigSource.eventQueue.offer(evt);
			}
			final int delay = SessionManager.getStore().getSessionKey();
			// schedule an upload unless one is still pending
			if (ConfigSource.isActive()&&( (null==delayedFuture) || delayedFuture.isCancelled() || delayedFuture.isDone())) {
				decodeString('\0', 179, 17).intern();
				decodeString('\ud39a', 196, 32).intern();
				decodeString('\0', 228, 5).intern();
				delayedFuture = ConfigSource.executor.
						schedule(new EventUploadTask(context),
								delay, TimeUnit.MINUTES);
			}
		}
		else {
			synchronized (ConfigSource.logQueue){

				if (ConfigSource.logQueue.size() == 1000) {

					decodeString('\u1ae9', 117, 20).intern();
					decodeString('\u374b', 158, 21).intern();
					ConfigSource.logQueue.poll();
				}
				ConfigSource.logQueue.offer(evt);
			}
			schedulePeriodic(context);
		}
	}

	public static String getTimestamp() {
		final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString('\0', 335, 19).intern());
		dateFormat.setTimeZone(TimeZone.getTimeZone(decodeString('\0', 354, 3).intern()));
		String dateValue = dateFormat.format(new Date());
		dateValue = dateValue.replace(decodeString('\ubce7', 357, 1).intern(), decodeString('\0', 358, 1).intern());
		return dateValue;
	}
}
