/*
 * Draws a circular percentage gauge: a grey full ring, a coloured arc that starts at the top and
 * sweeps value × 3.6 degrees clockwise, and the value as centred bold text. Nothing is drawn until
 * setValue has been called. The view is measured square to its smaller side. onSizeChanged
 * recomputes the arc bounds and discards the value paint. The valuePaint getter rebuilds the paint
 * lazily during the next draw, after onDraw has read the clip bounds, so the gradient centre
 * matches the canvas. The arc colour is picked by threshold: above 69, above 39, or otherwise.
 */
package com.bravoria.connectedcooking.ui.chamberItemDetail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import com.bravoria.connectedcooking.R

class Gauge @JvmOverloads constructor(context : Context, attrs: AttributeSet? = null,
                                      defStyle: Int = 0): View(context, attrs, defStyle) {

    private val strokeWidthPx: Float by lazy {
        context.resources.getDimension(R.dimen.gauge_stroke)
    }
    private val textSizeDefault: Float by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.text_size_gauge_default),
            resources.displayMetrics
        )
    }

    private val textDefaultPaint: Paint by lazy {
        Paint().apply {
            setTextAlign(Paint.Align.CENTER)
            isAntiAlias = true
            typeface = Typeface.DEFAULT_BOLD
            textSize = textSizeDefault
            color = ContextCompat.getColor(context, R.color.primary_text_color)
        }
    }
    private val clipBounds = Rect()
    private val innerCirclePaint: Paint by lazy {
        Paint().apply {
            style = Paint.Style.STROKE
            isAntiAlias = true
            strokeWidth = strokeWidthPx
            color = ContextCompat.getColor(context, R.color.gauge_background_grey)
        }
    }
    private lateinit var outerBounds: RectF
    private lateinit var innerBounds: RectF
    /**
     * The getter builds a new paint whenever the field has been nulled. For example, value 50 is
     * not above 69 but is above 39, so it gets the offline colour. The gradient repeats one
     * colour, so the arc is effectively solid.
     */
    private var valuePaint: Paint? = null
        get() {
            if (field == null) {
                val gradientColors = when {
                    value > 69 -> {
                        ContextCompat.getColor(context, R.color.device_status_online_start)
                                .let { intArrayOf(it, it) }
                    }
                    value > 39 -> {
                        ContextCompat.getColor(context, R.color.device_status_offline_start)
                                .let { intArrayOf(it, it) }
                    }
                    else       -> {
                        ContextCompat.getColor(context, R.color.device_status_error_start)
                                .let { intArrayOf(it, it) }
                    }
                }

                field = Paint().apply {
                    style = Paint.Style.STROKE
                    strokeWidth = strokeWidthPx
                    isAntiAlias = true
                    // The gradient centre comes from clipBounds, which onDraw fills before it
                    // reads this paint.
                    SweepGradient(clipBounds.centerX().toFloat(), clipBounds.centerY().toFloat(),
                            gradientColors, floatArrayOf(0f, 1f)).also { shader = it }
                }
            }
            return field
        }
    private var sweepAngle: Float = 0f
    private var value: Int = 0
    private var hasValue = false

    override fun onDraw(canvas: Canvas) {
        if (!hasValue) return
        canvas.getClipBounds(clipBounds)

        // Reading the property here runs the lazy getter after clipBounds is current, which makes
        // the later non-null assertion hold.
        valuePaint

        // On Android, 270° points to 12 o'clock and angles grow clockwise, so this draws the full
        // background ring starting from the top.
        canvas.drawArc(outerBounds, 270f, 360f, false, innerCirclePaint)

        // For example, value 75 gives a 270° sweep, three quarters of the ring.
        canvas.drawArc(innerBounds, 270f, sweepAngle, false, valuePaint!!)

        val xPos = (width / 2) - 3f
        val yPos = (height / 2) + 10f

        canvas.drawText(value.toString(), xPos, yPos, textDefaultPaint)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = measuredWidth
        val height = measuredHeight
        //check minimes
        val min = if (width > height) height else width
        setMeasuredDimension(min, min)
    }

    override fun onSizeChanged(newX: Int, newY: Int, oldX: Int, oldY: Int) {
        super.onSizeChanged(newX, newY, oldX, oldY)

        // outerBounds and innerBounds are lateinit and onDraw reads them, so drawing depends on
        // this method having run first.
        val maxX = if (width < height) width else height

        val maxY = maxX

        val magicDecrement = 20f

        // For a 200 px side this gives RectF(10, 10, 180, 180). The inner rect differs only by a
        // left edge of 11.
        outerBounds = RectF(10f, 10f, maxX.toFloat() - magicDecrement,
                maxY.toFloat() - magicDecrement)

        innerBounds = RectF(11f, 10f,
                maxX.toFloat() - magicDecrement,
                maxY.toFloat() - magicDecrement)

        valuePaint = null
    }

    fun setValue(value: Int?) {
        this.value = value ?: 0
        // For example, 100 gives 360°, a full circle, and a null value is treated as 0.
        sweepAngle = this.value*3.6f
        // The colour follows the value, so the paint is rebuilt at the next draw.
        valuePaint = null

        hasValue = true

        // A gauge that was hidden becomes visible as soon as it receives a value.
        visibility = VISIBLE
        invalidate()
    }

}
