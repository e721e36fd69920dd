/*
 * Renders a chat row for a withdrawn message as one rounded-background text line, which may end in
 * a tappable re-edit label. convert() gets the sentence from the companion's buildRevokeText and
 * decides whether the current user may re-edit. It then wraps the whole string in a
 * RoundedBackgroundSpan and, when re-edit is allowed, covers the label with a
 * ClickableContentSpan. Tapping the label hands the message's reply target and display content
 * back to the ChatAdapter. buildRevokeText picks its wording by comparing the sender, the revoker
 * in remoteExtra and the logged-in uid, then fills in a name from the channel remark, channel
 * name, member remark or member name.
 */
package app.chat.ui

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.res.attr.ColorResources
import app.res.attr.IdResources
import app.res.attr.LayoutResources
import app.res.attr.ModuleManager
import app.res.attr.StringResources

import com.chat.base.config.AppConfig
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.msg.ChatAdapter
import com.chat.base.ui.components.ClickableContentSpan
import com.chat.base.ui.components.NormalClickableContent
import com.chat.base.ui.components.RoundedBackgroundSpan
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKMsg

import utils.DisplayUtils
import utils.TimeFormatter

/**
 * 撤回类型消息
 */
class RevokeMessageProvider : WKChatBaseProvider() {
    override val itemViewType: Int
        get() = -5

    override val layoutId: Int
        get() = LayoutResources.chatItemRevoke

    /**
     * No separate content view is created; the row's text is bound in convert() against the layout
     * from layoutId.
     */
    override fun createContentView(
        parentView: ViewGroup,
        from: WKChatIteMsgFromType,
    ): View? = null

    /**
     * convert() does the binding for this row, so nothing happens here.
     */
    override fun bindContentView(
        position: Int,
        parentView: View,
        item: ChatMsgItemEntity,
        from: WKChatIteMsgFromType,
    ) {
    }

    override fun convert(
        helper: BaseViewHolder,
        item: ChatMsgItemEntity,
    ) {
        super.convert(helper, item)
        var revokeContent = RevokeTextFormatter.buildRevokeText(item.msg)
        // Re-edit is offered only when the current user both sent and withdrew the message; an
        // empty sender or revoker uid rules it out before any comparison.
        var showReedit =
            !TextUtils.isEmpty(item.msg.fromUID) &&
                !TextUtils.isEmpty(item.msg.remoteExtra.revoker) &&
                item.msg.fromUID == AppConfig.getInstance().getUid() &&
                item.msg.remoteExtra.revoker == AppConfig.getInstance().getUid()
        if (showReedit) {
            // Example: a type 1 message with timestamp 1000, checked when getCurrentSeconds() is
            // 1299, gives 299, which is under 300, so the label is appended. At 1300 or later, or
            // for any other type, showReedit is cleared.
            if (item.msg.type != 1 || (TimeFormatter.getInstance().getCurrentSeconds() - item.msg.timestamp) >= 300) {
                // 非文本消息、发送时间大于五分钟以上 不显示重新编辑
                showReedit = false
            } else {
                // The label follows a space so the click span below can find it by searching the
                // combined string.
                revokeContent = String.format("%s %s", revokeContent, context.getString(StringResources.reedit))
            }
        } else {
            revokeContent = String.format("%s", revokeContent)
        }

        val tv = helper.getView<TextView>(IdResources.contentTv)
        // The ClickableContentSpan only receives taps while LinkMovementMethod is set.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.setShadowLayer(DisplayUtils.dp2px(5f).toFloat(), 0f, 0f, 0)

        val spannableString = SpannableString(revokeContent)
        // The rounded background runs over the whole string, including any appended label, and is
        // given dp2px(5f) and dp2px(10f).
        spannableString.setSpan(RoundedBackgroundSpan(ContextCompat.getColor(context, ColorResources.revokeBackground), DisplayUtils.dp2px(5f), DisplayUtils.dp2px(10f)), 0, revokeContent.length, 0)

        if (showReedit) {
            val clickStr = context.getString(StringResources.reedit)
            // The clickable range starts at the first occurrence of the label text and spans the
            // label's length.
            val startIndex = revokeContent.indexOf(clickStr)
            spannableString.setSpan(
                ClickableContentSpan(false, ContextCompat.getColor(context, ColorResources.reeditTextColor), NormalClickableContent(NormalClickableContent.NormalClickableTypes.Other, ""), object : ClickableContentSpan.ClickCallback {
                    override fun onClick(view: View) {
                        val chatAdapter = getAdapter() as ChatAdapter
                        // A reply with a non-empty message_id is looked up locally and restored as
                        // the reply target only if found; the content is put into the editor in
                        // either case.
                        if (item.msg.baseContentMsgModel.reply != null && !TextUtils.isEmpty(item.msg.baseContentMsgModel.reply.message_id)) {
                            val originalMsg = WKIM.getInstance().getMsgManager().getWithMessageID(item.msg.baseContentMsgModel.reply.message_id)
                            if (originalMsg != null) {
                                chatAdapter.setReplyMsg(originalMsg)
                            }
                        }
                        chatAdapter.setEditContent(item.msg.baseContentMsgModel.getDisplayContent())
                    }
                }),
                startIndex,
                startIndex + context.getString(StringResources.reedit).length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        tv.text = spannableString
    }

    companion object RevokeTextFormatter {
        // 拼接撤回提示语句
        fun buildRevokeText(msg: WKMsg?): String {
            // A null message gives an empty string, which convert() still shows inside the
            // background span.
            msg ?: return ""
            return if (!TextUtils.isEmpty(msg.remoteExtra.revoker) && !TextUtils.isEmpty(msg.fromUID)) {
                // This branch covers a sender who withdrew their own message: self wording if the
                // sender is the logged-in user, otherwise userRevokedFormat with the sender's
                // name.
                if (msg.remoteExtra.revoker == msg.fromUID) {
                    if (msg.fromUID == AppConfig.getInstance().getUid()) {
                        ModuleManager.getInstance().getContext().getString(StringResources.selfRevoked)
                    } else {
                        // The channel remark from getFrom() comes first, then the channel name.
                        // The let block yields Unit, so the member remark or name is used only
                        // when getFrom() returns null.
                        var name: String? = ""
                        msg.getFrom()?.let {
                            name = it.channelRemark
                            if (TextUtils.isEmpty(name)) name = it.channelName
                        } ?: run {
                            msg.getMemberOfFrom()?.let { name = if (TextUtils.isEmpty(it.memberRemark)) it.memberName else it.memberRemark }
                        }
                        // If no name is found, a channel-info fetch for the sender is requested,
                        // but this call still formats the text with the empty name.
                        if (TextUtils.isEmpty(name)) {
                            // fetch single channel
                            WKIM.getInstance().getChannelManager().fetchChannelInfo(msg.fromUID, 1.toByte())
                        }
                        String.format(ModuleManager.getInstance().getContext().getString(StringResources.userRevokedFormat), name)
                    }
                } else if (msg.remoteExtra.revoker == AppConfig.getInstance().getUid()) {
                    var byName: String? = ""
                    if (msg.getMemberOfFrom() != null) {
                        byName =
                            if (TextUtils.isEmpty(
                                    msg.getMemberOfFrom().memberRemark,
                                )
                            ) {
                                msg.getMemberOfFrom().memberName
                            } else {
                                msg.getMemberOfFrom().memberRemark
                            }
                    }
                    if (TextUtils.isEmpty(byName)) {
                        val person =
                            WKIM.getInstance().getChannelManager().getChannel(
                                msg.fromUID,
                                1.toByte(),
                            )
                        if (person != null) byName = if (TextUtils.isEmpty(person.channelRemark)) person.channelName else person.channelRemark
                    }
                    val deleteFormat = ModuleManager.getInstance().getContext().getString(StringResources.revokedByMeFormat)
                    String.format(deleteFormat, byName)
                } else {
                    // This branch covers a third party withdrawing the message. The revoker is
                    // looked up as a member of this message's channel, then as a cached channel of
                    // type 1.
                    var byName: String? = ""
                    val byMember =
                        WKIM.getInstance().getChannelMembersManager().getMember(msg.channelID, msg.channelType, msg.remoteExtra.revoker)
                    if (byMember != null) {
                        byName = if (TextUtils.isEmpty(byMember.memberRemark)) byMember.memberName else byMember.memberRemark
                    }
                    if (TextUtils.isEmpty(byName)) {
                        val person = WKIM.getInstance().getChannelManager().getChannel(msg.remoteExtra.revoker, 1.toByte())
                        if (person != null) byName = if (TextUtils.isEmpty(person.channelRemark)) person.channelName else person.channelRemark
                    }

                    val deleteFormat = ModuleManager.getInstance().getContext().getString(StringResources.revokedByOtherFormat)
                    String.format(deleteFormat, byName)
                }
            } else {
                // When either uid is empty, the sender alone decides the wording, and no channel
                // fetch is made if the name stays empty.
                if (msg.fromUID == AppConfig.getInstance().getUid()) {
                    ModuleManager.getInstance().getContext().getString(StringResources.selfRevoked)
                } else {
                    var name: String? = ""
                    msg.getFrom()?.let {
                        name = it.channelRemark
                        if (TextUtils.isEmpty(name)) name = it.channelName
                    } ?: run {
                        msg.getMemberOfFrom()?.let { name = if (TextUtils.isEmpty(it.memberRemark)) it.memberName else it.memberRemark }
                    }
                    String.format(ModuleManager.getInstance().getContext().getString(StringResources.userRevokedFormat), name)
                }
            }
        }
    }
}
