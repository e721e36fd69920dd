/*
 * Adapter for channel search results. Each row shows the channel avatar, its remark or else its
 * name, and a member line when the result matched on a member name. The keyword starts null and is
 * changed through setKeyword, which rebinds every current row so highlighting follows the new
 * keyword.
 */
package chat.search;

import android.text.SpannableString;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKChannelSearchResult;

import app.resources.ViewIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import theme.ColorRes;

import utils.SpanHighlighter;

public class SearchChannelAdapter extends BaseQuickAdapter<WKChannelSearchResult, BaseViewHolder> {
    /**
     * Null until setKeyword is called; while empty, titles are shown without highlighting.
     */
    private String keyword;

    public SearchChannelAdapter() {
        super(LayoutIds.itemSearchChannel);
    }

    @Override
    protected void convert(BaseViewHolder helper, WKChannelSearchResult item) {
        bindChannel(helper, item);
    }

    protected void bindChannel(BaseViewHolder holder, WKChannelSearchResult item) {
        AvatarView avatarView = holder.getView(ViewIds.avatarView);
        avatarView.showAvatar(item.wkChannel);
        // Without a keyword the title is plain text; otherwise the same remark-or-name title goes
        // through the highlighter with the theme color.
        if (TextUtils.isEmpty(keyword)) {
            holder.setText(ViewIds.nameTv, TextUtils.isEmpty(item.wkChannel.channelRemark) ? item.wkChannel.channelName : item.wkChannel.channelRemark);
        } else {

            String title = TextUtils.isEmpty(item.wkChannel.channelRemark) ? item.wkChannel.channelName : item.wkChannel.channelRemark;
            SpannableString spannableString = SpanHighlighter.highlight(ColorRes.themeColor, title, keyword);
            holder.setText(ViewIds.nameTv, spannableString);
        }
        // The member line is a localized prefix followed by the member name, highlighted with the
        // keyword. It is set only when a member name exists, and the view is hidden just below
        // otherwise, so rows without one show no stale text.
        if (!TextUtils.isEmpty(item.containMemberName)) {
            SpannableString spannableString = SpanHighlighter.highlight
                    (ColorRes.themeColor, getContext().getString(StringIds.containMemberPrefix) + item.containMemberName, keyword);
            holder.setText(ViewIds.contentTv, spannableString);
        }
        holder.setGone(ViewIds.contentTv, TextUtils.isEmpty(item.containMemberName));
    }

    /**
     * notifyItemRangeChanged from 0 over getItemCount() rebinds all current rows; with no items
     * the range is empty and nothing rebinds.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyItemRangeChanged(0, getItemCount());
    }
}
