/*
 * Shows the users who liked a moment as a row of avatars. Each avatar is sized to 30, keyed by the
 * liker's uid and avatarCacheKey, and opens that user's info through MomentSession when tapped.
 */
package app.moments.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.moments.entity.MomentsPraise;

import app.res.id.LayoutRes;
import app.res.id.MomentSession;
import app.res.id.ViewResIds;

/**
 * Like adapter
 */
public class PraiseAdapter extends BaseQuickAdapter<MomentsPraise, BaseViewHolder> {

    /**
     * Package-private, so only code in this package can create it.
     */
    PraiseAdapter() {
        super(LayoutRes.itemPraise);
    }

    protected void convertPraise(BaseViewHolder holder, MomentsPraise momentsPraise) {
        AvatarView avatarView = holder.getView(ViewResIds.avatarView);
        avatarView.setSize(30f);
        avatarView.showAvatar(momentsPraise.uid, (byte) 1, momentsPraise.avatarCacheKey);
        // The listener is set on every bind, replacing the previous item's listener when the view
        // is reused.
        holder.getView(ViewResIds.avatarView).setOnClickListener(v -> onAvatarClick(momentsPraise, v));
    }

    private void onAvatarClick(MomentsPraise item, View v) {
        MomentSession.getInstance().openUserInfo(getContext(), item.uid);
    }

    @Override
    protected void convert(BaseViewHolder holder, MomentsPraise data) {
        convertPraise(holder, data);
    }
}
