/*
 * Numeric text field whose accepted input is set by three flags read from XML attributes.
 * applyFilters turns the flags into an input type and one InputFilter. That filter either checks
 * the whole resulting text against an IPv4 shape, or checks each character, admitting digits plus
 * '.' and '-' when enabled and turning a lone comma into a point. intValue and doubleValue parse
 * and write the text directly. Flags changed in code take effect only after another applyFilters
 * call.
 */
package de.lantefen.numberpickerpreference

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class EditNumeric @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null) : AppCompatEditText(context,attrs) {
    var allowDecimal = false
    var allowNegative = false
    var isIP = false
    var allowedDigits = "0123456789"

    /**
     * Throws NumberFormatException when the text is empty or not an integer.
     */
    var intValue: Int
        get() = getText().toString().toInt()
        set(v) {
            setText(v.toString())
        }

    var doubleValue: Double
        get() = getText().toString().toDouble()
        set(v) {
            setText(v.toString())
        }

    init {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.EditNumeric, 0, 0)
        try {
            allowDecimal = a.getBoolean(R.styleable.EditNumeric_allowDecimal, false)
            allowNegative = a.getBoolean(R.styleable.EditNumeric_allowNegative, false)
            isIP = a.getBoolean(R.styleable.EditNumeric_isIP, false)
        } finally {
            a.recycle()
        }
        applyFilters()
    }
    fun applyFilters() {
        var t = InputType.TYPE_CLASS_NUMBER
        if (allowDecimal) {
            t = t or InputType.TYPE_NUMBER_FLAG_DECIMAL
            allowedDigits += ".,"
        }
        if (allowNegative) {
            t = t or InputType.TYPE_NUMBER_FLAG_SIGNED
            allowedDigits += "-"
        }
        this.inputType = t

        if (isIP) {
            setFilters(arrayOf(filterIP()))
            // This replaces the numeric input type set above; only the IP filter limits the
            // characters.
            this.inputType = InputType.TYPE_CLASS_PHONE
        }
        else {
            // a typed comma becomes the decimal point; other characters must be digits, '.' or '-' when allowed;
            // a second decimal point is refused
            setFilters(arrayOf(InputFilter { source, _, _, dest, dstart, dend ->
                if ((source.contains('.') || source == ",") && dest.removeRange(dstart, dend).contains('.')) ""
                else if (source == ",") {
                    if (allowDecimal) "." else ""
                } else {
                    for (c in source)
                        if (!(Character.isDigit(c) || (c=='.' && allowDecimal) || (c=='-' && allowNegative))) return@InputFilter ""
                    null
                }
            }))
        }
    }

    private fun filterIP(): InputFilter {
        return InputFilter { source, start, end, dest, dstart, dend ->
            if (end > start) {
                // adding something: reject it unless the result is still a (partial) IPv4 address
                val s = dest.toString()
                // Builds the text as it would be after the edit: for example, "192.168" plus a
                // typed "8" gives "192.1688", whose four-digit group fails the pattern, so the key
                // is dropped.
                val sf = s.substring(0, dstart) + source.subSequence(start, end) + s.substring(dend)
                if (!sf.matches(Regex("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?$")))
                    ""
                else
                    null
            } else null
        }
    }

}
