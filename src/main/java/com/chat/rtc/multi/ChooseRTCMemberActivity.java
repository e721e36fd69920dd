/*
 * Builds the member list from the channel's members, leaving out the logged-in user. Each entry
 * becomes a GroupMemberEntity whose checked flag is 0 for free, 1 for picked here and 2 for
 * already in the call. The list adapter gets a copy of allMembers, so filtering can swap the shown
 * list while allMembers stays whole and the shared entity objects keep their flags. Tapping a row
 * toggles it: picking adds the uid to pickedUids and a chip before the trailing search item of the
 * chip row, and dropping from the list removes both. The chip adapter calls back into this
 * activity through removeMember and searchUser. refreshConfirm runs after each change to
 * pickedUids, so the button's count and enabled state follow it.
 */
package com.chat.rtc.multi;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannelMember;
import com.chat.groupmanage.entity.GroupMemberEntity;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;
import com.chat.rtc.StringRes;
import com.chat.rtc.WKUIRTCApplication;

import java.util.ArrayList;
import java.util.List;

import app.call.CallStateHolder;
import rtccall.ChooseMemberCallback;
import utils.ToastHelper;

/**
 * Picks the members of a call from a channel's members: picked ones show as labels above the list
 * (backspace in the search box removes the last one), the search box filters the list, members
 * already in the call (selectedList) stay picked, and the call holds at most CallState.maxCount
 * people with this user. Confirm hands the uids to WKUIRTCApplication's chooseMemberCallback.
 */
public class ChooseRTCMemberActivity extends AppCompatActivity implements ChannelMemberAdapter.MemberListener {
    /**
     * Every selectable member except the logged-in user, in channel order; the search filter reads
     * from here.
     */
    public final List<com.chat.uikit.group.GroupMemberEntity> allMembers = new ArrayList<>();
    /**
     * Uids passed in as already in the call; their entries are set to checked 2 and cannot be
     * toggled.
     */
    public final List<String> fixedUids = new ArrayList<>();
    /**
     * Uids picked on this screen, in pick order; this is the order confirm appends them in.
     */
    public final List<String> pickedUids = new ArrayList<>();
    public ChannelMemberAdapter chipAdapter;
    public SelectableMemberAdapter memberAdapter;
    public String loginUid;
    private TextView confirmView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activityChooseRtcMember);
        String channelId = getIntent().getStringExtra("channelID");
        // With no channelType extra, 2 is used.
        byte channelType = getIntent().getByteExtra("channelType", (byte) 2);
        ArrayList<String> selected = getIntent().getStringArrayListExtra("selectedList");
        if (selected != null) fixedUids.addAll(selected);
        loginUid = WKUIRTCApplication.INSTANCE.getChooseMemberLoginUid();

        List<WKChannelMember> members = WKIM.getInstance().getChannelMembersManager().getMembers(channelId, channelType);
        for (WKChannelMember member : members) {
            // Skipping the logged-in user keeps them out of both the list and the count of picks.
            if (TextUtils.equals(member.memberUID, loginUid)) continue;
            com.chat.uikit.group.GroupMemberEntity entity = new com.chat.uikit.group.GroupMemberEntity(member);
            entity.checked = fixedUids.contains(member.memberUID) ? 2 : 0;
            allMembers.add(entity);
        }

        chipAdapter = new ChannelMemberAdapter(this);
        RecyclerView chips = findViewById(IdRes.chipRecyclerView);
        chips.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        chips.setAdapter(chipAdapter);
        GroupMemberEntity search = new GroupMemberEntity(null);
        // itemType 1 marks the search-box item; it is added first so that later chips can be
        // inserted before it.
        search.itemType = 1;
        chipAdapter.addData(search);

        memberAdapter = new SelectableMemberAdapter(new ArrayList<>(allMembers));
        RecyclerView list = findViewById(IdRes.memberRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(memberAdapter);
        // The item is read from the adapter's current, possibly filtered, list at the tapped
        // position.
        memberAdapter.setOnItemClickListener((adapter, view, position) -> toggle(memberAdapter.getItem(position)));

        confirmView = findViewById(IdRes.chooseConfirmTv);
        confirmView.setOnClickListener(v -> confirm());
        findViewById(IdRes.chooseBackView).setOnClickListener(v -> finish());
        refreshConfirm();
    }

    /** Picks or drops a member; a pick that would pass maxCount is refused with a toast. */
    public void toggle(com.chat.uikit.group.GroupMemberEntity entity) {
        // Members already in the call ignore taps.
        if (entity.checked == 2) return;
        String uid = entity.member.memberUID;
        if (entity.checked == 1) {
            removeMember(uid);
            // itemType 0 excludes the search item, which was built without a member, from the uid
            // comparison.
            for (int i = 0; i < chipAdapter.getData().size(); i++) {
                GroupMemberEntity chip = chipAdapter.getData().get(i);
                if (chip.itemType == 0 && chip.channelMember.memberUID.equals(uid)) {
                    chipAdapter.removeAt(i);
                    break;
                }
            }
            return;
        }
        // Worked example: 2 fixed uids without the logged-in user, 3 picks and maxCount 6 give 2 +
        // 3 + 1 = 6 ≥ 6, so a seventh person is refused.
        int maxCount = CallStateHolder.state.maxCount;
        // This user is in the call too.
        if (fixedUids.size() + pickedUids.size() + (fixedUids.contains(loginUid) ? 0 : 1) >= maxCount) {
            ToastHelper.getInstance().show(getString(StringRes.maxMembersTip, maxCount));
            return;
        }
        entity.checked = 1;
        pickedUids.add(uid);
        GroupMemberEntity chip = new GroupMemberEntity(entity.member);
        chip.itemType = 0;
        // The search box stays last.
        chipAdapter.addData(chipAdapter.getData().size() - 1, chip);
        // The entity came from a tap on the shown list, so its position there is valid.
        memberAdapter.notifyItemChanged(memberAdapter.getItemPosition(entity));
        refreshConfirm();
    }

    @Override
    public void removeMember(String uid) {
        // remove(Object) takes out the first matching uid and does nothing if the uid is absent.
        pickedUids.remove(uid);
        for (com.chat.uikit.group.GroupMemberEntity entity : allMembers) {
            // Only picks (checked 1) are cleared; members already in the call keep checked 2.
            if (entity.member.memberUID.equals(uid) && entity.checked == 1) {
                entity.checked = 0;
                int position = memberAdapter.getItemPosition(entity);
                // A member filtered out of the shown list has no position, so it gets no redraw;
                // its flag is still reset.
                if (position >= 0) memberAdapter.notifyItemChanged(position);
            }
        }
        refreshConfirm();
    }

    @Override
    public void searchUser(String key) {
        List<com.chat.uikit.group.GroupMemberEntity> shown = new ArrayList<>();
        for (com.chat.uikit.group.GroupMemberEntity entity : allMembers) {
            WKChannelMember m = entity.member;
            // A member matches on name, member remark or channel remark, ignoring case; for "al"
            // the name "Alice" matches.
            if (TextUtils.isEmpty(key) || contains(m.memberName, key) || contains(m.memberRemark, key) || contains(m.remark, key)) {
                shown.add(entity);
            }
        }
        // setList gets a fresh list, so later filters never shrink allMembers.
        memberAdapter.setList(shown);
        memberAdapter.setKeyword(key);
    }

    private static boolean contains(String text, String key) {
        // The key is lower-cased here; it is never null at this point, because an empty or null
        // key returns early in searchUser.
        return text != null && text.toLowerCase().contains(key.toLowerCase());
    }

    private void refreshConfirm() {
        confirmView.setText(getString(StringRes.confirmWithCount, pickedUids.size()));
        // The button stays disabled until at least one member is picked, matching the early return
        // in confirm.
        confirmView.setEnabled(!pickedUids.isEmpty());
    }

    /** The members already in the call and the picked ones go to the opener's callback. */
    public void confirm() {
        // Nothing is sent when only the fixed members are present.
        if (pickedUids.isEmpty()) return;
        // Fixed uids come first, then picks in the order they were made.
        List<String> uids = new ArrayList<>(fixedUids);
        uids.addAll(pickedUids);
        ChooseMemberCallback callback = WKUIRTCApplication.INSTANCE.getChooseMemberCallback();
        // With no callback registered, the screen still closes and the picks are lost.
        if (callback != null) callback.onChoose(uids);
        finish();
    }
}
