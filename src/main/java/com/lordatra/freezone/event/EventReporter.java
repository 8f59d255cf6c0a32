/*
 * Builds "click" events for store-page launches and app downloads and posts each one through
 * RetrofitRequest.sendEvent. Both public methods go through buildEvent, which stamps the event
 * with ConfigLoader's device id, the last known location from the SmiManager context and the
 * current time in milliseconds.
 */
package com.lordatra.freezone.event;

import com.lordatra.freezone.network.RetrofitRequest;
import com.lordatra.smi.SmiManager;
import com.lordatra.smi.roaming.ConfigLoader;
import com.lordatra.smi.util.LastLocationHelper;
import com.lordatra.smi.util.SmiLocation;

public class EventReporter {

    public static void reportStoreLaunch(String appId, String appName, String appUrl, String launchType) {
        // STORE_PAGE_LAUNCH.getValue() is 3, so getTypeName(3) gives "storePageLaunch" as the
        // event's launch type, while the caller's launchType argument becomes the event's
        // launchMethod.
        Event event = buildEvent(appId, appName, appUrl, LaunchType.getTypeName(LaunchType.STORE_PAGE_LAUNCH.getValue()), launchType);
        RetrofitRequest.getInstance().sendEvent(event);
    }

    public static void reportAppDownload(String appId, String appName, String targetAppPkg, String launchType) {
        Event event = buildEvent(appId, appName, targetAppPkg, LaunchType.getTypeName(LaunchType.APP_DOWNLOAD.getValue()), launchType);
        RetrofitRequest.getInstance().sendEvent(event);
    }

    /**
     * Parameter names shift here: launchType receives the type name and launchMethod receives the
     * caller's launchType string.
     */
    private static Event buildEvent(String appId, String appName, String targetAppPkg, String launchType, String launchMethod) {
        String deviceId = ConfigLoader.deviceId;
        SmiLocation location = LastLocationHelper.getLastLocation(SmiManager.getInstance().getContext());
        long timeStamp = System.currentTimeMillis();
        String action = EventType.getActionName();
        return new Event(action, launchType, appId, appName, deviceId, targetAppPkg, timeStamp, launchMethod, location);
    }
}
