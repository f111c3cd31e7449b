/*
 * Gathers top-level extension helpers used across the app: conversions between Location, LatLng,
 * GeoPoint and NMSLocationCoordinate2D, degree-and-minute text, date formatting and parsing in
 * fixed UTC patterns, metre/foot conversions, error dialogs and logging. The functions do not call
 * each other, except that newLocationFromBearing builds its result through Location.init. They
 * keep no state of their own and read only Prefs, App.context and the ACS tag. Each date helper
 * creates its own formatter on every call, so no formatter instance is shared between calls.
 */
package de.lantefen.anchorsentry

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Build
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bugsnag.android.Bugsnag
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.brinotor.android.nms.model.NMSLocationCoordinate2D

import de.lantefen.anchorsentry.settings.Prefs
import de.lantefen.anchorsentry.tables.LogLevel
import de.lantefen.anchorsentry.tables.Syslog
import de.lantefen.anchorsentry.tables.add

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.TimeZone

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.roundToInt

import org.osmdroid.util.GeoPoint

import splitties.alertdialog.appcompat.message
import splitties.alertdialog.appcompat.messageResource
import splitties.alertdialog.appcompat.titleResource

/**
 * Overwrites only latitude and longitude on the receiver and returns it, so it can be chained
 * after a constructor, as newLocationFromBearing does with Location("").
 */
fun Location.init(loc: LatLng): Location {
  latitude = loc.latitude ; longitude = loc.longitude
  return this
}

/**
 * Only a fix at exactly 0,0 counts as empty. A point that is merely on the equator or the prime
 * meridian does not.
 */
fun Location.isEmpty(): Boolean = (latitude == 0.0) && (longitude == 0.0)

fun Location.latlng(): LatLng = LatLng(latitude,longitude)

/**
 * Uses exact double comparison, so any difference at all, even a rounding residue, reports a
 * change.
 */
fun Location.changed(location: Location): Boolean {
  return (latitude != location.latitude) || (longitude != location.longitude)
}

/**
 * Computes a great-circle destination from a bearing in degrees clockwise from north and a
 * distance in metres. The distance becomes an angle by dividing the kilometres by 6378.1. Example:
 * 1000 m gives 0.0001568 rad, about 0.00898°, so bearing 0 from latitude 50 ends near 50.00898.
 * The receiver is unchanged, and the result's longitude is not wrapped into -180..180.
 */
fun Location.newLocationFromBearing(bearing: Int, distance: Int): Location {
  val brng = Math.toRadians(bearing.toDouble()) //radians from the given direction
  var lat1 = Math.toRadians(latitude)
  var long1 = Math.toRadians(longitude)
  val distanceInKmToCenter = distance.toDouble() / 1000
  val radRatio = distanceInKmToCenter / 6378.1  //radius of the earth in km
  val lat2 = Math.asin(Math.sin(lat1) * Math.cos(radRatio) + Math.cos(lat1) * Math.sin(radRatio) * Math.cos(brng))
  val long2 = long1 + Math.atan2(Math.sin(brng) * Math.sin(radRatio) * Math.cos(lat1), Math.cos(radRatio) - Math.sin(lat1) * Math.sin(lat2))
  long1 = Math.toDegrees(long2)
  return Location("").init(LatLng(Math.toDegrees(lat2), long1))
}

fun LatLng.init(location: Location): LatLng = LatLng(location.latitude, location.longitude)


/**
 * BigDecimal(double) keeps the exact binary value before HALF_EVEN rounding. So 2.675, which is
 * stored slightly below that value, rounds to 2.67 at two decimals.
 */
fun Double.decround(decimals: Int): Double {
  var value = BigDecimal(this).setScale(decimals, RoundingMode.HALF_EVEN)
  return value.toDouble()
}

/**
 * toInt truncates toward zero, so for negative input both parts come out negative and abs restores
 * them. Example: -33.5 gives "33° 30.000 S". The hemisphere is chosen from the full value, so -0.5
 * still yields S. The default locale may print a decimal comma.
 */
fun Double.latString(): String {
    val lat = this
    val lati = lat.toInt()
    val latm = 60 * (lat - lati)
    val sn = if (lat >= 0) "N" else "S"
    return String.format("%02d° %.3f %s", abs(lati), abs(latm), sn)
  }

/**
 * Uses the same scheme with three-digit degrees. Example: 8.25 gives "008° 15.000 E".
 */
fun Double.lonString(): String {
    val lon = this
    val loni = lon.toInt()
    val lonm = 60 * (lon - loni)
    val ew = if (lon >= 0) "E" else "W"
    return String.format("%03d° %.3f %s", abs(loni), abs(lonm), ew)
  }

/** Dotted version numbers compared part by part: "1.10" is newer than "1.9", "1.0.1" than "1.0". */
fun String.isNewerVersionThan(other: String): Boolean {
    // Parts that are not numbers become 0, and missing trailing parts count as 0. So "1.0" versus
    // "1" finds no difference and returns false.
    val parts = split(".").map { it.toIntOrNull() ?: 0 }
    val otherParts = other.split(".").map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(parts.size, otherParts.size)) {
        val diff = parts.getOrElse(i) { 0 } - otherParts.getOrElse(i) { 0 }
        if (diff != 0) return diff > 0
    }
    return false
  }

fun Date.localString(): String {
    val df = DateFormat.getDateTimeInstance()
    return df.format(this)
  }

fun Date.localDMY(): String {
    val df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
    return df.format(this)
  }

/**
 * Returns whole seconds, truncated toward zero. The result is negative when otherDate is later.
 */
fun Date.timeIntervalSince(otherDate: Date): Long {
  return (getTime() - otherDate.getTime()) / 1000
}

/**
 * Fixed UTC pattern with milliseconds and a literal Z. fromUnixDate parses exactly this pattern
 * back and returns null on any parse failure.
 */
fun Date.unixString(): String {
    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    df.timeZone = TimeZone.getTimeZone("UTC")
    return df.format(this)
  }

fun String.fromUnixDate(): Date? {
    var df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    df.timeZone = TimeZone.getTimeZone("UTC")
    return try {
      df.parse(this)
    } catch (ex: Exception) {
      null
    }
  }

/**
 * Same UTC pattern, but with a space separator and no Z. fromUtcDate is its inverse.
 */
fun Date.utcString(): String {
    var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    df.timeZone = TimeZone.getTimeZone("UTC")
    return df.format(this)
  }

fun String.fromUtcDate(): Date? {
    var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault())
    df.timeZone = TimeZone.getTimeZone("UTC")
    return try {
      df.parse(this)
    } catch (ex: Exception) {
      null
    }
  }

/**
 * From API 26 on, this adds exact 24-hour days on the UTC timeline. Older devices use Calendar in
 * the default time zone, which keeps the wall-clock time. Across a daylight-saving change, the two
 * paths therefore differ by an hour.
 */
fun Date.addDays(days: Int): Date {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    var ldt = LocalDateTime.ofInstant(toInstant(), ZoneOffset.UTC)
    ldt = ldt.plusDays(days.toLong())
    return Date.from(ldt.toInstant(ZoneOffset.UTC))
  } else {
    val cal = Calendar.getInstance()
    cal.time = this
    cal.add(Calendar.DATE, days)
    return cal.time
  }
}

/**
 * Formats in the device's default time zone, unlike the UTC helpers above.
 */
fun Date.HMS(): String {
    var df = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    return df.format(this)
  }

/**
 * Searches the parent of the content view for the title id. Returns null if that parent is not a
 * ViewGroup or holds no such view.
 */
fun AppCompatActivity.getTitleView(): TextView? {
  return (findViewById<View>(android.R.id.content).getParent() as? ViewGroup)?.findViewById(androidx.core.R.id.title)
}

/**
 * Does nothing when getTitleView finds no title.
 */
fun AppCompatActivity.setDialogTitleStyle() {
  var titleView = getTitleView()
  titleView?.let {
    it.setBackground(ColorDrawable(ContextCompat.getColor(this, com.google.android.material.R.color.design_default_color_primary)))
    it.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
    it.setTextColor(Color.WHITE)
    it.setPadding(0,0,0,5)
  }
}

fun ImageButton.setIcon(resid: Int) {
  // Resolves the drawable through App.context rather than the button's own context.
  setImageDrawable(AppCompatResources.getDrawable(App.context, resid))
}

/**
 * Every call writes to Syslog and to logcat under ACS. A Bugsnag breadcrumb is left only when
 * localOnly is false and Prefs.useCrashreport is set; logInfo and logDebug follow the same rule.
 */
fun logError(text: String, localOnly: Boolean = true) {
  if (!localOnly && Prefs.useCrashreport) Bugsnag.leaveBreadcrumb(text)
  Syslog.add(LogLevel.error, "Error", text)
  Log.e(ACS,text)
}

fun logInfo(text: String, localOnly: Boolean = true) {
  if (!localOnly && Prefs.useCrashreport) Bugsnag.leaveBreadcrumb(text)
  Syslog.add(LogLevel.info, "Info", text)
  Log.i(ACS,text)
}

fun logDebug(text: String, localOnly: Boolean = true) {
  if (!localOnly && Prefs.useCrashreport) Bugsnag.leaveBreadcrumb(text)
  Syslog.add(LogLevel.debug, "Debug info", text)
  Log.d(ACS,text)
}

/**
 * The OK button has a null listener, so pressing it only dismisses the dialog.
 */
fun AppCompatActivity.showError(stringid: Int) {
      var builder = MaterialAlertDialogBuilder(this)
      builder.titleResource = R.string.title_error
      builder.messageResource = stringid
      builder.setIcon(R.drawable.ic_error)
      builder.setPositiveButton(android.R.string.ok,null)
      builder.create().show()
  }


/**
 * Rounds to the nearest whole foot. Example: 10 m is 32.8084, which gives 33.
 */
fun Int.toFeet(): Int {
  return ((this * 3.28084)).roundToInt()
}

fun AppCompatActivity.showError(msg: String) {
      var builder = MaterialAlertDialogBuilder(this)
      builder.titleResource = R.string.title_error
      builder.message = msg
      builder.setIcon(R.drawable.ic_error)
      builder.setPositiveButton(android.R.string.ok,null)
      builder.create().show()
}


fun Fragment.showError(stringid: Int) {
  // When the fragment has no activity, no dialog is shown and the call is silently dropped.
  activity?.apply {
      var builder = MaterialAlertDialogBuilder(this)
      builder.titleResource = R.string.title_error
      builder.messageResource = stringid
      builder.setIcon(R.drawable.ic_error)
      builder.setPositiveButton(android.R.string.ok,null)
      builder.create().show()
    }
}

fun Fragment.showError(msg: String) {
    activity?.apply {
      var builder = MaterialAlertDialogBuilder(this)
      builder.titleResource = R.string.title_error
      builder.message = msg
      builder.setIcon(R.drawable.ic_error)
      builder.setPositiveButton(android.R.string.ok,null)
      builder.create().show()
    }
}

/**
 * From API 33 on, this uses the typed lookup; earlier versions cast the untyped result. Either
 * path yields null when the extra is missing or is not ContentValues.
 */
@Suppress("DEPRECATION")
@SuppressLint("ObsoleteSdkInt")
fun Intent.getContentValues(parmName: String): ContentValues? {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      return getParcelableExtra(parmName, ContentValues::class.java)
    } else {
      return (getParcelableExtra<Parcelable>(parmName) as? ContentValues)
    }
}

/**
 * Draws each character independently from 36 digits and lowercase letters. A size of 0 returns an
 * empty string, and a negative size throws when the StringBuilder is created.
 */
fun getRandomString(sizeOfRandomString: Int): String {
  val ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm"
  val random = Random()
  val sb = StringBuilder(sizeOfRandomString)
  for (i in 0 until sizeOfRandomString) sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)])
  return sb.toString()
}

fun isGooglePlayServicesAvailable(context: Context): Boolean {
  val googleApiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
  val status: Int = googleApiAvailability.isGooglePlayServicesAvailable(context)
  // Any status other than SUCCESS counts as unavailable, including ones the user could resolve.
  return status == ConnectionResult.SUCCESS
}

fun pointsAsCircle(center: GeoPoint, radiusInMeters: Double): java.util.ArrayList<GeoPoint> {
  val circlePoints = java.util.ArrayList<GeoPoint>(60)
  // The range 0..360 step 6 yields 61 points. The first and last both lie at bearing 0, which
  // closes the ring. The list starts with capacity 60 and grows once.
  for (f in 0..360 step 6) {
    circlePoints.add(center.destinationPoint(radiusInMeters, f.toDouble()))
  }
  return circlePoints
}

fun Location.nms(): NMSLocationCoordinate2D {
    return NMSLocationCoordinate2D(latitude,longitude)
  }

fun LatLng.nms(): NMSLocationCoordinate2D {
    return NMSLocationCoordinate2D(latitude,longitude)
  }


/**
 * Inverse of Int.toFeet with rounding. Example: 33 ft is 10.058, which gives 10, so a round trip
 * can drift by one.
 */
fun Int.toMeter(): Int {
  return ((this / 3.28084)).roundToInt()
}

/**
 * Called on a property reference of an enum. Returns the first constant, in declaration order,
 * whose property equals value, or null if none does.
 */
inline fun <reified E : Enum<E>, V> ((E) -> V).findBy(value: V) : E?  {
    return enumValues<E>().firstOrNull { this(it) == value }
}

/**
 * Converts radians to degrees; radians() goes the other way. The Double versions of toFeet and
 * toMeter do not round, unlike the Int versions.
 */
fun Double.degree() = this * 180.0 / PI
fun Double.radians() = this * PI / 180.0
fun Double.toFeet() = this * 3.28084
fun Double.toMeter() = this / 3.28084
