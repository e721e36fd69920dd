package com.chat.uikit;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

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
import com.chat.base.endpoint.entity.ShowChatEntity;
import com.chat.uikit.contacts.FriendModel;
import com.telsatix.jusheng.R;

import java.util.ArrayList;
import java.util.List;

import app.layout.binding.ContactItemBinding;
import app.layout.binding.MainTabsBinding;
import endpoint.EndpointManager;

/**
 * 主界面：会话、通讯录、我的三个页签。通讯录与我的页签挂着模块通过 "mail_list" 与
 * "personal_center" 注册的入口。
 */
public class TabActivity extends WKBaseActivity<MainTabsBinding> {
    private static final String LISTENER_KEY = "tab_activity";
    private final RowAdapter conversations = new RowAdapter();
    private final RowAdapter contacts = new RowAdapter();
    private final RowAdapter personal = new RowAdapter();
    private final List<Row> contactEntries = new ArrayList<>();
    private final List<Row> friendRows = new ArrayList<>();

    @Override
    protected MainTabsBinding getViewBinding() {
        return MainTabsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        RowAdapter[] pages = {conversations, contacts, personal};
        wkVBinding.viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                RecyclerView list = new RecyclerView(parent.getContext());
                list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
                return new RecyclerView.ViewHolder(list) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((RecyclerView) holder.itemView).setAdapter(pages[position]);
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
            wkVBinding.bottomNavigation.getMenu().add(0, i, i, titles[i]);
        }
        wkVBinding.bottomNavigation.setOnItemSelectedListener(item -> {
            wkVBinding.viewPager.setCurrentItem(item.getItemId(), false);
            return true;
        });
        wkVBinding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                wkVBinding.bottomNavigation.getMenu().getItem(position).setChecked(true);
            }
        });
    }

    @Override
    protected void initData() {
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(LISTENER_KEY, list -> loadConversations());
        WKIM.getInstance().getChannelManager().addOnRefreshChannelInfo(LISTENER_KEY, (channel, isEnd) -> loadConversations());
        loadContactEntries();
        loadFriends();
        loadPersonal();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    protected void onDestroy() {
        WKIM.getInstance().getMsgManager().removeNewMsgListener(LISTENER_KEY);
        WKIM.getInstance().getChannelManager().removeRefreshChannelInfo(LISTENER_KEY);
        super.onDestroy();
    }

    private void openChat(String channelId, byte channelType) {
        EndpointManager.getInstance().invoke("chat_show_chat_view",
                new ShowChatEntity(this, channelId, channelType, 0, false));
    }

    private void loadConversations() {
        List<Row> rows = new ArrayList<>();
        for (WKUIConversationMsg conversation : WKIM.getInstance().getConversationManager().getAll()) {
            Row row = new Row();
            WKChannel channel = conversation.getWkChannel();
            row.channel = channel;
            if (WKIM.getInstance().getChannelManager().getChannel(channel.channelID, channel.channelType) == null) {
                WKIM.getInstance().getChannelManager().fetchChannelInfo(channel.channelID, channel.channelType);
            }
            row.title = channelName(channel);
            row.subtitle = conversation.getWkMsg().baseContentMsgModel == null ? ""
                    : conversation.getWkMsg().baseContentMsgModel.getDisplayContent();
            row.time = DateUtils.getRelativeTimeSpanString(conversation.lastMsgTimestamp * 1000).toString();
            row.badge = conversation.unreadCount > 0 ? String.valueOf(conversation.unreadCount) : "";
            row.click = () -> openChat(channel.channelID, channel.channelType);
            rows.add(row);
        }
        conversations.setRows(rows);
    }

    private static String channelName(WKChannel channel) {
        if (!TextUtils.isEmpty(channel.channelRemark)) return channel.channelRemark;
        if (!TextUtils.isEmpty(channel.channelName)) return channel.channelName;
        return channel.channelID;
    }

    /** Rows of the entries that modules hang on the contacts side ("mail_list"). */
    private void loadContactEntries() {
        contactEntries.clear();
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
            if (code != 200 || list == null) return;
            friendRows.clear();
            for (FriendModel.Friend friend : list) {
                Row row = new Row();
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
        List<Row> rows = new ArrayList<>(contactEntries);
        rows.addAll(friendRows);
        contacts.setRows(rows);
    }

    /** The user's name and avatar, then the "personal_center" entries. */
    private void loadPersonal() {
        List<Row> rows = new ArrayList<>();
        Row me = new Row();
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
                    item.handler.handle(value -> {
                        row.subtitle = value;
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
        row.click = () -> {
            if (item.clickListener != null) item.clickListener.onClick();
        };
        return row;
    }

    static class Row {
        WKChannel channel;
        int iconResId;
        String title = "";
        String subtitle = "";
        String time = "";
        String badge = "";
        Runnable click;
    }

    static class RowAdapter extends RecyclerView.Adapter<RowAdapter.Holder> {
        final List<Row> rows = new ArrayList<>();

        void setRows(List<Row> list) {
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
            holder.binding.subtitleView.setVisibility(TextUtils.isEmpty(row.subtitle) ? View.GONE : View.VISIBLE);
            holder.binding.timeView.setText(row.time);
            holder.binding.badgeView.setText(row.badge);
            holder.binding.badgeView.setVisibility(TextUtils.isEmpty(row.badge) ? View.GONE : View.VISIBLE);
            if (row.channel != null) {
                holder.binding.avatarView.showAvatar(row.channel.channelID, row.channel.channelType);
            } else if (row.iconResId != 0) {
                holder.binding.avatarView.imageView.setImageResource(row.iconResId);
            }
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
