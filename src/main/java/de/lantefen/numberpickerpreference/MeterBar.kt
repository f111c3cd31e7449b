/*
 * Draws a horizontal scale of numbers and lets the user change one integer by dragging across it.
 * init reads minValue, maxValue and cyclic from XML. onDraw centres currentValue under a red line
 * and draws nine labels at multiples of ten, shifted by the remainder. processTouch, wired as the
 * touch listener, steps currentValue by one for each horizontal MOVE. At the range ends it clamps,
 * or wraps when cyclic. It then notifies both the onValueChanged lambda and listener and plays a
 * click.
 */
package de.lantefen.numberpickerpreference

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import kotlin.math.roundToInt

/**
 * ValueBar-Objekt
 */
class MeterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Event Listener-Fensterobjekt
     */
    var listener: MeterBarListener? = null
    private var backgroundRect = Rect()
    private var backgroundPaint = Paint()
    private var redlinePaint = Paint()
    private var paintText = Paint()
    private var paintBorder = Paint()
    /**
     * Invoked, before listener, only for changes made by dragging; assigning currentValue directly
     * notifies neither.
     */
    var onValueChanged: ((Int) -> Unit)? = null

    /**
     * Kleinste Sventili-Zahl
     */
    var minValue = 0

    /**
     * Groesste Sventili-Zahl
     */
    var maxValue = 100

    /**
     * Actuelle Zahl
     */
    var currentValue: Int = maxValue / 2
        set(value) {
            // Every assignment redraws. The initial 50 comes from the default maxValue, because
            // this initializer runs before init reads the XML attributes.
            field = value
            invalidate()
        }

    /**
     * Touch-Zeigerposition
     */
    private var lastTouchPoint: Point

    /**
     * Zahl rollt, oder ist er eine feste Zahl
     */
    var cyclic = false

    /**
     * Missing attributes fall back to 0, 100 and false. recycle sits in finally so the TypedArray
     * is released even if a read throws.
     */
    init {
        // Anfangsinitialisierung
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MeterBar, 0, 0
        ).apply {
            try {
                minValue = getInt(R.styleable.MeterBar_minValue, 0)
                maxValue = getInt(R.styleable.MeterBar_maxValue, 100)
                cyclic = getBoolean(R.styleable.MeterBar_cyclic, false)
            } finally {
                recycle()
            }
        }

        // Zeichnet vorbereitet
        backgroundPaint.color = Color.WHITE
        redlinePaint.color = Color.RED
        redlinePaint.strokeWidth = 3f
        paintText.color = Color.BLACK
        paintText.textSize = 28f
        paintBorder.color = Color.YELLOW
        isSoundEffectsEnabled = true

        // The night-mode check runs once at construction, so a later theme switch keeps the first
        // text colour.
        if (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
            paintText.color = Color.WHITE

        // processTouch claims DOWN, MOVE and UP, so the view keeps receiving the whole drag.
        setOnTouchListener { view: View, motionEvent: MotionEvent ->
            processTouch(view, motionEvent)
        }
        lastTouchPoint = Point()
    }

    /**
     * EXACTLY sizes are kept as given. AT_MOST is capped at 200x32, and UNSPECIFIED gets exactly
     * 200x32. Example: AT_MOST 500 wide and 20 high gives 200x20.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        if (widthMode != MeasureSpec.UNSPECIFIED) {
            if (widthMode != MeasureSpec.EXACTLY) {
                widthSize = widthSize.coerceAtMost(200)
            }
        } else {
            widthSize = 200
        }

        if (heightMode != MeasureSpec.UNSPECIFIED) {
            if (heightMode != MeasureSpec.EXACTLY) {
                heightSize = heightSize.coerceAtMost(32)
            }
        } else {
            heightSize = 32
        }

        setMeasuredDimension(widthSize, heightSize)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        val relWidth = width * 0.5f
        val fh = height.toFloat()

        var ofs: Float
        // slot index relative to the centre line, starting four slots to the left
        var t = -4f
        // Nine slots of width h span the view, four on each side of the centre slot.
        val h = width.toFloat() / 9f

        backgroundRect.set(0, 0, width, height)
        canvas.drawLine(relWidth, 0f, relWidth, fh, redlinePaint)

        // ll is the nearest multiple of ten, and ofs shifts every label so currentValue itself
        // sits on the red line. Example: currentValue 47 gives ll 50 and ofs +0.3h, so label 50 is
        // drawn 0.3 slots right of centre.
        var ll = ((currentValue / 10f).roundToInt()) * 10
        ofs = h * (if (currentValue == ll) 0f else (currentValue - ll) / 10f)
        ofs *= -1f
        ll -= 4 * 10
        paintText.textSize = fh / 3f
        // After ll drops by 40, the loop covers nine values. For 47 these are 10, 20, … 90, paired
        // with t from -4 to 4.
        for (i in ll..ll + 8 * 10 step 10) {
            var vl = i
            if (cyclic) {
                // Out-of-range values wrap by the range size. Example: min 0 and max 100 turn -10
                // into 91 and 110 into 9.
                if (vl < minValue) vl = maxValue - minValue + 1 + vl
                if (vl > maxValue) vl -= maxValue - minValue + 1
            }
            // Values still outside the range leave their slot blank, as happens near the ends of a
            // non-cyclic bar.
            if (minValue <= vl && vl <= maxValue) {
                val s = String.format("%3d", vl)
                canvas.drawText(
                    s,
                    (relWidth + ofs + t * h - paintText.measureText(s) / 2).roundToInt()
                        .toFloat(),
                    fh - 7f,
                    paintText
                )
            }
            t++
        }
    }

    private fun processTouch(view: View, motionEvent: MotionEvent): Boolean {

        var result = false
        val touchPoint = Point(motionEvent.x.roundToInt(), motionEvent.y.roundToInt())

        when (motionEvent.action) {

            MotionEvent.ACTION_DOWN -> {
                result = true
                lastTouchPoint = touchPoint
            }

            MotionEvent.ACTION_UP -> {
                result = true
            }

            MotionEvent.ACTION_MOVE -> {
                result = true
                // Dragging right lowers the value and dragging left raises it; a move without a
                // horizontal change leaves it. Each MOVE event changes it by exactly 1 whatever the
                // distance.
                if (touchPoint.x > lastTouchPoint.x) {
                    if (cyclic) {
                        // Below minValue wraps to maxValue. Example: with range 0..100, a step
                        // down from 0 gives 100.
                        currentValue--
                        if (currentValue < minValue) currentValue = maxValue
                        invalidate()
                        onValueChanged?.invoke(currentValue)
                        listener?.onValueChanged(currentValue)
                    } else if (currentValue > minValue) {
                        // Non-cyclic stepping stops at minValue; further right drags change
                        // nothing and send no notification.
                        currentValue--
                        invalidate()
                        onValueChanged?.invoke(currentValue)
                        listener?.onValueChanged(currentValue)
                    }
                } else if (touchPoint.x < lastTouchPoint.x) {
                    if (cyclic) {
                        currentValue++
                        if (currentValue > maxValue) currentValue = minValue
                        invalidate()
                        onValueChanged?.invoke(currentValue)
                        listener?.onValueChanged(currentValue)
                    } else if (currentValue < maxValue) {
                        // Non-cyclic stepping stops at maxValue in the same way.
                        currentValue++
                        invalidate()
                        onValueChanged?.invoke(currentValue)
                        listener?.onValueChanged(currentValue)
                    }
                }
                // Direction is judged against the previous event, not the DOWN point, so reversing
                // mid-drag reverses the steps at once.
                lastTouchPoint = touchPoint
                // The click plays on every MOVE, even when the value did not change.
                playSoundEffect(SoundEffectConstants.CLICK)
            }
        }
        // Actions other than DOWN, MOVE and UP return false.
        return result
    }
}
