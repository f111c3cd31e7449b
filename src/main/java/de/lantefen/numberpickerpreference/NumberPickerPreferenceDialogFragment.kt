/*
 * Builds the dialog for a NumberDialogPreference. newInstance packs the key, bounds, step and unit
 * into the fragment arguments. getPickerView reads them back, starts the meter bar at the
 * preference's current value and puts the unit label beside it. onDialogClosed hands the bar's
 * value to setSerializedValue.
 */
package de.lantefen.numberpickerpreference

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

/**
 * PreferenceDialogFragment for [NumberDialogPreference]: a [CompoundMeterBar] with the unit beside it.
 */
class NumberPickerPreferenceDialogFragment : CustomPreferenceDialogFragmentCompat() {

    /**
     * Assigned only in getPickerView and read in onDialogClosed, so the dialog view must be built
     * before the dialog closes.
     */
    private lateinit var picker: CompoundMeterBar

    companion object {
        /**
         * The size passed to Bundle is a capacity hint for the five arguments. getPickerView reads
         * minValue, maxValue and unitText back by the same names.
         */
        fun newInstance(
            prefKey: String,
            minValue: Int,
            maxValue: Int,
            stepValue: Int,
            unitText: String
        ): NumberPickerPreferenceDialogFragment {
            // "key" is the argument the base class reads to find the preference.
            val args = Bundle(5)
            args.putString("key", prefKey)
            args.putInt("minValue", minValue)
            args.putInt("maxValue", maxValue)
            args.putInt("stepValue", stepValue)
            args.putString("unitText", unitText)

            val fragment = NumberPickerPreferenceDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getPickerView(): View {
        val args = requireArguments()
        picker = CompoundMeterBar(requireContext())
        picker.minValue = args.getInt("minValue")
        picker.maxValue = args.getInt("maxValue")
        // Starts at the preference's in-memory value, which onSetInitialValue loaded from storage
        // or from the default.
        picker.currentValue = (preference as NumberDialogPreference).value

        val unit = TextView(requireContext())
        unit.text = args.getString("unitText")
        val row = LinearLayout(requireContext())
        row.gravity = Gravity.CENTER_VERTICAL
        // Width 0 with weight 1 gives the picker all the row width that the unit label leaves.
        row.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(unit)
        return row
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // Only OK stores the picked value; cancelling leaves the persisted value unchanged.
        if (positiveResult) {
            (preference as NumberDialogPreference).setSerializedValue(picker.currentValue)
        }
    }
}
