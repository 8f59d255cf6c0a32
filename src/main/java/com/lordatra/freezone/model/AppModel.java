package com.lordatra.freezone.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One catalogue entry, read from and written as JSON by Gson.
 */
public final class AppModel {
    private String appId;
    private String appIdOrg;
    private String name;
    private String imageLink;
    private String storeLink;
    private String webLink;
    private String category;
    private String type;
    private boolean gmsServiceDisable;
    private List<String> extraServices = new ArrayList<>();

    public final String getAppId() {
        return appId;
    }

    public final String getAppIdOrg() {
        return appIdOrg;
    }

    public final String getName() {
        return name;
    }

    public final String getImageLink() {
        return imageLink;
    }

    public final String getStoreLink() {
        return storeLink;
    }

    public final String getWebLink() {
        return webLink;
    }

    public final String getCategory() {
        return category;
    }

    public final String getType() {
        return type;
    }

    public final boolean isGmsServiceDisable() {
        return gmsServiceDisable;
    }

    public final List<String> getExtraServices() {
        return extraServices;
    }
}
