package com.cyvero.gsplayer.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * Keyword tags laid out in rows that wrap (search history and hot searches). Listeners get the
 * tag's position, its text and its view id.
 */
class TagLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    private var tagClickListener: ((Int, String, Int) -> Unit)? = null
    private var tagLongClickListener: ((Int, String, Int) -> Unit)? = null
    private val spacing = dp(8)

    fun setTagClickListener(listener: (position: Int, text: String, id: Int) -> Unit) {
        tagClickListener = listener
    }

    fun setTagLongClickListener(listener: (position: Int, text: String, id: Int) -> Unit) {
        tagLongClickListener = listener
    }

    fun removeAllTags() {
        removeAllViews()
    }

    fun setTags(tags: List<String>) {
        removeAllViews()
        tags.forEachIndexed { position, text ->
            val tag = TextView(context)
            tag.id = View.generateViewId()
            tag.text = text
            tag.setTextColor(Color.parseColor("#212121"))
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tag.setPadding(dp(12), dp(6), dp(12), dp(6))
            tag.background = GradientDrawable().apply {
                cornerRadius = dp(16).toFloat()
                setColor(Color.parseColor("#E0E0E0"))
            }
            tag.setOnClickListener { tagClickListener?.invoke(position, text, tag.id) }
            tag.setOnLongClickListener {
                tagLongClickListener?.invoke(position, text, tag.id)
                tagLongClickListener != null
            }
            addView(tag)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            if (!unbounded && x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            x += child.measuredWidth + spacing
            widest = maxOf(widest, x - spacing)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        val width = if (unbounded) widest + paddingLeft + paddingRight else MeasureSpec.getSize(widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()
}
