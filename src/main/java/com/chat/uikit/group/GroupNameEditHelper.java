/*
 * Holds two static steps of the group-name editing screen. loadData reads the groupNo extra and
 * titles the screen from the locally stored group channel. setupViews shows the avatar, makes the
 * input single-line, and adds a clear button that a text watcher shows or hides. loadData looks
 * its title view up by id and does nothing when that view is absent.
 */
package com.chat.uikit.group;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.chat.base.ui.components.AvatarView;
import com.telsatix.jusheng.R;

/** Views and data of UpdateInGroupNameActivity that the screen leaves to this helper. */
class GroupNameEditHelper {
    private GroupNameEditHelper() {
    }

    /** Shows the group's name (from the IM database) in the title bar. */
    static void loadData(UpdateInGroupNameActivity activity) {
        String groupNo = activity.getIntent().getStringExtra("groupNo");
        if (TextUtils.isEmpty(groupNo)) return;
        // The channel is read with type 2. When the channel is not stored locally, or the layout
        // has no titleView, the title is left as it is.
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(groupNo, (byte) 2);
        TextView title = activity.findViewById(R.id.titleView);
        if (channel != null && title != null) {
            // The user's remark for the group is shown instead of the group's name whenever the
            // remark is set.
            title.setText(TextUtils.isEmpty(channel.channelRemark) ? channel.channelName : channel.channelRemark);
        }
    }

    /** The user's avatar beside the input, and a clear button in the container while there is text. */
    static void setupViews(Activity activity, AvatarView avatarView, AppCompatEditText input, FrameLayout container, String uid, byte channelType) {
        avatarView.showAvatar(uid, channelType);
        input.setSingleLine(true);
        TextView clear = new TextView(activity);
        clear.setText("×");
        clear.setTextSize(18);
        clear.setGravity(Gravity.CENTER);
        clear.setVisibility(View.GONE);
        // Clearing goes through setText, so the watcher below also runs for it.
        clear.setOnClickListener(v -> input.setText(""));
        container.addView(clear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear button's own setText(""), which hides
                // the button again.
                clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
