/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * A point, used as a marker's relative anchor (0.5, 0.5 is the image centre).
 */
package com.brinotor.android.nms.model;

public class CGPoint {

    public final float x;
    public final float y;

    private CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static CGPoint CGPointMake(float x, float y) {
        return new CGPoint(x, y);
    }
}
