/*
 * RecyclerView adapter that binds each WKMsg in the list into the search-message item layout. The
 * keyword is fixed at construction and used to highlight matches in the message's display content.
 * Each row also shows the sender's avatar, a formatted send time, and the sender's remark or, when
 * that is empty, the sender's channel name.
 */
package chat.search;

import android.text.SpannableString;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKMsg;

import app.resources.ViewIds;
import app.resources.LayoutIds;

import java.util.List;

import theme.ColorRes;

import utils.SpanHighlighter;
import utils.TimeFormatter;

/**
 * 消息列表适配
 */
public class MessageListAdapter extends BaseQuickAdapter<WKMsg, BaseViewHolder> {
    /**
     * Set once in the constructor; there is no setter, so a new keyword needs a new adapter.
     */
    private String keyword;

    public MessageListAdapter(String keyword, List<WKMsg> list) {
        super(LayoutIds.itemSearchMessage, list);
        this.keyword = keyword;
    }

    @Override
    protected void convert(BaseViewHolder helper, WKMsg item) {
        bindMessage(helper, item);
    }

    protected void bindMessage(BaseViewHolder holder, WKMsg item) {
        // Null or empty content sets an empty string, so a recycled row does not keep the previous
        // item's text.
        if (!TextUtils.isEmpty(item.baseContentMsgModel.getDisplayContent())) {
            SpannableString spannableString = SpanHighlighter.highlight
                    (ColorRes.themeColor, item.baseContentMsgModel.getDisplayContent(), keyword);
            holder.setText(ViewIds.contentTv, spannableString);
        } else {
            holder.setText(ViewIds.contentTv, "");
        }
        AvatarView avatarView = holder.getView(ViewIds.avatarView);
        avatarView.showAvatar(item.getFrom());
        // timestamp is multiplied by 1000L, so it is read as seconds and widened to long
        // milliseconds before formatting; e.g. 60 becomes 60000.
        holder.setText(ViewIds.timeTv, TimeFormatter.getInstance().formatTime(item.timestamp * 1000L));
        // The remark, when non-empty, takes precedence over the channel name.
        holder.setText(ViewIds.senderNameTv, TextUtils.isEmpty(item.getFrom().channelRemark) ? item.getFrom().channelName : item.getFrom().channelRemark);
    }

}
