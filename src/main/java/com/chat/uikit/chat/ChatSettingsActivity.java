/*
 * The channel is read from the extras in initPresenter, and initView, initListener and onResume
 * all use the fields it sets, so the base class must call initPresenter first. Group chats (type
 * 2) get the hall sections filled into the layout's placeholder views. For a person's chat (type
 * 1), the group rows are hidden, and a label row is shown and refreshed on every resume.
 */
package com.chat.uikit.chat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.ContainerHolder;
import com.chat.base.endpoint.entity.GroupQuery;
import com.chat.base.endpoint.entity.SectionViews;
import com.chat.groupmanage.ui.OutGroupMembersActivity;
import com.chat.uikit.group.UpdateInGroupNameActivity;
import com.chat.uikit.report.GroupReportActivity;
import com.telsatix.jusheng.R;

import endpoint.EndpointManager;

/**
 * The settings of a group chat (extras channel_id, channel_type), opened from the chat's header:
 * the user's name in the group, the members who left, the report, and the hall's group views
 * ("hall_group_setting_view", "hall_data_center_view", "hall_finance_center_view") for a group
 * when the hall module has registered them.
 */
public class ChatSettingsActivity extends WKBaseActivity<ViewBinding> {
    /**
     * Set from the extras in initPresenter. channelType defaults to 2 when the extra is absent.
     */
    private String channelId;
    private byte channelType;

    public static void start(Context context, String channelId, byte channelType) {
        Intent intent = new Intent(context, ChatSettingsActivity.class);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("channel_type", channelType);
        // No new-task flag is added here, so the caller must pass an Activity context.
        context.startActivity(intent);
    }

    @Override
    protected ViewBinding getViewBinding() {
        // The layout is inflated without a parent and wrapped in a lambda binding whose root is
        // this view.
        View root = getLayoutInflater().inflate(R.layout.chat_settings, null);
        return () -> root;
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.chat_settings_title);
    }

    @Override
    protected void initPresenter() {
        channelId = getIntent().getStringExtra("channel_id");
        channelType = getIntent().getByteExtra("channel_type", (byte) 2);
    }

    @Override
    protected void initView() {
        // Hall sections are only for groups; any other channel type leaves the placeholders empty.
        if (channelType != 2) return;
        EndpointManager endpoint = EndpointManager.getInstance();
        // Each endpoint is checked separately, so any subset of the three sections can appear.
        if (endpoint.isRegistered("hall_group_setting_view")) {
            // The group setting view receives four placeholders (header, body, footer and
            // content), and null as its last argument.
            endpoint.invoke("hall_group_setting_view", new SectionViews(channelId, findViewById(R.id.hallHeader),
                    findViewById(R.id.hallBody), findViewById(R.id.hallFooter), findViewById(R.id.hallContent), null));
        }
        if (endpoint.isRegistered("hall_data_center_view")) {
            endpoint.invoke("hall_data_center_view", new ContainerHolder(this, findViewById(R.id.dataCenterContainer), channelId));
        }
        if (endpoint.isRegistered("hall_finance_center_view")) {
            endpoint.invoke("hall_finance_center_view", new ContainerHolder(this, findViewById(R.id.financeContainer), channelId));
        }
    }

    @Override
    protected void initListener() {
        // The three rows are wired for every channel type, and each target screen takes the
        // channel id under its own extra key. For a person's chat the two group rows are hidden
        // below, while the report row stays.
        findViewById(R.id.inGroupNameRow).setOnClickListener(v -> startActivity(
                new Intent(this, UpdateInGroupNameActivity.class).putExtra("groupNo", channelId)));
        findViewById(R.id.outMembersRow).setOnClickListener(v -> startActivity(
                new Intent(this, OutGroupMembersActivity.class).putExtra("groupId", channelId)));
        findViewById(R.id.reportRow).setOnClickListener(v -> startActivity(new Intent(this, GroupReportActivity.class)
                .putExtra("channelID", channelId).putExtra("channelType", channelType)));
        // For a person's chat, channelId is the other user's id, and that id is what
        // "k_choose_user_label" receives when the label row is tapped.
        if (channelType == 1) {
            findViewById(R.id.inGroupNameRow).setVisibility(View.GONE);
            findViewById(R.id.outMembersRow).setVisibility(View.GONE);
            findViewById(R.id.labelRow).setVisibility(View.VISIBLE);
            findViewById(R.id.labelRow).setOnClickListener(v -> EndpointManager.getInstance().invoke("k_choose_user_label", channelId));
        }
    }

    /** A one-to-one chat's 标签 row names the labels its user is in. */
    @Override
    protected void onResume() {
        super.onResume();
        // The summary is queried again on each resume, so the row reflects labels changed in the
        // chooser opened from it. The names are joined with a full-width comma after the LABEL
        // string and two spaces.
        if (channelType == 1) {
            EndpointManager.getInstance().invoke("k_user_label_summary", new GroupQuery(channelId, names ->
                    ((TextView) findViewById(R.id.labelRow)).setText(getString(R.string.LABEL) + "  " + TextUtils.join("，", names))));
        }
    }
}
