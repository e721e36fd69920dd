/*
 * Builds the main screen as a ViewPager2 of three lists: conversations, contacts and personal.
 * Each list is bound to its own RowAdapter, and the pager is kept in step with the bottom
 * navigation by item index. Conversation rows are rebuilt from the IM conversation manager on each
 * resume, new message and channel-info refresh. showConversationPage then either shows them
 * directly or merges them with the favourite groups held in ArchiveListState. Group rows get hall
 * badge text from a cache, refreshed on each resume, that a batch endpoint call fills. Both IM
 * listeners share one key, so onDestroy removes the two that initData added.
 */
package com.chat.uikit;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKUIConversationMsg;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.ActionItem;
import com.chat.base.endpoint.entity.GroupEntry;
import com.chat.base.endpoint.entity.HallFavoriteGroupsRequest;
import com.chat.base.endpoint.entity.StatusSnapshot;
import com.chat.base.endpoint.entity.TagList;
import com.chat.base.endpoint.entity.TaskRunner;
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.uikit.contacts.FriendModel;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.telsatix.jusheng.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import app.chat.layout.ChatFragmentFunction;
import app.chat.panel.ArchiveListState;
import app.chat.panel.KeyedListMerger;
import app.layout.binding.ContactItemBinding;
import app.layout.binding.MainTabsBinding;
import endpoint.EndpointManager;

/**
 * 主界面：会话、通讯录、我的三个页签。通讯录与我的页签挂着模块通过 "mail_list" 与
 * "personal_center" 注册的入口。
 */
public class TabActivity extends WKBaseActivity<MainTabsBinding> {
    /**
     * One key for both IM listeners, so onDestroy removes these registrations and no others.
     */
    private static final String LISTENER_KEY = "tab_activity";
    /**
     * Adapters for pager positions 0, 1 and 2, in that order.
     */
    private final RowAdapter conversations = new RowAdapter();
    private final RowAdapter contacts = new RowAdapter();
    private final RowAdapter personal = new RowAdapter();
    /**
     * Endpoint entries and friends are kept apart so each can reload alone; showContacts joins
     * them.
     */
    private final List<Row> contactEntries = new ArrayList<>();
    private final List<Row> friendRows = new ArrayList<>();
    /** The conversation rows of the list; the "排档收藏" category shows the favourite groups over them. */
    private List<Row> conversationRows = new ArrayList<>();
    /**
     * Holds the favourite groups, their load state and error; each callback hands back the request
     * it answers.
     */
    private final ArchiveListState archive = new ArchiveListState();
    /**
     * Channel ID to badge text; a group with an entry is not asked for again until the next resume
     * clears the map.
     */
    private final Map<String, String> hallBadges = new HashMap<>();
    private boolean archiveShown;
    /**
     * These views are created in conversationPage and stay null until the pager builds page 0.
     */
    private TextView archiveError;
    private TextView allCategory;
    private TextView archiveCategory;
    private View queueButton;
    private View awayButton;
    private SmartRefreshLayout conversationRefresh;

    @Override
    protected MainTabsBinding getViewBinding() {
        return MainTabsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // Array index, pager position and bottom-nav item id are the same number for each page.
        RowAdapter[] pages = {conversations, contacts, personal};
        wkVBinding.viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                RecyclerView list = new RecyclerView(parent.getContext());
                list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                // The view type equals the position, so only page 0 is wrapped with categories and
                // refresh, and holders are never reused across pages.
                return new RecyclerView.ViewHolder(viewType == 0 ? conversationPage(list) : list) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Page 0's item view is the wrapping LinearLayout, not a RecyclerView, so it is
                // skipped here; conversationPage already set its adapter.
                if (holder.itemView instanceof RecyclerView) ((RecyclerView) holder.itemView).setAdapter(pages[position]);
            }

            @Override
            public int getItemViewType(int position) {
                return position;
            }

            @Override
            public int getItemCount() {
                return pages.length;
            }
        });
        int[] titles = {R.string.tab_conversations, R.string.tab_contacts, R.string.tab_personal};
        for (int i = 0; i < titles.length; i++) {
            // The menu item id is the index i, which the selection listener below uses as the
            // pager position.
            wkVBinding.bottomNavigation.getMenu().add(0, i, i, titles[i]);
        }
        wkVBinding.bottomNavigation.setOnItemSelectedListener(item -> {
            // false switches pages without the smooth scroll animation.
            wkVBinding.viewPager.setCurrentItem(item.getItemId(), false);
            return true;
        });
        wkVBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Swiping the pager also moves the navigation selection, keeping both in step.
                wkVBinding.bottomNavigation.getMenu().getItem(position).setChecked(true);
            }
        });
    }

    @Override
    protected void initData() {
        // Any new message or channel-info refresh rebuilds the whole conversation list.
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(LISTENER_KEY, list -> loadConversations());
        WKIM.getInstance().getChannelManager().addOnRefreshChannelInfo(LISTENER_KEY, (channel, isEnd) -> loadConversations());
        loadContactEntries();
        loadFriends();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The hall badges are asked for again each time the list shows; between, only new groups'.
        hallBadges.clear();
        // With the cache just cleared, this load asks for the badges of every group row again.
        loadConversations();
        // The personal rows show the saved profile (sex, ...) each time the screen shows again.
        loadPersonal();
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy so no reload runs against a finished
        // activity.
        WKIM.getInstance().getMsgManager().removeNewMsgListener(LISTENER_KEY);
        WKIM.getInstance().getChannelManager().removeRefreshChannelInfo(LISTENER_KEY);
        super.onDestroy();
    }

    private void openChat(String channelId, byte channelType) {
        // Opening a chat goes through the "chat_show_chat_view" endpoint instead of starting an
        // activity here.
        EndpointManager.getInstance().invoke("chat_show_chat_view",
                new ShowChatEntity(this, channelId, channelType, 0, false));
    }

    private void loadConversations() {
        List<Row> rows = new ArrayList<>();
        for (WKUIConversationMsg conversation : WKIM.getInstance().getConversationManager().getAll()) {
            Row row = new Row();
            WKChannel channel = conversation.getWkChannel();
            row.channel = channel;
            // A channel with no local record is fetched; the row meanwhile uses the channel object
            // carried by the conversation.
            if (WKIM.getInstance().getChannelManager().getChannel(channel.channelID, channel.channelType) == null) {
                WKIM.getInstance().getChannelManager().fetchChannelInfo(channel.channelID, channel.channelType);
            }
            row.title = channelName(channel);
            // A message without a content model shows no subtitle.
            row.subtitle = conversation.getWkMsg().baseContentMsgModel == null ? ""
                    : conversation.getWkMsg().baseContentMsgModel.getDisplayContent();
            // The timestamp is multiplied by 1000 to turn seconds into the milliseconds DateUtils
            // expects.
            row.time = DateUtils.getRelativeTimeSpanString(conversation.lastMsgTimestamp * 1000).toString();
            // Zero unread gives an empty badge, which binding hides; 5 unread shows "5".
            row.badge = conversation.unreadCount > 0 ? String.valueOf(conversation.unreadCount) : "";
            row.click = () -> openChat(channel.channelID, channel.channelType);
            // Only group channels (type 2) carry hall text, and only once the cache has it; others
            // stay empty.
            row.hall = channel.channelType == 2 && hallBadges.containsKey(channel.channelID) ? hallBadges.get(channel.channelID) : "";
            rows.add(row);
        }
        // Rows are shown before badges arrive; the batch callback patches them afterwards.
        conversationRows = rows;
        showConversationPage();
        loadHallBadges(rows);
    }

    /**
     * The conversation page: the categories (all conversations, "排档收藏" with its batch queue and
     * away sheets), the favourite groups' error text and the list under a pull-down refresh.
     */
    private View conversationPage(RecyclerView list) {
        Context context = list.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout categories = new LinearLayout(context);
        // Choosing "all" just redraws from conversationRows, with no fetch.
        allCategory = categoryView(categories, "全部", v -> {
            archiveShown = false;
            showConversationPage();
        });
        // Choosing the favourites category always starts a fresh load of the groups.
        archiveCategory = categoryView(categories, "排档收藏", v -> {
            archiveShown = true;
            loadArchive();
        });
        // The two batch buttons are shown only under the favourites category, as
        // showConversationPage sets.
        queueButton = categoryView(categories, "一键排档", v -> openBatchSheet("queue"));
        awayButton = categoryView(categories, "一键离场", v -> openBatchSheet("away"));
        page.addView(categories);
        archiveError = new TextView(context);
        archiveError.setPadding(24, 12, 24, 12);
        page.addView(archiveError);
        conversationRefresh = new SmartRefreshLayout(context);
        conversationRefresh.setRefreshContent(list);
        conversationRefresh.setEnableLoadMore(false);
        // A favourites refresh is ended by archiveDone or by loadArchive itself; the conversation
        // reload is synchronous, so it ends at once.
        conversationRefresh.setOnRefreshListener(layout -> {
            if (archiveShown) {
                loadArchive();
            } else {
                loadConversations();
                layout.finishRefresh();
            }
        });
        // Height 0 with weight 1 lets the refresh layout fill what the categories and error text
        // leave.
        page.addView(conversationRefresh, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // The adapter is set here because onBindViewHolder skips page 0.
        list.setAdapter(conversations);
        // The fields above now exist, so the category colours and visibility can be applied.
        showConversationPage();
        return page;
    }

    private static TextView categoryView(LinearLayout categories, String text, View.OnClickListener click) {
        TextView view = new TextView(categories.getContext());
        view.setText(text);
        view.setPadding(24, 16, 24, 16);
        view.setOnClickListener(click);
        categories.addView(view);
        return view;
    }

    /** Loads the favourite groups (hall.favorite_groups) of the logged-in user under the archive state. */
    private void loadArchive() {
        String uid = AppConfig.getInstance().getUid();
        String token = AppConfig.getInstance().getToken();
        // A null request means no new load starts; the state is shown anyway so any error or
        // loading state appears.
        ArchiveListState.Request request = archive.startRequest(uid, token);
        showConversationPage();
        if (request == null) {
            // When a load is already running, its own callback will stop the spinner, so only an
            // idle state stops it here.
            if (!archive.isLoading()) conversationRefresh.finishRefresh();
            return;
        }
        // Only Boolean.TRUE counts as the endpoint taking the request; any other return is handled
        // below as a failure.
        Object taken = EndpointManager.getInstance().invoke("hall.favorite_groups", new HallFavoriteGroupsRequest(
                HallFavoriteGroupsRequest.Action.LIST, "", new HallFavoriteGroupsRequest.FavoriteGroupsCallback() {
                    @Override
                    public void onGroupsLoaded(List<GroupEntry> groups) {
                        // Results are applied on the UI thread, since they touch the archive state
                        // and views.
                        runOnUiThread(() -> {
                            archive.applyResult(request, groups);
                            archiveDone();
                        });
                    }

                    @Override
                    public void onGroupUpdated(String code, String message) {
                        runOnUiThread(() -> {
                            // An update callback is treated as a failed load of this request, with
                            // no error text passed.
                            archive.applyError(request, null);
                            archiveDone();
                        });
                    }
                }));
        // Without this, a request nobody handled would leave the spinner running and the state
        // loading.
        if (!Boolean.TRUE.equals(taken)) {
            archive.applyError(request, null);
            archiveDone();
        }
    }

    private void archiveDone() {
        // Ends the pull-down animation for both the success and the error path.
        conversationRefresh.finishRefresh();
        showConversationPage();
    }

    /**
     * All conversations, or under "排档收藏" the favourite groups in the server's order, each the
     * group's conversation row where there is one.
     */
    private void showConversationPage() {
        // Loads can run before the pager builds page 0; with no views yet there is nothing to
        // update.
        if (archiveError == null) return;
        // The error text belongs to the favourites category only; under "all" it is hidden.
        String error = archiveShown ? archive.getError() : "";
        archiveError.setText(error);
        archiveError.setVisibility(TextUtils.isEmpty(error) ? View.GONE : View.VISIBLE);
        queueButton.setVisibility(archiveShown ? View.VISIBLE : View.GONE);
        awayButton.setVisibility(archiveShown ? View.VISIBLE : View.GONE);
        // The shown category in blue, the other in grey.
        allCategory.setTextColor(archiveShown ? 0xFF757575 : 0xFF1E88E5);
        archiveCategory.setTextColor(archiveShown ? 0xFF1E88E5 : 0xFF757575);
        if (!archiveShown) {
            conversations.setRows(conversationRows);
            return;
        }
        // Builds a row for each favourite group that has no conversation row to reuse.
        Function<GroupEntry, Row> factory = new ChatFragmentFunction(null).andThen(entry -> favouriteRow((GroupEntry) entry));
        conversations.setRows(KeyedListMerger.mergeByKey(conversationRows, archive.getItems(),
                row -> row.channel.channelType == 2 ? row.channel.channelID : "", factory));
    }

    private Row favouriteRow(GroupEntry entry) {
        Row row = new Row();
        // A favourite's group ID is the entry's name; its description becomes the channel name
        // shown as the title.
        row.channel = new WKChannel(entry.name, (byte) 2);
        row.channel.channelName = entry.description;
        row.channel.avatar = entry.icon;
        row.title = channelName(row.channel);
        // The badge comes from the cache only; favourites are not included in the batch request.
        row.hall = hallBadges.containsKey(entry.name) ? hallBadges.get(entry.name) : "";
        row.click = () -> openChat(entry.name, (byte) 2);
        return row;
    }

    /** The batch sheet (hall.home.batch_sheet, "queue" or "away") over the favourite groups. */
    private void openBatchSheet(String mode) {
        // The sheet gets the favourite groups currently in the archive state, so it works on
        // whatever was last loaded.
        EndpointManager.getInstance().invoke("hall.home.batch_sheet", new TaskRunner(this, mode, archive.getItems(), null));
    }

    /** The hall badges of the group rows that have none yet (hall.conversation_metadata.batch). */
    private void loadHallBadges(List<Row> rows) {
        List<String> groups = new ArrayList<>();
        for (Row row : rows) {
            // Only group rows missing from the cache are asked for, so repeated loads between
            // resumes skip known groups.
            if (row.channel.channelType == 2 && !hallBadges.containsKey(row.channel.channelID)) groups.add(row.channel.channelID);
        }
        // No endpoint call is made when every group already has a badge.
        if (groups.isEmpty()) return;
        EndpointManager.getInstance().invoke("hall.conversation_metadata.batch", new TagList(groups, new TagList.TagsCallback() {
            @Override
            public void onSuccess(List<StatusSnapshot> snapshots) {
                runOnUiThread(() -> {
                    for (StatusSnapshot snapshot : snapshots) {
                        // Each snapshot's userId is used as the group's channel ID key.
                        hallBadges.put(snapshot.userId, hallBadge(snapshot));
                    }
                    // The current conversationRows are patched, which may be a newer list than the
                    // one that started this request.
                    for (Row row : conversationRows) {
                        if (row.channel.channelType == 2 && hallBadges.containsKey(row.channel.channelID)) {
                            row.hall = hallBadges.get(row.channel.channelID);
                        }
                    }
                    conversations.notifyDataSetChanged();
                });
            }

            @Override
            public void onFailure(String code, String message) {
            }
        }));
    }

    /** "platform · room id", the guild and the hall state of a group, as its row shows them. */
    private static String hallBadge(StatusSnapshot snapshot) {
        List<String> parts = new ArrayList<>();
        // When both parts are non-empty they are joined by " · ", otherwise simply concatenated;
        // "X" and "12" give "X · 12", "X" and "" give "X".
        String platform = TextUtils.isEmpty(snapshot.nickname) || TextUtils.isEmpty(snapshot.avatarUrl)
                ? snapshot.nickname + snapshot.avatarUrl : snapshot.nickname + " · " + snapshot.avatarUrl;
        if (!platform.isEmpty()) parts.add(platform);
        if (!snapshot.signature.isEmpty()) parts.add(snapshot.signature);
        // At most one status matches; any other status adds nothing.
        if ("SCHEDULING".equals(snapshot.status)) parts.add("排档中");
        if ("QUEUEING".equals(snapshot.status)) parts.add("排麦中");
        if ("RESTING".equals(snapshot.status)) parts.add("休息中");
        // Parts are separated by two spaces; "X · 12", "G" and QUEUEING give "X · 12  G  排麦中".
        return TextUtils.join("  ", parts);
    }

    private static String channelName(WKChannel channel) {
        // Display name precedence: the remark, then the name, then the raw channel ID.
        if (!TextUtils.isEmpty(channel.channelRemark)) return channel.channelRemark;
        if (!TextUtils.isEmpty(channel.channelName)) return channel.channelName;
        return channel.channelID;
    }

    /** Rows of the entries that modules hang on the contacts side ("mail_list"). */
    private void loadContactEntries() {
        // Cleared first so that calling this again does not duplicate the entries.
        contactEntries.clear();
        // A null result means no module registered an entry, and the page shows only the friends.
        List<ActionItem> items = EndpointManager.getInstance().invokes("mail_list", null);
        if (items != null) {
            for (ActionItem item : items) {
                contactEntries.add(entryRow(item));
            }
        }
        showContacts();
    }

    private void loadFriends() {
        FriendModel.getInstance().getFriends((code, msg, list) -> {
            // On a non-200 code or a null list the previous friend rows stay as they were.
            if (code != 200 || list == null) return;
            friendRows.clear();
            for (FriendModel.Friend friend : list) {
                Row row = new Row();
                // Friends are personal channels (type 1), so their rows show avatars and open
                // one-to-one chats.
                row.channel = new WKChannel(friend.uid, (byte) 1);
                row.channel.channelName = friend.name;
                row.channel.channelRemark = friend.remark;
                row.title = channelName(row.channel);
                row.click = () -> openChat(friend.uid, (byte) 1);
                friendRows.add(row);
            }
            showContacts();
        });
    }

    private void showContacts() {
        // Module entries are listed first, then friends.
        List<Row> rows = new ArrayList<>(contactEntries);
        rows.addAll(friendRows);
        contacts.setRows(rows);
    }

    /** The user's name and avatar, then the "personal_center" entries. */
    private void loadPersonal() {
        List<Row> rows = new ArrayList<>();
        Row me = new Row();
        // The user's own row carries a channel so its avatar is drawn; it has no click action.
        me.channel = new WKChannel(AppConfig.getInstance().getUid(), (byte) 1);
        me.channel.channelName = AppConfig.getInstance().getUserName();
        me.title = AppConfig.getInstance().getUserName();
        me.subtitle = AppConfig.getInstance().getUid();
        rows.add(me);
        List<ActionItem> items = EndpointManager.getInstance().invokes("personal_center", null);
        if (items != null) {
            for (ActionItem item : items) {
                Row row = entryRow(item);
                rows.add(row);
                if (item.handler != null) {
                    // The handler supplies the subtitle later; the row is updated in place and
                    // redrawn.
                    item.handler.handle(value -> {
                        row.subtitle = value;
                        // Row does not override equals, so indexOf finds this very row object.
                        personal.notifyItemChanged(personal.rows.indexOf(row));
                    });
                }
            }
        }
        personal.setRows(rows);
    }

    private static Row entryRow(ActionItem item) {
        Row row = new Row();
        row.title = item.text;
        row.subtitle = item.label;
        row.iconResId = item.iconResId;
        // An entry without a click listener does nothing when tapped.
        row.click = () -> {
            if (item.clickListener != null) item.clickListener.onClick();
        };
        return row;
    }

    /**
     * A single row type serves all three pages; channel is null for endpoint entries, which then
     * show their icon instead.
     */
    static class Row {
        WKChannel channel;
        int iconResId;
        String title = "";
        String subtitle = "";
        String time = "";
        String badge = "";
        String hall = "";
        Runnable click;
    }

    static class RowAdapter extends RecyclerView.Adapter<RowAdapter.Holder> {
        final List<Row> rows = new ArrayList<>();

        void setRows(List<Row> list) {
            // The incoming list is copied, so later changes to the caller's list do not reach the
            // adapter.
            rows.clear();
            rows.addAll(list);
            notifyDataSetChanged();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ContactItemBinding binding;

            Holder(ContactItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ContactItemBinding.inflate(android.view.LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            Row row = rows.get(position);
            holder.binding.nameView.setText(row.title);
            holder.binding.subtitleView.setText(row.subtitle);
            // Empty subtitle and badge views are hidden rather than left blank.
            holder.binding.subtitleView.setVisibility(TextUtils.isEmpty(row.subtitle) ? View.GONE : View.VISIBLE);
            holder.binding.timeView.setText(row.time);
            holder.binding.badgeView.setText(row.badge);
            holder.binding.badgeView.setVisibility(TextUtils.isEmpty(row.badge) ? View.GONE : View.VISIBLE);
            // Holders are recycled, so old hall views are removed first; otherwise hall text would
            // pile up across binds.
            holder.binding.itemLayout.removeAllViews();
            if (!TextUtils.isEmpty(row.hall)) {
                TextView hall = new TextView(holder.binding.itemLayout.getContext());
                hall.setText(row.hall);
                holder.binding.itemLayout.addView(hall);
            }
            // A channel avatar wins over an icon; endpoint entries have no channel and use
            // iconResId when it is non-zero.
            if (row.channel != null) {
                holder.binding.avatarView.showAvatar(row.channel.channelID, row.channel.channelType);
            } else if (row.iconResId != 0) {
                holder.binding.avatarView.imageView.setImageResource(row.iconResId);
            }
            // The listener is set on each bind, so a recycled holder runs the current row's
            // action.
            holder.binding.getRoot().setOnClickListener(v -> {
                if (row.click != null) row.click.run();
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
