/*
 * Runs a multi-party call screen: onCreate reads the room, token, user and initial uids from the
 * intent, builds a tile for each participant, creates a peer client with continual ICE gathering
 * and joins the room. Join, subscribe, publish, leave and release are queued on one single-thread
 * executor, so they run off the UI thread and in the order they were submitted, while view changes
 * are posted back with runOnUiThread. The participants list is the shared state: tiles are built
 * from it in order, remote presenters and streams are matched to it by the "from" attribute or by
 * userId, and removals and invites change it. Hanging up queues leave and then release;
 * onDisconnected tears down media, timers and the observer registration and closes the screen.
 */
package rtc.conference;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.chat.rtc.AttrIds;
import com.chat.rtc.ColorRes;
import com.chat.rtc.DrawableIds;
import com.chat.rtc.IconIds;
import com.chat.rtc.IdRes;
import com.chat.rtc.LayoutRes;
import com.yhao.floatwindow.FloatWindow;

import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import wkrtc.CodecInfo;
import wkrtc.RtcConfig;
import wkrtc.RtcStream;
import wkrtc.RtcEngine;

import wkrtc.RemoteMediaCallback;
import wkrtc.PeerClientConfig;
import wkrtc.SubscribeSettings;
import wkrtc.VideoCodecs;
import wkrtc.MediaCapabilities;
import wkrtc.Participant;
import wkrtc.MediaStateListener;
import wkrtc.DataChannelPresenter;
import wkrtc.Presenter;
import wkrtc.AudioCodecs;
import wkrtc.PeerClient;

import app.camera.FrontCameraCapturer;

import entity.ParticipantEntry;
import model.SubscriberStats;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

import app.call.StatusBarColors;
import app.call.CallStateHolder;
import app.call.CallState;
import app.call.CallGlobals;
import app.call.RingtoneHolder;
import app.call.RtcContext;
import app.call.RtcContextHolder;

import rtc.view.MultiVideoChatLayout;

import wkrtc.model.AudioCodec;
import wkrtc.media.TrackKind;
import wkrtc.ui.BaseActivity;

import app.conference.ui.ParticipantSubscriber;
import app.conference.ui.ParticipantRemovalTimer;
import app.conference.ui.RoomEventAdapter;
import app.conference.ui.JoinRoomCallback;
import app.conference.ui.ServiceSetupCallback;
import app.conference.ui.ParticipantLeaveListener;

public class MultiCallActivity extends BaseActivity implements RemoteMediaCallback {

    public TextView statusText;
    public View videoControls;
    public SurfaceViewRenderer fullVideoRenderer;
    /**
     * Both names are assigned the same layout in onCreate, so either one refers to the tile
     * container.
     */
    public MultiVideoChatLayout videoChatLayout, participantLayout;
    public AppCompatImageView micIcon;
    public AppCompatImageView speakerIcon;
    public AppCompatImageView cameraIcon;
    public View micButton;
    public View speakerButton;
    public View cameraButton;

    /**
     * A single worker thread keeps network and media calls serialized. For example, hangUp queues
     * leave before release, so the client leaves before the capturer and engine are disposed.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public PeerClient conferenceClient;
    public RtcEngine mediaStream;
    public FrontCameraCapturer videoCapturer;
    public MediaStateListener trackController;
    /**
     * Entries carry a uid, a presenter and a remote stream. The tile layout is rebuilt from this
     * list in order, so list positions are expected to line up with child views.
     */
    public ArrayList<ParticipantEntry> participants;
    public ConcurrentHashMap<String, SubscriberStats> pendingCalls;
    /**
     * Both fields start as the same map instance. Timers are stored by uid, and putting a uid
     * again replaces the entry in the map.
     */
    public ConcurrentHashMap<String, CountDownTimer> removalTimers = new ConcurrentHashMap<>(), countdownTimers = removalTimers;
    public String token;
    public String roomId;
    public String channelId;
    public byte channelType;
    public String loginUid;
    public View hangupButton;
    /**
     * Starts false to match publishStream, which disables video before publishing. The camera
     * button therefore first reads as off.
     */
    public boolean videoEnabled = false;
    public boolean speakerOn = false;
    public boolean audioEnabled = true;
    /**
     * Voice-call volume captured when the speaker is switched on, and written back when it is
     * switched off.
     */
    public int savedVolume;

    /**
     * Builds one participant tile. The renderer is initialized on the shared EGL context and has
     * to be released before the tile is discarded; releaseTileRenderers does this.
     */
    public final View createParticipantView(String uid, Presenter presenter) {
        View view = LayoutInflater.from(this).inflate(LayoutRes.itemParticipant, null);
        View viewHolder = view.findViewById(IdRes.videoHolder);
        AppCompatImageView ivAvatar = view.findViewById(IdRes.avatarView);
        SurfaceViewRenderer rtcVideo = view.findViewById(IdRes.participantVideo);
        rtcVideo.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        rtcVideo.setEnableHardwareScaler(true);
        RtcContext context = RtcContextHolder.context;
        rtcVideo.init(context.eglBase.getEglBaseContext(), null);
        // Without a presenter, the placeholder holder stays visible. With one, the presenter draws
        // into this tile's renderer and the holder is hidden. In both cases the avatar is shown
        // and the renderer starts GONE.
        if (presenter == null) {
            viewHolder.setVisibility(View.VISIBLE);
        } else {
            presenter.attach(rtcVideo);
            viewHolder.setVisibility(View.GONE);
        }
        ivAvatar.setVisibility(View.VISIBLE);
        rtcVideo.setVisibility(View.GONE);
        CallState state = CallStateHolder.state;
        state.loadAvatar(this, uid, ivAvatar, ivAvatar.getWidth(), false);
        // Tapping a tile attaches the matching participant's presenter to the shared full-screen
        // renderer. The loop does not break, so every entry with that uid is attached in turn. An
        // empty uid matches nothing, but the full view is still shown.
        rtcVideo.setOnClickListener(v -> {

            for (int i = 0; i < participants.size(); i++) {
                if (!TextUtils.isEmpty(uid) && participants.get(i).uid.equals(uid)) {
                    if (participants.get(i).presenter != null) {
                        participants.get(i).presenter.attach(fullVideoRenderer);
                    }
                }
            }

            fullVideoRenderer.setVisibility(View.VISIBLE);
            // Tapping the full-screen view hides it again. The presenter stays attached to it
            // until another tile is tapped.
            fullVideoRenderer.setOnClickListener(view1 -> {
                fullVideoRenderer.setVisibility(View.GONE);
            });

        });
        return view;
    }
    /**
     * Appends only uids that are not already in participants, adding a tile and a running removal
     * timer for each. Example: with participants [a] and newUids [a, b], only b is added. An empty
     * uid never counts as a match, so it is always appended.
     */
    public final void addParticipants(List<String> newUids) {
        if (newUids == null || newUids.isEmpty()) {
            return;
        }
        for (int i=0;i<newUids.size();i++) {
            boolean contain = false;
            for (int j=0;j<participants.size();j++) {
                if (!TextUtils.isEmpty(participants.get(j).uid) && !TextUtils.isEmpty(newUids.get(i)) && participants.get(j).uid.equals(newUids.get(i))) {
                    contain = true;
                    break;
                }
            }
            if (!contain) {
                participants.add(new ParticipantEntry(newUids.get(i), null, null));
                videoChatLayout.addView(createParticipantView(newUids.get(i), null));
                String uid = newUids.get(i);
                CountDownTimer timer = new ParticipantRemovalTimer(this, uid);
                timer.start();
                // Guards against the map having been set to null. New timers then go into a fresh
                // map, while countdownTimers keeps the old one.
                if (removalTimers == null) {
                    removalTimers = new ConcurrentHashMap<>();
                }
                removalTimers.put(uid, timer);
            }
        }
    }

    /**
     * Subscribes to one remote presenter with an empty video codec list and an audio list of OPUS
     * then PCMU, in that order. Before the request is sent, a leave listener for this uid is
     * registered on the presenter, so it is in place for the whole subscription.
     */
    public final void subscribe(Presenter presenter, String uid, Participant remoteStream) {

        ArrayList videoCodecs = new ArrayList<>();
        VideoCodecs v = new VideoCodecs(videoCodecs);
        ArrayList<CodecInfo> audioCodecs = new ArrayList<>();
        audioCodecs.add(new CodecInfo(AudioCodec.OPUS));
        audioCodecs.add(new CodecInfo(AudioCodec.PCMU));
        AudioCodecs auc = new AudioCodecs(audioCodecs);

        SubscribeSettings options = new SubscribeSettings(auc, v);
        ParticipantLeaveListener listener = new ParticipantLeaveListener(this, uid);
        // The observer list is created lazily and wrapped as synchronized, because listeners may
        // be added from the executor thread.
        if (presenter.observers == null) {
            presenter.observers = java.util.Collections.synchronizedList(new ArrayList<>());
        }
        presenter.observers.add(listener);
        conferenceClient.subscribe(presenter, options, new ParticipantSubscriber(this, uid, presenter, remoteStream));
    }
    /**
     * Takes the uid from the presenter's "from" attribute, falling back to "" when it is missing.
     * The copy into finalUid lets the lambda capture it, and the subscription then runs on the
     * executor.
     */
    public final void subscribeInBackground(Presenter presenter, Participant remoteStream) {
        HashMap<String, String> attributes = presenter.attributes;
        String uid = "";
        if (attributes != null && attributes.containsKey("from")) {
            uid = (String) attributes.get("from");
        }
        String finalUid = uid;
        executor.execute(() -> subscribe(presenter, finalUid, remoteStream));
    }
    /**
     * Rebuilds every tile on the UI thread from the current participants list in order. Old
     * renderers are released first so their EGL surfaces are freed before the views are dropped.
     */
    public final void refreshParticipantViews() {
        runOnUiThread(() -> {
            releaseTileRenderers();
            videoChatLayout.removeAllViews();
            for (int i = 0; i < participants.size(); i++) {
                videoChatLayout.addView(createParticipantView(participants.get(i).uid, participants.get(i).presenter));
            }
        });
    }

    /**
     * Looks up each tile's renderer by id. Children without that view are skipped.
     */
    private void releaseTileRenderers() {
        for (int i = 0; i < videoChatLayout.getChildCount(); i++) {
            SurfaceViewRenderer renderer = videoChatLayout.getChildAt(i).findViewById(IdRes.participantVideo);
            if (renderer != null) {
                renderer.release();
            }
        }
    }

    /**
     * leave and releaseResources are queued on the same executor, so they run in that order after
     * any pending subscribe or publish. The busy flag and the room-manager leave happen right away
     * on the calling thread.
     */
    public final void hangUp() {
        executor.execute(() -> conferenceClient.leave());
        releaseResourcesInBackground();
        CallState state = CallStateHolder.state;
        state.busy = false;
        state.getRoomManager().leave(roomId);
    }

    /**
     * Wires every control button. It also registers the "multiCall" status listener, which posts
     * incoming text to statusText on the UI thread; onResume registers it again and onPause
     * removes it.
     */
    public final void initListeners() {
        CallState state = CallStateHolder.state;
        state.roomEvents = new RoomEventAdapter();
        state.addListener("multiCall", (id, object) -> runOnUiThread(() -> statusText.setText(object)));
        findViewById(IdRes.switchCameraView).setOnClickListener(this::switchCamera);
        findViewById(IdRes.backView).setOnClickListener(view -> handleBack());
        hangupButton.setOnClickListener(this::onHangupClick);
        cameraButton.setOnClickListener(this::toggleVideo);
        speakerButton.setOnClickListener(this::toggleSpeaker);
        micButton.setOnClickListener(this::toggleAudio);
        findViewById(IdRes.inviteView).setOnClickListener(this::inviteParticipants);
    }

    /**
     * The join runs on the executor with the token from the intent. What happens next is decided
     * by JoinRoomCallback.
     */
    public final void joinRoom() {
        executor.execute(() -> conferenceClient.join(token, new JoinRoomCallback(this)));
    }

    /**
     * With no client, no room or no presenters, the method only redraws the tiles. Otherwise it
     * queues a subscription for each presenter, except "common" data-channel ones, paired with the
     * room stream whose userId matches the presenter's "from".
     */
    public final void subscribeAll() {

        if (conferenceClient == null || (conferenceClient.getRoom() == null || conferenceClient.getRoom().getPresenters().size() <= 0)) {
            refreshParticipantViews();
            return;
        }

        for (int i=0;i<conferenceClient.getRoom().getPresenters().size();i++) {
            Presenter presenter = conferenceClient.getRoom().getPresenters().get(i);

            // mixed "common" streams are not subscribed per participant
            if (presenter instanceof DataChannelPresenter && ((DataChannelPresenter)presenter).type.equals("common")) {
                continue;
            }

            HashMap<String, String> attributes = presenter.attributes;
            String uid = "";
            // If the attributes lack "from", uid becomes null. No stream's userId then equals it,
            // and the presenter is subscribed with a null stream.
            if (attributes != null) {
                uid = attributes.get("from");
            }
            List<Participant> streams = conferenceClient.getRoom().getStreams();
            Participant stream = null;
            for (Participant remoteStream : conferenceClient.getRoom().getStreams()) {
                if (remoteStream.userId.equals(uid)) {
                    stream = remoteStream;
                    break;
                }
            }
            subscribeInBackground(presenter, stream);
        }
    }
    @Override
    public final void onRemoteTrack(Participant remoteStream) {
        String uid = remoteStream.userId;
        for (int i=0;i<participants.size();i++) {
            if (!TextUtils.isEmpty(participants.get(i).uid) && !TextUtils.isEmpty(uid) && participants.get(i).uid.equals(uid)) {
                participants.get(i).remoteStream = remoteStream;
                return;
            }
        }
        participants.add(new ParticipantEntry(uid, null, remoteStream));
    }
    @Override
    public final void onRemoteMedia(Presenter presenter) {
        subscribeInBackground(presenter, null);
    }

    /**
     * The capturer and engine are created together on the first call only and reused afterwards.
     * Video is disabled before publishing, so the stream starts audio-only, matching videoEnabled.
     * The "from" attribute carries loginUid, the same key this screen reads from remote
     * presenters.
     */
    public final void publishStream() {
        if (videoCapturer == null) {
            videoCapturer = FrontCameraCapturer.createFrontCamera(160, 120, 30);
            mediaStream = new RtcEngine(videoCapturer, new RtcConfig());
        }
        mediaStream.disableVideo();
        ArrayList audioCodecs = new ArrayList<>();
        ArrayList videoCodecs = new ArrayList<>();
        MediaCapabilities options = new MediaCapabilities(audioCodecs, videoCodecs);
        ServiceSetupCallback callback = new ServiceSetupCallback(this);
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("from", loginUid);
        mediaStream.attributes = attributes;
        conferenceClient.publish(mediaStream, options, callback);
    }

    /**
     * Unpublishes only when a track controller exists and has not ended. It then stops and
     * disposes the capturer and engine and nulls both, so the toggle methods return early
     * afterwards.
     */
    public final void releaseResources() {
        MediaStateListener listener = trackController;
        if (listener != null) {
            if (!listener.ended) {
                listener.client.unpublish(listener.id, listener);
            }
        }
        if (videoCapturer != null) {
            videoCapturer.stopCapture();
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (mediaStream != null) {
            mediaStream.dispose();
            mediaStream = null;
        }
    }
    /**
     * Throws if called before publishStream has created the capturer.
     */
    public final void switchCamera(View view) {
        videoCapturer.switchCamera(null);
    }
    /**
     * Queues subscribeAll first and then publishStream on the single executor, so subscriptions
     * are requested before the local stream is published.
     */
    public final void subscribeAndPublish() {
        executor.execute(this::subscribeAll);
        publishInBackground();
    }
    /**
     * Example: a hang-up tap at 1000 ms followed by one at 1300 ms is ignored because 300 < 500,
     * while one at 1600 ms proceeds. The timestamp and id are shared globals, so a recent tap on a
     * different button id does not block this one.
     */
    public final void onHangupClick(View view) {
        int id = IdRes.hangupView;
        long currentTimeMillis = System.currentTimeMillis();
        long lastClickTime = CallGlobals.lastClickTime;
        // ignore repeated taps on the same button within 500 ms
        if (CallGlobals.lastClickId == id && lastClickTime > 0L && currentTimeMillis - lastClickTime < 500L) {
            Log.v("isFastDoubleClick", "\u77ed\u65f6\u95f4\u5185\u6309\u94ae\u591a\u6b21\u89e6\u53d1");
        } else {
            CallGlobals.lastClickTime = currentTimeMillis;
            CallGlobals.lastClickId = id;
            // Disabling the button prevents further hang-up taps while leave and release are
            // queued.
            hangupButton.setEnabled(false);
            hangUp();
        }
    }
    public final void publishInBackground() {
        executor.execute(this::publishStream);
    }
    /**
     * Does nothing until publishStream has created the engine. Turning video on re-enables the
     * first local video track if there is one and unmutes video through the track controller.
     * Turning it off disables video and mutes it. The full-screen view is hidden either way.
     */
    public final void toggleVideo(View view) {
        if (mediaStream == null) {
            return;
        }
        videoEnabled = !videoEnabled;
        cameraButton.setBackgroundResource(videoEnabled ? DrawableIds.buttonActive : DrawableIds.buttonNormal);
        cameraIcon.setImageResource(videoEnabled ? IconIds.videoOn : IconIds.videoOff);
        fullVideoRenderer.setVisibility(View.GONE);

        if (videoEnabled) {
            if (mediaStream.hasVideo()) {
                VideoTrack localVideoTrack = mediaStream.mediaStream.videoTracks.get(0);
                localVideoTrack.setEnabled(true);
            }
            if (trackController != null) {
                trackController.unmute(TrackKind.VIDEO);
            }
        } else {
            mediaStream.disableVideo();
            if (trackController != null) {
                trackController.mute(TrackKind.VIDEO);
            }
        }
        // The extra video controls are shown only while local video is on.
        videoControls.setVisibility(videoEnabled ? View.VISIBLE : View.GONE);
    }
    public final void releaseResourcesInBackground() {
        executor.execute(this::releaseResources);
    }
    /**
     * Switching on records the current voice-call volume first. If speakerphone still reports off,
     * the method switches to in-call mode, tries again and sets the voice-call stream to its
     * maximum volume. Switching off restores the saved volume only when speakerphone is currently
     * on. Audio-service exceptions are caught and printed, so the button state can change even if
     * routing fails.
     */
    public final void toggleSpeaker(View view) {
        speakerOn = !speakerOn;
        speakerButton.setBackgroundResource(speakerOn ? DrawableIds.buttonActive : DrawableIds.buttonNormal);
        speakerIcon.setImageResource(speakerOn ? IconIds.speakerOn : IconIds.speakerOff);
        if (speakerOn) {
            try {
                AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerphoneOn(true);
                // remembered so the volume can be restored when the speaker is turned off
                savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                if (audioManager == null)
                    return;
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, savedVolume, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public final void finish() {
        super.finish();
        overridePendingTransition(AttrIds.attrThird, AttrIds.attrSecond);
    }
    /**
     * Same pattern as toggleVideo for audio: it returns before the engine exists, re-enables the
     * first local audio track and unmutes when turning on, and disables and mutes when turning
     * off.
     */
    public final void toggleAudio(View view) {
        if (mediaStream == null) {
            return;
        }
        audioEnabled = !audioEnabled;
        micButton.setBackgroundResource(audioEnabled ? DrawableIds.buttonActive : DrawableIds.buttonNormal);
        micIcon.setImageResource(audioEnabled ? IconIds.micOn : IconIds.micOff);
        if (audioEnabled) {
            if (mediaStream.hasAudio()) {
                MediaStreamTrack localAudioTrack = mediaStream.mediaStream.audioTracks.get(0);
                localAudioTrack.setEnabled(true);
            }
            if (trackController != null) {
                trackController.unmute(TrackKind.AUDIO);
            }
        } else {
            mediaStream.disableAudio();
            if (trackController != null) {
                trackController.mute(TrackKind.AUDIO);
            }
        }
    }
    /**
     * Passes the non-empty uids of the current participants to the inviter, with addParticipants
     * as the callback, so the uids that come back are deduplicated and given tiles. Nothing
     * happens when no inviter is set.
     */
    public final void inviteParticipants(View view) {
        CallState state = CallStateHolder.state;
        if (state.inviter != null) {
            ArrayList<String> list = new ArrayList<>();
            for (int i=0;i<participants.size();i++) {
                if (!TextUtils.isEmpty(participants.get(i).uid)) {
                    list.add(participants.get(i).uid);
                }
            }
            state.inviter.invite(this, roomId, channelId, channelType, list, this::addParticipants);
        }
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        CallState state = CallStateHolder.state;
        if (state.transitionEnabled) {
            overridePendingTransition(AttrIds.attrFirst, AttrIds.attrThird);
        }
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(LayoutRes.activityMultiCall);
        StatusBarColors.setStatusBarColor(window, ContextCompat.getColor(this, ColorRes.statusBar));
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        roomId = getIntent().getStringExtra("roomID");
        token = getIntent().getStringExtra("token");
        loginUid = getIntent().getStringExtra("loginUID");
        channelId = getIntent().getStringExtra("channelID");
        // Falls back to channel type 2 when the extra is absent.
        channelType = getIntent().getByteExtra("channelType", (byte) 2);

        participants = new ArrayList<>();
        boolean hasUids = getIntent().hasExtra("uids");
        if (hasUids) {
            List<String> uids = getIntent().getStringArrayListExtra("uids");
            if (uids != null && !uids.isEmpty()) {
                for (int i = 0; i < uids.size(); i++) {
                    participants.add(new ParticipantEntry(uids.get(i), null, null));
                    String uid = uids.get(i);
                    CountDownTimer timer = new ParticipantRemovalTimer(this, uid);
                    timer.start();
                    if (removalTimers == null) {
                        removalTimers = new ConcurrentHashMap<>();
                    }
                    removalTimers.put(uid, timer);
                }

            }
        }

        fullVideoRenderer = findViewById(IdRes.fullVideo);
        RtcContext context = RtcContextHolder.context;
        fullVideoRenderer.init(context.eglBase.getEglBaseContext(), null);
        fullVideoRenderer.setEnableHardwareScaler(true);
        fullVideoRenderer.setZOrderMediaOverlay(false);
        // The full-screen renderer is made square at screen width; for example, a 1080-pixel-wide
        // screen gives a 1080 × 1080 view.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = fullVideoRenderer.getLayoutParams();
        fullVideoRenderer.getLayoutParams().width = screenWidth;
        layoutParams.height = screenWidth;
        videoControls = findViewById(IdRes.videoControls);
        statusText = findViewById(IdRes.statusText);
        micIcon = findViewById(IdRes.micIcon);
        micButton = findViewById(IdRes.micView);
        speakerIcon = findViewById(IdRes.speakerIcon);
        speakerButton = findViewById(IdRes.speakerView);
        cameraIcon = findViewById(IdRes.cameraIcon);
        cameraButton = findViewById(IdRes.cameraView);
        hangupButton = findViewById(IdRes.hangupView);
        videoChatLayout = participantLayout = findViewById(IdRes.videoChatLayout);
        ViewCompat.setTransitionName(hangupButton, "hangup");
        initListeners();
        refreshParticipantViews();
        // ICE servers are copied from the shared RTC context. Continual gathering keeps collecting
        // candidates after the initial set is gathered.
        PeerConnection.RTCConfiguration configuration=new PeerConnection.RTCConfiguration(new ArrayList<>(context.iceServers));
        configuration.continualGatheringPolicy=PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;

        PeerClientConfig options = new PeerClientConfig(configuration);
        conferenceClient = new PeerClient(options);
        // The screen registers itself as an observer only once, so each remote callback is
        // delivered a single time. joinRoom runs only after registration, so no early callbacks
        // are lost.
        if (conferenceClient.observers.contains(this)) {
            Log.w("OWT", "Skipped adding a duplicated observer.");
        } else {
            conferenceClient.observers.add(this);
        }
        joinRoom();


    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        CallState state = CallStateHolder.state;
        state.addListener("multiCall", (id, object) -> runOnUiThread(() -> statusText.setText(object)));
    }

    @Override
    public final void onPause() {
        super.onPause();
        CallState state = CallStateHolder.state;
        if (state.listeners != null && !TextUtils.isEmpty("multiCall")) {
            state.listeners.remove("multiCall");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseTileRenderers();
        fullVideoRenderer.release();
        executor.shutdown();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                subscribeAndPublish();
            }
        }

    }
    @Override
    public final void forwardMessage(String message, String from) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                String cmd = "";
                if (jsonObject.has("cmd")) {
                    cmd = jsonObject.optString("cmd");
                }
                if (TextUtils.isEmpty(cmd)) {
                    return;
                }

                if (cmd.equals("removeParticipant")) {
                    String uid = jsonObject.optString("uid");
                    runOnUiThread(() -> {
                        int size = participants.size();
                        for (int i = 0; i < size; i++) {
                            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(participants.get(i).uid) && participants.get(i).uid.equals(uid)) {
                                participants.remove(i);
                                videoChatLayout.removeViewAt(i);
                                // only the local user is left
                                if (participants.size() == 1) {
                                    hangUp();
                                }
                                break;
                            }
                        }
                    });
                } else if (cmd.equals("enableVideo")) {

                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
    @Override
    public final void onDisconnected() {

        // Cancels the shared call timer before playing the hang-up sound and closing the floating
        // window.
        CallState state = CallStateHolder.state;
        if (state.timer != null) {
            state.timer.cancel();
            state.timer = null;
        }
        RingtoneHolder.ringtone.play(this, "lim_rtc_hangup.wav", false);
        FloatWindow.destroy();
        // Stops and disposes the capturer and engine without the unpublish step that
        // releaseResources performs.
        if (videoCapturer != null) {
            videoCapturer.stopCapture();
            videoCapturer.dispose();
            videoCapturer = null;
        }
        if (mediaStream != null) {
            mediaStream.dispose();
            mediaStream = null;
        }
        // For each participant with a presenter, its first audio track is re-enabled and the
        // presenter reference dropped before the list is cleared.
        if (participants != null && participants.size() > 0) {
            for (int i=0;i<participants.size();i++) {
                if (participants.get(i).presenter != null) {
                    RtcStream stream = participants.get(i).presenter;
                    if (stream.hasAudio()) {
                        MediaStreamTrack localAudioTrack = stream.mediaStream.audioTracks.get(0);
                        localAudioTrack.setEnabled(true);
                    }

                    participants.get(i).presenter = null;
                }
            }
            participants.clear();
        }
        // Every pending removal timer is cancelled and the map cleared, so no timer fires after
        // the screen closes.
        if (removalTimers != null && removalTimers.size() > 0) {
            for (Map.Entry<String, CountDownTimer> entry : removalTimers.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().cancel();
                }
            }
            removalTimers.clear();
        }
        // Deregistering before nulling the client stops further callbacks to this screen. finish
        // is posted to the UI thread because this callback may arrive on another thread.
        conferenceClient.observers.remove(this);
        trackController = null;
        conferenceClient = null;
        runOnUiThread(this::finish);
    }
}
