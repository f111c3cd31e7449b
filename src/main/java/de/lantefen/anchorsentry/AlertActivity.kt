package de.lantefen.anchorsentry

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.lantefen.anchorsentry.databinding.ActivityAlertBinding

/**
 * Full-screen alert opened by the alert notification. A tap hands its extras on to MainActivity,
 * whose start with parmMuteAlert is the muting path.
 */
class AlertActivity : AppCompatActivity() {
    private lateinit var binding: ActivityAlertBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAlertBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.root.setOnClickListener {
            val mainIntent = Intent(this, MainActivity::class.java).putExtras(intent)
            mainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(mainIntent)
            finish()
        }
    }
}
