/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * The option values the app uses.
 */
package com.brinotor.android.nms;

public final class NMSEnum {

    private NMSEnum() {
    }

    public enum NMSLanguage { NMSLanguageEnglish, NMSLanguageGerman }

    public enum NMSFrameworkMode { NMSFrameworkModeProduction }

    public enum NMSMapMode { NMSMapModeDefault, NMSMapModeSonarCharts }

    public enum NMSDepthUnit { NMSDepthUnitMeters, NMSDepthUnitFeet }

    public enum NMSDepthContoursDensity { NMSDepthContoursDensityVeryHigh }

    public enum NMSSpeedUnit { NMSSpeedUnitKnots }

    public enum NMSTilesDownloadStatus { STARTED, CALCULATING_DOWNLOAD_SIZE }
}
