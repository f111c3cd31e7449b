/*
 * Draws an image button with a thin gray frame and a blurred strip along two edges, so that it
 * looks raised or pushed in. The paints are built once from color resources. onDraw paints the
 * frame and the strip before calling super, so the image sits on top. The strip moves from the
 * bottom and right edges to the top and left edges while the button is selected or pressed.
 */
package de.lantefen.anchorsentry.util

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import splitties.material.colors.R

class ImageButton3D @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageButton(context, attrs, defStyle) {

    private val shadowPaint = Paint(0).also {
        it.color = resources.getColor(R.color.blue_grey_300)
    }
    private val outlinePaint = Paint(0).also {
        it.color = resources.getColor(de.lantefen.anchorsentry.R.color.black)
        it.style = Paint.Style.STROKE
        it.strokeWidth = 4f
    }
    private val borderPaint = Paint(0).also {
        it.color = resources.getColor(de.lantefen.anchorsentry.R.color.gray_600)
        it.style = Paint.Style.STROKE
        it.strokeWidth = 1f
    }
    private val rectPaint = Paint(0).also {
        it.color = resources.getColor(de.lantefen.anchorsentry.R.color.gray_600)
        it.maskFilter = BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL)
    }

    init {
        // Padding is in raw pixels and keeps the image off the drawn edges.
        setPadding(8, 8, 8, 8)
    }


    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(1f, 1f, measuredWidth - 2f, measuredHeight - 2f, borderPaint)

        if (isSelected || isPressed) {
            canvas.drawRect(0f, 0f, measuredWidth - 1f, 5f, rectPaint)
            canvas.drawRect(0f, 0f, 5f, measuredHeight - 1f, rectPaint)
        } else {
            // For a view 100 px tall, this strip spans y 94 to 99, the bottom six pixels.
            canvas.drawRect(0f, measuredHeight - 6f, measuredWidth - 1f, measuredHeight - 1f, rectPaint)
            canvas.drawRect(measuredWidth - 6f, 0f, measuredWidth - 1f, measuredHeight - 1f, rectPaint)
        }
        super.onDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        println("$measuredWidth, $measuredHeight")
    }


}
