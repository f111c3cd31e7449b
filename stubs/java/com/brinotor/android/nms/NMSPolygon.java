/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * A polygon overlay. The stand-in draws nothing, so the values set are not kept.
 */
package com.brinotor.android.nms;

public class NMSPolygon {

    public static NMSPolygon polygonWithPath(NMSMutablePath path) {
        return new NMSPolygon();
    }

    public void setStrokeWidth(float width) {
    }

    public void setStrokeColor(int color) {
    }

    public void setFillColor(int color) {
    }

    /** Puts the polygon on a map view, or takes it off with null. */
    public void setMap(NMSMapView map) {
    }
}
