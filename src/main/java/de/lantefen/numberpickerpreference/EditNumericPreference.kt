/*
 * EditTextPreference that keeps its text in mValue and, on every set of value, persists it and
 * shows it as the summary. Its three input flags are read from XML attributes. serializedValue
 * sets the same value and also notifies dependents when shouldDisableDependents flips.
 */
package de.lantefen.numberpickerpreference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.EditTextPreference

class EditNumericPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? =null) : EditTextPreference(context, attrs) {
    private var mValue: String
    var allowDecimal = false
    var allowNegative = false
    var isIP = false

    init {
        widgetLayoutResource = R.layout.custom_preference
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EditNumericPreference, 0, 0)
        try {
            allowDecimal = a.getBoolean(R.styleable.EditNumericPreference_allowDecimal, false)
            allowNegative = a.getBoolean(R.styleable.EditNumericPreference_allowNegative, false)
            isIP = a.getBoolean(R.styleable.EditNumericPreference_isIP, false)
        } finally {
            a.recycle()
        }

        mValue=""

    }

    override fun getDialogLayoutResource(): Int {
        return R.layout.edit_numeric_preference_layout
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        super.onSetInitialValue(defaultValue)
        // Loads the persisted string, falling back to the default only when it is a String,
        // otherwise to an empty string.
        value =getPersistedString(defaultValue as? String ?: "")
    }

    var serializedValue: String
        get() = value
        set(value) {
            this.value = value
            // The disable state is sampled before and after persisting, so dependents are notified
            // only on a real change.
            var wasDisabled = this.shouldDisableDependents()
            persistString(value)
            var isDisabled = this.shouldDisableDependents()
            if (isDisabled != wasDisabled) notifyDependencyChange(isDisabled)

        }

    var value: String
        get() = mValue
        set(value) {
            mValue = value
            persistString(value)
            summary = value
        }

}
