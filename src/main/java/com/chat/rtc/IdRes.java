/*
 * Gives the call screens short names for the view ids in their layouts. Each field copies an R.id
 * value that aapt generated from the XML, so views are looked up through findViewById(IdRes.name).
 * Renaming an id in a layout means changing the matching right-hand side here, or the build fails
 * on the missing R.id field. The fields fall into two blocks: those for the one-to-one and
 * multi-party call screens, then those for the member chooser and the waiting screen.
 */
package com.chat.rtc;

import com.telsatix.jusheng.R;

/** View ids used in this package, from aapt's R. */
public final class IdRes {
    public static final int acceptButton = R.id.acceptButton;
    public static final int answerBar = R.id.answerBar;
    public static final int answerButton = R.id.answerButton;
    public static final int audioIndicator = R.id.audioIndicator;
    public static final int avatar = R.id.avatar;
    public static final int avatarView = R.id.avatarView;
    public static final int backView = R.id.backView;
    public static final int bottomBar = R.id.bottomBar;
    public static final int bubbleLayout = R.id.bubbleLayout;
    public static final int buttonBar = R.id.buttonBar;
    public static final int callIconIv = R.id.callIconIv;
    public static final int cameraAnswer = R.id.cameraAnswer;
    public static final int cameraIcon = R.id.cameraIcon;
    public static final int cameraView = R.id.cameraView;
    /**
     * This is the app's own R.id.content, not android.R.id.content, so it finds only a view given
     * that id in these layouts.
     */
    public static final int content = R.id.content;
    public static final int contentLayout = R.id.contentLayout;
    public static final int contentTv = R.id.contentTv;
    public static final int declineBar = R.id.declineBar;
    public static final int endCallButton = R.id.endCallButton;
    public static final int floatWindow = R.id.floatWindow;
    public static final int fullVideo = R.id.fullVideo;
    public static final int hangupButton = R.id.hangupButton;
    public static final int hangupView = R.id.hangupView;
    public static final int inCallBar = R.id.inCallBar;
    public static final int incomingBar = R.id.incomingBar;
    public static final int inviteView = R.id.inviteView;
    public static final int localRenderer = R.id.localRenderer;
    public static final int micIcon = R.id.micIcon;
    public static final int micView = R.id.micView;
    public static final int minimize = R.id.minimize;
    public static final int msgLayout = R.id.msgLayout;
    public static final int muteButton = R.id.muteButton;
    public static final int muteLabel = R.id.muteLabel;
    public static final int nameLayout = R.id.nameLayout;
    public static final int nameText = R.id.nameText;
    public static final int nameTv = R.id.nameTv;
    public static final int participantImage = R.id.participantImage;
    public static final int participantVideo = R.id.participantVideo;
    public static final int placeholder = R.id.placeholder;
    public static final int remoteRenderer = R.id.remoteRenderer;
    public static final int rendererView = R.id.rendererView;
    public static final int searchEt = R.id.searchEt;
    public static final int speakerButton = R.id.speakerButton;
    public static final int speakerIcon = R.id.speakerIcon;
    public static final int speakerLabel = R.id.speakerLabel;
    public static final int speakerView = R.id.speakerView;
    public static final int statusText = R.id.statusText;
    public static final int switchCameraButton = R.id.switchCameraButton;
    public static final int switchCameraView = R.id.switchCameraView;
    public static final int tipText = R.id.tipText;
    public static final int videoChatLayout = R.id.videoChatLayout;
    public static final int videoControls = R.id.videoControls;
    public static final int videoHolder = R.id.videoHolder;
    public static final int videoOptions = R.id.videoOptions;
    public static final int videoRequestButton = R.id.videoRequestButton;

    /**
     * This block serves ChooseRTCMemberActivity: chooseBackView finishes the screen,
     * chooseConfirmTv shows the pick count and confirms, chipRecyclerView holds the picked chips
     * followed by the search box, and memberRecyclerView lists the members.
     */
    public static final int chooseBackView = R.id.chooseBackView;
    public static final int chooseTitleTv = R.id.chooseTitleTv;
    public static final int chooseConfirmTv = R.id.chooseConfirmTv;
    public static final int chipRecyclerView = R.id.chipRecyclerView;
    public static final int memberRecyclerView = R.id.memberRecyclerView;
    /**
     * The waiting-screen views (avatar, name, tip, loading, member list, decline and accept) are
     * reached only through these names.
     */
    public static final int waitingAvatar = R.id.waitingAvatar;
    public static final int waitingNameTv = R.id.waitingNameTv;
    public static final int waitingTipTv = R.id.waitingTipTv;
    public static final int waitingLoadingView = R.id.waitingLoadingView;
    public static final int waitingMembersRv = R.id.waitingMembersRv;
    public static final int waitingDeclineView = R.id.waitingDeclineView;
    public static final int waitingAcceptView = R.id.waitingAcceptView;
    private IdRes() {
    }
}
