/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Editable copy of NMSMapSettings; with no chart drawn, the values are not kept.
 */
package com.brinotor.android.nms;

public class NMSMapSettingsEdit extends NMSMapSettings {

    public NMSMapSettingsEdit(NMSMapSettings settings) {
    }

    public void setMapMode(NMSEnum.NMSMapMode mode) {
    }

    public void setDepthUnit(NMSEnum.NMSDepthUnit unit) {
    }

    public void setDepthContoursDensity(NMSEnum.NMSDepthContoursDensity density) {
    }

    public void setSpeedUnit(NMSEnum.NMSSpeedUnit unit) {
    }

    public void setShallowDepthLimit(int limit) {
    }
}
