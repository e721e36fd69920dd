/*
 * Runs the group call screen on top of the shared MeetingCallManager singleton and CallStateHolder
 * state. onCreate either reattaches to a running manager for the same room or starts the manager,
 * then builds tiles from manager.pendingItems. onMemberMuted, onMemberUnmuted and onCallReleased
 * are the entry points for call events. Each SurfaceViewRenderer made for a tile is tracked in
 * renderers, so it can be detached from every stream and released before each rebuild and on
 * destroy.
 */
package rtc.conference;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.chat.rtc.IconIds;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;
import com.chat.rtc.service.RTCRepository;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

import java.util.ArrayList;
import java.util.List;

import app.call.CallState;
import app.call.CallStateHolder;
import app.call.MeetingCallManager;
import app.call.RtcContextHolder;
import app.call.VideoSinks;
import model.MeetingMember;
import rtc.view.MultiVideoChatLayout;
import wkrtc.RtcStream;
import wkrtc.media.TrackKind;

/**
 * The group call screen over MeetingCallManager: one tile per member (avatar until video), mic,
 * speaker, camera, switch camera, invite more members and hang up. The call ends for this user
 * when the manager is released (room ended, cancelled, or this user hung up).
 */
public class MeetingActivity extends AppCompatActivity {
    public String roomId;
    public String loginUid;
    public String channelId;
    public byte channelType;
    public int callType;
    public MultiVideoChatLayout videoChatLayout;
    public TextView statusText;
    public AudioManager audioManager;
    /**
     * Holds the renderers attached to streams by the last refreshParticipants; only
     * releaseRenderers empties it.
     */
    public final List<SurfaceViewRenderer> renderers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomId = getIntent().getStringExtra("roomID");
        // An intent for a room that is no longer the current call closes at once, before any view
        // or audio setup, so onDestroy runs with videoChatLayout still null and its cleanup does
        // nothing.
        if (!CallStateHolder.state.isCurrentRoom(roomId)) {
            finish();
            return;
        }
        loginUid = getIntent().getStringExtra("loginUID");
        channelId = getIntent().getStringExtra("channelID");
        channelType = getIntent().getByteExtra("channelType", (byte) 2);
        callType = getIntent().getIntExtra("callType", 1);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activityMultiCall);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Communication mode is the audio mode for voice calls, and it is set before the manager
        // starts.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        videoChatLayout = findViewById(IdRes.videoChatLayout);
        statusText = findViewById(IdRes.statusText);

        MeetingCallManager manager = MeetingCallManager.instance;
        findViewById(IdRes.micView).setOnClickListener(v -> {
            manager.toggleVideo(!manager.mediaToggler.enabled);
            refreshControls();
        });
        findViewById(IdRes.speakerView).setOnClickListener(v -> {
            audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
            refreshControls();
        });
        findViewById(IdRes.cameraView).setOnClickListener(v -> {
            // Without a call session the button only refreshes the icons; after a toggle the tiles
            // are rebuilt so the local tile gains or loses its renderer.
            if (manager.callSession != null) manager.callSession.setCameraEnabled(!manager.callSession.videoEnabled);
            refreshControls();
            refreshParticipants(manager.pendingItems);
        });
        findViewById(IdRes.switchCameraView).setOnClickListener(v -> {
            if (manager.cameraCapturer != null && manager.cameraCapturer.capturer != null) {
                manager.cameraCapturer.capturer.switchCamera(null);
            }
        });
        findViewById(IdRes.hangupView).setOnClickListener(v -> manager.hangUp());
        // Back only moves the task to the background and the call keeps running; hangup is what
        // ends it.
        findViewById(IdRes.backView).setOnClickListener(v -> moveTaskToBack(true));
        findViewById(IdRes.inviteView).setOnClickListener(v -> inviteMembers());
        // The "meeting" key is removed again in onDestroy; status text is posted to the UI thread
        // before it touches the view.
        CallStateHolder.state.addListener("meeting", (time, text) -> runOnUiThread(() -> statusText.setText(text)));

        // The live manager is reused only when the intent is a restart, the manager is not
        // released and it is still on this room; otherwise speakerphone is turned on and the
        // manager is started with the intent's create flag and initial uids.
        if (getIntent().getBooleanExtra("isRestart", false) && !manager.isReleased && roomId.equals(manager.roomId)) {
            manager.meetingActivity = this;
            refreshParticipants(manager.pendingItems);
        } else {
            audioManager.setSpeakerphoneOn(true);
            manager.start(this, roomId, loginUid, channelId, channelType, callType,
                    getIntent().getBooleanExtra("isCreate", false), getIntent().getStringArrayListExtra("uids"));
            refreshParticipants(manager.pendingItems);
        }
        refreshControls();
    }

    /** Opens the member chooser with the current members; the chosen ones are invited to this room. */
    public void inviteMembers() {
        CallState state = CallStateHolder.state;
        if (state.chooseMemberOpener == null) return;
        // current is captured before the chooser opens, so uids already in the call are filtered
        // out: current [a, b] and chosen [b, c] invites only c.
        List<String> current = new ArrayList<>();
        for (MeetingMember m : MeetingCallManager.instance.pendingItems) current.add(m.uid);
        state.chooseMemberOpener.invoke(this, loginUid, channelId, channelType, current, uids -> {
            List<String> invite = new ArrayList<>();
            for (String uid : uids) if (!current.contains(uid)) invite.add(uid);
            if (invite.isEmpty()) return;
            RTCRepository.getInstance().inviteUsers(roomId, callType, invite, null);
            // Invited uids are added without streams, so their tiles show an avatar until video
            // arrives.
            for (String uid : invite) MeetingCallManager.instance.pendingItems.add(new MeetingMember(uid, null, null));
            refreshParticipants(MeetingCallManager.instance.pendingItems);
        });
    }

    public void refreshControls() {
        MeetingCallManager manager = MeetingCallManager.instance;
        ((AppCompatImageView) findViewById(IdRes.micIcon)).setImageResource(manager.mediaToggler.enabled ? IconIds.micOn : IconIds.micOff);
        ((AppCompatImageView) findViewById(IdRes.speakerIcon)).setImageResource(audioManager.isSpeakerphoneOn() ? IconIds.speakerOn : IconIds.speakerOff);
        // The camera icon shows off whenever there is no call session.
        boolean camera = manager.callSession != null && manager.callSession.videoEnabled;
        ((AppCompatImageView) findViewById(IdRes.cameraIcon)).setImageResource(camera ? IconIds.videoOn : IconIds.videoOff);
    }

    /** Rebuilds the tiles: each member's video when it has some, its avatar otherwise. */
    public void refreshParticipants(List<MeetingMember> members) {
        runOnUiThread(() -> {
            // The rebuild is skipped while finishing, or before onCreate has found the layout.
            if (isFinishing() || videoChatLayout == null) return;
            releaseRenderers();
            videoChatLayout.removeAllViews();
            MeetingCallManager manager = MeetingCallManager.instance;
            // A copy is iterated, so changes to members during the loop cannot break the
            // iteration.
            for (MeetingMember member : new ArrayList<>(members)) {
                View tile = LayoutInflater.from(this).inflate(LayoutRes.itemParticipant, videoChatLayout, false);
                tile.setTag(member.uid);
                AppCompatImageView avatar = tile.findViewById(IdRes.avatarView);
                CallStateHolder.state.loadAvatar(this, member.uid, avatar, 0, false);
                // The local user's tile reads from the engine stream; every other tile reads from
                // that member's remote stream.
                RtcStream stream = member.uid.equals(loginUid) ? manager.rtcEngine : member.remoteStream;
                EglBase egl = RtcContextHolder.current.eglBase;
                // A renderer is initialised and attached only when the stream has video and the
                // shared EGL context exists; otherwise the tile keeps just its avatar.
                if (stream != null && stream.hasVideo() && egl != null) {
                    SurfaceViewRenderer renderer = tile.findViewById(IdRes.participantVideo);
                    renderer.init(egl.getEglBaseContext(), null);
                    renderer.setVisibility(View.VISIBLE);
                    stream.addVideoSink(renderer);
                    renderers.add(renderer);
                }
                videoChatLayout.addView(tile);
            }
        });
    }

    public void onMemberMuted(List<MeetingMember> members, String uid, TrackKind kind) {
        showVideo(uid, kind, false);
    }

    public void onMemberUnmuted(List<MeetingMember> members, String uid, TrackKind kind) {
        showVideo(uid, kind, true);
    }

    private void showVideo(String uid, TrackKind kind, boolean on) {
        if (kind != TrackKind.VIDEO || videoChatLayout == null) return;
        View tile = videoChatLayout.findViewWithTag(uid);
        if (tile == null) return;
        View renderer = tile.findViewById(IdRes.participantVideo);
        // Visibility is toggled only for renderers attached in the last rebuild, so a tile showing
        // only its avatar is left alone.
        if (renderers.contains(renderer)) renderer.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    public void onCallReleased() {
        runOnUiThread(this::finish);
    }

    private void releaseRenderers() {
        MeetingCallManager manager = MeetingCallManager.instance;
        for (SurfaceViewRenderer renderer : renderers) {
            // Each renderer is detached from the local stream and from every member's remote
            // stream, because which stream it joined is not recorded, and then released.
            if (manager.rtcEngine != null) VideoSinks.removeVideoSink(manager.rtcEngine, renderer);
            for (MeetingMember m : manager.pendingItems) {
                if (m.remoteStream != null) VideoSinks.removeVideoSink(m.remoteStream, renderer);
            }
            renderer.release();
        }
        renderers.clear();
    }

    @Override
    protected void onDestroy() {
        releaseRenderers();
        CallStateHolder.state.listeners.remove("meeting");
        MeetingCallManager manager = MeetingCallManager.instance;
        // Only the activity the manager currently points to clears that link; a finish also hangs
        // up, while a destroy from a configuration change does not.
        if (manager.meetingActivity == this) {
            if (isFinishing()) manager.hangUp();
            manager.meetingActivity = null;
        }
        super.onDestroy();
    }
}
