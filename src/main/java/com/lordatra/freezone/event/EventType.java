/*
 * getActionName returns "click" without looking at any constant.
 */
package com.lordatra.freezone.event;

public enum EventType {
    CLICK;

    public static String getActionName() {
        return "click";
    }
}
