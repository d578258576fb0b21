/*
 * Shows text with the first case-insensitive occurrence of a keyword drawn in its own color. Every
 * setText call stores the plain text in originalText and, when a keyword is set, replaces it with
 * a span built by buildHighlightedText. setSignText and setSignTextColor push the stored text back
 * through setText, so the highlight is rebuilt from unstyled text each time. Only the two-argument
 * constructor reads the keyword and color from XML attributes.
 */
package com.fenvaro.music.base.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale
import java.util.regex.Pattern
import musicplayer.theme.bass.equalizer.R

class SignKeyWordTextView : AppCompatTextView {

    val viewMap: MutableMap<Int, View> = mutableMapOf()

    private var signText: String? = null
    /**
     * Stays 0 until set by setSignTextColor or read from XML attributes.
     */
    private var signTextColor: Int = 0
    private lateinit var originalText: String  // 原始文本

    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        obtainAttributes(attrs)
    }

    private fun obtainAttributes(attrs: AttributeSet?) {
        // If the color attribute is missing, it falls back to the view's current default text
        // color, so the keyword looks like the rest of the text until a color is given.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignKeyWordTextView)
        signText = typedArray.getString(R.styleable.SignKeyWordTextView_signText)
        signTextColor = typedArray.getColor(
            R.styleable.SignKeyWordTextView_signTextColor,
            textColors.defaultColor
        )
        typedArray.recycle()
    }

    private fun buildHighlightedText(): SpannableStringBuilder {
        // Empty text gets an empty builder, with no search.
        if (originalText.isEmpty()) {
            return SpannableStringBuilder("")
        }

        // Copied into a local so the null check below smart-casts it to non-null.
        val signText = signText
        if (signText.isNullOrEmpty()) {
            return SpannableStringBuilder(originalText)
        }

        val spannableStringBuilder = SpannableStringBuilder(originalText)
        val colorSpan = ForegroundColorSpan(signTextColor)

        // 以签名文字创建正则表达式模式，定位高亮的起点
        val pattern = Pattern.compile(Pattern.quote(signText.lowercase(Locale.ROOT)))
        // The keyword is quoted so regex characters match literally, and both sides are lowercased
        // with Locale.ROOT so the device locale cannot change the match. Only the first match gets
        // a span: for "Hello World" and the keyword "world", the match starts at 6 and the span
        // covers 6 to 11.
        val matcher = pattern.matcher(originalText.lowercase(Locale.ROOT))

        // 在 originalText 中查找匹配项
        if (matcher.find()) {
            // If lowercasing changed lengths so the span runs past the end of the text, setSpan throws.
            // The catch then leaves the text unhighlighted.
            try {
                spannableStringBuilder.setSpan(
                    colorSpan,
                    matcher.start(),
                    matcher.start() + signText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return spannableStringBuilder

    }

    /**
     * Null or empty turns highlighting off, because setText then takes the plain super path.
     */
    fun setSignText(text: String?) {
        signText = text
        // 重新应用高亮到原始文本
        setText(originalText)
    }

    fun setSignTextColor(color: Int) {
        signTextColor = color
        // 重新应用高亮到原始文本
        setText(originalText)
    }

    /**
     * Incoming spans are lost, since only toString() of the text is kept and any highlight is
     * rebuilt from it.
     */
    override fun setText(text: CharSequence, type: BufferType) {
        // 保存原始文本
        originalText = text.toString()

        // 如果没有设置 signText，保持原有行为
        if (signText.isNullOrEmpty()) {
            super.setText(text, type)
            return
        }

        // 应用高亮
        super.setText(buildHighlightedText(), type)
    }

}
