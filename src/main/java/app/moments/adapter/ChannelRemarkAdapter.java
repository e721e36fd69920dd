/*
 * Binds each channel to a row holding its avatar and a display name, with convert passing every
 * item to convertChannel.
 */
package app.moments.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKChannel;

import app.res.id.LayoutRes;
import app.res.id.ViewResIds;

public class ChannelRemarkAdapter extends BaseQuickAdapter<WKChannel, BaseViewHolder> {

    public ChannelRemarkAdapter() {
        super(LayoutRes.itemChannelName);
    }

    protected void convertChannel(@NonNull BaseViewHolder viewHolder, WKChannel channel) {
        AvatarView avatarView = viewHolder.getView(ViewResIds.avatarView);
        avatarView.showChannelAvatar(channel);
        // When channelRemark is null or empty the row falls back to channelName, so a channel
        // named A with remark B shows B, and one with no remark shows A.
        viewHolder.setText(ViewResIds.nameTv, TextUtils.isEmpty(channel.channelRemark) ? channel.channelName : channel.channelRemark);
    }

    @Override
    protected void convert(BaseViewHolder holder, WKChannel data) {
        convertChannel(holder, data);
    }


}
