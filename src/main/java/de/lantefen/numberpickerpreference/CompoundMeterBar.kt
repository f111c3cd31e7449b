/*
 * Combines a MeterBar and an EditNumeric, inflated from one layout, into a single integer picker
 * that keeps both in step. Moving the bar writes its value into the text field. Typing a number
 * inside minValue..maxValue moves the bar, and settingText stops the bar's callback from writing
 * back into the text meanwhile. Both paths store the latest value in localvalue, which
 * currentValue reads. isChanged is set on bar changes or when the field gains focus. init must run
 * first, since the range and value setters touch the lateinit children.
 */
package de.lantefen.numberpickerpreference

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.doAfterTextChanged

class CompoundMeterBar : LinearLayoutCompat {
    var isChanged: Boolean = false
    private var settingText = false
    private lateinit var barControl: MeterBar
    private lateinit var editControl: EditNumeric
    var localvalue: Int = 50

    var cyclic: Boolean = false
        set(value) {
            barControl.cyclic = value
            field = value
        }

    var minValue: Int = 0
        set(value) {
            barControl.minValue = value
            field = value
        }
    var maxValue: Int = 100
        set(value) {
            barControl.maxValue = value
            field = value
        }

    /**
     * The getter ignores the backing field and returns localvalue, so user edits show up here; the
     * setter pushes the value to both the bar and the text.
     */
    var currentValue: Int = 50
        get() {
            return localvalue
        }

        set(value) {
            localvalue=value
            barControl.currentValue = value
            editControl.setText(value.toString())
            field = value
        }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        inflate(context, R.layout.compound_meter_bar, this)
        barControl = findViewById(R.id.bar)
        editControl = findViewById<EditNumeric>(R.id.edit)
        // With saving off, neither child restores its own state, so it cannot overwrite the values
        // set below.
        barControl.isSaveEnabled=false
        editControl.isSaveEnabled=false
        val a = context.obtainStyledAttributes(
                attrs, R.styleable.CompoundMeterBar, defStyle, 0
        )
        minValue=a.getInt(R.styleable.CompoundMeterBar_minValue,0)
        maxValue=a.getInt(R.styleable.CompoundMeterBar_maxValue,100)
        cyclic=a.getBoolean(R.styleable.CompoundMeterBar_cyclic,false)
        a.recycle()
        editControl.setText(barControl.currentValue.toString())
        barControl.onValueChanged = { i ->
            isChanged = true

            if (!settingText) {
                editControl.setText(i.toString())
            }
            localvalue = i
        }
        editControl.afterTextChanged { txt ->
            txt.toIntOrNull()?.let { intValue ->
                if (intValue < minValue || intValue > maxValue) {
                    return@afterTextChanged
                }
                // Stops onValueChanged from calling setText on the field the user is typing in.
                settingText = true

                barControl.currentValue = intValue

                settingText = false

                localvalue = intValue
            }
        }
        editControl.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                isChanged = true
            }
        }
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }
}

// Calls the block with the whole text after every change, also after setText()
fun EditText.afterTextChanged(block: (String) -> Unit) {
    doAfterTextChanged { block(it.toString()) }
}
