package com.lordatra.reachall.network;

/**
 * One organisation of the backend's list, filled by Gson.
 */
public class UniversityModel {
    public String name;
    public String appId;
    public String status;
}
