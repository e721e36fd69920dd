/*
 * Binds channel members into a grid item layout that holds either an action button or a member
 * avatar with a name. Sentinel uids select the action form, so one list can mix add or delete
 * entries with real members, and any other uid shows the member.
 */
package rtc.conference;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.beldalin.wukongim.entity.WKChannelMember;

import java.util.List;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

public class InvitedMemberAdapter extends BaseQuickAdapter<WKChannelMember, BaseViewHolder> {
    public InvitedMemberAdapter(List<WKChannelMember> data) {
        super(LayoutIds.channelMemberItem, data);
    }

    /**
     * uid "-1" is the add-member placeholder and "-2" the delete-member one. Any other uid is a
     * real member. Each branch sets both layouts because rows are recycled between kinds.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, WKChannelMember channelMember) {
        // The uid must be non-null here, since equalsIgnoreCase is called on it.
        if (channelMember.memberUID.equalsIgnoreCase("-1")) {
            holder.setImageResource(ViewIds.actionIv, DrawableIds.addMemberIcon);
            holder.setText(ViewIds.actionTv, StringIds.addMember);
            // The icon gets the label's string as its content description, so screen readers
            // announce the action.
            holder.getView(ViewIds.actionIv).setContentDescription(getContext().getString(StringIds.addMember));
            holder.setGone(ViewIds.actionLayout, false);
            holder.setGone(ViewIds.memberLayout, true);
        } else if (channelMember.memberUID.equalsIgnoreCase("-2")) {
            holder.setImageResource(ViewIds.actionIv, DrawableIds.deleteMemberIcon);
            holder.setText(ViewIds.actionTv, StringIds.deleteMember);
            holder.getView(ViewIds.actionIv).setContentDescription(getContext().getString(StringIds.deleteMember));
            holder.setGone(ViewIds.actionLayout, false);
            holder.setGone(ViewIds.memberLayout, true);
        } else {
            // The name is the remark field first, then memberRemark, then memberName, and an empty
            // string counts as missing: for example remark "" and memberRemark "Ann" shows "Ann".
            String name = channelMember.remark;
            if (TextUtils.isEmpty(name)) {
                name = TextUtils.isEmpty(channelMember.memberRemark) ? channelMember.memberName : channelMember.memberRemark;
            }
            AvatarView avatarView = holder.getView(ViewIds.avatarView);
            // Radius is half the size (42 and 21), so the avatar is drawn round.
            avatarView.setSizeAndRadius(42, 21);
            holder.setText(ViewIds.nameTv, name);
            // Channel type 1 is the same type the waiting screen uses to look up each uid's
            // channel.
            avatarView.showAvatar(channelMember.memberUID, (byte) 1, channelMember.memberAvatarCacheKey);
            // Status and label overlays are hidden explicitly, since a recycled row may have shown
            // them.
            avatarView.statusView.setVisibility(View.GONE);
            avatarView.labelView.setVisibility(View.GONE);
            holder.setGone(ViewIds.actionLayout, true);
            holder.setGone(ViewIds.memberLayout, false);
        }
    }
}
