package com.lordatra.smi;

import android.content.Context;
import android.util.Log;

import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.roaming.ConfigLoader;

import java.net.SocketTimeoutException;

final class SmiManager$5 extends Thread {
    private static final long STRING_KEY = -6136808400787724193L;
    private ConfigSource checker;
    private Context context;
    private String url;
    private String token;
    private String packageName;
    private SmiResult result;

    SmiManager$5(ConfigSource sdCheck, Context context,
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
        char[] chars = encoded.toCharArray();
        if (chars.length == 0) return "";
        char seed = chars[0];
        char[] out = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            out[i - 1] = (char) (int) (chars[i] ^ i * seed ^ STRING_KEY);
        }
        return new String(out);
    }

    @Override
    public final void run() {
        try {
            ConfigSource.SmiSessionState state = ConfigSource.getState();
            if (ConfigSource.SmiSessionState.SESSION_ACTIVE == state) {
                try {
                    ConfigLoader.sendBatch(SmiManager.getInstance().getExcludedApps());
                    ConfigSource.prepare(context);
                    ConfigSource sdCheck = ConfigSource.query(context, "",
                            url, token, false, packageName);
                    if (sdCheck.getStatusCode() != 2 &&
                        sdCheck.getStatusCode() != 6) {
                        if (sdCheck.getStatusCode() == SdState.SD_NOT_AVAILABLE.getStatusCode()) {
                            result.setSdState(SdState.SD_NOT_AVAILABLE);
                            result.setSdReason(SdReason.valueOf(sdCheck.getReason()));
                        } else if (sdCheck.getStatusCode() == SdState.WIFI.getStatusCode()) {
                            result.setSdState(SdState.WIFI);
                            result.setSdReason(SdReason.SD_NOT_AVAILABLE_REASON_UNKNOWN);
                        }
                    } else {
                        state = ConfigSource.getState();
                        if (ConfigSource.SmiSessionState.SESSION_NONE != state) {
                            result.setSdState(SdState.SD_NOT_AVAILABLE);
                            result.setSdReason(SdReason.SD_NOT_AVAILABLE_GW_CONNECTION_FAILURE);
                        } else {
                            result.setZmi(sdCheck);
                        }
                    }
                } catch (SocketTimeoutException e) {
                    Log.i(decode("")
                            .intern(),
                            decode("")
                            .intern()+e);
                    result.setSdState(SdState.SD_NOT_AVAILABLE);
                    result.setSdReason(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
                } catch (Exception e1) {
                    Log.i(decode("")
                            .intern(),
                            decode("")
                            .intern()+e1);
                }
            } else if (ConfigSource.SmiSessionState.SESSION_NONE == state) {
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
            result.setSdState(SdState.SD_NOT_AVAILABLE);
            result.setSdReason(SdReason.SD_NOT_AVAILABLE_CONNECTION_TIMEOUT);
        }
    }

}
