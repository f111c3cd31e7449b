/*
 * Dialog-style screen where the user sets a bearing, a distance and a radius on three bars and
 * returns them to the caller. The bars start from the intent extras parmBearing, parmDistance and
 * parmRadius, and saved instance state overrides them after a recreate. Done writes the values
 * back into the same intent as the result. While the screen is open, a CompassFactory keeps
 * feeding the device heading into the bearing bar, and onDestroy releases it.
 */
package de.lantefen.anchorsentry

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import de.lantefen.anchorsentry.databinding.ActivityDropAnchorBinding
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.anchorsentry.settings.Prefs
import kotlin.math.roundToInt

class DropAnchorActivity : AppCompatActivity() {
    private lateinit var binding: ActivityDropAnchorBinding
    private var compassFactory: CompassFactory? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDropAnchorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Tapping outside the dialog does not close it, so the screen ends only through Done or
        // Cancel.
        setFinishOnTouchOutside(false)

        // customize the title's appearance
        setTitle(R.string.drop_anchor)
        val titleTextView: TextView? = getTitleView()
        titleTextView?.background = ColorDrawable(
            ContextCompat.getColor(
                this,
                com.google.android.material.R.color.design_default_color_primary
            )
        )
        titleTextView?.textAlignment = View.TEXT_ALIGNMENT_CENTER
        titleTextView?.setTextColor(Color.WHITE)
        titleTextView?.setPadding(0, 0, 0, 5)

        // Both distance bars get the same upper limit, which MapFactory.unitDistance derives from
        // 200.
        binding.barRadius.maxValue = MapFactory.unitDistance(200)
        binding.barDistance.maxValue = MapFactory.unitDistance(200)

        binding.barBearing.currentValue = intent.getIntExtra("parmBearing", 0)
        binding.barDistance.currentValue = intent.getIntExtra("parmDistance", 0)
        // If the extra is missing, radius falls back to Prefs.defaultRadius, while bearing and
        // distance fall back to 0.
        binding.barRadius.currentValue = intent.getIntExtra("parmRadius", Prefs.defaultRadius)

        // Saved state is applied after the extras, so after a rotation the user's current values
        // win.
        if (savedInstanceState != null) {
            binding.barBearing.currentValue = savedInstanceState.getInt("parmBearing")
            binding.barRadius.currentValue = savedInstanceState.getInt("parmRadius")
            binding.barDistance.currentValue = savedInstanceState.getInt("parmDistance")
        }

        binding.btDone.setOnClickListener {
            // return selection data as intent parameter
            intent.putExtra("parmDistance", MapFactory.toMeter(binding.barDistance.currentValue))
            intent.putExtra("parmRadius", MapFactory.toMeter(binding.barRadius.currentValue))
            intent.putExtra("parmBearing", binding.barBearing.currentValue)
            setResult(RESULT_OK, intent)
            finish()
        }
        // No result is set here, so the caller receives RESULT_CANCELED.
        binding.btCancel.setOnClickListener {
            // return without modifications
            finish()
        }

        // The heading is rounded, so 271.6 becomes 272. It is applied only while the bar's
        // isChanged is false, so the compass stops overwriting the bearing once that flag is true.
        compassFactory = CompassFactory(this) { degrees ->
            if (!binding.barBearing.isChanged) binding.barBearing.currentValue = degrees.roundToInt()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // we need to save our data in a bundle, for when the activity resets after rotation
        outState.putInt("parmDistance", binding.barDistance.currentValue)
        outState.putInt("parmBearing", binding.barBearing.currentValue)
        outState.putInt("parmRadius", binding.barRadius.currentValue)
    }

    override fun onDestroy() {
        // The compass is unregistered before super so that later sensor events don't write into
        // this screen's views.
        compassFactory?.deregister()
        super.onDestroy()
    }

}
