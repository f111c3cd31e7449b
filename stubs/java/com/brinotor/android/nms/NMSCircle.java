/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * A circle overlay, radius in metres. The stand-in draws nothing; only the radius is kept,
 * for getRadius.
 */
package com.brinotor.android.nms;

import com.brinotor.android.nms.model.NMSLocationCoordinate2D;

public class NMSCircle {

    private float radius;

    private NMSCircle(float radius) {
        this.radius = radius;
    }

    public static NMSCircle circleWithPosition(NMSLocationCoordinate2D position, float radius) {
        return new NMSCircle(radius);
    }

    public void setPosition(NMSLocationCoordinate2D position) {
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setStrokeWidth(float width) {
    }

    public void setStrokeColor(int color) {
    }

    public void setFillColor(int color) {
    }

    public void setZIndex(int zIndex) {
    }

    /** Puts the circle on a map view, or takes it off with null. */
    public void setMap(NMSMapView map) {
    }
}
