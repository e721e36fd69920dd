package com.chat.label;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class IdRes {
    public static final int actionLayout = R.id.actionLayout;
    public static final int actionTv = R.id.actionTv;
    public static final int avatar = R.id.avatar;
    public static final int avatarView = R.id.avatarView;
    public static final int bodyView = R.id.bodyView;
    public static final int checkBox = R.id.checkBox;
    public static final int checkLabelTv = R.id.checkLabelTv;
    public static final int contentTv = R.id.contentTv;
    public static final int countTv = R.id.countTv;
    public static final int editSubtitleTv = R.id.editSubtitleTv;
    public static final int editTitleTv = R.id.editTitleTv;
    public static final int emptyHintTv = R.id.emptyHintTv;
    public static final int emptyStateView = R.id.emptyStateView;
    public static final int filterLayout = R.id.filterLayout;
    public static final int flowLayout = R.id.flowLayout;
    public static final int footerLayout = R.id.footerLayout;
    public static final int headerLayout = R.id.headerLayout;
    public static final int hintTv = R.id.hintTv;
    public static final int inputEt = R.id.inputEt;
    public static final int listSubtitleTv = R.id.listSubtitleTv;
    public static final int listTitleTv = R.id.listTitleTv;
    public static final int loadingContainer = R.id.loadingContainer;
    public static final int moreMenu = R.id.moreMenu;
    public static final int name = R.id.name;
    public static final int nameTv = R.id.nameTv;
    public static final int progressBar = R.id.progressBar;
    public static final int recyclerView = R.id.recyclerView;
    public static final int searchEt = R.id.searchEt;
    public static final int sectionHeader = R.id.sectionHeader;
    public static final int selectCountTv = R.id.selectCountTv;
    public static final int selectTitleTv = R.id.selectTitleTv;
    public static final int senderNameTv = R.id.senderNameTv;
    public static final int sideBarTipsView = R.id.sideBarTipsView;
    public static final int sideBarView = R.id.sideBarView;
    public static final int statusTv = R.id.statusTv;
    public static final int summary = R.id.summary;
    public static final int tagHintTv = R.id.tagHintTv;
    public static final int tagLayout = R.id.tagLayout;
    public static final int timeTv = R.id.timeTv;

    private IdRes() {
    }
}
