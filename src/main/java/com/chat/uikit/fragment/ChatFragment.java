/*
 * Runs one conversation screen. onCreateView builds the channel from the arguments, binds the
 * message list, the send button and the more panel filled from endpoints, and registers four IM
 * listeners under one key derived from the channel. It also asks for channel info that is missing
 * locally and loads the first messages. onDestroyView removes the same four listeners by that key.
 * New, refreshed and revoked messages reach the ChatAdapter through those listeners. Through the
 * ChatPageActions methods, other modules read the selected message, edit the input and change the
 * list.
 */
package com.chat.uikit.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKMsg;
import com.beldalin.wukongim.msgmodel.WKImageContent;
import com.beldalin.wukongim.msgmodel.WKMessageContent;
import com.beldalin.wukongim.msgmodel.WKReply;
import com.beldalin.wukongim.msgmodel.WKTextContent;
import com.chat.base.config.UrlUtils;
import com.chat.base.endpoint.entity.ChatLayout;
import com.chat.base.endpoint.entity.ChatTarget;
import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.MessageBatch;
import com.chat.base.entity.PopupMenuItem;
import com.chat.base.msg.ChatAdapter;
import com.chat.imgeditor.IMGEditActivity;
import com.chat.imgeditor.ImageEditorSession;
import com.chat.uikit.chat.ChatSettingsActivity;
import com.effective.android.panel.PanelSwitchHelper;
import com.telsatix.jusheng.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.chat.panel.MorePanelBuilder;
import app.chat.ui.ChatMsgItemEntity;
import app.entity.ChatPageActions;
import app.layout.binding.ChatPanelBinding;
import app.layout.binding.ChatPanelBindingImpl;
import endpoint.EndpointManager;
import kotlin.Unit;
import service.FavoriteRequests;
import utils.DialogHelper;
import utils.ToastHelper;

/**
 * 聊天：一个频道的消息（由各类型注册的 provider 绘制）、新消息实时追加、文本输入发送、
 * "更多"面板（各模块以 "chat_function" 登记的 ChannelRequest）、消息长按（转发、收藏、撤回），
 * 群聊里大厅的聊天内视图（"hall_chat_runtime_view"）。
 */
public class ChatFragment extends Fragment implements ChatPageActions {
    /** Category of the ChannelRequest items of the more panel. */
    public static final String CHAT_FUNCTION = "chat_function";
    /**
     * Size of each message query. loadMessagesAround can therefore show up to twice this many
     * rows: one page up to the target and one page after it.
     */
    private static final int PAGE = 50;
    /**
     * Set in onCreateView from the arguments. Incoming messages, message refreshes and channel
     * refreshes are all matched against its id and type.
     */
    private WKChannel channel;
    private ChatAdapter adapter;
    private ChatPanelBinding binding;
    private PanelSwitchHelper panelHelper;
    /**
     * A single key for all four IM listeners, built from the channel type and id (for example
     * chat_2_abc). onDestroyView removes them with the same value.
     */
    private String listenerKey;
    /**
     * The message last long-pressed, exposed through getSelectedMessage. It is set even when no
     * menu is then shown for that message.
     */
    private WKMsg selectedMsg;

    public static ChatFragment newInstance(String channelId, byte channelType) {
        // Delegates with orderSeq 0, which loadMessagesAround treats as "open at the newest page".
        return newInstance(channelId, channelType, 0);
    }

    /** The chat opened at the message of orderSeq when it is above 0. */
    public static ChatFragment newInstance(String channelId, byte channelType, long orderSeq) {
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putByte("channelType", channelType);
        // Read back in onCreateView. A Bundle without this key reads as 0.
        args.putLong("tipsOrderSeq", orderSeq);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The chat's own item for a favourite-groups entry that it has no item of yet (the factory
     * KeyedListMerger.mergeByKey takes, through ChatFragmentFunction): a copy of the entry.
     */
    public static Object handleGroupEntry(ChatFragment fragment, GroupEntry entry) {
        // The new GroupEntry carries over the entry's name, description and icon.
        return new GroupEntry(entry.name, entry.description, entry.icon);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_panel, container, false);
        binding = new ChatPanelBindingImpl(null, view);
        channel = new WKChannel(requireArguments().getString("channelId"), requireArguments().getByte("channelType"));
        listenerKey = "chat_" + channel.channelType + "_" + channel.channelID;
        adapter = new ChatAdapter(this);
        binding.messageList.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.messageList.setAdapter(adapter);
        // position indexes the adapter's data directly, and the menu acts on that row's message.
        adapter.setOnItemLongClickListener((a, v, position) -> {
            showMessageMenu(v, adapter.getItem(position).message);
            return true;
        });
        binding.sendButton.setOnClickListener(v -> sendText());
        // Each ChannelRequest registered under chat_function becomes a panel entry. A tap passes
        // this fragment, as ChatPageActions, to the request's listener. An entry without a
        // listener does nothing.
        binding.panelView.addView(MorePanelBuilder.createPanel(requireContext(),
                EndpointManager.getInstance().invokes(CHAT_FUNCTION, this), request -> {
                    if (request.listener != null) request.listener.onChannel(this);
                }));
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(listenerKey, this::onNewMessages);
        WKIM.getInstance().getMsgManager().addOnRefreshMsgListener(listenerKey, this::onRefreshMessage);
        WKIM.getInstance().getCmdManager().addCmdListener(listenerKey, cmd -> {
            // Any messageRevoke command reloads the newest page, whichever channel the command
            // concerns.
            if ("messageRevoke".equals(cmd.cmdKey)) reloadMessages();
        });
        WKIM.getInstance().getChannelManager().addOnRefreshChannelInfo(listenerKey, this::onChannelRefreshed);
        // Because && binds tighter than ||, the member check applies only to groups (type 2). Info
        // is fetched when the channel is not stored locally, or when a group has no stored
        // members. The answer comes back through onChannelRefreshed.
        if (WKIM.getInstance().getChannelManager().getChannel(channel.channelID, channel.channelType) == null
                || channel.channelType == 2 && WKIM.getInstance().getChannelMembersManager().getMembers(channel.channelID, channel.channelType).isEmpty()) {
            WKIM.getInstance().getChannelManager().fetchChannelInfo(channel.channelID, channel.channelType);
        }
        // tipsOrderSeq is 0 unless the chat was opened at a particular message, so most opens load
        // the newest page.
        loadMessagesAround(requireArguments().getLong("tipsOrderSeq"));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        panelHelper = new PanelSwitchHelper.Builder(requireActivity().getWindow(), view).build(false);
        binding.headerLayout.setVisibility(View.VISIBLE);
        binding.titleText.setText(requireActivity().getTitle());
        binding.headerLayout.setOnClickListener(v -> ChatSettingsActivity.start(requireContext(), channel.channelID, channel.channelType));
        // For groups, the list, input and layout containers are handed to whatever is registered
        // as hall_chat_runtime_view. The views map names the list and the input for that handler.
        if (channel.channelType == 2) {
            HashMap<String, View> views = new HashMap<>();
            views.put("messageList", binding.messageList);
            views.put("messageInput", binding.messageInput);
            EndpointManager.getInstance().invoke("hall_chat_runtime_view", new ChatLayout(requireActivity(),
                    String.valueOf(requireActivity().getTitle()), binding.overlayContainer, binding.frameBottom,
                    binding.headerLayout, binding.topBar, null, binding.messageList, views, null, null));
        } else if (channel.channelType == 1) {
            binding.headerLayout.setVisibility(View.VISIBLE);
            binding.titleText.setText(requireActivity().getTitle());
            binding.headerLayout.setOnClickListener(v -> ChatSettingsActivity.start(requireContext(), channel.channelID, channel.channelType));
        }
    }

    private void sendText() {
        // A null Editable counts as empty. Text that is only whitespace is not sent, but text that
        // is sent keeps its spaces.
        String text = binding.messageInput.getText() == null ? "" : binding.messageInput.getText().toString();
        if (TextUtils.isEmpty(text.trim())) return;
        WKTextContent content = new WKTextContent(text);
        WKMsg reply = adapter.getReplyMsg();
        // The reply target is read and then cleared from the adapter, so it applies to this one
        // message only.
        if (reply != null) {
            content.reply = new WKReply();
            content.reply.message_id = reply.messageID;
            adapter.setReplyMsg(null);
        }
        // The input is cleared before sending, and sendContent then reloads the list.
        clearInput();
        sendContent(content);
    }

    private void loadMessages() {
        List<ChatMsgItemEntity> items = new ArrayList<>();
        // The query starts at order sequence 0, the value that loadMessagesAround also uses for
        // the newest page. The adapter's list is replaced, not appended to.
        for (WKMsg msg : WKIM.getInstance().getMsgManager().getMessages(channel.channelID, channel.channelType, 0, PAGE)) {
            items.add(new ChatMsgItemEntity(msg));
        }
        adapter.setList(items);
        scrollToBottom();
        // Every load, like every batch of new messages, ends with updateRedDot for this channel.
        WKIM.getInstance().getConversationManager().updateRedDot(channel.channelID, channel.channelType);
    }

    /**
     * The page of messages up to the one of orderSeq and the page after it, scrolled to that
     * message; the newest page when orderSeq is 0.
     */
    private void loadMessagesAround(long orderSeq) {
        if (orderSeq <= 0) {
            loadMessages();
            return;
        }
        List<WKMsg> messages = WKIM.getInstance().getMsgManager().getMessages(channel.channelID, channel.channelType, orderSeq, PAGE);
        // position is the index of the last message of the first page, which is where the target
        // sits. With a full page it is 49, and the later messages start at index 50. An empty
        // first page gives -1, and then no scroll is done.
        int position = messages.size() - 1;
        // The later page is appended to the same list, so the rows run from the earlier page
        // straight into the later one.
        messages.addAll(WKIM.getInstance().getMsgManager().getMessagesAfter(channel.channelID, channel.channelType, orderSeq, PAGE));
        List<ChatMsgItemEntity> items = new ArrayList<>();
        for (WKMsg msg : messages) {
            items.add(new ChatMsgItemEntity(msg));
        }
        adapter.setList(items);
        if (position >= 0) {
            ((LinearLayoutManager) binding.messageList.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
        WKIM.getInstance().getConversationManager().updateRedDot(channel.channelID, channel.channelType);
    }

    /** Shows the name of this chat's channel when the IM server's answer for it arrives. */
    private void onChannelRefreshed(WKChannel refreshed, boolean isEnd) {
        // Refreshes for other channels, and refreshes with an empty name, are ignored. A match
        // updates both the activity title and the header text, then rebinds every row.
        if (!TextUtils.equals(refreshed.channelID, channel.channelID) || refreshed.channelType != channel.channelType
                || TextUtils.isEmpty(refreshed.channelName)) return;
        requireActivity().setTitle(refreshed.channelName);
        binding.titleText.setText(refreshed.channelName);
        adapter.notifyDataSetChanged();
    }

    private void onNewMessages(List<WKMsg> list) {
        boolean added = false;
        for (WKMsg msg : list) {
            // A batch may mix channels. Only this chat's messages are appended, in batch order,
            // and the list scrolls only if at least one was added.
            if (TextUtils.equals(msg.channelID, channel.channelID) && msg.channelType == channel.channelType) {
                adapter.addData(new ChatMsgItemEntity(msg));
                added = true;
            }
        }
        if (added) scrollToBottom();
        // updateRedDot runs for every batch, including one that holds nothing for this chat.
        WKIM.getInstance().getConversationManager().updateRedDot(channel.channelID, channel.channelType);
    }

    /** A sent message the server acknowledged: its row takes the stored copy (with its message id). */
    private void onRefreshMessage(WKMsg msg) {
        // Rows are matched by clientMsgNO, because the row added when sending may not yet have the
        // server's message id. Only the first matching row is replaced.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (TextUtils.equals(adapter.getData().get(i).message.clientMsgNO, msg.clientMsgNO)) {
                updateMessageAt(msg, i);
                return;
            }
        }
    }

    /** The long-press menu of a message: forward, favourite, and revoke for the user's own one. */
    private void showMessageMenu(View anchor, WKMsg msg) {
        selectedMsg = msg;
        // Revoked messages, and messages without parsed content, get no menu, although they still
        // become the selected message.
        if (msg.remoteExtra.revoke == 1 || msg.baseContentMsgModel == null) return;
        List<PopupMenuItem> items = new ArrayList<>();
        items.add(new PopupMenuItem(getString(R.string.chat_msg_forward), 0, () -> forward(msg)));
        items.add(new PopupMenuItem(getString(R.string.chat_msg_favorite), 0, () -> favorite(msg)));
        // Edit is offered only for image content.
        if (msg.baseContentMsgModel instanceof WKImageContent) {
            items.add(new PopupMenuItem(getString(R.string.chat_msg_edit), 0, () -> editImage((WKImageContent) msg.baseContentMsgModel)));
        }
        // Revoke is offered only for the user's own messages, and only once they have a messageID.
        if (TextUtils.equals(msg.fromUID, WKIM.getInstance().getUid()) && !TextUtils.isEmpty(msg.messageID)) {
            items.add(new PopupMenuItem(getString(R.string.chat_msg_revoke), 0,
                    () -> WKIM.getInstance().getMsgManager().revoke(msg)));
        }
        DialogHelper.getInstance().showMenu(anchor, items);
    }

    private void forward(WKMsg msg) {
        WKMessageContent content = msg.baseContentMsgModel;
        // The chooser hands back the picked channels. The same content object is sent to each one,
        // and a single toast follows the loop.
        EndpointManager.getInstance().invoke("chat_show_choose_chat", new MessageBatch(new ChatTarget(list -> {
            for (WKChannel target : list) {
                WKIM.getInstance().getMsgManager().send(content, target);
            }
            ToastHelper.getInstance().show(getString(R.string.chat_forward_done));
        }), content));
    }

    /**
     * Opens the image editor on the picture, offering the edited one to be sent to a chat: the
     * local file while it exists, else the picture loaded from the server.
     */
    private void editImage(WKImageContent image) {
        // The editor session is a shared singleton, so its share flag and callback are set before
        // the editor starts.
        ImageEditorSession.getInstance().setShareToChat(true);
        ImageEditorSession.getInstance().setCallback(new ImageEditorSession.Callback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSaved(Bitmap bitmap, String path) {
            }
        });
        Intent intent = new Intent(requireContext(), IMGEditActivity.class);
        // A local file that still exists is passed as a file Uri. Otherwise the image is loaded
        // from its show url as a bitmap and placed in the session, and the editor opens without an
        // IMAGE_URI extra.
        if (!TextUtils.isEmpty(image.localPath) && new File(image.localPath).exists()) {
            startActivity(intent.putExtra("IMAGE_URI", Uri.fromFile(new File(image.localPath))));
            return;
        }
        Glide.with(this).asBitmap().load(UrlUtils.getShowUrl(image.url)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ImageEditorSession.getInstance().setBitmap(resource);
                // The load can finish after the fragment has left its activity. isAdded stops
                // startActivity from running in that case.
                if (isAdded()) startActivity(intent);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /** Saves the message to the favourites (POST favorites) as its type and content. */
    private void favorite(WKMsg msg) {
        // The stored JSON content becomes the payload. For an image, the payload's content field
        // is replaced by the image url.
        JSONObject payload = JSONObject.parseObject(msg.content);
        if (msg.baseContentMsgModel instanceof WKImageContent) {
            payload.put("content", ((WKImageContent) msg.baseContentMsgModel).url);
        }
        WKChannel from = msg.getFrom();
        JSONObject body = new JSONObject();
        body.put("type", msg.type);
        body.put("payload", payload);
        body.put("author_uid", msg.fromUID);
        // The author name falls back to the uid when the sender channel is unknown or has no name.
        // The avatar falls back to an empty string.
        body.put("author_name", from == null || TextUtils.isEmpty(from.channelName) ? msg.fromUID : from.channelName);
        body.put("author_avatar", from == null || from.avatar == null ? "" : from.avatar);
        new FavoriteRequests().add(body, (code, message) -> {
            // Code 200 shows the saved toast. Any other code shows the message returned with it.
            ToastHelper.getInstance().show(code == 200 ? getString(R.string.chat_favorite_saved) : message);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onDestroyView() {
        // Each of the four listeners is removed with the same key that added it in onCreateView.
        WKIM.getInstance().getMsgManager().removeNewMsgListener(listenerKey);
        WKIM.getInstance().getMsgManager().removeRefreshMsgListener(listenerKey);
        WKIM.getInstance().getCmdManager().removeCmdListener(listenerKey);
        WKIM.getInstance().getChannelManager().removeRefreshChannelInfo(listenerKey);
        super.onDestroyView();
    }

    @Override
    public void setDraftText(String text, boolean highlight) {
        binding.messageInput.setText(text);
        // The cursor is moved to the end of the new text.
        binding.messageInput.setSelection(binding.messageInput.length());
        if (highlight) binding.messageInput.requestFocus();
    }

    @Override
    public WKMsg getSelectedMessage() {
        return selectedMsg;
    }

    @Override
    public void clearInput() {
        binding.messageInput.setText("");
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.messageInput.getWindowToken(), 0);
    }

    @Override
    public void showMention(String desc) {
        // The mention is appended at the end of the text, with a trailing space, wherever the
        // cursor is.
        binding.messageInput.append("@" + desc + " ");
    }

    @Override
    public View getMessageList() {
        return binding.messageList;
    }

    @Override
    public ChatAdapter getChatAdapter() {
        return adapter;
    }

    @Override
    public boolean isListAtBottom() {
        // canScrollVertically(1) is false when the list cannot scroll further down, which is also
        // true of a list shorter than its view.
        return !binding.messageList.canScrollVertically(1);
    }

    @Override
    public void reloadMessages() {
        loadMessages();
    }

    @Override
    public void setRecording(boolean recording) {
        binding.micButton.setSelected(recording);
    }

    @Override
    public WKChannel getChannel() {
        return channel;
    }

    @Override
    public void addMessage(WKMsg msg) {
        adapter.addData(new ChatMsgItemEntity(msg));
        scrollToBottom();
    }

    @Override
    public void scrollToBottom() {
        // An empty list would give position -1, so nothing is scrolled.
        if (adapter.getItemCount() > 0) {
            binding.messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    public void showError(String msg) {
        ToastHelper.getInstance().show(msg);
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeMessage(WKMsg msg) {
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Only the first row with the same clientMsgNO is removed.
            if (TextUtils.equals(adapter.getData().get(i).message.clientMsgNO, msg.clientMsgNO)) {
                adapter.removeAt(i);
                return;
            }
        }
    }

    @Override
    public void showHint(String description) {
        binding.hintText.setText(description);
        // A null or empty description hides the hint view.
        binding.hintText.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    }

    @Override
    public AppCompatActivity getActionBarHolder() {
        return (AppCompatActivity) requireActivity();
    }

    @Override
    public void sendContent(WKMessageContent content) {
        // After sending, the newest page is reloaded from the store. onRefreshMessage later swaps
        // in the acknowledged copy of the row.
        WKIM.getInstance().getMsgManager().send(content, channel);
        loadMessages();
    }

    @Override
    public void updateMessageAt(WKMsg selectedMsg, int adapterPosition) {
        // The row at adapterPosition gets a new item wrapping the given message.
        adapter.setData(adapterPosition, new ChatMsgItemEntity(selectedMsg));
    }

    @Override
    public void dismissPanel() {
        binding.panelContainer.setVisibility(View.GONE);
    }
}
