package com.lordatra.freezone.event;

import com.lordatra.smi.util.SmiLocation;

/**
 * One launch event, posted as JSON to the events endpoint.
 */
public final class Event {
    private final String action;
    private final String launchType;
    private final String appId;
    private final String appName;
    private final String deviceId;
    private final String targetAppPkg;
    private final long timeStamp;
    private final String launchMethod;
    private final SmiLocation location;

    public Event(String action, String launchType, String appId, String appName, String deviceId,
                 String targetAppPkg, long timeStamp, String launchMethod, SmiLocation location) {
        this.action = action;
        this.launchType = launchType;
        this.appId = appId;
        this.appName = appName;
        this.deviceId = deviceId;
        this.targetAppPkg = targetAppPkg;
        this.timeStamp = timeStamp;
        this.launchMethod = launchMethod;
        this.location = location;
    }

    @Override
    public String toString() {
        return action + " " + launchType + " " + appId + " (" + appName + ") " + targetAppPkg
                + " " + launchMethod + " @" + timeStamp;
    }
}
