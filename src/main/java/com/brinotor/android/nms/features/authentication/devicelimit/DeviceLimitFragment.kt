/*
 * Hosts a web page in a WebView and hands that view a client and a JavaScript bridge supplied
 * through the constructor. The view binding exists only between onCreateView and onDestroyView, so
 * the WebView setup in onViewCreated falls safely inside that window.
 */
package com.brinotor.android.nms.features.authentication.devicelimit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brinotor.android.nms.databinding.DeviceLimitFragmentBinding

internal class DeviceLimitFragment(
    private val url: String,
    private val client: DeviceLimitClient,
    private val jsBridge: DeviceLimitJsBridge
) : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DeviceLimitFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webViewSetup()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no reference to the destroyed view hierarchy.
        _binding = null
    }

    private fun webViewSetup() {
        binding.webView.apply {
            webViewClient = client
            loadUrl(url)
            settings.javaScriptEnabled = true
            jsBridge.addJavascriptInterfaces(this)
        }
    }

    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private var _binding: DeviceLimitFragmentBinding? = null
}
