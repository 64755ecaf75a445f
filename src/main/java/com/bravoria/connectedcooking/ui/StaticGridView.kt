/*
 * Measures the grid with an AT_MOST height spec at the largest encodable size, so it reports its
 * full content height, then pins its layout height to that measured value.
 */
package com.bravoria.connectedcooking.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.GridView

class StaticGridView (context: Context, attrs: AttributeSet) : GridView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(View.MEASURED_SIZE_MASK, MeasureSpec.AT_MOST))
        layoutParams.height = measuredHeight
    }
}
