/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Chart display settings. The stand-in draws no chart, so they hold nothing.
 */
package com.brinotor.android.nms;

public class NMSMapSettings {

    /** The current global settings. */
    public static NMSMapSettings mapSettings() {
        return new NMSMapSettings();
    }
}
