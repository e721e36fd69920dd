/*
 * show stores the batch in a static field and starts the chooser in a new task. onCreate lists
 * every conversation by its display name. A tap hands the chosen channel to the batch's target
 * callback as a one-element list, clears the field and finishes.
 */
package com.chat.uikit.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKUIConversationMsg;
import com.chat.base.endpoint.entity.MessageBatch;
import com.telsatix.jusheng.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat chooser of "chat_show_choose_chat": the recent chats; tapping one reports it to the
 * batch's ChatTarget and closes.
 */
public class ChooseChatActivity extends AppCompatActivity {
    /** The request being answered (one chooser at a time). */
    private static MessageBatch pending;

    public static void show(Context context, MessageBatch batch) {
        // A second show before the first tap replaces the earlier batch, and the earlier batch's
        // callback is then never called.
        pending = batch;
        context.startActivity(new Intent(context, ChooseChatActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.chat_choose_title);
        List<WKChannel> channels = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (WKUIConversationMsg conversation : WKIM.getInstance().getConversationManager().getAll()) {
            WKChannel channel = conversation.getWkChannel();
            // A conversation with no cached channel gets a bare channel built from its id and
            // type, so the list still includes it.
            if (channel == null) channel = new WKChannel(conversation.channelID, conversation.channelType);
            channels.add(channel);
            // The display name is the remark if set, otherwise the channel name, otherwise the
            // channel id.
            names.add(TextUtils.isEmpty(channel.channelRemark)
                    ? TextUtils.isEmpty(channel.channelName) ? channel.channelID : channel.channelName
                    : channel.channelRemark);
        }
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText(R.string.chat_choose_empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // With no conversations, the empty-text view replaces the list, so there is nothing to
        // tap.
        setContentView(names.isEmpty() ? empty : list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The field is cleared before the callback so each batch is answered at most once. If
            // it is already null, for example after the process was restarted, a tap just closes
            // the screen.
            MessageBatch batch = pending;
            pending = null;
            // channels and names are filled in step, so the tapped position indexes the matching
            // channel.
            if (batch != null && batch.target != null) {
                batch.target.callback.onChosen(Collections.singletonList(channels.get(position)));
            }
            finish();
        });
    }
}
