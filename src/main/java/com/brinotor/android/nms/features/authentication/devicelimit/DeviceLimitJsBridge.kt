/*
 * Exposes three objects to page JavaScript, each named by its name field. A call such as
 * LOGOUT.postMessage() from the page reaches jsInterface. Only methods marked @JavascriptInterface
 * are callable from the page, and they do not run on the main thread.
 */
package com.brinotor.android.nms.features.authentication.devicelimit

import android.webkit.JavascriptInterface
import android.webkit.WebView

internal class DeviceLimitJsBridge(private val jsInterface: DeviceLimitJsInterface) {

    fun addJavascriptInterfaces(webView: WebView) {
        // A second instance is created just to read the name; the value is constant, so the
        // registered key matches.
        webView.addJavascriptInterface(Logout(), Logout().name)
        webView.addJavascriptInterface(Error(), Error().name)
        webView.addJavascriptInterface(DeviceListUpdated(), DeviceListUpdated().name)
    }

    private inner class Logout {
        val name = "LOGOUT"

        @JavascriptInterface
        fun postMessage() {
            jsInterface.onLogout()
        }
    }

    private inner class Error {
        val name = "ERROR"

        @JavascriptInterface
        fun postMessage() {
            jsInterface.onError()
        }
    }

    private inner class DeviceListUpdated {
        val name = "DEVICE_LIST_UPDATED"

        @JavascriptInterface
        fun postMessage() {
            jsInterface.onDeviceListUpdated()
        }
    }
}
