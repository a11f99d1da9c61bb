/*
 * Draws a row of text labels, one per equal-width column and centred in it. The init block reads
 * the labels and the vertical-placement flag from XML attributes and sets up the paint that onDraw
 * uses. setListTitleAt replaces one label and redraws, while setTop only changes the flag that
 * onDraw reads on its next pass.
 */
package com.cyvero.gsplayer.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat

import com.cyvero.gsplayer.R

class TitleBarEqualizer(context: Context, attrs: AttributeSet) : View(context, attrs) {
    var mWidth = 0
    var mHeight = 0
    /**
     * Twelve density-independent pixels converted to pixels. It is used as the paint size and as
     * the baseline when labels are not at the bottom.
     */
    var textSize = 12 * resources.displayMetrics.density
    lateinit var listTitle: Array<CharSequence>
    var textPaint: Paint = Paint()
    /**
     * When true, labels sit on the view's bottom edge. Otherwise their baseline is textSize from
     * the top.
     */
    private var top: Boolean = false

    /**
     * index must fall inside the array read from XML, or the assignment throws.
     */
    fun setListTitleAt(values: String, index: Int) {
        listTitle[index] = values
        invalidate()

    }

    fun setTop(top: Boolean) {
        this.top = top
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        mWidth = width
        mHeight = height
        val font = ResourcesCompat.getFont(context, R.font.san_medium)
        textPaint.typeface = font
        if (top) {
            var dp = 0
            // Column width uses integer division: for a width of 301 and three labels, each column
            // is 100 wide and the centres fall at 50, 150 and 250. An empty array runs no
            // iteration and draws nothing.
            for (i in listTitle) {
                canvas?.drawText(
                    i.toString(),
                    ((dp.toFloat() + (mWidth / listTitle.size) / 2)),
                    mHeight.toFloat(),
                    textPaint
                )
                dp += mWidth / listTitle.size
            }
        } else {
            var dp = 0
            for (i in listTitle) {
                canvas?.drawText(
                    i.toString(),
                    ((dp.toFloat() + (mWidth / listTitle.size) / 2)),
                    textSize,
                    textPaint
                )
                dp += mWidth / listTitle.size
            }
        }
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarEqualizer, 0, 0)
        listTitle = typedArray.getTextArray(R.styleable.TitleBarEqualizer_listTitle)
        top = typedArray.getBoolean(R.styleable.TitleBarEqualizer_top, false)
        typedArray.recycle()
        textPaint.textSize = textSize
        textPaint.isAntiAlias = true
        textPaint.color = Color.parseColor("#ffffff")
        textPaint.style = Paint.Style.FILL
        textPaint.textAlign = Paint.Align.CENTER
    }
}
