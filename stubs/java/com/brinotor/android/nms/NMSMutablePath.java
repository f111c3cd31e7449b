/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * A list of coordinates for polylines and polygons; with nothing drawn, they are not kept.
 */
package com.brinotor.android.nms;

import com.brinotor.android.nms.model.NMSLocationCoordinate2D;

public class NMSMutablePath {

    public void addCoordinate(NMSLocationCoordinate2D coordinate) {
    }
}
