/*
 * Keeps the app's settings and its persisted runtime state in one SharedPreferences file, through
 * the splitties Preferences base class. Each entry pairs a private delegate, which holds the
 * storage key and default, with a public var that reads and writes through it. Ints, booleans,
 * strings and floats use the library's typed delegates. Doubles go through the nested DoublePref,
 * which stores them as text. The KEY_ constants at the end repeat several of the storage keys as
 * named strings.
 */
package de.lantefen.anchorsentry.settings

import de.lantefen.anchorsentry.SoundType
import kotlin.reflect.KProperty
import splitties.preferences.BoolPref
import splitties.preferences.FloatPref
import splitties.preferences.IntPref
import splitties.preferences.Preferences
import splitties.preferences.StringPref

/**
 * The string passed to Preferences names the backing file; changing it means none of the keys
 * below are found, so every value starts again from its default.
 */
object Prefs : Preferences("de.lantefen.anchorsentry2_preferences") {
    /**
     * Reading alertDelay returns the stored Int, or 30 if the key has never been written;
     * assigning it writes straight to storage, and every pair below follows this pattern.
     */
    private val alertDelayPref = intPref("alertDelay", 30)
    var alertDelay: Int by alertDelayPref

    private val positionFilterPref = boolPref("positionFilter", true)
    var positionFilter: Boolean by positionFilterPref

    private val respectExclusionZonesPref = boolPref("respectExclusionZones", true)
    var respectExclusionZones: Boolean by respectExclusionZonesPref

    private val armOnAnchoringPref = boolPref("armOnAnchoring", false)
    var armOnAnchoring: Boolean by armOnAnchoringPref

    private val useGPSAccuracyPref = boolPref("useGPSAccuracy", true)
    var useGPSAccuracy: Boolean by useGPSAccuracyPref

    private val batteryAlertPref = boolPref("batteryAlert", true)
    var batteryAlert: Boolean by batteryAlertPref

    private val mapTypePref = stringPref("mapType", "satellite")
    var mapType: String by mapTypePref

    private val showCirclesPref = boolPref("showCircles", true)
    var showCircles: Boolean by showCirclesPref

    private val circleCountPref = intPref("circleCount", 10)
    var circleCount: Int by circleCountPref

    private val circleDistancePref = intPref("circleDistance", 10)
    var circleDistance: Int by circleDistancePref

    private val defaultRadiusPref = intPref("defaultRadius", 40)
    var defaultRadius: Int by defaultRadiusPref

    /**
     * Because this goes through DoublePref, the default is stored as the text "3.0" rather than as
     * a number.
     */
    private val sensitivityPref = doublePref("sensitivity", 3.0)
    var sensitivity: Double by sensitivityPref

    private val useLastAnchorPosPref = boolPref("useLastAnchorPos", true)
    var useLastAnchorPos: Boolean by useLastAnchorPosPref

    private val keepLastTrackPref = boolPref("keepLastTrack", true)
    var keepLastTrack: Boolean by keepLastTrackPref

    private val startWithTrackPref = boolPref("startWithTrack", true)
    var startWithTrack: Boolean by startWithTrackPref

    private val showTutorialPref = boolPref("showTutorial", true)
    var showTutorial: Boolean by showTutorialPref

    private val nmeaIpPref = stringPref("nmeaIp", "")
    var nmeaIp: String by nmeaIpPref

    private val nmeaPortPref = intPref("nmeaPort", 0)
    var nmeaPort: Int by nmeaPortPref

    private val showCompassPref = boolPref("showCompass", false)
    var showCompass: Boolean by showCompassPref

    private val unitTypePref = stringPref("unitType", "m")
    var unitType: String by unitTypePref

    /**
     * The storage key "accepted_ds2" differs from the property name; stored data is found only by
     * key, so renaming the property keeps the value, while changing the string makes it read as
     * false again.
     */
    private val accepted_dsPref = boolPref("accepted_ds2", false)
    var accepted_ds: Boolean by accepted_dsPref

    private val lastShownVersionPref = stringPref("lastShownVersion", "")
    var lastShownVersion: String by lastShownVersionPref

    private val anchorLatPref = doublePref("anchorLat", 0.0)
    var anchorLat: Double by anchorLatPref

    private val anchorLonPref = doublePref("anchorLon", 0.0)
    var anchorLon: Double by anchorLonPref

    private val anchorRadPref = intPref("anchorRad", 40)
    var anchorRad: Int by anchorRadPref

    /**
     * These anchor, alert and link flags sit in the same file as the user settings, so their last
     * written values persist and are read back after a restart.
     */
    private val anchorIsDownPref = boolPref("anchorIsDown", false)
    var anchorIsDown: Boolean by anchorIsDownPref

    private val alertIsActivePref = boolPref("alertIsActive", false)
    var alertIsActive: Boolean by alertIsActivePref

    private val appIsTrackingPref = boolPref("appIsTracking", false)
    var appIsTracking: Boolean by appIsTrackingPref

    private val isTransmittingPref = boolPref("isTransmitting", false)
    var isTransmitting: Boolean by isTransmittingPref

    private val isReceivingPref = boolPref("isReceiving", false)
    var isReceiving: Boolean by isReceivingPref

    private val isLockedPref = boolPref("isLocked", false)
    var isLocked: Boolean by isLockedPref

    private val isLoggedInPref = boolPref("isLoggedIn", false)
    var isLoggedIn: Boolean by isLoggedInPref

    private val webVisibilityPref = intPref("webVisibility", 0)
    var webVisibility: Int by webVisibilityPref

    private val webIntervalPref = intPref("webInterval", 120)
    var webInterval: Int by webIntervalPref

    private val txIntervallPref = intPref("txIntervall", 15)
    var txIntervall: Int by txIntervallPref

    /**
     * The key is spelled "proximityDistance" while the property is proxymityDistance; only the key
     * string decides which stored value is read.
     */
    private val proxymityDistancePref = intPref("proximityDistance", 20)
    var proxymityDistance: Int by proxymityDistancePref

    private val userHasBeenSetPref = boolPref("userHasBeenSet", false)
    var userHasBeenSet: Boolean by userHasBeenSetPref

    private val deviceIdPref = stringPref("deviceid", "")
    var deviceId: String by deviceIdPref

    private val logLevelPref = stringPref("logLevel", "error")
    var logLevel: String by logLevelPref

    private val logRetentionPref = intPref("logRetention", 7)
    var logRetention: Int by logRetentionPref

    /**
     * Sound choices are kept as the Int rawValue of a SoundType, with defaults taken from the
     * siren, bell and beeps entries, not as the enum itself.
     */
    private val soundPerimeterPref = intPref("soundPerimeter", SoundType.siren.rawValue)
    var soundPerimeter: Int by soundPerimeterPref

    private val soundProxyPref = intPref("soundProxy", SoundType.bell.rawValue)
    var soundProxy: Int by soundProxyPref

    private val soundBatteryPref = intPref("soundBattery", SoundType.beeps.rawValue)
    var soundBattery: Int by soundBatteryPref

    private val soundFilePerimeterPref = stringPref("soundFilePerimeter", "")
    var soundFilePerimeter: String by soundFilePerimeterPref

    private val soundFileProxyPref = stringPref("soundFileProxy", "")
    var soundFileProxy: String by soundFileProxyPref

    private val soundFileBatteryPref = stringPref("soundFileBattery", "")
    var soundFileBattery: String by soundFileBatteryPref

    /**
     * KEY_USECRASHREPORT is a const val, so its value "usecrashreport" is inlined at compile time
     * and can be used here even though it is declared further down.
     */
    private val useCrashreportPref = boolPref(KEY_USECRASHREPORT, true)
    var useCrashreport: Boolean by useCrashreportPref

    private val currentZoomPref = floatPref("currentZoom", 16f)
    var currentZoom: Float by currentZoomPref

    private val askForDonationPref = boolPref("askForDonation", true)
    var askForDonation: Boolean by askForDonationPref

    private val confirmRaiseAnchorPref = boolPref("confirmRaiseAnchor", true)
    var confirmRaiseAnchor: Boolean by confirmRaiseAnchorPref

    private val confirmDisarmPref = boolPref("confirmDisarm", true)
    var confirmDisarm: Boolean by confirmDisarmPref

    private val batteryAlertLevelPref = intPref("batteryAlertLevel", 20)
    var batteryAlertLevel: Int by batteryAlertLevelPref

    private val brinotorHintPref = boolPref("brinotorHint", false)
    var brinotorHint: Boolean by brinotorHintPref

    private val brinotorSafetyPref = boolPref("brinotorSafety", false)
    var brinotorSafety: Boolean by brinotorSafetyPref

    /**
     * Gives doubles the same one-line declaration style as intPref and boolPref above.
     */
    private fun doublePref(key: String, defaultValue: Double) = DoublePref(this, key, defaultValue)

    // Stores a double as its string representation under the given key
    class DoublePref(
        preferences: Preferences,
        key: String,
        val defaultValue: Double
    ) {
        // The double is kept as a string under the same key, and the default is stored as its
        // text, so a default of 40.0 becomes "40.0".
        private val stringRepPref = StringPref(Prefs, key, defaultValue.toString())

        var stringRep: String
            get() = stringRepPref.value
            set(value) { stringRepPref.value = value }

        // If the key was never written, the default text is parsed back, giving defaultValue. Text
        // that does not parse as a double gives 0.0, not defaultValue. The setter writes
        // value.toString(), so 3.5 is stored as "3.5".
        var value: Double
            get() = stringRep.toDoubleOrNull() ?: 0.0
            set(value) { stringRep = value.toString() }

        // These operator functions let a DoublePref serve as a by-delegate. They ignore thisRef
        // and prop, so each instance is bound only to its own key.
        operator fun getValue(thisRef: Any?, prop: KProperty<*>): Double = value
        operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: Double) { this.value = value }
    }

    /**
     * KEY_DEFAULT_RADIUS, KEY_CIRCLE_DISTANCE, KEY_SENSITIVITY, KEY_MAPTYPE and KEY_UNITTYPE
     * repeat the literal keys used above. If one side changes without the other, the constant and
     * the property would refer to different entries.
     */
    const val KEY_USERID = "userid"
    const val KEY_DEFAULT_RADIUS = "defaultRadius"
    const val KEY_CIRCLE_DISTANCE = "circleDistance"
    const val KEY_SENSITIVITY = "sensitivity"
    const val KEY_MAPTYPE = "mapType"
    const val KEY_UNITTYPE = "unitType"
    const val KEY_USECRASHREPORT = "usecrashreport"
    const val KEY_PWD = "pwd"
    const val KEY_PWD2 = "pwd2"
}
