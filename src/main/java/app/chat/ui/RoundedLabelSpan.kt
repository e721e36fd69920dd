/*
 * Draws a label as a tinted rounded pill inline with text, in place of the spanned characters.
 * getSize reserves width for the label and its padding, and enlarges the line's font metrics so
 * the pill fits centred on the surrounding text. draw then paints the pill and the label around
 * that same centre. Both methods measure with createTextPaint, so their sizes agree.
 */
package app.chat.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

import utils.MathUtils
import kotlin.math.max
import kotlin.math.min

class RoundedLabelSpan(private val label: String, private val color: Int, density: Float, size: Float) : ReplacementSpan() {
    /**
     * The label is drawn at 11/12 of the given size; for example, 24 becomes 22.
     */
    private val textSize = size * 11 / 12
    /**
     * Sizes scale with density: at density 2, padding is 12px horizontally and 8px vertically, and
     * the corner radius is 4px.
     */
    private val horizontalPadding = 6 * density
    private val verticalPadding = 4 * density
    private val cornerRadius = 2 * density
    private val paddingStart = horizontalPadding
    /**
     * The colour's RGB is kept and its alpha is replaced with 0x1A; for example, 0xFF2196F3
     * becomes 0x1A2196F3.
     */
    private val backgroundColor = color and 0x00FFFFFF or 0x1A000000
    private val bounds = RectF()

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val textPaint = createTextPaint(paint)
        if (fm != null) {
            val baseFontMetrics = paint.getFontMetricsInt()
            val paintFontMetrics = textPaint.getFontMetricsInt()
            // Pill height is the label's ascent-to-descent span plus padding above and below,
            // centred between the base font's ascent and descent. Metrics only grow, so the line
            // is never shorter than the plain text.
            val height = paintFontMetrics.descent - paintFontMetrics.ascent + 2 * verticalPadding
            val center = (baseFontMetrics.ascent + baseFontMetrics.descent) / 2f
            val top: Int = MathUtils.roundToInt(center - height / 2f)
            val bottom: Int = MathUtils.roundToInt(center + height / 2f)
            fm.ascent = min(baseFontMetrics.ascent, top)
            fm.top = min(baseFontMetrics.top, top)
            fm.descent = max(baseFontMetrics.descent, bottom)
            fm.bottom = max(baseFontMetrics.bottom, bottom)
        }
        // Width holds two horizontal paddings plus paddingStart, while draw fills only the label
        // plus two paddings, so paddingStart remains as empty space after the pill.
        return MathUtils.roundToInt(textPaint.measureText(label) + horizontalPadding * 2 + paddingStart)
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, sourcePaint: Paint) {
        val textPaint = createTextPaint(sourcePaint)
        val textMetrics = textPaint.getFontMetrics()
        val textHeight = textMetrics.descent - textMetrics.ascent
        val fontMetrics = sourcePaint.getFontMetrics()
        val centerY = y + (fontMetrics.ascent + fontMetrics.descent) / 2f
        // Bounds run from x to the label width plus two paddings, and half the pill height above
        // and below centreY.
        bounds[x, centerY - (textHeight + 2 * verticalPadding) / 2f, x + textPaint.measureText(label) + 2 * horizontalPadding] = centerY + (textHeight + 2 * verticalPadding) / 2f
        textPaint.color = backgroundColor
        canvas.drawRoundRect(this.bounds, cornerRadius, cornerRadius, textPaint)
        textPaint.color = this.color
        // This baseline centres the label's glyphs on the pill's vertical centre.
        val textY = bounds.centerY() - (textMetrics.ascent + textMetrics.descent) / 2f
        canvas.drawText(label, x + horizontalPadding, textY, textPaint)
    }

    private fun createTextPaint(source: Paint): Paint {
        val textPaint = Paint(source)
        textPaint.isAntiAlias = true
        textPaint.textSize = textSize
        // The shader is removed so the solid colours set in draw are what get painted.
        textPaint.setShader(null)
        return textPaint
    }
}
