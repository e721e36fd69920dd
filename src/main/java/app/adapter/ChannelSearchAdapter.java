/*
 * Binds channel message search results: each row shows the sender's avatar and name, the message
 * time, and the message text with the current keyword highlighted. The keyword is shared by all
 * rows. setKeyword replaces it and rebinds every row, so the highlights follow the new search.
 */
package app.adapter;

import android.text.SpannableString;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.label.IdRes;
import com.chat.advanced.LabelMenuIcon;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;

import java.util.List;

import theme.ColorRes;

import utils.SpanHighlighter;
import utils.TimeFormatter;

public class ChannelSearchAdapter extends BaseQuickAdapter<WKMsg, BaseViewHolder> {
    private String keyword;

    public ChannelSearchAdapter(String keyword, List<WKMsg> data) {
        super(LabelMenuIcon.channelMessageItem, data);
        this.keyword = keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * msg.baseContentMsgModel must be non-null; a sender not stored yet shows as its uid.
     */
    protected void bindMessage(BaseViewHolder helper, WKMsg msg) {
        WKChannel from = msg.getFrom();
        // A message whose sender channel is not found gets a temporary person channel named by the
        // uid, so the avatar and name lines below still have something to show.
        if (from == null) {
            from = new WKChannel(msg.fromUID, (byte) 1);
            from.channelName = msg.fromUID;
        }

        if (!TextUtils.isEmpty(msg.baseContentMsgModel.getDisplayContent())) {
            SpannableString spanContent = SpanHighlighter.highlight(ColorRes.themeColor, msg.baseContentMsgModel.getDisplayContent(), keyword);
            helper.setText(IdRes.contentTv, spanContent);
        } else {
            helper.setText(IdRes.contentTv, "");
        }

        AvatarView ivIcon = (AvatarView) helper.getView(IdRes.avatarView);
        ivIcon.showChannelAvatar(from);

        // timestamp is in seconds and formatTime takes milliseconds, so 1700000000 becomes
        // 1700000000000.
        helper.setText(IdRes.timeTv, TimeFormatter.getInstance().formatTime(msg.timestamp * 1000L));

        // The remark wins over the name. The fallback channel has no remark, so it shows the uid.
        helper.setText(IdRes.senderNameTv, TextUtils.isEmpty(from.channelRemark) ? from.channelName : from.channelRemark);


    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, WKMsg msg) {
        bindMessage(baseViewHolder, msg);

    }
}
