/*
 * Binds search hits for a single conversation: every row shows the same title plus the message's
 * text and time. The avatar is drawn from the sender uid and the adapter's channelId. Both title
 * and channelId are fixed at construction and shared by all rows.
 */
package app.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.label.IdRes;
import com.chat.advanced.LabelMenuIcon;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.msgmodel.WKMessageContent;

import utils.TimeFormatter;

public class MessageSearchAdapter extends BaseQuickAdapter<WKMsg, BaseViewHolder> {
    /**
     * Shown as the name of every row.
     */
    String title;
    String channelId;
    public MessageSearchAdapter(String title, String channelId) {
        super(LabelMenuIcon.searchMessageItem);
        this.title = title;
        this.channelId = channelId;
    }

    protected void bindMessage(BaseViewHolder helper, WKMsg item) {
        WKMessageContent msgModel = item.baseContentMsgModel;
        long timestamp = item.timestamp;

        // When a message has no content model, the content view is cleared for this row.
        if (msgModel != null) {
            helper.setText(IdRes.contentTv, msgModel.getDisplayContent());
        } else {
            helper.setText(IdRes.contentTv, "");
        }
        ((TextView) helper.getView(IdRes.timeTv)).setText(TimeFormatter.getInstance().formatTime(timestamp * 1000L));
        helper.setText(IdRes.nameTv, title);
        ((AvatarView) helper.getView(IdRes.avatarView)).showAvatar(item.fromUID, (byte) 1, channelId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WKMsg msg) {
        bindMessage(baseViewHolder, msg);
    }
}
