/*
 * Adapter for message search results grouped by channel. Each row shows the channel avatar and its
 * remark or else its name. A row with more than one matching message shows a formatted count; a
 * single match shows its searchable word with the keyword highlighted.
 */
package chat.search;

import android.text.SpannableString;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKMessageSearchResult;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import theme.ColorRes;

import utils.SpanHighlighter;

public class SearchMessageResultAdapter extends BaseQuickAdapter<WKMessageSearchResult, BaseViewHolder> {
    /**
     * Null until setKeyword is called; it is used only for single-match rows.
     */
    private String keyword;

    public SearchMessageResultAdapter() {
        super(LayoutIds.itemSearchMessageResult);
    }


    @Override
    protected void convert(BaseViewHolder helper, WKMessageSearchResult item) {
        bindResult(helper, item);
    }

    protected void bindResult(BaseViewHolder holder, WKMessageSearchResult item) {
        AvatarView avatarView = holder.getView(ViewIds.avatarView);
        avatarView.showAvatar(item.wkChannel);
        holder.setText(ViewIds.nameTv, TextUtils.isEmpty(item.wkChannel.channelRemark) ? item.wkChannel.channelName : item.wkChannel.channelRemark);
        // A count of 2 or more fills the format string's placeholder, e.g. 3 gives the localized
        // text with 3 inserted. A count of 1 or less falls through to the highlighted word.
        if (item.messageCount > 1) {
            holder.setText(ViewIds.contentTv, String.format(getContext().getString(StringIds.messageCountFormat), item.messageCount));
        } else {
            SpannableString spannableString = SpanHighlighter.highlight
                    (ColorRes.themeColor, item.searchableWord, keyword);
            holder.setText(ViewIds.contentTv, spannableString);
        }
    }

    /**
     * Stores the keyword, then rebinds every current row so single-match highlighting reflects it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyItemRangeChanged(0, getItemCount());
    }
}
