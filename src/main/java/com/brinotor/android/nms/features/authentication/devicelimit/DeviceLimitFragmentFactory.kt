/*
 * Supplies the page URL, WebView client and bridge to DeviceLimitFragment, which has no
 * no-argument constructor. The fragment manager goes through this factory whenever it creates or
 * recreates fragments.
 */
package com.brinotor.android.nms.features.authentication.devicelimit

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

internal class DeviceLimitFragmentFactory(
    private val url: String,
    private val webViewClient: DeviceLimitClient,
    private val jsBridge: DeviceLimitJsBridge
) : FragmentFactory() {
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return when (className) {
            // Only this class name is built here; every other class name goes to the default
            // reflective path.
            DeviceLimitFragment::class.java.name -> DeviceLimitFragment(
                url,
                webViewClient,
                jsBridge
            )
            else -> super.instantiate(classLoader, className)
        }
    }
}
