/*
 * Shows an incoming group call and waits for this user's answer. finishWithResult is guarded by
 * the finished flag. It stops the timer and ringtone, detaches roomListener from the shared
 * CallState, and either launches MeetingActivity with the same extras or clears the busy state.
 * The timeout timer and the room listener each receive this activity when they are created.
 */
package rtc.conference;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.wukongim.WKIM;
import com.beldalin.wukongim.entity.WKChannel;
import com.beldalin.wukongim.entity.WKChannelMember;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;
import com.chat.rtc.service.RTCRepository;

import java.util.ArrayList;
import java.util.List;

import app.call.CallState;
import app.call.CallStateHolder;
import app.call.RingtoneHolder;
import app.conference.ui.WaitingAnswerRoomListener;
import app.conference.ui.WaitingAnswerTimeoutTimer;

/**
 * An incoming group call: the caller, the members invited, accept or decline. Unanswered after
 * 30 s it refuses with "timeout"; it closes when the room is cancelled or ended, or the caller
 * leaves. Accepting opens MeetingActivity on the same room.
 */
public class MultiCallWaitingAnswerActivity extends AppCompatActivity {
    public String roomId;
    public String callerUid;
    public String loginUid;
    public boolean accepted;
    public boolean finished;
    public WaitingAnswerTimeoutTimer timeoutTimer;
    /**
     * Installed as CallState.roomEvents in onCreate, and removed in finishWithResult only if it is
     * still installed.
     */
    public final WaitingAnswerRoomListener roomListener = new WaitingAnswerRoomListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomID");
        callerUid = getIntent().getStringExtra("fromUID");
        loginUid = getIntent().getStringExtra("loginUID");
        setContentView(LayoutRes.activityMultiCallWaitingAnswer);
        TextView nameView = findViewById(IdRes.waitingNameTv);
        nameView.setText(getIntent().getStringExtra("fromName"));
        // A caller not yet in the local channel store is fetched; its name shows when it arrives.
        if (TextUtils.isEmpty(nameView.getText())) {
            WKIM.getInstance().getChannelManager().addOnRefreshChannelInfo("MultiCallWaitingAnswerActivity", (channel, isEnd) -> {
                if (channel.channelType == 1 && TextUtils.equals(channel.channelID, callerUid)) nameView.setText(channel.channelName);
            });
            WKIM.getInstance().getChannelManager().fetchChannelInfo(callerUid, (byte) 1);
        }
        CallStateHolder.state.loadAvatar(this, callerUid, (AppCompatImageView) findViewById(IdRes.waitingAvatar), 80, true);

        List<WKChannelMember> members = new ArrayList<>();
        List<String> uids = getIntent().getStringArrayListExtra("uids");
        if (uids != null) {
            // Members are built from the local channel store only, so a uid with no stored channel
            // has no name, remark or avatar key.
            for (String uid : uids) {
                WKChannelMember member = new WKChannelMember();
                member.memberUID = uid;
                WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(uid, (byte) 1);
                if (channel != null) {
                    member.memberName = channel.channelName;
                    member.memberRemark = channel.channelRemark;
                    member.memberAvatarCacheKey = channel.avatarCacheKey;
                }
                members.add(member);
            }
        }
        RecyclerView membersView = findViewById(IdRes.waitingMembersRv);
        membersView.setLayoutManager(new GridLayoutManager(this, 5));
        membersView.setAdapter(new InvitedMemberAdapter(members));

        findViewById(IdRes.waitingDeclineView).setOnClickListener(v -> {
            // Decline sends the reason "reject" to the server before leaving; accept sends nothing
            // here, and MeetingActivity starts the manager with isCreate false.
            RTCRepository.getInstance().refuseRoom(roomId, "reject", null);
            finishWithResult(false);
        });
        findViewById(IdRes.waitingAcceptView).setOnClickListener(v -> finishWithResult(true));

        // Assigning roomEvents replaces whatever listener the shared state held.
        CallStateHolder.state.roomEvents = roomListener;
        // Ringing starts before the timer and is released in finishWithResult, or in onDestroy
        // when the screen closes without it.
        RingtoneHolder.ringtone.play(this, "lim_rtc_call.mp3", true);
        timeoutTimer = new WaitingAnswerTimeoutTimer(this);
        timeoutTimer.start();
    }

    @Override
    protected void onDestroy() {
        WKIM.getInstance().getChannelManager().removeRefreshChannelInfo("MultiCallWaitingAnswerActivity");
        // If finishWithResult already ran, it has released the ringtone, so this covers a screen
        // destroyed any other way.
        if (!finished) {
            RingtoneHolder.ringtone.release();
        }
        super.onDestroy();
    }

    /** Leaves the waiting screen: accepted opens the group call, otherwise the call state is freed. */
    public void finishWithResult(boolean accept) {
        // The guard makes a second call a no-op, for example a tap racing the timeout.
        if (finished) return;
        finished = true;
        accepted = accept;
        timeoutTimer.cancel();
        RingtoneHolder.ringtone.release();
        CallState state = CallStateHolder.state;
        // The listener is cleared only if it is still this screen's, so a newer screen's listener
        // stays in place.
        if (state.roomEvents == roomListener) state.roomEvents = null;
        if (accept) {
            state.multiCall = true;
            // Call type 1 and channel type 2 are the defaults when the extras are missing, the
            // same defaults MeetingActivity applies.
            Intent intent = new Intent(this, MeetingActivity.class)
                    .putExtra("isCreate", false)
                    .putExtra("roomID", roomId)
                    .putExtra("loginUID", loginUid)
                    .putExtra("callType", getIntent().getIntExtra("callType", 1))
                    .putExtra("channelID", getIntent().getStringExtra("channelID"))
                    .putExtra("channelType", getIntent().getByteExtra("channelType", (byte) 2))
                    .putStringArrayListExtra("uids", getIntent().getStringArrayListExtra("uids"));
            startActivity(intent);
        } else if (state.isCurrentRoom(roomId)) {
            state.roomId = "";
            state.busy = false;
        }
        finish();
    }

}
