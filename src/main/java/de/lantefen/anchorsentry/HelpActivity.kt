package de.lantefen.anchorsentry

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.webkit.WebViewAssetLoader
import de.lantefen.anchorsentry.databinding.ActivityHelpBinding
import java.util.Locale

class HelpActivity : AppCompatActivity() {

    private lateinit var binding: ActivityHelpBinding
    private var docname:String = "nohelp"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(findViewById(R.id.topbar))
        supportActionBar?.title = getString(R.string.action_help)                  // überschreibt App-Name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The hardware back key closes the screen just like the arrow.
        onBackPressedDispatcher.addCallback(this) {
            popSubScreen()  // Tasten-Back funktioniert genau wie Pfeil-Back
        }

        /**
         * Shows a help page from the assets, in German or English depending on the device language.
         * Falls back to "nohelp" if the requested page doesn't exist.
         */
        docname = intent.getStringExtra("parmName") ?: "nohelp"

        // Only German has its own pages. Every other language uses the English folder.
        var language = Locale.getDefault().language
        if (language != "de") language = "en"

        try {
            // A missing folder yields an empty list, so the page falls back to nohelp. If listing
            // throws, the requested name is kept.
            val helpFiles = assets.list(language)?.toList() ?: emptyList()
            if(!helpFiles.contains("$docname.html")) docname = "nohelp"
        } catch (e: Exception) {
            logError(e.toString())
        }

        val assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
            .addPathHandler("/res/", WebViewAssetLoader.ResourcesPathHandler(this))
            .build()
        // Requests under /assets/ and /res/ are handled by the asset loader.
        binding.webview.webViewClient = LocalContentWebViewClient(assetLoader)

        binding.webview.loadUrl ("file:///android_asset/$language/$docname.html")
    }

    // Tasten-Code, für Falle mehrerer Bottons
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the up arrow. Other items go to the default handling.
        return if(item.itemId == android.R.id.home) {
            popSubScreen()
            true
        } else super.onOptionsItemSelected(item)
    }

    // ----- hier geht´s nur um die Funktion von Pfeil und Tasten ------
    private fun popSubScreen() {
        finish()
    }
}
