/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Colour helper: components 0..1 to an Android colour int.
 */
package com.brinotor.android.nms.model;

import android.graphics.Color;

public final class NMSColor {

    private NMSColor() {
    }

    public static int argb(float alpha, float red, float green, float blue) {
        return Color.argb(alpha, red, green, blue);
    }
}
