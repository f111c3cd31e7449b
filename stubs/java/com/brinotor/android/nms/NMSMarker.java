/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * A marker overlay. The stand-in draws nothing, so the values set are not kept.
 */
package com.brinotor.android.nms;

import android.graphics.Bitmap;

import com.brinotor.android.nms.model.CGPoint;
import com.brinotor.android.nms.model.NMSLocationCoordinate2D;

public class NMSMarker {

    public static NMSMarker markerWithPosition(NMSLocationCoordinate2D position) {
        return new NMSMarker();
    }

    public void setPosition(NMSLocationCoordinate2D position) {
    }

    public void setAnchor(CGPoint anchor) {
    }

    public void setImage(Bitmap image) {
    }

    public void setImage(int resourceId) {
    }

    public void setOpacity(float opacity) {
    }

    /** Puts the marker on a map view, or takes it off with null. */
    public void setMap(NMSMapView map) {
    }
}
