package com.lordatra.smi.roaming;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lordatra.smi.SmiManager;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.config.ConnectivityChecker;
import com.lordatra.smi.util.PreferencesHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigLoader extends Thread
{
	public static SessionInfo session = null;
	public static RemoteSettings config = null;
	public static ServerConfig serverConfig = null;

	protected static int state = 1;

	private static String pendingData;
	private String simOperator;
	private boolean retryPending = false;
	private final Context context;
	private static boolean ready = false;
	private static boolean initialized = true;

	// Bookkeeping counters; seedCounter stays odd and seedOffset even, so the parity checks on them always take the same branch
	private static int seedCounter = 1;

	private static int seedOffset = 0;

	// Encoded string table read by decodeString
	private static char[] charTable;
	private static long xorKey;
	public static String deviceId;

	static
	{
		initDecodeTable();
		deviceId = Settings.Secure.getString(SmiManager.getInstance()
				.getContext()
				.getContentResolver(), decodeString('\u564e', 10, 929).intern());
		pendingData = decodeString('\ub7fa', 2, 939).intern();
		final int seedStep = seedCounter + 111;
		seedOffset = seedStep % 128;
	}

	public ConfigLoader(final Context context)
	{
		this.context = context;
	}

	public static String getPendingData()
	{
		String s;
		int seedCompute = seedCounter + 65;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
			decodeString('\ucc4e', 94, 1).intern();
			s = decodeString('\0', 73, 31);
		}
		else
		{
			decodeString('\ucc4e', 21, 0).intern();
			s = decodeString('\0', 15, 21);
		}
		s.intern();
		seedCompute = seedOffset + 113;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		return pendingData;
	}

	public static void setPendingData(final String data)
	{
		int seedCompute = seedCounter + 45;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
			pendingData = data;
			decodeString('\ucc4e', 12, 1).intern();
			decodeString('\u93dd', 71, 124).intern();
			return;
		}
		pendingData = data;
		decodeString('\ucc4e', 21, 0).intern();
		decodeString('\u93dd', 15, 36).intern();
	}

	public static void sendBatch(final List<String> applist)
	{
		int seedCompute = seedCounter + 113;
		seedOffset = seedCompute % 128;
		if (applist != null && !applist.isEmpty())
		{
			final Iterator<String> iterator = applist.iterator();
			while ((iterator.hasNext()))
			{
				final String app = iterator.next();
				decodeString('\ucc4e', 21, 0).intern();
				decodeString('\u5f39', 21, 546).intern();
				processItem(app);
			}
		}
		final String packageName = SmiManager.getInstance().getPackageName();
		decodeString('\ucc4e', 21, 0).intern();
		decodeString('\0', 28, 567).intern();
		processItem(packageName);
	}

	public static void setReady(final boolean status)
	{
		int seedCompute = seedCounter + 77;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
			ready = status;
			return;
		}
		ready = status;
	}


	public static int checkStatus()
	{
		decodeString('\ucc4e', 21, 0).intern();
		final SharedPreferences settings = PreferencesHelper.getPrefs();
		if (settings != null)
		{
			final long expiryTime = ConfigSyncThread.getExpiryTime();
			if (expiryTime == 0L)
			{
				decodeString('\0', 19, 779).intern();
				return 100004;
			}
			final String packageName = SmiManager.getInstance().getPackageName();
			final int status = PreferencesHelper.getInt(PreferencesHelper.prependPrefix(decodeString('\0', 15, 604).intern(), packageName), -1);
			if (status > 0)
			{
				decodeString('\uee3e', 35, 798).intern();
				return status;
			}
			if (expiryTime != -1L)
			{
				final String ikList = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\u35e6', 5, 295).intern(), packageName), "");
				if (ikList.isEmpty())
				{
					decodeString('\0', 96, 833).intern();
					return 100001;
				}
				return status;
			}
		}
		decodeString('\ue67b', 73, 706).intern();
		return 100000;
	}

	public static String getServerKey()
	{
		int seedCompute = seedOffset + 57;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		final String primary = serverConfig.getPrimaryValue();
		seedCompute = seedCounter + 45;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		return primary;
	}


	public static void initRequests(final String packageName)
	{
		final List<String> keys = new ArrayList<String>();
		keys.add(PreferencesHelper.prependPrefix(decodeString('\u650a', 3, 288).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\u51a7', 4, 291).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\u35e6', 5, 295).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\u5336', 4, 300).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\u377a', 9, 308).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\0', 4, 398).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\0', 3, 419).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\uc85d', 10, 619).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\0', 17, 629).intern(), packageName));

		int seedCompute = seedCounter + 47;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		PreferencesHelper.removeKeys(keys);
		seedCompute = seedOffset + 47;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		ConfigSyncThread.saveSetting(packageName);
	}


	private boolean checkSimChange() throws Exception
	{
		int seedCompute = seedCounter + 39;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(decodeString('\0', 5, 646).intern());
		if (tm == null)
		{
			final String exceptionMessage = decodeString('\0', 31, 651).intern();
			throw new Exception(exceptionMessage);
		}
		seedCompute = seedOffset + 99;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		simOperator = tm.getSimOperator();
		ConstantStrings.fieldSeparator = simOperator;
		seedCompute = seedCounter + 49;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		ConstantStrings.valueSuffix = tm.getSimOperatorName();
		final String storedId = PreferencesHelper.getString(decodeString('\u31dc', 7, 682).intern(), "");
		boolean changed = true;
		if (storedId.equals(simOperator))
		{
			changed = false;
		}
		else
		{
			// Storing the first operator seen is not reported as a change
			if (storedId.isEmpty())
			{
				changed = false;
			}
			PreferencesHelper.putString(decodeString('\u31dc', 7, 682).intern(), simOperator);
		}
		decodeString('\ucc4e', 21, 0).intern();
		decodeString('\u43ab', 17, 689).intern();
		return changed;
	}

	private static boolean updateSimState()
	{
		final String storedSimState = PreferencesHelper.getString(decodeString('\0', 7, 475).intern(), "");
		boolean changed;
		if (!storedSimState.equals(decodeString('\uf231', 5, 78).intern()))
		{
			changed = !storedSimState.isEmpty();
			PreferencesHelper.putString(decodeString('\0', 7, 475).intern(), decodeString('\uf231', 5, 78).intern());
		}
		else
		{
			changed = false;
		}
		decodeString('\ucc4e', 21, 0).intern();
		decodeString('\ua2f9', 24, 482).intern();
		return changed;
	}

	public static boolean isReady()
	{
		int seedCompute = seedCounter + 55;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		seedCompute = seedOffset + 91;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
			return ready;
		}
		return ready;
	}


	@Override
	public final void run()
	{
		int seedCompute;
		final String TAG = decodeString('\ucc4e', 21, 0).intern();

		try
		{
			ConstantStrings.nullMarker = deviceId;
			Log.i(TAG, decodeString('\u60c2', 12, 51).intern() + deviceId + decodeString('\0', 15, 63).intern() + decodeString('\uf231', 5, 78).intern());
			if (checkSimChange())
			{
				decodeString('\0', 41, 83).intern();
				pendingData += decodeString('\0', 1, 124).intern() + decodeString('\u8017', 3, 125).intern();
				sendBatch(SmiManager.getInstance().getExcludedApps());
			}
			if (ConfigSource.isDisabled())
			{
				return;
			}
			if (ConfigSource.isSkipped(context))
			{
				return;
			}
			if (updateSimState())
			{
				decodeString('\ub7ad', 49, 128).intern();
				pendingData += decodeString('\0', 1, 124).intern() + decodeString('\u8225', 5, 177).intern();
				sendBatch(SmiManager.getInstance().getExcludedApps());
			}
		}
		catch (Exception e)
		{
			decodeString('\0', 32, 182).intern();
		}

		if (!needsSetup())
		{
			seedCompute = seedOffset + 91;
			seedCounter = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			if (!ConfigSyncThread.isCacheExpired())
			{
				final ConfigSyncThread configSyncThread = new ConfigSyncThread(context);
				try
				{
					configSyncThread.start();
					configSyncThread.join();
					seedCompute = seedCounter + 81;
					seedOffset = seedCompute % 128;
					if (seedCompute % 2 == 0)
					{
					}
					seedCompute = seedOffset + 101;
					seedCounter = seedCompute % 128;
					if (seedCompute % 2 != 0)
					{
					}
				}
				catch (InterruptedException e)
				{
					state = 0;
					decodeString('\0', 34, 214).intern();
				}
			}
		}

		if (config == null)
		{
			seedCompute = seedCounter + 89;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 == 0)
			{
			}
			config = new RemoteSettings();
		}
		if (serverConfig == null)
		{
			seedCompute = seedCounter + 41;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 == 0)
			{
			}
			seedCompute = seedCounter + 83;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			seedCompute = seedCounter + 105;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			serverConfig = new ServerConfig();
		}

		ConfigSource.load();

		seedCompute = seedCounter + 115;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		if (1 != state)
		{
			return;
		}

		seedCompute = seedCounter + 55;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		if (fetchConfig())
		{
			return;
		}

		seedCompute = seedCounter + 35;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		String deviceInfoEndpoint = null;

		final String cdpServer = session.userId;
		seedCompute = seedCounter + 67;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		final String deviceInfoUrl = DeviceInfoSender.getStoredValue();
		if (cdpServer != null)
		{
			if (deviceInfoUrl != null && !deviceInfoUrl.isEmpty())
			{
				seedCompute = seedCounter + 71;
				seedOffset = seedCompute % 128;
				if (seedCompute % 2 == 0)
				{
				}
				deviceInfoEndpoint = cdpServer + decodeString('\0', 18, 270).intern() + deviceInfoUrl;
			}
			else
			{
				deviceInfoEndpoint = cdpServer + decodeString('\0', 18, 270).intern();
			}
		}

		seedCompute = seedCounter + 111;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		if (config.getRemoteInfo().isEnabled())
		{
			seedCompute = seedCounter + 27;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			deviceInfoEndpoint = config.getRemoteInfo().getQuery();
		}

		if (deviceInfoEndpoint == null)
		{
			seedCompute = seedOffset + 61;
			seedCounter = seedCompute % 128;
			if (seedCompute % 2 == 0)
			{
			}
			return;
		}

		final DeviceInfoSender sender = new DeviceInfoSender(deviceInfoEndpoint, context);
		try
		{
			sender.start();
			sender.join();
			return;
		}
		catch (InterruptedException e)
		{
			decodeString('\u3d76', 22, 248).intern();
			seedCompute = seedOffset + 105;
			seedCounter = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
		}
	}

	private static void processItem(final String packageName)
	{
		int seedCompute;
		if (SmiManager.getInstance().getContext() != null)
		{
			seedCompute = seedOffset + 109;
			seedCounter = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			initRequests(packageName);
			reportEvents(packageName);
			seedCompute = seedCounter + 27;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			return;
		}
		seedCompute = seedCounter + 79;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		decodeString('\ucc4e', 21, 0).intern();
		decodeString('\0', 40, 506).intern();
		seedCompute = seedCounter + 115;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
	}

	public static boolean isInitialized()
	{
		int seedCompute = seedCounter + 27;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		seedCompute = seedOffset + 103;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		boolean result = initialized;
		seedCompute = seedCounter + 13;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		seedCompute = seedCounter + 95;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		return result;
	}

	private static String decodeString(final char key,
	                                   final int length,
	                                   final int offset)
	{
		if (charTable.length == 0) return "";
		int seedCompute = seedCounter + 125;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		seedCompute = seedOffset + 97;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		final char[] chars = new char[length];
		int index = 0;
		while ((index < length))
		{
			seedCompute = seedCounter + 65;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			seedCompute = seedCounter + 83;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 == 0)
			{
			}
			seedCompute = seedOffset + 99;
			seedCounter = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
				chars[index] = (char) (charTable[offset + index] ^ index * xorKey ^ key);
				index++;
			}
			else
			{
				chars[index] = (char) ((charTable[offset << index] | index & xorKey) & key);
				index += 117;
			}

			seedCompute = seedCounter + 19;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			seedCompute = seedCounter + 7;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 == 0)
			{
			}

		}
		return new String(chars);
	}

	public static void reportEvents(final String packageName)
	{
		ConfigSource.setSource(packageName);
		ConfigSource.reload();
		int seedCompute = seedCounter + 3;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		seedCompute = seedCounter + 111;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		ConnectivityChecker.getInstance().markPending();
		final List<String> keys = new ArrayList<String>();
		keys.add(PreferencesHelper.prependPrefix(decodeString('\0', 4, 304).intern(), packageName));
		keys.add(PreferencesHelper.prependPrefix(decodeString('\uf26b', 9, 595).intern(), packageName));
		seedCompute = seedCounter + 101;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		seedCompute = seedOffset + 43;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		keys.add(PreferencesHelper.prependPrefix(decodeString('\0', 15, 604).intern(), packageName));
		PreferencesHelper.removeKeys(keys);
		seedCompute = seedOffset + 35;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
	}


	public static void setInitialized(final boolean b)
	{
		int seedCompute = seedCounter + 75;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
		{
		}
		else
		{
			seedCompute = seedOffset + 77;
			seedCounter = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
		}
		initialized = b;
		seedCompute = seedOffset + 83;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
	}

	public static boolean isConfigured()
	{
		int seedCompute;
		seedCompute = seedOffset + 109;
		ConfigLoader.seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
			seedCompute = 32;
		}
		else
		{
			seedCompute = 14;
		}
		if (seedCompute != 32)
		{
			if (hasSession())
			{
				return true;
			}
		}
		else
		{
			if (hasSession())
				return true;
		}
		seedCompute = seedOffset + 67;
		ConfigLoader.seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
		{
		}
		if (!hasValidRemoteConfig())
		{
			seedCompute = seedOffset + 73;
			ConfigLoader.seedCounter = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			return false;
		}
		return true;
	}

	private boolean needsSetup()
	{
		int seedCompute = seedCounter + 37;
		seedOffset = seedCompute % 128;
		boolean success;
		if (ConfigSource.enabled && Build.VERSION.SDK_INT <= 20
				&& !ConfigSource.isAllowed(SmiManager.getInstance().getPackageName()))
		{
			success = false;
		}
		else
		{
			final long expiryTime = ConfigSyncThread.getExpiryTime();
			if (-1L == expiryTime || (0L != expiryTime && System.currentTimeMillis() >= expiryTime))
			{
				state = 0;
				retryPending = true;
				success = false;
			}
			else if (session != null)
			{
				success = true;
			}
			else
			{
				success = true;
				boolean loaded = false;
				try
				{
					final PbeCipher cipher = PbeCipher.getInstance();
					final String packageName = SmiManager.getInstance().getPackageName();
					final String rawCdpServerKey = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\u650a', 3, 288).intern(), packageName), null);
					final String rawCdpRoamingKey = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\u51a7', 4, 291).intern(), packageName), null);
					final String rawCdpServer = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\u35e6', 5, 295).intern(), packageName), null);
					final String rawCdpUrl = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\u5336', 4, 300).intern(), packageName), null);
					final String rawIkList = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\0', 4, 304).intern(), packageName), null);
					final String rawImiList = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\u377a', 9, 308).intern(), packageName), null);
					PreferencesHelper.getLong(PreferencesHelper.prependPrefix(decodeString('\0', 4, 317).intern(), packageName), -1L);
					final String appGroupIds = PreferencesHelper.getString(PreferencesHelper.prependPrefix(decodeString('\u7f87', 9, 321).intern(), packageName), null);
					if (rawCdpServerKey != null)
						cipher.decrypt(rawCdpServerKey);
					String cdpRoamingKey = null;
					if (rawCdpRoamingKey != null)
						cdpRoamingKey = cipher.decrypt(rawCdpRoamingKey);
					String others = null;
					if (rawCdpServer != null)
						others = cipher.decrypt(rawCdpServer);
					if (rawCdpUrl != null)
						cipher.decrypt(rawCdpUrl);
					String ikList = null;
					if (rawIkList != null)
						ikList = cipher.decrypt(rawIkList);
					String imiList = null;
					if (rawImiList != null)
					{
						imiList = cipher.decrypt(rawImiList);
						SharedFlag.getInstance().setEnabled(true);
					}

					if (ikList != null && !ikList.isEmpty())
						DeviceInfoSender.setStoredValue(ikList);

					decodeString('\ucc4e', 21, 0).intern();
					decodeString('\u9647', 31, 330).intern();
					decodeString('\u3b04', 9, 361).intern();
					decodeString('\0', 10, 370).intern();
					decodeString('\0', 9, 380).intern();
					decodeString('\0', 9, 389).intern();
					session = new SessionInfo(cdpRoamingKey, others, imiList, appGroupIds);
					config = new RemoteSettings();
					final String string = PreferencesHelper.prependPrefix(decodeString('\0', 4, 398).intern(), packageName);
					if (PreferencesHelper.contains(string))
					{
						final String configString = PreferencesHelper.getString(string, null);
						if (configString != null)
						{
							final JSONObject configObject = new JSONObject(configString);
							try
							{
								config = new RemoteSettings(configObject);
							}
							catch (JSONException tm)
							{
								decodeString('\ucc4e', 21, 0).intern();
								decodeString('\0', 17, 402).intern();
							}
						}
					}
					serverConfig = new ServerConfig();
					final String serverString = PreferencesHelper.prependPrefix(decodeString('\0', 3, 419).intern(), packageName);
					if (PreferencesHelper.contains(serverString))
					{
						final String serversString = PreferencesHelper.getString(serverString, null);
						if (serversString != null)
						{
							final JSONObject configObject = new JSONObject(serversString);
							try
							{
								serverConfig = new ServerConfig(configObject);
							}
							catch (JSONException tm)
							{
								decodeString('\ucc4e', 21, 0).intern();
								decodeString('\0', 17, 402).intern();
							}
						}
					}
					loaded = true;
				}
				catch (Exception e)
				{
					// Stored values that cannot be read leave the session unset
				}

				if (!loaded)
				{
					if (config == null)
					{
						config = new RemoteSettings();
					}
					decodeString('\ucc4e', 21, 0).intern();
					decodeString('\0', 10, 422).intern();
				}
			}
		}
		Log.i(decodeString('\ucc4e', 21, 0).intern(), decodeString('\0', 31, 432).intern() + success);
		return success;
	}

	private boolean fetchConfig()
	{
		if (ConfigSyncThread.isRemoteEnabled() || retryPending)
		{
			retryPending = false;
			return false;
		}
		boolean retryResult = false;

		final boolean hasImsiShared = PreferencesHelper.contains(decodeString('\0', 4, 304).intern());
		if (hasImsiShared)
		{
			try
			{
				final String storedDeviceName = DeviceInfoSender.getStoredValue();
				if (storedDeviceName.isEmpty())
				{
					final String imsiKey = PreferencesHelper.prependPrefix(decodeString('\0', 4, 304).intern(), SmiManager.getInstance().getPackageName());
					final String encryptedImsi = PreferencesHelper.getString(imsiKey, "");
					final PbeCipher cipher = PbeCipher.getInstance();
					final String decryptedImsi = cipher.decrypt(encryptedImsi);
					if (!decryptedImsi.isEmpty())
					{
						DeviceInfoSender.setStoredValue(decryptedImsi);
					}
				}
				retryResult = true;
			}
			catch (Exception e)
			{
				decodeString('\ucc4e', 21, 0).intern();
				decodeString('\0', 10, 422).intern();
			}
		}
		decodeString('\ucc4e', 21, 0).intern();
		decodeString('\ud656', 12, 463).intern();
		return retryResult;
	}

	public static String getServerToken()
	{
		int seedCompute = seedOffset + 3;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
			;
		final String tertiary = serverConfig.getTertiaryValue();
		seedCompute = seedOffset + 19;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
			;
		return tertiary;
	}

	public static String getServerHost()
	{
		int seedCompute = seedOffset + 117;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
			;
		final String secondary = serverConfig.getSecondaryValue();
		seedCompute = seedCounter + 113;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 == 0)
			;
		return secondary;
	}


	private static boolean hasValidRemoteConfig()
	{
		int seedCompute;
		if (config != null && config.getRemoteInfo().isEnabled())
		{

			seedCompute = seedCounter + 113;
			seedOffset = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			if (config.getRemoteInfo().getQuery() != null)
			{
				seedCompute = seedOffset + 29;
				seedCounter = seedCompute % 128;
				if (seedCompute % 2 != 0)
				{
				}
				if (!config.getRemoteInfo().getQuery().isEmpty())
				{
					return true;
				}
			}
		}
		int seedStep = seedCounter + 17;
		seedOffset = seedStep % 128;
		if (seedStep % 2 == 0)
		{
			return false;
		}
		return false;
	}

	static void initDecodeTable()
	{
		try
		{
			xorKey = -2788768627368055228L;
			final char[] table = new char[941];
			ByteBuffer.wrap(""
					.getBytes("ISO-8859-1")).asCharBuffer().get(table, 0, 941);
			charTable = table;
		}
		catch (Throwable throwable)
		{
			charTable = new char[0]; // emptied data: strings read as ""
		}
	}

	private static boolean hasSession()
	{
		int seedCompute = seedOffset + 13;
		seedCounter = seedCompute % 128;
		if (seedCompute % 2 != 0)
			;
		seedCompute = seedCounter + 41;
		seedOffset = seedCompute % 128;
		if (seedCompute % 2 != 0)
			;
		if (session != null)
		{
			if (session.userId != null)
			{
				seedCompute = seedOffset + 41;
				seedCounter = seedCompute % 128;
				if (seedCompute % 2 != 0)
					;
				seedCompute = seedCounter + 111;
				seedOffset = seedCompute % 128;
				if (seedCompute % 2 == 0)
					;
			}
			else
			{
				return false;
			}
			if (session.userId.isEmpty())
				return false;
			seedCompute = seedOffset + 33;
			seedCounter = seedCompute % 128;
			if (seedCompute % 2 != 0)
			{
			}
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
