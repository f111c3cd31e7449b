/*
 * Decides whether a preference clicked in a PreferenceFragmentCompat gets one of this package's
 * own dialogs. callDialog checks the preference's type, builds the matching dialog fragment from
 * that preference's settings, targets it at the calling fragment and shows it through that
 * fragment's parent fragment manager. The Boolean result tells the caller whether a dialog was
 * shown.
 */
package de.lantefen.numberpickerpreference

import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/**
 * Faktory für die Abfrage, ob für einer der beiden Preferences oder 'normale' verwendet wird
 */
class PreferenceFactory {
    companion object {
        fun callDialog(preference : Preference, fragment: PreferenceFragmentCompat): Boolean {
            var rc = false

            // Hat die Preference vom meiner NumberPickerPreference-Klasse?

            if(preference is NumberDialogPreference) {
                val dialogFragment: DialogFragment =
                    NumberPickerPreferenceDialogFragment.newInstance(
                        preference.key,
                        preference.minValue,
                        preference.maxValue,
                        preference.stepValue,
                        preference.unitText
                    )

                // The target fragment links the dialog back to the preference fragment that opened
                // it; request code 0 is not read anywhere in this code.
                dialogFragment.setTargetFragment(fragment, 0)
                dialogFragment.show(fragment.parentFragmentManager, "NumberDialogPreference")
                rc = true

            }

            if(preference is EditNumericPreference){

                val dialogFragment: DialogFragment? = EditNumericPreferenceDialogFragmentCompat.newInstance(
                    preference.key,
                    preference.allowDecimal,
                    preference.allowNegative,
                    preference.isIP
                )

                // newInstance may return null here, and then nothing is shown and rc stays false.
                if (dialogFragment != null) {
                    dialogFragment.setTargetFragment(fragment, 0)
                    dialogFragment.show(fragment.parentFragmentManager, "NumericEditDialogPreference")
                    rc = true
                }
            }

            // False means the preference was neither type, or no numeric dialog could be built.
            return rc
        }

    }
}
