package com.chat.base.ui.components

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import kotlin.math.abs

class RoundedBackgroundSpan(
    color: Int, private val padding: Int, private val radius: Int
) : LineBackgroundSpan {
    /**
     * Default alignment: centered in the middle.
     */
    private var initialAlign = 0

    /**
     * Aligned to `0` on the left.
     */
    private val ALIGN_LEFT = 1

    /**
     * Aligned to the `View` width on the right.
     */
    private val ALIGN_RIGHT = 2
    /**
     * rect and path are reused on every call rather than allocated, so their contents only hold
     * for the call in progress.
     */
    private val rect: RectF = RectF()
    private val fillPaint: Paint = Paint()
    private val strokePaint: Paint = Paint()
    private val path: Path = Path()
    private var lastWidth = -1f
    private var lastLeft = -1f
    private var lastRight = -1f
    private var lastBottom = -1f
    private var lastTop = -1f
    private var align = initialAlign
    override fun drawBackground(
        c: Canvas,
        p: Paint,
        lineLeft: Int,
        lineRight: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int
    ) {
        // The box is the measured text width plus the padding on both sides, so an empty range
        // still gets a box 2 * padding wide.
        val lineWidth = p.measureText(text, start, end) + padding * 2f
        val left: Float
        val right: Float
        if (align == ALIGN_LEFT) {
            left = 0f - padding
            right = left + lineWidth
        } else if (align == ALIGN_RIGHT) {
            right = (lineRight + padding).toFloat()
            left = (lineRight - lineWidth) + padding
        } else {
            // Centered case: lineRight 300, text width 100 and padding 10 give lineWidth 120, so
            // left = 90 and right = 300 - 90 = 210.
            left = (lineRight - lineWidth) / 2
            right = lineRight - left
        }
        rect[left, top.toFloat(), right] = bottom.toFloat()
        if (lineNumber == 0) {
            c.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), fillPaint)
        } else {
            path.reset()
            var diff = lineWidth - lastWidth
            // Corner offset toward the previous line, capped at the corner diameter
            val offset =
                (radius * 2f).coerceAtMost(abs(diff / 2)) * -Math.signum(diff) / 2
            // The outline starts on the previous box's left edge, one radius above its bottom. It
            // then runs around the current box and back along the previous box's bottom.
            path.moveTo(lastLeft, lastBottom - radius)
            if (align != ALIGN_LEFT) {
                path.cubicTo(
                    lastLeft,
                    lastBottom - radius,
                    lastLeft,
                    rect.top,
                    lastLeft + offset,
                    rect.top
                )
            } else {
                path.lineTo(lastLeft, lastBottom + radius)
            }
            path.lineTo(rect.left - offset, rect.top)
            path.cubicTo(
                rect.left - offset,
                rect.top,
                rect.left,
                rect.top,
                rect.left,
                rect.top + radius
            )
            path.lineTo(rect.left, rect.bottom - radius)
            path.cubicTo(
                rect.left,
                rect.bottom - radius,
                rect.left,
                rect.bottom,
                rect.left + radius,
                rect.bottom
            )
            path.lineTo(rect.right - radius, rect.bottom)
            path.cubicTo(
                rect.right - radius,
                rect.bottom,
                rect.right,
                rect.bottom,
                rect.right,
                rect.bottom - radius
            )
            path.lineTo(rect.right, rect.top + radius)
            if (align != ALIGN_RIGHT) {
                path.cubicTo(
                    rect.right,
                    rect.top + radius,
                    rect.right,
                    rect.top + 0f,
                    rect.right + offset,
                    rect.top + 0f
                )
                path.lineTo(lastRight - offset, rect.top)
                path.cubicTo(
                    lastRight - offset,
                    rect.top,
                    lastRight,
                    rect.top,
                    lastRight,
                    lastBottom - radius
                )
            } else {
                path.lineTo(lastRight, lastBottom - radius)
            }
            path.cubicTo(
                lastRight,
                lastBottom - radius,
                lastRight,
                lastBottom,
                lastRight - radius,
                lastBottom
            )
            path.lineTo(lastLeft + radius, lastBottom)
            path.cubicTo(
                lastLeft + radius,
                lastBottom,
                lastLeft,
                lastBottom,
                lastLeft,
                rect.top - radius
            )
            // strokePaint is only given a color, so the path is drawn with Paint's default style.
            c.drawPath(path, strokePaint)
        }
        // Storing this line's box lets the next call join onto it.
        lastWidth = lineWidth
        lastLeft = rect.left
        lastRight = rect.right
        lastBottom = rect.bottom
        lastTop = rect.top
    }

    /**
     * Runs after the property initializers, so both paints already exist when their color is set.
     */
    init {
        fillPaint.setColor(color)
        strokePaint.setColor(color)
    }
}
