/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * What the device-limit page reports through DeviceLimitJsBridge.
 */
package com.brinotor.android.nms.features.authentication.devicelimit;

public interface DeviceLimitJsInterface {
    void onLogout();
    void onError();
    void onDeviceListUpdated();
}
