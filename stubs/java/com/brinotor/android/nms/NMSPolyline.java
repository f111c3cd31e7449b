/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * A polyline overlay. The stand-in draws nothing, so the values set are not kept.
 */
package com.brinotor.android.nms;

public class NMSPolyline {

    public static NMSPolyline polylineWithPath(NMSMutablePath path) {
        return new NMSPolyline();
    }

    public void setStrokeWidth(float width) {
    }

    public void setStrokeColor(int color) {
    }

    /** Puts the line on a map view, or takes it off with null. */
    public void setMap(NMSMapView map) {
    }
}
