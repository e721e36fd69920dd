/*
 * Binds each channel in the list to a single avatar view in the channel-avatar item layout. The
 * view is sized to 30 and filled from the channel through showChannelAvatar, and convert delegates
 * straight to convertChannelAvatar, so overriding that method changes the binding.
 */
package app.moments.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKChannel;

import app.res.id.LayoutRes;
import app.res.id.ViewResIds;

public class ChannelAvatarAdapter extends BaseQuickAdapter<WKChannel, BaseViewHolder> {

    public ChannelAvatarAdapter() {
        super(LayoutRes.itemChannelAvatar);
    }

    protected void convertChannelAvatar(@NonNull BaseViewHolder viewHolder, WKChannel channel) {
        AvatarView avatarView = viewHolder.getView(ViewResIds.avatarView);
        avatarView.setSize(30f);
        avatarView.showChannelAvatar(channel);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, WKChannel item) {
        convertChannelAvatar(holder, item);
    }


}
