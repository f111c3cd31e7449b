/*
 * Android settings screen that inflates its preferences from an XML resource and reacts to edits
 * of the default shared preferences. A change listener is registered in onResume and removed in
 * onPause, so edits are handled only while the screen is resumed. The listener handles three keys:
 * the map type, which falls back to osm when its provider cannot be used; the unit type, which
 * converts stored distances and relabels the distance preferences; and the crash report switch,
 * which shows a restart warning. Prefs and MapFactory hold the state that the listener reads and
 * updates.
 */
package de.lantefen.anchorsentry.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brinotor.android.nms.BrinotorMobileServices
import de.lantefen.anchorsentry.ACS
import de.lantefen.anchorsentry.App
import de.lantefen.anchorsentry.MapType
import de.lantefen.anchorsentry.R
import de.lantefen.anchorsentry.UnitType
import de.lantefen.anchorsentry.isGooglePlayServicesAvailable
import de.lantefen.anchorsentry.showError
import de.lantefen.anchorsentry.toFeet
import de.lantefen.anchorsentry.toMeter
import de.lantefen.anchorsentry.maps.MapFactory
import de.lantefen.numberpickerpreference.EditNumericPreference
import de.lantefen.numberpickerpreference.NumberDialogPreference
import de.lantefen.numberpickerpreference.PreferenceFactory
import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class SettingsFragment : PreferenceFragmentCompat() {

    /**
     * Runs once for each changed key. Keys other than the three below match no branch and are
     * ignored.
     */
    private val changeListener = SharedPreferences.OnSharedPreferenceChangeListener { pref, key ->
        Log.d(ACS, "Preference changed: $key")
        when (key) {
            "mapType" -> {
                // MapType.from can return null. A null type matches no named branch and ends in
                // the else branch, where the ?: fallback turns it into osm.
                val type = MapType.from(Prefs.mapType)
                when (type) {
                    MapType.brinotor -> {
                        // Brinotor is set up only once; after that the map type is switched
                        // directly.
                        if (!BrinotorMobileServices.isInitialized()) {
                            MapFactory.setupBrinotor()
                            // The first callback runs on success and the second on failure.
                            // Because the map type is assigned only inside these callbacks, the
                            // previous map type stays in effect until initialisation finishes.
                            MapFactory.initBrinotor({
                                // OnInit
                                MapFactory.maptype = MapType.brinotor
                            }, {
                                // OnFailed
                                this@SettingsFragment.showError(R.string.err_nav_not_initialized)
                                // On failure the map, the stored setting and its list entry fall back to osm.
                                MapFactory.maptype = MapType.osm
                                Prefs.mapType = "osm"
                                // The list preference is updated so that its shown selection
                                // matches the stored fallback. The safe call skips this if the
                                // preference is not on this screen.
                                findPreference<ListPreference>(Prefs.KEY_MAPTYPE)?.value = "osm"
                            })
                        } else {
                            MapFactory.maptype = MapType.brinotor
                        }
                    }
                    MapType.satellite, MapType.standard -> {
                        // The satellite and standard types need Google Play Services. Without them
                        // the setting reverts to osm, the same way as after a failed Brinotor
                        // setup.
                        if (isGooglePlayServicesAvailable(App.context)) {
                            MapFactory.maptype = MapType.from(Prefs.mapType) ?: MapType.osm
                        } else {
                            this@SettingsFragment.showError(R.string.err_playservices_required)
                            MapFactory.maptype = MapType.osm
                            Prefs.mapType = "osm"
                            findPreference<ListPreference>(Prefs.KEY_MAPTYPE)?.value = "osm"
                        }
                    }
                    else -> MapFactory.maptype = MapType.from(Prefs.mapType) ?: MapType.osm
                }
            }

            "unitType" -> {
                // Convert values between units
                if (MapFactory.unitType.name != Prefs.unitType) {
                    // The check above compares the enum name with the stored string, so a
                    // notification that repeats the current unit does not convert the values
                    // twice. The conversions below use MapFactory.unitType as it stands after this
                    // call as the target unit.
                    MapFactory.setUnitType()
                    MapFactory.removeCircles()

                    val circle =
                        findPreference<NumberDialogPreference>("circleDistance")
                    if (circle != null) {
                        // The stored integer is converted into the target unit. For example, when
                        // the target is ft, the current circleDistance value goes through toFeet.
                        circle.setSerializedValue(adjustValue(circle.value, MapFactory.unitType))
                    }

                    val defaultRadius =
                        findPreference<NumberDialogPreference>("defaultRadius")
                    if (defaultRadius != null) {
                        defaultRadius.setSerializedValue(
                            adjustValue(defaultRadius.value, MapFactory.unitType)
                        )
                    }

                    val sensitivity =
                        findPreference<EditNumericPreference>("sensitivity")
                    if (sensitivity != null) {
                        // Sensitivity is stored as text. It is parsed to Double, converted, and
                        // written back with Double.toString, so a whole number comes back as "3.0"
                        // rather than "3".
                        sensitivity.serializedValue =
                            adjustValue(
                                sensitivity.value.toDouble(), MapFactory.unitType
                            ).toString()
                    }
                    // Runs after the conversions so that titles, unit text and maximum values
                    // match the new unit.
                    adjustPreferencesForUnit()
                    // Re-applies sonar with its current selected state.
                    MapFactory.sonar(MapFactory.isSonarSelected)
                }
            }

            "usecrashreport" -> {
                // If the fragment has no activity, no dialog is shown.
                activity?.let { activity ->
                    val builder = MaterialAlertDialogBuilder(activity)
                    builder.titleResource = R.string.warning
                    builder.messageResource = R.string.need_restart
                    builder.setIcon(R.drawable.ic_warning)
                    // A null listener means OK only closes the dialog.
                    builder.setPositiveButton(android.R.string.ok, null)
                    val dialog: AlertDialog = builder.create()
                    dialog.show()
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings, rootKey)
        // Called right after inflation so that titles show the current unit from the start.
        adjustPreferencesForUnit()
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // callDialog reports whether it opened a dialog for one of its own preference types. Any
        // other preference gets the default dialog handling.
        val handled = PreferenceFactory.callDialog(preference, this)
        if (!handled) super.onDisplayPreferenceDialog(preference)
    }

    override fun onResume() {
        super.onResume()
        PreferenceManager.getDefaultSharedPreferences(App.context)
            .registerOnSharedPreferenceChangeListener(changeListener)
    }

    override fun onPause() {
        PreferenceManager.getDefaultSharedPreferences(App.context)
            .unregisterOnSharedPreferenceChangeListener(changeListener)
        super.onPause()
    }

    private fun adjustValue(value: Int, toUnit: UnitType): Int {
        // The when covers both UnitType values without an else, so adding a unit will not compile
        // until it is handled here.
        return when (toUnit) {
            UnitType.m -> value.toMeter()
            UnitType.ft -> value.toFeet()
        }
    }

    private fun adjustValue(value: Double, toUnit: UnitType): Double {
        return when (toUnit) {
            UnitType.m -> value.toMeter()
            UnitType.ft -> value.toFeet()
        }
    }

    private fun adjustPreferencesForUnit() {
        val circle = findPreference<NumberDialogPreference>("circleDistance")
        if (circle != null) {
            circle.title =
                getString(R.string.title_circle_distance) + " (" + MapFactory.unitType.text + ")"
            // The maximums come from MapFactory.unitDistance, with 50 for the circle distance and
            // 100 for the default radius, so the limit follows the current unit.
            circle.maxValue = MapFactory.unitDistance(50)
            circle.unitText = MapFactory.unitType.text
            // The current value is written back after maxValue and unitText change, so the
            // preference re-applies its value with the new limits.
            circle.setSerializedValue(circle.value)
        }

        val defaultRadius =
            findPreference<NumberDialogPreference>("defaultRadius")
        if (defaultRadius != null) {
            defaultRadius.title =
                getString(R.string.title_default_radius) + " (" + MapFactory.unitType.text + ")"
            defaultRadius.unitText = MapFactory.unitType.text
            defaultRadius.maxValue = MapFactory.unitDistance(100)
            defaultRadius.setSerializedValue(defaultRadius.value)
        }

        // Only the title of sensitivity carries the unit. It gets no maximum or unit text here.
        val sensitivity = findPreference<EditNumericPreference>("sensitivity")
        if (sensitivity != null) {
            sensitivity.title =
                getString(R.string.title_sensitivity) + " (" + MapFactory.unitType.text + ")"
        }
    }
}
