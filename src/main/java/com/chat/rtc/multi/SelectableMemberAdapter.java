/*
 * Binds rows of a member picker, each with a check box, an avatar and a name that is highlighted
 * while a keyword is set. The checked field drives the box: 1 shows it ticked and filled, and 2
 * disables it and draws it in the secondary colour instead of the primary one. A full bind in the
 * two-argument convert sets up the whole row, while the payload overload refreshes only the tick,
 * border and fill of the box. setKeyword stores the keyword and rebinds every row, so the
 * highlight follows it without reloading the data.
 */
package com.chat.rtc.multi;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.base.ui.components.CheckBox;
import com.chat.uikit.group.GroupMemberEntity;

import java.util.List;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import theme.ColorRes;

import utils.DisplayUtils;
import utils.SpanHighlighter;

public class SelectableMemberAdapter extends BaseQuickAdapter<GroupMemberEntity, BaseViewHolder> {
    /**
     * Null or empty means names are shown as plain text with no highlight.
     */
    private String keyword;

    public SelectableMemberAdapter(List<GroupMemberEntity> list) {
        super(LayoutIds.selectMemberItem, list);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupMemberEntity groupMemberEntity) {
        CheckBox checkBox = holder.getView(ViewIds.checkBox);
        // Each part of the check box is set again on every bind because rows are recycled and may
        // hold another member's state.
        checkBox.setStyle(getContext(),StyleIds.checkBoxStyle);
        checkBox.setDrawBackground(groupMemberEntity.checked == 1);
        checkBox.setHasBorder(true);
        checkBox.setBorderColor(ContextCompat.getColor(getContext(), ColorIds.checkBoxBorder));
        checkBox.setSize(24);
        checkBox.setStrokeWidth(DisplayUtils.dp2px(2));
        // Only the first argument depends on state: primary colour unless checked is 2. The second
        // is always the border colour.
        checkBox.setColor( groupMemberEntity.checked != 2 ? ColorRes.primaryColor : ColorRes.secondaryColor, ContextCompat.getColor(getContext(), ColorIds.checkBoxBorder));
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setEnabled(groupMemberEntity.checked != 2);
        // The box is ticked only when checked is 1, so a disabled row with checked 2 shows as
        // unticked.
        checkBox.setChecked(groupMemberEntity.checked == 1, true);

        // Same name fallback as the other member lists, but with no uid fallback, so the name may
        // be empty.
        String name = groupMemberEntity.member.remark;
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(groupMemberEntity.member.memberRemark) ? groupMemberEntity.member.memberName : groupMemberEntity.member.memberRemark;
        }
        AvatarView avatarView = holder.getView(ViewIds.avatarView);
        avatarView.showAvatar(groupMemberEntity.member.memberUID, (byte) 1, groupMemberEntity.member.memberAvatarCacheKey);

        if (!TextUtils.isEmpty(keyword)) {
            CharSequence nickName = SpanHighlighter.highlight(ColorRes.primaryColor,name,keyword);
            holder.setText(ViewIds.nameTv, nickName);
        } else {
            holder.setText(ViewIds.nameTv, name);
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupMemberEntity item, @NonNull List<?> payloads) {
        super.convert(holder, item, payloads);
        // Only the first payload is read, and a non-null tag is cast to GroupMemberEntity, so
        // callers must pass that type.
        Object tag = payloads.get(0);
        if (tag != null) {
            GroupMemberEntity groupMemberEntity = (GroupMemberEntity) tag;
            CheckBox checkBox = holder.getView(ViewIds.checkBox);
            checkBox.setChecked(groupMemberEntity.checked == 1, true);
            // On this path the border shows only while checked, unlike a full bind, which always
            // draws it.
            checkBox.setHasBorder(groupMemberEntity.checked == 1);
            checkBox.setDrawBackground(item.checked == 1);
        }
    }

    /**
     * Rebinds every row so the name highlight follows the new keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyItemRangeChanged(0, this.getData().size());
    }
}
