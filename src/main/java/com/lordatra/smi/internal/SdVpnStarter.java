package com.lordatra.smi.internal;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import com.lordatra.smi.SdReason;
import com.lordatra.smi.SdState;
import com.lordatra.smi.SdStateChangeListener;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.SmiResult;
import com.lordatra.smi.VpnLifecycleCallbacks;
import com.lordatra.smi.config.ConfigSource;
import com.lordatra.smi.sdcontrol.SmiNotifier;
import com.lordatra.smi.ui.VpnPermissionActivity;
import com.lordatra.smi.wrapper.SmiVPNHandler;
import com.lordatra.smi.wrapper.VpnServiceWrapper;

public class SdVpnStarter extends Thread {
    private static int flowStateA = 0;
    private static int flowStateB = 1;
    private static char[] encodedChars = {};
    private static long seed = 1725082392681898225L;

    private static String decodeString(int offset, char key, int length) {
        if (encodedChars.length == 0) return "";
        flowStateA = (flowStateB + 37) % 128;
        char[] chars = new char[length];
        flowStateB = (flowStateA + 107) % 128;
        int index = 0;
        while ((index >= length ? 10 : 'U') != 10) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * seed ^ key);
            index++;
            flowStateB = (flowStateA + 63) % 128;
        }
        return new String(chars);
    }

    private SmiResult smiResult;
    private Context context;

	private String appId;

	private String serviceKey = null;

	private final String logTag = decodeString(0, '\u5513', 5).intern() + SdVpnStarter.class.getCanonicalName();

    public SdVpnStarter(String appId, Context context, String serviceKey) {
		this.context = context;
		this.appId = appId;
		this.serviceKey = serviceKey;
	}

    @Override
    public void run() {
        flowStateB = (flowStateA + 29) % 128;
        super.run();
        try {
            smiResult = SmiManager.getInstance().requestSdState(appId, context, serviceKey);
            decodeString(5, '\u0000', 10).intern();
            smiResult.getSdState();
            decodeString(15, '\ufeb4', 12).intern();
            smiResult.getSdReason();
            if (smiResult.getSdState() == SdState.SD_AVAILABLE) {
                boolean hasUserName;
                decodeString(27, '\u0000', 16).intern();
                String userName = smiResult.getUserName();
                String password = smiResult.getPassword();
                String vpnSdHost = smiResult.getVpnSdHost();
                String vpnSdPort = "" + smiResult.getVpnSdPort();
                if (userName != null) {
                    hasUserName = (userName.isEmpty() ? 'W' : 28) != 'W';
                } else {
                    hasUserName = false;
                }
                if (hasUserName) {
                    if (password != null) {
                        boolean hostMissing;
                        flowStateB = (flowStateA + 73) % 128;
                        if (!password.isEmpty()) {
                            if (vpnSdHost != null) {
                                hostMissing = vpnSdHost.isEmpty();
                            } else {
                                hostMissing = true;
                            }
                            if ((hostMissing ? (char) 17 : 'R') != 17 && vpnSdPort != null) {
                                if ((!vpnSdPort.isEmpty() ? 'N' : '6') != '6') {
                                    smiResult.setSdReason(SdReason.SD_REASON_NONE);
                                    SmiSdManager.getInstance().setResult(smiResult);
                                    SmiSdManager.getInstance().getVpnType();
                                    String customPackage = SmiSdManager.getInstance().getCustomPackage();
                                    Thread thread = new VpnSetupThread(context, userName, password, vpnSdHost, vpnSdPort, customPackage);
                                    decodeString(43, '\u0000', 34).intern();
                                    thread.run();
                                    decodeString(77, '\ud6e6', 34).intern();
                                    decodeString(111, '\u0000', 18).intern();
                                    Intent prepare = VpnService.prepare(context);
                                    decodeString(129, '\u0000', 23).intern();
                                    if (prepare != null) {
                                        decodeString(152, '\u2f12', 33).intern();
                                        final Intent intent = new Intent(context, VpnPermissionActivity.class);
                                        intent.addFlags(268435456);
                                        if (SmiSdManager.getInstance().getActivityTracker().getActivity() != null) {
                                            decodeString(185, '\u6a47', 40).intern();
                                            SmiSdManager.getInstance().getActivityTracker().getActivity().runOnUiThread(new Runnable() {
                                                private static int flowStateA = 0;
                                                private static int flowStateB = 1;
                                                private static char[] encodedChars = {};
                                                private static long seed = 4321179850578580867L;

                                                private static String decodeString(int offset, char key, int length) {
                                                    if (encodedChars.length == 0) return "";
                                                    flowStateA = (flowStateB + 17) % 128;
                                                    char[] chars;
                                                    int index;
                                                    if (flowStateA % 2 == 0) {
                                                        chars = new char[length];
                                                        index = 0;
                                                    } else {
                                                        chars = new char[length];
                                                        index = 1;
                                                    }
                                                    while (index < length) {
                                                        flowStateA = (flowStateB + 117) % 128;
                                                        chars[index] = (char) (encodedChars[offset + index] ^ index * seed ^ key);
                                                        index++;
                                                    }
                                                    return new String(chars);
                                                }

                                                @Override
                                                public final void run() {
                                                    flowStateB = (flowStateA + 71) % 128;
                                                    decodeString(0, '\u4265', 6).intern();
                                                    SmiSdManager.getInstance().getActivityTracker().getActivity().startActivity(intent);
                                                    decodeString(6, '\u0000', 6).intern();
                                                    flowStateB = (flowStateA + 89) % 128;
                                                }
                                            });
                                            return;
                                        } else {
                                            decodeString(225, '\u1da4', 36).intern();
                                            VpnLifecycleCallbacks.vpnPermissionPending = true;
                                            return;
                                        }
                                    }
                                    decodeString(261, '\ube65', 33).intern();
                                    if (VpnServiceWrapper.getInstance().getService() != null) {
                                        flowStateB = (flowStateA + 87) % 128;
                                        decodeString(294, '\u0000', 11).intern();
                                        Intent startIntent = SmiVPNHandler.getStartIntent(context);
                                        decodeString(305, '\u4eb8', 30).intern();
                                        if (ConfigSource.isAvailable()) {
                                            decodeString(335, '\u0000', 32).intern();
                                        } else {
                                            SmiVPNHandler.startSmiService(context, startIntent);
                                        }
                                        decodeString(367, '\u0000', 38).intern();
                                        return;
                                    }
                                    return;
                                }
                            }
                        }
                    }
                }
                SmiResult result = new SmiResult();
                result.setSdState(SdState.SD_NOT_AVAILABLE);
                result.setSdReason(SdReason.SD_NOT_AVAILABLE_VPN_CREDENTIALS_NOT_AVAILABLE);
                SmiSdManager.getInstance().logAppEvent(decodeString(405, '\u124f', 38).intern());
                SmiNotifier.notifySdResult(result);
                SmiSdManager.getInstance().setResult(result);
                SmiSdManager.getInstance().syncSdState();
                SmiSdManager.getInstance().setSdState(result.getSdState());
                SmiSdManager.getInstance().stopVpn(true);
                if (context instanceof SdStateChangeListener) {
                    flowStateA = (flowStateB + 49) % 128;
                    ((SdStateChangeListener) context).onChange(result);
                    flowStateA = (flowStateB + 53) % 128;
                }
                SmiSdManager.getInstance().notifyListeners(context, result);
                return;
            } else if (smiResult.getSdState() != SdState.WIFI) {
                SmiSdManager.getInstance().logAppEvent(decodeString(463, '\u2450', 9).intern() + smiResult.getSdReason());
            } else {
                flowStateA = (flowStateB + 111) % 128;
                if (flowStateA % 2 != 0) {
                    SmiSdManager.getInstance().logInfo(decodeString(3558, '\u0000', 20).intern());
                } else {
                    SmiSdManager.getInstance().logInfo(decodeString(443, '\u0000', 20).intern());
                }
            }
            SmiNotifier.notifySdResult(smiResult);
            SmiSdManager.getInstance().setResult(smiResult);
            SmiSdManager.getInstance().syncSdState();
            SmiSdManager.getInstance().setSdState(smiResult.getSdState());
            SmiSdManager.getInstance().stopVpn(false);
            SmiSdManager.getInstance().notifyListeners(context, smiResult);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        flowStateA = (flowStateB + 33) % 128;
        if (flowStateA % 2 != 0) {
        }
    }
}
