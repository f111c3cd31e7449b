package de.lantefen.anchorsentry

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.lantefen.anchorsentry.maps.MapFactory

class WaitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait)

        // Register first, then check: if the service is already bound the callback may not fire,
        // so it is run directly. It runs once: MainActivity takes over and binds again.
        MapFactory.onServiceBound = {
            MapFactory.onServiceBound = null
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        if (MapFactory.locationService != null) {
            MapFactory.onServiceBound?.invoke()
        }

    }

}
