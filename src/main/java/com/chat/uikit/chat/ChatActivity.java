/*
 * Hosts the chat of one channel. show packs the channel id, channel type and tipsOrderSeq into
 * extras; onCreate reads them back to title the screen and to add ChatFragment into a container
 * built in code.
 */
package com.chat.uikit.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.uikit.fragment.ChatFragment;

/**
 * The chat screen of one channel, hosting ChatFragment; "chat_show_chat_view" opens it.
 */
public class ChatActivity extends AppCompatActivity {

    /** Opens the chat that the entity names. */
    public static void show(ShowChatEntity entity) {
        Intent intent = new Intent(entity.context, ChatActivity.class);
        intent.putExtra("channelId", entity.channelId);
        intent.putExtra("channelType", entity.channelType);
        intent.putExtra("tipsOrderSeq", entity.tipsOrderSeq);
        // A non-Activity context has no task to join, so the flag is added in that case as well as
        // when the caller asks for a new task.
        if (entity.isNewTask || !(entity.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        entity.context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container borrows android.R.id.list as its id so that the fragment transaction below
        // can target it.
        container.setId(android.R.id.list);
        setContentView(container);
        String channelId = getIntent().getStringExtra("channelId");
        // A missing channelType extra defaults to 1, and a missing tipsOrderSeq defaults to 0
        // below.
        byte channelType = getIntent().getByteExtra("channelType", (byte) 1);
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(channelId, channelType);
        // The title falls back to the channel id when the channel is unknown or its name is null
        // or empty.
        setTitle(channel != null && channel.channelName != null && !channel.channelName.isEmpty() ? channel.channelName : channelId);
        // On recreation the fragment manager restores the fragment by itself, so adding it again
        // would stack a second ChatFragment. commitNow attaches the fragment before onCreate
        // returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.list, ChatFragment.newInstance(channelId, channelType, getIntent().getLongExtra("tipsOrderSeq", 0)))
                    .commitNow();
        }
    }
}
