/*
 * Shows the bundled revision notes in a WebView, served from the APK's assets through
 * WebViewAssetLoader, and stores the app's version name as lastShownVersion whenever the fragment
 * stops.
 */
package de.lantefen.anchorsentry.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.webkit.WebViewAssetLoader
import de.lantefen.anchorsentry.LocalContentWebViewClient
import de.lantefen.anchorsentry.databinding.FragmentSettingsVersionsBinding
import java.util.Locale

class SettingsVersions : Fragment() {
   private lateinit var binding: FragmentSettingsVersionsBinding
   override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

      binding = FragmentSettingsVersionsBinding.inflate( layoutInflater )
      // Maps /assets/ and /res/ on the loader's default appassets.androidplatform.net domain to
      // APK assets and resources, so local pages load over an https URL.
      val webviewAssetLoader = WebViewAssetLoader.Builder()
         .addPathHandler( "/assets/", WebViewAssetLoader.AssetsPathHandler(requireContext()))
         .addPathHandler( "/res/", WebViewAssetLoader.ResourcesPathHandler(requireContext()))
         .build()
      binding.webview.webViewClient = LocalContentWebViewClient( webviewAssetLoader )

      var lang = Locale.getDefault().language
      // German locales get revision_de.html; every other language uses revision_en.html.
      if( lang != "de" ) lang = "en"
      binding.webview.loadUrl( "https://appassets.androidplatform.net/assets/revision_$lang.html" )

      return binding.root
   }
   override fun onStop() {
      // This runs on every stop, so the stored version is refreshed each time the screen is left.
      val version = requireContext().packageManager.getPackageInfo( requireContext().packageName, 0).versionName
      Prefs.lastShownVersion = version
      super.onStop()
   }
}
