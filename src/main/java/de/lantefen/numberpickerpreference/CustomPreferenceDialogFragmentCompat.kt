/*
 * Base dialog for a preference: it inflates the custom_preference layout, appends the view from
 * getPickerView and wraps both in an AlertDialog. The dialog's title and button texts come from
 * the preference, and this fragment receives the button clicks, so subclasses only supply the
 * picker view.
 */
package de.lantefen.numberpickerpreference

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat

abstract class CustomPreferenceDialogFragmentCompat() : PreferenceDialogFragmentCompat() {

    override fun onCreateDialogView(context: Context): View? {
        val inflater = LayoutInflater.from(context)
        return inflater.inflate(R.layout.custom_preference,null)
    }

    abstract fun getPickerView():View
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context, the superclass dialog is returned instead.
        context ?: return super.onCreateDialog(savedInstanceState)

        val v = onCreateDialogView(requireContext())
        // The layout root must be a LinearLayout or this cast throws.
        val ll = v as LinearLayout
        val hv=getPickerView()
        ll.addView(hv)
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(preference.dialogTitle)
                .setPositiveButton(preference.positiveButtonText, this)
                .setNegativeButton(preference.negativeButtonText, this)
                .setView(ll)

        return builder.create()
    }

}
