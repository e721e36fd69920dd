/*
 * Renders hall event messages in the chat list. Content is decoded either from the message's model
 * or from its raw JSON. Each bind then takes one of three paths: a "thanks sent" notice, an away
 * footer with avatar, name and time, or a summary built by EventTextFormatter. The thanks notice
 * uses a different style when PendingActionRegistry reports an active action for the current
 * account and sender. For group thanks messages that are not yet active, scheduleViewCheck hands
 * the registry a callback tied to the item view. That callback re-checks that the row still shows
 * the same message, may re-pin the list to its bottom, and calls notifyItemChanged so convert runs
 * again in the active style.
 */
package com.chat.hall.message

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.RecyclerView
import app.chat.ui.ChatMsgItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chat.base.config.AppConfig
import com.chat.base.msg.ChatAdapter
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.ui.components.AvatarView
import app.hall.module.DrawableIds
import hallres.HallColors
import hallres.HallLayoutIds
import hallres.HallViewIds
import theme.DarkModeHelper
import java.lang.ref.WeakReference

class HallMessageProvider : WKChatBaseProvider() {
    override val itemViewType: Int
        get() = HallEventContent.CONTENT_TYPE

    override val layoutId: Int
        get() = HallLayoutIds.hallEventItem

    override fun convert(helper: BaseViewHolder, item: ChatMsgItemEntity) {
        // Registry work tied to this item view is cancelled before rebinding. Otherwise a callback
        // scheduled for the message that previously used this recycled view could later act on the
        // new one.
        PendingActionRegistry.cancel(helper.itemView)
        super.convert(helper, item)
        // If the model is not a HallEventContent, a new instance decodes the raw content JSON.
        // Parse errors are swallowed, which leaves a default-built instance.
        val content = item.message.baseContentMsgModel as? HallEventContent ?: HallEventContent().also {
            try {
                it.decodeMsg(org.json.JSONObject(item.message.content))
            } catch (_: Exception) {
            }
        }
        val presentation = content.awayPresentation()
        val isThanksSent = content.eventType == "hall.thanks.sent"
        // Thanks details are kept only when their groupNo equals this channel's ID, the channel
        // type is 2 and the message has a positive sequence. Otherwise this is null and fallback
        // text is shown.
        val thanksPresentation = content.thanksPresentation()?.takeIf {
            it.groupNo == item.message.channelID &&
                item.message.channelType == 2.toByte() &&
                item.message.messageSeq > 0
        }
        val accountUid = AppConfig.getInstance().getUid()
        val isActiveAction = isThanksSent && item.message.channelType == 2.toByte() &&
            item.message.messageSeq > 0 &&
            PendingActionRegistry.isActive(accountUid, item.message.fromUID)

        // These are the same conditions as the active check except for the registry lookup. A
        // thanks message that qualifies but is not active yet gets a deferred re-check.
        if (isThanksSent && !isActiveAction && item.message.channelType == 2.toByte() && item.message.messageSeq > 0) {
            scheduleViewCheck(helper, item, accountUid!!)
        }
        val footerView = helper.getView<View>(HallViewIds.awayLayout)
        val messageView = helper.getView<TextView>(HallViewIds.eventText)
        val rootView = helper.getView<View>(HallViewIds.contentLayout)
        val density = rootView.resources.displayMetrics.density

        // Converts dp to pixels, rounding to the nearest pixel. For example, with density 2.75,
        // dp(28) = 28 × 2.75 + 0.5 = 77.5, which becomes 77.
        fun dp(value: Int): Int = (value * density + 0.5f).toInt()

        // Padding, background, colour, maxLines and width are set on both paths because the views
        // are recycled. A row left in the active style would otherwise leak into the next bind.
        rootView.setPadding(
            dp(28),
            dp(if (isActiveAction) 15 else 8),
            dp(28),
            dp(if (isActiveAction) 0 else 8)
        )
        messageView.background = if (isActiveAction) {
            null
        } else {
            ContextCompat.getDrawable(rootView.context, DrawableIds.eventBubble)
        }
        messageView.setTextColor(
            if (isActiveAction) {
                if (DarkModeHelper.isDarkMode()) 0xFF999999.toInt() else 0xFF252525.toInt()
            } else {
                ContextCompat.getColor(rootView.context, HallColors.eventTextColor)
            }
        )
        messageView.setPadding(
            dp(if (isActiveAction) 20 else 14),
            dp(if (isActiveAction) 10 else 8),
            dp(if (isActiveAction) 20 else 14),
            dp(if (isActiveAction) 10 else 8)
        )
        messageView.maxLines = if (isActiveAction) Int.MAX_VALUE else 3
        messageView.layoutParams = messageView.layoutParams.apply {
            width = if (isActiveAction) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        footerView.visibility = if (presentation == null) View.GONE else View.VISIBLE
        messageView.visibility = if (presentation == null) View.VISIBLE else View.GONE
        // This is cleared before branching so that a recycled row does not keep an earlier away
        // description.
        footerView.contentDescription = null
        if (isThanksSent) {
            // An active action shows the thanks description, or a fixed fallback when the details
            // were rejected. An inactive one shows a different fixed label.
            val summary = if (isActiveAction) {
                thanksPresentation?.describeThanksSent() ?: "有成员发出了感谢"
            } else {
                "感谢消息"
            }
            messageView.text = summary
            return
        }
        if (presentation != null) {
            helper.setText(
                HallViewIds.awayName,
                presentation.memberName
            )
            helper.setText(
                HallViewIds.awayTime,
                presentation.leftTime
            )
            helper.getView<AvatarView>(HallViewIds.awayAvatar).apply {
                setSize(42f)
                showAvatar(presentation.memberId, 1.toByte())
            }
            footerView.contentDescription = presentation.describeAway()
            return
        }
        footerView.contentDescription = null
        // The summary is built from the event type, the content summary and five payload fields,
        // looked up by key.
        messageView.text = EventTextFormatter.buildSummary(
            content.eventType,
            content.summary,
            content.payload.optString("gear_label"),
            content.payload.optString("planned_start_at"),
            content.payload.optString("planned_end_at"),
            content.payload.optString("gear_no"),
            content.payload.optString("display_name")
        )
    }

    fun onChildClick(
        position: Int,
        parentView: View,
        uiChatMsgItemEntity: ChatMsgItemEntity,
        from: WKChatIteMsgFromType
    ) {
    }

    override fun createContentView(
        parentView: ViewGroup,
        from: WKChatIteMsgFromType
    ): View? = null

    override fun bindContentView(position: Int, contentView: View?, item: ChatMsgItemEntity, from: WKChatIteMsgFromType) {
    }

    // Re-checks the item once the pending action settles; refreshes it and keeps the list pinned to the bottom
    private fun scheduleViewCheck(helper: BaseViewHolder, item: ChatMsgItemEntity, accountUid: String) {
        // Weak references keep the deferred callback from holding the adapter or holder alive;
        // nothing is scheduled when getAdapter() is not a ChatAdapter.
        val adapterRef = (getAdapter() as? ChatAdapter)?.let(::WeakReference) ?: return
        // These identifiers are captured now because the holder may be rebound to another message
        // before the callback runs. They are compared against the row's data later.
        val holderRef = WeakReference(helper)
        val uid = accountUid
        val channelId = item.message.channelID
        val fromUid = item.message.fromUID
        val msgNo = item.message.clientMsgNO
        val msgSeq = item.message.messageSeq
        // The block is handed to PendingActionRegistry along with the item view. This is the same
        // view convert cancels before every rebind.
        PendingActionRegistry.runOrDefer(uid, fromUid, helper.itemView) {
            val holder = holderRef.get() ?: return@runOrDefer
            // Posting moves the refresh out of the current call stack. RecyclerView rejects
            // notifyItemChanged while it is computing a layout or scrolling.
            holder.itemView.post {
                val view = holderRef.get() ?: return@post
                val adapter = adapterRef.get() ?: return@post
                // The callback gives up if the view was detached, the signed-in account changed,
                // or the action is no longer active.
                if (!view.itemView.isAttachedToWindow) return@post
                if (uid != AppConfig.getInstance().getUid()) return@post
                if (!PendingActionRegistry.isActive(uid, fromUid)) return@post
                val position = view.bindingAdapterPosition
                // bindingAdapterPosition counts header rows, but data does not. For example,
                // position 5 with one header reads data[4].
                val itemIndex = position - adapter.headerLayoutCount
                if (itemIndex < 0 || itemIndex >= adapter.data.size) return@post
                val current = (adapter.data[itemIndex] as ChatMsgItemEntity).message ?: return@post
                // This confirms the row still holds the same group hall-event message and that it
                // is neither revoked nor deleted. Any mismatch means the holder was reused or the
                // message changed, so nothing is refreshed.
                if (current.clientMsgNO != msgNo ||
                    current.messageSeq != msgSeq ||
                    current.channelID != channelId ||
                    current.channelType != 2.toByte() ||
                    current.fromUID != fromUid ||
                    current.type != HallEventContent.CONTENT_TYPE ||
                    current.remoteExtra.revoke != 0 ||
                    current.isDeleted != 0
                ) {
                    return@post
                }
                val recyclerView = adapter.recyclerView
                // Bottom pinning applies only when this adapter is attached, the list cannot
                // scroll further down and no scroll is running. The rebind makes the row taller
                // (more padding, unlimited lines), which would push the last item below the edge.
                if (recyclerView.isAttachedToWindow &&
                    recyclerView.adapter === adapter &&
                    !recyclerView.canScrollVertically(1) &&
                    recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    val recyclerRef = WeakReference(recyclerView)
                    // The listener is registered before notifyItemChanged below. It therefore runs
                    // before the next draw, after layout has measured the rebound row.
                    OneShotPreDrawListener.add(recyclerView) {
                        val refreshedRecyclerView = recyclerRef.get() ?: return@add
                        val refreshedAdapter = adapterRef.get() ?: return@add
                        if (!refreshedRecyclerView.isAttachedToWindow) return@add
                        if (refreshedRecyclerView.adapter !== refreshedAdapter) return@add
                        if (refreshedRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return@add
                        if (uid != AppConfig.getInstance().getUid()) return@add
                        if (!PendingActionRegistry.isActive(uid, fromUid)) return@add
                        // The data may change between the post and the pre-draw pass, so the index
                        // and message checks are repeated.
                        if (itemIndex < 0 || itemIndex >= refreshedAdapter.data.size) return@add
                        val latest = (refreshedAdapter.data[itemIndex] as ChatMsgItemEntity).message ?: return@add
                        if (latest.clientMsgNO != msgNo ||
                            latest.messageSeq != msgSeq ||
                            latest.channelID != channelId ||
                            latest.channelType != 2.toByte() ||
                            latest.fromUID != fromUid ||
                            latest.type != HallEventContent.CONTENT_TYPE ||
                            latest.remoteExtra.revoke != 0 ||
                            latest.isDeleted != 0
                        ) {
                            return@add
                        }
                        val layoutManager = refreshedRecyclerView.layoutManager ?: return@add
                        // The last adapter position includes any headers and footers. If that view
                        // is not laid out, no correction is made.
                        val bottomView = layoutManager.findViewByPosition(refreshedAdapter.itemCount - 1) ?: return@add
                        // The gap is measured between the last item's bottom and the padded bottom
                        // edge. For example, with bottom 1930, height 1920 and padding 40, the
                        // result is 1930 − 1880 = 50, so the list scrolls down by 50.
                        val distanceToBottom = bottomView.bottom - (
                            refreshedRecyclerView.height - refreshedRecyclerView.paddingBottom
                            )
                        if (distanceToBottom != 0) {
                            refreshedRecyclerView.scrollBy(0, distanceToBottom)
                        }
                    }
                }
                // This uses the adapter position that includes headers. It runs whether or not
                // pinning was set up, so convert always rebinds the row in its active style.
                adapter.notifyItemChanged(position)
            }
        }
    }
}
