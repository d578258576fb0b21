/*
 * Lays out children in a square whose side is the width this layout is given. It takes its width
 * from the incoming width spec, then measures itself and its children with that width as an exact
 * size for both dimensions.
 */
package com.fenvaro.music.base.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class SquareRoundImageView : RelativeLayout {

    val viewMap: MutableMap<Int, View> = mutableMapOf()

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
        // With an UNSPECIFIED width spec, getDefaultSize returns 0, so the square collapses to 0
        // by 0.
        val childWidthSize = measuredWidth
        // 高度和宽度一样
        var heightMeasureSpec = heightMeasureSpec
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
            childWidthSize,
            MeasureSpec.EXACTLY
        )
        // The height spec is passed for both dimensions, so a width spec of exactly 300 yields 300
        // by 300.
        super.onMeasure(
            heightMeasureSpec,
            heightMeasureSpec
        )
    }
}
