/*
 * A horizontal drag slides the content child left to uncover the action child, with the action
 * view's width as the limit of travel. Interception claims the gesture once horizontal movement
 * passes the touch slop and outweighs vertical movement. onTouchEvent then moves the content
 * within minus width to zero, and on release snaps fully open past half the width or closes.
 * offsetX holds only the settled position, and the action view is made invisible whenever the row
 * ends up closed.
 */
package com.chat.favorite.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * 左滑露出操作按钮的布局：
 * 子视图约定 —— 第 0 个是操作按钮，第 1 个是条目内容（可左滑平移）。
 * 左滑超过一半自动展开操作按钮，未超过则弹回。
 */
class SwipeRevealLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Minimum drag in pixels before a move counts as a swipe.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    /**
     * Set once a horizontal drag is recognised; on release it decides between snapping and
     * treating the gesture as a tap.
     */
    private var swiping = false
    private var offsetX = 0f // 当前内容平移量（负值表示左滑）
    var swipeEnabled = true
    var onOpened: ((SwipeRevealLayout) -> Unit)? = null

    private val actionView: View? get() = if (childCount > 0) getChildAt(0) else null
    private val contentView: View? get() = if (childCount > 1) getChildAt(1) else null

    override fun onFinishInflate() {
        super.onFinishInflate()
        actionView?.visibility = View.INVISIBLE
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onInterceptTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; downY = ev.y; swiping = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                if (abs(dx) > touchSlop && abs(dx) > abs(dy)) {
                    swiping = true
                    // Stops the parent list from taking over the gesture while the row is dragged;
                    // this is released on up or cancel.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeEnabled) return super.onTouchEvent(event)
        val content = contentView ?: return super.onTouchEvent(event)
        // The action view's width is the maximum travel. Before layout, or with no action view, it
        // is 0 and the swipe is not handled.
        val maxOffset = actionView?.width?.toFloat() ?: 0f
        if (maxOffset <= 0f) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.x - downX
                // dx is measured from the down point and added to the settled offset. Example:
                // with an action width of 200, an open row (offsetX -200) dragged right by 80 ends
                // at -120. Any further drag left stays clamped at -200.
                var newOffset = (offsetX + dx).coerceIn(-maxOffset, 0f)
                showActionView()
                content.translationX = newOffset
                swiping = true
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!swiping) {
                    // 非左滑：若已开着则点空白关闭
                    if (isOpen()) { close(); return true }
                    return super.onTouchEvent(event)
                }
                swiping = false
                // Example: with a width of 200, releasing at -110 opens the row and releasing at
                // -90 closes it.
                if (content.translationX < -maxOffset / 2f) openTo(maxOffset) else close()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun showActionView() {
        actionView?.visibility = View.VISIBLE
    }

    private fun openTo(maxOffset: Float) {
        offsetX = -maxOffset
        showActionView()
        contentView?.animate()?.translationX(offsetX)?.setDuration(150)?.start()
        // Notifies the listener each time the row snaps open.
        onOpened?.invoke(this)
    }

    fun close() {
        offsetX = 0f
        // The action view is hidden only after the animation ends, so it stays visible while the
        // content slides back.
        contentView?.animate()?.translationX(0f)?.setDuration(150)?.withEndAction { onCloseEnd(this)}?.start()
    }

    private fun onCloseEnd(layout: SwipeRevealLayout) {
        layout.hideActionIfClosed()
    }

    private fun hideActionIfClosed() {
        // Skips hiding if the row reopened or a new drag began during the close animation.
        if (!isOpen() && !swiping) actionView?.visibility = View.INVISIBLE
    }

    /**
     * Closes instantly, with no animation and no callback.
     */
    fun resetOffset() {
        offsetX = 0f
        contentView?.translationX = 0f
        actionView?.visibility = View.INVISIBLE
    }

    /**
     * Uses the settled offset, not the current translation, so a row being dragged from closed
     * still reports closed.
     */
    fun isOpen(): Boolean = offsetX != 0f
}
