/*
 * Int preference whose bounds, step and unit come from the numberPickerPreference XML attributes.
 * Setting value only refreshes the summary, for example "5 m" for 5 and unit m; setSerializedValue
 * also writes it to storage.
 */
package de.lantefen.numberpickerpreference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference

/**
 * Int preference that is edited in a [NumberPickerPreferenceDialogFragment] (see PreferenceFactory).
 */
class NumberDialogPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DialogPreference(context, attrs) {
    var minValue = 0
    var maxValue = 100
    var stepValue = 1
    var unitText = ""

    init {
        // Attributes missing in XML keep the same defaults as the fields: 0, 100, 1 and an empty
        // unit. The TypedArray is recycled in finally, even if a read throws.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.numberPickerPreference, 0, 0)
        try {
            minValue = a.getInt(R.styleable.numberPickerPreference_numberPickerPreference_minValue, 0)
            maxValue = a.getInt(R.styleable.numberPickerPreference_numberPickerPreference_maxValue, 100)
            stepValue = a.getInt(R.styleable.numberPickerPreference_numberPickerPreference_stepValue, 1)
            unitText = a.getString(R.styleable.numberPickerPreference_numberPickerPreference_unitText) ?: ""
        } finally {
            a.recycle()
        }
    }

    /**
     * Shown as summary together with unitText; only setSerializedValue persists it.
     */
    var value: Int = 0
        set(value) {
            field = value
            summary = "$value $unitText"
        }

    /**
     * The default value from the XML attribute is read as an int, giving 0 when it is absent.
     */
    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        return a.getInt(index, 0)
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // A persisted value wins over the default.
        value = getPersistedInt(defaultValue as? Int ?: 0)
    }

    /**
     * Called when the dialog closes with OK. It updates value and the summary, then persists the
     * int under this preference's key.
     */
    fun setSerializedValue(value: Int) {
        this.value = value
        persistInt(value)
    }
}
