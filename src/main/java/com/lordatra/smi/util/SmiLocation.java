package com.lordatra.smi.util;

/** The last known location handed out by LastLocationHelper. */
public final class SmiLocation {
    private static final SmiLocation instance = new SmiLocation();
    private double latitude;
    private double longitude;

    public static SmiLocation getInstance() {
        return instance;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
