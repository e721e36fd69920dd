/*
 * Binds one channel member per list row. It picks a display name by falling back from remark to
 * memberRemark to memberName, shows the member's avatar, and styles the avatar's badge by role.
 * convert is the adapter's per-row hook and only delegates to bindMember, so all binding logic
 * lives there.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.advanced.ApiResult;
import com.chat.advanced.Colors;
import com.chat.label.IdRes;
import com.chat.advanced.LabelMenuIcon;
import com.chat.advanced.Strings;
import com.chat.base.ui.components.AvatarView;

public class ChannelMemberAdapter extends BaseQuickAdapter<ChannelMemberItem, BaseViewHolder> {

    public ChannelMemberAdapter() {
        super(LabelMenuIcon.memberItem);
    }

    protected void bindMember(BaseViewHolder helper, ChannelMemberItem item) {
        // An empty or null remark falls through to the next choice. For example, remark "" with a
        // memberRemark of "Ops" shows "Ops", and when both are empty memberName is shown.
        String name = item.member.remark;
        if (TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(item.member.memberRemark)) {
                name = item.member.memberName;
            } else {
                name = item.member.memberRemark;
            }
        }
        AvatarView ivIcon = helper.getView(IdRes.avatarView);
        helper.setText(IdRes.nameTv, name);
        ivIcon.showAvatar(item.member.memberUID, (byte) 1, item.member.memberAvatar);

        // Role 1 gets the owner badge and hides the status view, and role 2 gets the admin badge.
        // Any other role hides both views, which matters because recycled rows keep whatever a
        // previous member set.
        if (item.member.role == 1) {
            ivIcon.badgeView.setVisibility(View.VISIBLE);
            ivIcon.statusView.setVisibility(View.GONE);
            ivIcon.badgeView.setText(Strings.owner);
            ivIcon.badgeView.setBackgroundResource(ApiResult.roleBadge);
            ivIcon.badgeView.setTextColor(ContextCompat.getColor(getContext(), Colors.ownerBadgeText));
        } else if (item.member.role == 2) {
            ivIcon.badgeView.setText(Strings.admin);
            ivIcon.badgeView.setTextColor(theme.ColorRes.themeColor);
            ivIcon.badgeView.setVisibility(View.VISIBLE);
            ivIcon.badgeView.setBackgroundResource(ApiResult.roleBadge);
        } else {
            ivIcon.statusView.setVisibility(View.GONE);
            ivIcon.badgeView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ChannelMemberItem o) {
        bindMember(baseViewHolder, o);
    }
}
