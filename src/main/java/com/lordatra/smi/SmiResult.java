package com.lordatra.smi;

import com.lordatra.smi.config.ConfigSource;

/** Outcome of a sponsored-data check: state, reason and, when available, the VPN credentials. */
public class SmiResult {
    private SdState sdState = SdState.SD_NOT_AVAILABLE;
    private SdReason sdReason = SdReason.SD_REASON_NONE;
    private String url;
    private String userName;
    private String password;
    private String vpnSdHost;
    private int vpnSdPort;

    public SmiResult() {
    }

    public SmiResult(SdReason reason) {
        this.sdReason = reason;
    }

    /** Takes state, reason and credentials from the server's answer. */
    public SmiResult(ConfigSource answer) {
        sdState = SdState.valueOf(answer.getStatusCode());
        sdReason = SdReason.valueOf(answer.getReason());
        setCredentials(answer);
    }

    /** An answer carrying a session: SD is available with its credentials. */
    public final void setAvailable(ConfigSource answer) {
        sdState = SdState.SD_AVAILABLE;
        sdReason = SdReason.SD_REASON_NONE;
        setCredentials(answer);
    }

    private void setCredentials(ConfigSource answer) {
        url = answer.getUrl();
        userName = answer.getUserName();
        password = answer.getPassword();
        vpnSdHost = answer.getVpnSdHost();
        vpnSdPort = answer.getVpnSdPort();
    }

    public final SdState getSdState() { return sdState; }
    public final void setSdState(SdState sdState) { this.sdState = sdState; }
    public final SdReason getSdReason() { return sdReason; }
    public final void setSdReason(SdReason sdReason) { this.sdReason = sdReason; }
    public final String getUrl() { return url; }
    public final void setUrl(String url) { this.url = url; }
    public final String getUserName() { return userName; }
    public final String getPassword() { return password; }
    public final String getVpnSdHost() { return vpnSdHost; }
    public final int getVpnSdPort() { return vpnSdPort; }

    @Override
    public String toString() {
        return sdState + " " + sdReason;
    }
}
