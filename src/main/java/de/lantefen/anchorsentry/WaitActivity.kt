package de.lantefen.anchorsentry

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.lantefen.anchorsentry.maps.MapFactory

class WaitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wait)

        // Register first, then check: if the service is already bound the callback may not fire,
        // so finish directly.
        MapFactory.onServiceBound = {
            finish()
        }
        if (MapFactory.locationService != null) {
            finish()
        }

    }

}
