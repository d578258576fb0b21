/*
 * A check box on AppCompatCheckBox that keeps all of the parent's drawing and behaviour: the
 * constructors only pass their arguments through, and onDraw just calls the parent's version.
 */
package com.fenvaro.videolibrary.widget.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatCheckBox

class CenterCheckBox : AppCompatCheckBox {
    private val centered = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
