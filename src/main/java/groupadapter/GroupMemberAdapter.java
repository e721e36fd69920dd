/*
 * Fills each member row from a GroupMemberEntity's channel member with three things: a display
 * name picked by fallback, a role tag that is hidden when the role has no label, and an avatar
 * loaded by the member uid and avatar cache key. BaseQuickAdapter inflates the row layout passed
 * to the constructor and calls convert once for each bound item.
 */
package groupadapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.beldalin.wukongim.entity.WKChannelMember;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.groupmanage.entity.GroupMemberEntity;
import com.telsatix.jusheng.R;

/** Rows of group members: avatar, display name (remark, member remark, name) and role tag. */
public class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberEntity, BaseViewHolder> {
    public GroupMemberAdapter() {
        super(R.layout.group_member_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupMemberEntity item) {
        WKChannelMember member = item.channelMember;
        String name = member.remark;
        if (TextUtils.isEmpty(name)) {
            // Fallback order is remark, then member remark, then member name. For example, an
            // empty remark with a memberRemark of "Lee" shows "Lee".
            name = TextUtils.isEmpty(member.memberRemark) ? member.memberName : member.memberRemark;
        }
        holder.setText(R.id.nameTv, name);
        // Only roles 1 and 2 get a label. Any other role value gets an empty string, and the next
        // lines show that empty string and hide the tag.
        String role = member.role == 1 ? "群主" : member.role == 2 ? "管理员" : "";
        holder.setText(R.id.roleTv, role);
        // GONE removes the tag from layout instead of leaving blank space. Because rows are
        // recycled, this line runs on every bind, so a row reused for an owner shows its tag
        // again.
        holder.getView(R.id.roleTv).setVisibility(TextUtils.isEmpty(role) ? View.GONE : View.VISIBLE);
        AvatarView avatarView = holder.getView(R.id.avatarView);
        avatarView.showAvatar(member.memberUID, (byte) 1, member.memberAvatarCacheKey);
    }
}
