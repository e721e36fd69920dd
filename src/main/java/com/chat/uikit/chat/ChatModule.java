/*
 * init wires the chat UI into shared registries: two message-row providers into MessageRegistry,
 * and through EndpointManager four sorted factories under ChatFragment.CHAT_FUNCTION plus two
 * plain endpoints. Each factory returns a ChannelRequest whose action receives the chat page when
 * the item is used; the page supplies the channel, the hosting activity and a way to send content.
 * Both call factories go through call, which yields null when "wk_p2p_call" has no handler.
 */
package com.chat.uikit.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.msgmodel.WKMessageContent;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ChannelHolder;
import com.chat.base.endpoint.entity.ChannelListRequest;
import com.chat.base.endpoint.entity.ChannelRequest;
import com.chat.base.endpoint.entity.MessageBatch;
import com.chat.base.endpoint.entity.VideoPlayRequest;
import com.chat.base.entity.FavoritePickerCallback;
import com.chat.base.entity.FavoritePickerEndpoints;
import com.chat.base.entity.FavoritePickerRequest;
import com.chat.base.entity.FavoriteSearchItem;
import com.chat.base.msg.ChatAdapter;
import com.chat.base.msgitem.WKImageProvider;
import com.chat.favorite.entity.FavoriteMessageFactory;
import com.chat.uikit.chat.search.MessageRecordActivity;
import com.chat.uikit.fragment.ChatFragment;
import com.telsatix.jusheng.R;

import java.util.ArrayList;
import java.util.List;

import app.call.CallStateHolder;
import app.chat.ui.MessageRegistry;
import app.chat.ui.RevokeMessageProvider;
import app.favorite.mapper.FavoriteSearchMapper;
import app.resources.LabelMenuIcon;
import endpoint.EndpointManager;

/**
 * The chat's registrations: the rows of revoked and image messages, the items of the chat's
 * "more" panel (voice and video call through the RTC module's "wk_p2p_call", in a group through
 * its member chooser and "create_video_call", when it is there, a
 * favourite to send, the chat's history), the chat chooser ("chat_show_choose_chat") and video
 * playback ("play_video").
 */
public final class ChatModule {
    private ChatModule() {
    }

    public static void init(Context context) {
        // The long-lived lambdas capture only the application context. Screens opened from a panel
        // item launch from the page's own activity instead.
        Context app = context.getApplicationContext();
        // Revoked-message rows are keyed by ChatAdapter.REVOKE, and image rows by message type 2.
        MessageRegistry.getInstance().register(ChatAdapter.REVOKE, new RevokeMessageProvider());
        MessageRegistry.getInstance().register(2, new WKImageProvider());
        EndpointManager endpoint = EndpointManager.getInstance();
        // Sort weights within the panel are 100 for voice, 90 for video, 60 for favourite and 10
        // for history.
        endpoint.registerSortedMethod("js_more_voice_call", ChatFragment.CHAT_FUNCTION, 100, param -> call(0));
        endpoint.registerSortedMethod("js_more_video_call", ChatFragment.CHAT_FUNCTION, 90, param -> call(1));
        endpoint.registerSortedMethod("favorite", ChatFragment.CHAT_FUNCTION, 60, param ->
                new ChannelRequest("favorite", LabelMenuIcon.iconFavorite, app.getString(R.string.favoriteLabel), page ->
                        EndpointManager.getInstance().invoke(FavoritePickerEndpoints.OPEN_PICKER, new FavoritePickerRequest(
                                page.getActionBarHolder(), "", new FavoritePickerCallback() {
                            @Override
                            public void onPicked(FavoriteSearchItem item) {
                                // The picked search item is mapped back to a favourite entity and
                                // then turned into message content. When the factory yields null,
                                // nothing is sent.
                                WKMessageContent content = FavoriteMessageFactory.content(FavoriteSearchMapper.INSTANCE.toEntity(item));
                                if (content != null) page.sendContent(content);
                            }
                        }))));
        endpoint.registerSortedMethod("chat_history", ChatFragment.CHAT_FUNCTION, 10, param ->
                new ChannelRequest("chat_history", R.drawable.ic_search, app.getString(R.string.chat_history), page -> {
                    // The page's action-bar holder is the launching context, so the history search
                    // opens over the chat with the channel id and type as extras.
                    Intent intent = new Intent(page.getActionBarHolder(), MessageRecordActivity.class);
                    intent.putExtra("channel_id", page.getChannel().channelID);
                    intent.putExtra("channel_type", page.getChannel().channelType);
                    page.getActionBarHolder().startActivity(intent);
                }));
        // Any parameter other than a MessageBatch is ignored, and the endpoint returns null in
        // every case.
        endpoint.registerMethod("chat_show_choose_chat", param -> {
            if (param instanceof MessageBatch) ChooseChatActivity.show(app, (MessageBatch) param);
            return null;
        });
        endpoint.registerMethod("play_video", param -> {
            if (!(param instanceof VideoPlayRequest)) return null;
            VideoPlayRequest request = (VideoPlayRequest) param;
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(request.url), "video/*");
            // The requesting activity is preferred. Without one, the application context is used,
            // and that context needs FLAG_ACTIVITY_NEW_TASK to start anything.
            Context from = request.activity != null ? request.activity : app;
            if (!(from instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
            return null;
        });
    }

    /**
     * The call item of callType (0 voice, 1 video), offered only while the RTC module is there: a
     * 1:1 call in a person's chat; in a group's chat the RTC member chooser, whose picks start the
     * group call ("create_video_call").
     */
    private static ChannelRequest call(int callType) {
        // Without a registered "wk_p2p_call" handler, the factory yields null instead of a
        // request.
        if (!EndpointManager.getInstance().isRegistered("wk_p2p_call")) return null;
        // The item has icon 0 and an empty label, so only its id tells voice from video.
        return new ChannelRequest(callType == 0 ? "js_more_voice_call" : "js_more_video_call", 0, "", page -> {
            WKChannel channel = page.getChannel();
            // Channel type 1 is a person's chat, so the page and the call type go straight to the
            // 1:1 call endpoint.
            if (channel.channelType == 1) {
                EndpointManager.getInstance().invoke("wk_p2p_call", new ChannelHolder(page, callType));
                return;
            }
            // Otherwise the RTC member chooser opens on the group with the current user's uid.
            // Each chosen uid becomes a person channel of type 1, and the list goes with the
            // group's id and type to "create_video_call". For example, picking two members sends a
            // request holding two channels.
            CallStateHolder.state.chooseMemberOpener.invoke(page.getActionBarHolder(), AppConfig.getInstance().getUid(),
                    channel.channelID, channel.channelType, null, uids -> {
                        List<WKChannel> members = new ArrayList<>();
                        for (String uid : uids) members.add(new WKChannel(uid, (byte) 1));
                        EndpointManager.getInstance().invoke("create_video_call",
                                new ChannelListRequest(channel.channelID, channel.channelType, members));
                    });
        });
    }
}
