package com.chat.uikit.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.msgmodel.WKTextContent;
import com.chat.base.msg.ChatAdapter;
import com.telsatix.jusheng.R;

import java.util.ArrayList;
import java.util.List;

import app.chat.ui.ChatMsgItemEntity;

/**
 * 聊天：一个频道的消息（由各类型注册的 provider 绘制）、新消息实时追加、文本输入发送。
 */
public class ChatFragment extends Fragment {
    private static final int PAGE = 50;
    private WKChannel channel;
    private ChatAdapter adapter;
    private RecyclerView recyclerView;
    private String listenerKey;

    public static ChatFragment newInstance(String channelId, byte channelType) {
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putByte("channelType", channelType);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_fragment, container, false);
        channel = new WKChannel(requireArguments().getString("channelId"), requireArguments().getByte("channelType"));
        listenerKey = "chat_" + channel.channelType + "_" + channel.channelID;
        adapter = new ChatAdapter();
        recyclerView = view.findViewById(R.id.chatRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        EditText input = view.findViewById(R.id.chatEditText);
        view.findViewById(R.id.chatSendBtn).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text.trim())) return;
            WKIM.getInstance().getMsgManager().send(new WKTextContent(text), channel);
            input.setText("");
            loadMessages();
        });
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(listenerKey, this::onNewMessages);
        loadMessages();
        return view;
    }

    private void loadMessages() {
        List<ChatMsgItemEntity> items = new ArrayList<>();
        for (WKMsg msg : WKIM.getInstance().getMsgManager().getMessages(channel.channelID, channel.channelType, 0, PAGE)) {
            items.add(new ChatMsgItemEntity(msg));
        }
        adapter.setList(items);
        scrollToEnd();
        WKIM.getInstance().getConversationManager().updateRedDot(channel.channelID, channel.channelType);
    }

    private void onNewMessages(List<WKMsg> list) {
        for (WKMsg msg : list) {
            if (TextUtils.equals(msg.channelID, channel.channelID) && msg.channelType == channel.channelType) {
                adapter.addData(new ChatMsgItemEntity(msg));
            }
        }
        scrollToEnd();
        WKIM.getInstance().getConversationManager().updateRedDot(channel.channelID, channel.channelType);
    }

    private void scrollToEnd() {
        if (adapter.getItemCount() > 0) {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void onDestroyView() {
        WKIM.getInstance().getMsgManager().removeNewMsgListener(listenerKey);
        super.onDestroyView();
    }
}
