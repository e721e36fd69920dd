/*
 * Builds a sectioned list of group members. Members with a non-zero presentation role share a
 * single "ROLE" section, and plain members are grouped by the section key of their pinyin sort
 * key. setMembers copies the input, normalises roles and sort keys, sorts the list, assigns
 * section keys, and sets a title only on the first item of each run of equal keys. convert shows
 * that title where one is set, highlights the search keyword in the name, and shows role and self
 * tags. findSectionPosition and getSectionKeys let callers jump between letter sections.
 */
package com.chat.rtc.multi;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.config.AppConfig;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.enity.AllGroupMemberEntity;
import com.chat.uikit.group.GroupSectionUtils;
import com.beldalin.wukongim.entity.WKChannelMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import theme.ColorRes;

import utils.SpanHighlighter;
import translation.PinyinTranslator;

/**
 * 有分组的成员列表适配器
 * 有角色的成员归入同一分组，普通成员按首字母分组
 */
public class SectionedMemberAdapter extends BaseQuickAdapter<AllGroupMemberEntity, BaseViewHolder> {

    /**
     * These are the letter section keys from the last setMembers call, in sorted order of first
     * appearance. "ROLE" is never included.
     */
    private final List<String> sectionKeys = new ArrayList<>();
    /**
     * A null or empty keyword means names are shown without highlighting.
     */
    private String keyword;

    public SectionedMemberAdapter() {
        super(LayoutIds.allGroupMemberItem);
    }

    private static String getDisplayName(WKChannelMember member) {
        // The name falls back from remark, to memberRemark, to memberName, and then to memberUID,
        // with a null uid becoming "". For example, an empty remark, a null memberRemark and a
        // memberName of "Li" give "Li".
        String name = member.remark;
        if (TextUtils.isEmpty(name)) {
            name = TextUtils.isEmpty(member.memberRemark) ? member.memberName : member.memberRemark;
        }
        return TextUtils.isEmpty(name) ? nullToEmpty(member.memberUID) : name;
    }

    private static int getRoleSortOrder(AllGroupMemberEntity item) {
        return GroupSectionUtils.getRoleOrder(item.getChannelMember().role, item.getPresentationRole());
    }

    private static Integer computeHashSectionFlag(AllGroupMemberEntity item) {
        // This returns 1 only for plain members whose section key is "#". Sorting on it right
        // after role order puts the "#" group after the letter groups within the same role order.
        if (item.getPresentationRole() == 0
                && "#".equals(GroupSectionUtils.getSectionKey(item.getSortKey()))) {
            return 1;
        }
        return 0;
    }

    private static String getUidOrEmpty(AllGroupMemberEntity item) {
        return nullToEmpty(item.getChannelMember().memberUID);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // Every row is rebound so convert redraws the highlight; the data and its order stay
        // unchanged.
        notifyItemRangeChanged(0, getItemCount());
    }

    public void setMembers(List<AllGroupMemberEntity> source) {
        // Sorting works on a copy, so the caller's list order is untouched, though the entities
        // themselves are still modified. A null source gives an empty list.
        List<AllGroupMemberEntity> list = source == null
                ? new ArrayList<>()
                : new ArrayList<>(source);
        for (AllGroupMemberEntity item : list) {
            WKChannelMember member = item.getChannelMember();
            // Role 1 maps to 1 and role 2 to 2. For other roles a preset presentation role of 3 is
            // kept, and any other value is reset to 0.
            if (member.role == 1) {
                item.setPresentationRole(1);
            } else if (member.role == 2) {
                item.setPresentationRole(2);
            } else if (item.getPresentationRole() != 3) {
                item.setPresentationRole(0);
            }
            String sortKey = PinyinTranslator.getInstance().translate(getDisplayName(member));
            // If the pinyin translation is empty, the upper-cased display name is used instead.
            // The section key and title are cleared so values from an earlier call do not survive.
            if (TextUtils.isEmpty(sortKey)) {
                sortKey = getDisplayName(member).toUpperCase(Locale.ROOT);
            }
            item.setSortKey(sortKey);
            item.setSectionKey("");
            item.setSectionTitle("");
        }

        // 统一排序：角色顺序 → # 组最后 → 排序键（不区分大小写） → uid 兜底
        Collections.sort(list, Comparator
                .comparingInt(SectionedMemberAdapter::getRoleSortOrder)
                .thenComparingInt(SectionedMemberAdapter::computeHashSectionFlag)
                .thenComparing(AllGroupMemberEntity::getSortKey, String.CASE_INSENSITIVE_ORDER)
                .thenComparing(SectionedMemberAdapter::getUidOrEmpty));

        // 统计组内字母组人数
        Map<String, Integer> sectionCount = new LinkedHashMap<>();
        // roleTreeCount counts every item with a non-zero presentation role. sectionCount keeps
        // per-letter counts in insertion order, which follows the sorted list.
        int roleTreeCount = 0;
        for (AllGroupMemberEntity item : list) {
            if (item.getPresentationRole() == 0) {
                String key = GroupSectionUtils.getSectionKey(item.getSortKey());
                item.setSectionKey(key);
                sectionCount.put(key, sectionCount.getOrDefault(key, 0) + 1);
            } else {
                item.setSectionKey("ROLE");
                roleTreeCount++;
            }
        }

        // Only the first item of each run of equal keys receives a title. For example, the keys
        // ROLE, ROLE, A, A, B give titles at positions 0, 2 and 4, with the role title showing 2
        // and the A title showing 2.
        String lastKey = "";
        for (AllGroupMemberEntity item : list) {
            String key = item.getSectionKey();
            if (TextUtils.equals(lastKey, key)) {
                continue;
            }
            if ("ROLE".equals(key)) {
                item.setSectionTitle(getContext().getString(StringIds.roleSectionTitle, roleTreeCount));
            } else {
                item.setSectionTitle(getContext().getString(StringIds.letterSectionTitle, key, sectionCount.get(key)));
            }
            lastKey = key;
        }

        // The keys and the data are both replaced by this call, so getSectionKeys and
        // findSectionPosition reflect the same list.
        sectionKeys.clear();
        sectionKeys.addAll(sectionCount.keySet());
        setList(list);
    }

    public int findSectionPosition(String sectionKey) {
        // This is a linear scan that returns the first row with the key, which is the row carrying
        // the section title. It returns -1 when no row has the key, and "ROLE" finds the role
        // section.
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(sectionKey, getData().get(i).getSectionKey())) {
                return i;
            }
        }
        return -1;
    }

    public List<String> getSectionKeys() {
        // A copy is returned, so callers cannot change the stored keys.
        return new ArrayList<>(sectionKeys);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AllGroupMemberEntity item) {
        WKChannelMember member = item.getChannelMember();
        // Both visibility and text are set on every bind because rows are recycled, so only titled
        // rows show a header.
        holder.setGone(ViewIds.sectionTitleTv, TextUtils.isEmpty(item.getSectionTitle()));
        holder.setText(ViewIds.sectionTitleTv, item.getSectionTitle());

        String displayName = getDisplayName(member);
        if (!TextUtils.isEmpty(this.keyword)) {
            CharSequence nameSpan = SpanHighlighter.highlight(ColorRes.primaryColor, displayName, this.keyword);
            holder.setText(ViewIds.nameTv, nameSpan);
        } else {
            holder.setText(ViewIds.nameTv, displayName);
        }

        AvatarView avatarView = holder.getView(ViewIds.avatarView);
        avatarView.setSize(42.0f);
        avatarView.statusView.setVisibility(View.GONE);
        avatarView.labelView.setVisibility(View.GONE);
        avatarView.showAvatar(member.memberUID, (byte) 1, member.memberAvatar);

        bindPresentationRole(holder, item.getPresentationRole());

        // The self tag shows only when the member's uid equals the app's current uid.
        boolean isMe = TextUtils.equals(member.memberUID, AppConfig.getInstance().getUid());
        holder.setGone(ViewIds.selfTag, !isMe);
    }

    private void bindPresentationRole(BaseViewHolder holder, int presentationRole) {
        // Presentation role 0 hides the tag and returns. Role 1 uses roleOwner and role 2 uses
        // roleManager, and any other non-zero value uses roleGuest, each with its own text colour
        // and background.
        int roleViewId = ViewIds.roleTv;
        holder.setGone(roleViewId, presentationRole == 0);
        if (presentationRole == 0) {
            return;
        }

        if (presentationRole == 1) {
            holder.setText(roleViewId, StringIds.roleOwner);
            holder.setTextColor(roleViewId, Color.rgb(38, 92, 255));
            holder.setBackgroundResource(roleViewId, DrawableIds.ownerTagBg);
        } else if (presentationRole == 2) {
            holder.setText(roleViewId, StringIds.roleManager);
            holder.setTextColor(roleViewId, Color.rgb(157, 38, 255));
            holder.setBackgroundResource(roleViewId, DrawableIds.managerTagBg);
        } else {
            holder.setText(roleViewId, StringIds.roleGuest);
            holder.setTextColor(roleViewId, Color.rgb(255, 98, 0));
            holder.setBackgroundResource(roleViewId, DrawableIds.guestTagBg);
        }
    }
}
