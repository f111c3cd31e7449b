/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * A latitude/longitude pair in degrees.
 */
package com.brinotor.android.nms.model;

public class NMSLocationCoordinate2D {

    private final double latitude;
    private final double longitude;

    public NMSLocationCoordinate2D(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
