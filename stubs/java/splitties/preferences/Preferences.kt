/*
 * Stand-in for splitties-preferences, which no registry serves: the Preferences base class and its
 * Bool/Int/Float/String prefs, with only the members that the app's Prefs uses. Values really are
 * stored in the SharedPreferences file of the given name, reached through splitties-appctx.
 */
package splitties.preferences

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty
import splitties.init.appCtx

abstract class Preferences(private val name: String) {

    /** Looked up on each use, so it always belongs to the running application. */
    val prefs: SharedPreferences
        get() = appCtx.getSharedPreferences(name, Context.MODE_PRIVATE)

    protected fun boolPref(key: String, defaultValue: Boolean) = BoolPref(this, key, defaultValue)
    protected fun intPref(key: String, defaultValue: Int) = IntPref(this, key, defaultValue)
    protected fun floatPref(key: String, defaultValue: Float) = FloatPref(this, key, defaultValue)
    protected fun stringPref(key: String, defaultValue: String) = StringPref(this, key, defaultValue)
}

abstract class Pref<T>(val preferences: Preferences, val key: String) {
    abstract var value: T

    operator fun getValue(thisRef: Any?, prop: KProperty<*>): T = value
    operator fun setValue(thisRef: Any?, prop: KProperty<*>, value: T) {
        this.value = value
    }

    protected fun edit(block: SharedPreferences.Editor.() -> Unit) = preferences.prefs.edit().apply(block).apply()
}

class BoolPref(preferences: Preferences, key: String, val defaultValue: Boolean) : Pref<Boolean>(preferences, key) {
    override var value: Boolean
        get() = preferences.prefs.getBoolean(key, defaultValue)
        set(value) = edit { putBoolean(key, value) }
}

class IntPref(preferences: Preferences, key: String, val defaultValue: Int) : Pref<Int>(preferences, key) {
    override var value: Int
        get() = preferences.prefs.getInt(key, defaultValue)
        set(value) = edit { putInt(key, value) }
}

class FloatPref(preferences: Preferences, key: String, val defaultValue: Float) : Pref<Float>(preferences, key) {
    override var value: Float
        get() = preferences.prefs.getFloat(key, defaultValue)
        set(value) = edit { putFloat(key, value) }
}

class StringPref(preferences: Preferences, key: String, val defaultValue: String) : Pref<String>(preferences, key) {
    override var value: String
        get() = preferences.prefs.getString(key, defaultValue) ?: defaultValue
        set(value) = edit { putString(key, value) }
}
