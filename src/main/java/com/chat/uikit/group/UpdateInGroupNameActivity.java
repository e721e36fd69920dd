/*
 * Edits the current user's remark within a group. initPresenter reads groupNo from the intent, and
 * initView then uses it to look up the member and prefill the input. Tapping the title view sends
 * the trimmed text through GroupModel. While that request is pending the title view is disabled
 * and dimmed, and onRemarkSaved restores it, then either records the new remark on the cached
 * member and closes, or shows the error.
 */
package com.chat.uikit.group;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannelMember;

import app.group.GroupModel;
import app.layout.binding.SearchInputBinding;
import app.resources.Colors;

import utils.ActivityHelper;

public class UpdateInGroupNameActivity extends WKBaseActivity<SearchInputBinding> {
    private String groupNo;
    private WKChannelMember member;

    private void onSaveClick(View view) {
        saveRemark();
    }

    /**
     * Runs on both success and failure, so the title view is always re-enabled. On status 200 the
     * cached member is updated before finishing so it matches what the server now holds.
     */
    private void onRemarkSaved(String remark, int status, String msg) {
        wkVBinding.titleView.setEnabled(true);
        wkVBinding.titleView.setAlpha(1f);
        if (status == 200) {
            if (member != null) {
                member.memberRemark = remark;
            }
            finish();
        } else {
            showToast(msg);
        }
    }

    @Override
    protected SearchInputBinding getViewBinding() {
        return SearchInputBinding.inflate(getLayoutInflater());
    }

    @Override
    public void finish() {
        // Every way out, including after a save or an unchanged remark, passes through here, so
        // the soft keyboard is always hidden before the screen closes.
        ActivityHelper.getInstance().hideSoftKeyboard(this, wkVBinding.inputField);
        super.finish();
    }

    private void saveRemark() {
        // A null text is treated as empty, and trimming makes whitespace-only input count as
        // empty.
        String remark = wkVBinding.inputField.getText() == null ? "" : wkVBinding.inputField.getText().toString().trim();
        // With no group number or an empty remark, nothing is sent and no message is shown.
        if (TextUtils.isEmpty(groupNo) || TextUtils.isEmpty(remark)) return;
        // An unchanged remark closes the screen without a network call.
        if (member != null && TextUtils.equals(remark, member.memberRemark)) {
            finish();
            return;
        }
        // Disabling the title view blocks repeated taps from sending duplicate requests until the
        // callback arrives.
        wkVBinding.titleView.setEnabled(false);
        wkVBinding.titleView.setAlpha(0.5f);
        // The lambda captures this remark, so the cached member receives exactly the value that
        // was sent, even if the field changes meanwhile.
        GroupModel.getInstance().updateGroupMemberInfo(groupNo, AppConfig.getInstance().getUid(), "remark", remark, (status, msg) -> onRemarkSaved(remark, status, msg));
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText("");
    }

    @Override
    protected int getTitleBg(View titleView) {
        return Colors.titleBackground;
    }

    @Override
    protected void initData() {
        GroupNameEditHelper.loadData(this);
    }

    @Override
    protected void initListener() {
        wkVBinding.titleView.setOnClickListener(this::onSaveClick);
    }

    @Override
    protected void initPresenter() {
        groupNo = getIntent().getStringExtra("groupNo");
    }

    @Override
    protected void initView() {
        GroupNameEditHelper.setupViews(this, wkVBinding.avatarView, wkVBinding.inputField, wkVBinding.frameContainer, AppConfig.getInstance().getUid(), (byte) 1);
        member = WKIM.getInstance().getChannelMembersManager().getMember(groupNo, (byte) 2, AppConfig.getInstance().getUid());
        if (member != null) {
            // The prefill prefers the remark and falls back to the member name; the cursor is then
            // placed at the end of the text.
            String initialName = TextUtils.isEmpty(member.memberRemark) ? member.memberName : member.memberRemark;
            if (!TextUtils.isEmpty(initialName)) {
                wkVBinding.inputField.setText(initialName);
                wkVBinding.inputField.setSelection(initialName.length());
            }
        }
        wkVBinding.inputField.requestFocus();
        ActivityHelper.getInstance().showSoftKeyboard(this, wkVBinding.inputField);
    }
}
