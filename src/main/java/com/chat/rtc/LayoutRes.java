/*
 * Short names for the layouts of the call screens and their list items. Each field copies an
 * R.layout id.
 */
package com.chat.rtc;

import com.telsatix.jusheng.R;

/** Layouts used in this package, from aapt's R. */
public final class LayoutRes {
    public static final int activityCall = R.layout.activity_call;
    public static final int activityMultiCall = R.layout.activity_multi_call;
    public static final int callMessage = R.layout.call_message;
    public static final int itemMember = R.layout.item_member;
    public static final int itemParticipant = R.layout.item_participant;
    public static final int itemSearch = R.layout.item_search;
    public static final int tipMessage = R.layout.tip_message;

    /**
     * activityChooseRtcMember is inflated by ChooseRTCMemberActivity.onCreate through
     * setContentView.
     */
    public static final int activityChooseRtcMember = R.layout.activity_choose_rtc_member;
    public static final int activityMultiCallWaitingAnswer = R.layout.activity_multi_call_waiting_answer;
    private LayoutRes() {
    }
}
