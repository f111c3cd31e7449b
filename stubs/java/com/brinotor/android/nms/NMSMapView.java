/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * The chart view: a plain Android view that draws nothing. Without a chart there is no
 * projection, so coordinateForPoint answers null; the camera keeps the last zoom it was moved to.
 */
package com.brinotor.android.nms;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.brinotor.android.nms.model.NMSLocationCoordinate2D;
import com.brinotor.android.nms.ui.NMSMapFragment;

public class NMSMapView extends View {

    public static class Camera {
        public float zoom = 16f;
    }

    private final Camera camera = new Camera();

    public NMSMapView(Context context, NMSMapFragment fragment) {
        super(context);
    }

    public void activate() {
    }

    public void setSettings(NMSMapSettings settings) {
    }

    public Camera getCamera() {
        return camera;
    }

    public void moveToLocation(NMSLocationCoordinate2D location, float zoom, boolean animated) {
        camera.zoom = zoom;
    }

    public NMSLocationCoordinate2D coordinateForPoint(Point point) {
        return null;
    }
}
