package com.lordatra.reachall.events;

import java.util.Locale;

/**
 * Analytics events of the app. Each is logged under its lower-case name, e.g. APP_START as "app_start".
 */
public enum EventType {
    APP_START, APP_EXIT, PAGE_VIEW, CLICK, UNIVERSITY_SELECTED, LOGIN,
    SD_STATUS, ASSET_CLICKED, WEB_VIEW_INIT, WEB_VIEW_EXIT;

    public String getEventName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
