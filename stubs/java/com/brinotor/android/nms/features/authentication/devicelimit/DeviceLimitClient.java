/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * The WebViewClient of the device-limit page; the stand-in adds nothing to WebViewClient.
 */
package com.brinotor.android.nms.features.authentication.devicelimit;

import android.webkit.WebViewClient;

public class DeviceLimitClient extends WebViewClient {
}
