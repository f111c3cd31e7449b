/*
 * Edits an EditNumericPreference's value in a dialog. newInstance stores the key and the three
 * input flags in the fragment arguments, and onCreate copies the flags into fields.
 * onBindDialogView, run when the dialog view is bound, pushes those flags into the EditNumeric
 * field, reapplies its filters and fills it with the preference's current value. Only a positive
 * close writes the edited text back through serializedValue; any other close leaves the preference
 * unchanged.
 */
package de.lantefen.numberpickerpreference

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceDialogFragmentCompat

/**
 * PreferenceDialogFragment for [EditNumericPreference].
 */
@SuppressWarnings("unused")
class EditNumericPreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat() {

    private var mEdit: EditText? = null

    private var allowDecimal = false
    private var allowNegative = false
    private var isIP = false

    private var prefKey = ""

    companion object {
        fun newInstance(
            prefKey: String,
            allowDecimal: Boolean,
            allowNegative: Boolean,
            isIP: Boolean
        ): EditNumericPreferenceDialogFragmentCompat {
            // The bundle is sized for its four entries, and its keys must match the ones read back
            // in onCreate and onBindDialogView.
            val args = Bundle(4)
            args.putString("key", prefKey)
            args.putBoolean("allowDecimal", allowDecimal)
            args.putBoolean("allowNegative", allowNegative)
            args.putBoolean("isIP", isIP)

            val fragment = EditNumericPreferenceDialogFragmentCompat()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // A missing argument makes that flag false.
            allowDecimal = getBoolean("allowDecimal", false)
            allowNegative = getBoolean("allowNegative", false)
            isIP = getBoolean("isIP", false)
        }
        view?.findViewById<EditNumeric>(R.id.edit)?.apply {
            allowDecimal = this@EditNumericPreferenceDialogFragmentCompat.allowDecimal
            allowNegative = this@EditNumericPreferenceDialogFragmentCompat.allowNegative
            isIP = this@EditNumericPreferenceDialogFragmentCompat.isIP
            applyFilters()
        }
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // Without arguments or a "key" entry, prefKey becomes an empty string.
        prefKey = arguments?.getString("key", "").orEmpty()

        // A layout without a view of id edit throws IllegalStateException here, so the dialog
        // cannot open without it.
        mEdit =
            view.findViewById(R.id.edit) ?: error("Dialog view must contain a EditText with id 'edit'")

        // preset view parameters
        (mEdit as? EditNumeric)?.apply {
            // A plain EditText that is not an EditNumeric skips this block, so the three flags
            // only reach an EditNumeric.
            allowDecimal = this@EditNumericPreferenceDialogFragmentCompat.allowDecimal
            allowNegative = this@EditNumericPreferenceDialogFragmentCompat.allowNegative
            isIP = this@EditNumericPreferenceDialogFragmentCompat.isIP
            // applyFilters runs after all three flags are set, so it sees their final combination.
            applyFilters()
        }

        // place persisted or default value of the preference into the edit field
        val preference = preference
        if (mEdit != null && preference is EditNumericPreference) {
            mEdit!!.setText(preference.value)
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        val preference = preference
        if (positiveResult && preference is EditNumericPreference) {
            // The raw text is handed over unchanged; parsing and persisting are left to the
            // preference's serializedValue.
            preference.serializedValue = mEdit!!.text.toString()
        }
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The override only makes the method public and returns the dialog built by the base
        // class.
        return super.onCreateDialog(savedInstanceState)
    }
}
