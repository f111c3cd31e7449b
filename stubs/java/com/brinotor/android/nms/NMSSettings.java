/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * Framework settings handed to initializeWithSettings. The stand-in keeps none of them: no
 * token or key is used or sent anywhere.
 */
package com.brinotor.android.nms;

public class NMSSettings {

    public static NMSSettings settings() {
        return new NMSSettings();
    }

    public void setLanguage(NMSEnum.NMSLanguage language) {
    }

    public void setMode(NMSEnum.NMSFrameworkMode mode) {
    }

    public void setProjectToken(String token) {
    }

    public void setPrivateKey(String key) {
    }

    public void setConfigurationToken(String token) {
    }
}
