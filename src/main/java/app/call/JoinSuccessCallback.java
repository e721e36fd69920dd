/*
 * Handles the result of joining a room for one CallSession, keyed by the room token it was created
 * with. Success and error callbacks are posted to the session's handler and act only while that
 * token is still the current room, so replies meant for an older room are dropped. On success it
 * registers the remote streams and presenters, builds the local engine, reports it through
 * onRoomJoined and publishes it with a PublishListener. A RuntimeException on the way ends the
 * call.
 */
package app.call;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import wkrtc.RtcCallback;
import wkrtc.RtcConfig;
import wkrtc.RtcEngine;
import wkrtc.RtcError;
import wkrtc.CodecInfo;

import wkrtc.DataChannelPresenter;
import wkrtc.MediaCapabilities;
import wkrtc.Presenter;
import wkrtc.RemoteMediaSnapshot;
import wkrtc.Participant;

import wkrtc.video.VideoCodecType;

public final class JoinSuccessCallback implements RtcCallback {
    public final CallSession owner;
    public final long roomToken;

    public JoinSuccessCallback(CallSession owner, long roomToken) {
        this.owner = owner;
        this.roomToken = roomToken;
    }

    @Override
    public void onError(RtcError error) {
        this.owner.handler.post(() -> {
            if (owner.guard.isCurrentRoom(roomToken)) {
                owner.endCall("\u8fde\u63a5\u97f3\u89c6\u9891\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
            }
        });
    }

    public void handleJoinResponse(long token, RemoteMediaSnapshot remoteMedia) {
        if (!this.owner.guard.isCurrentRoom(token)) {
            return;
        }
        // Every remote stream is passed on, while the presenters below are deduplicated by id.
        Iterator<Participant> it = remoteMedia.getStreams().iterator();
        while (it.hasNext()) {
            this.owner.onStreamAdded(token, it.next());
        }
        Iterator<Presenter> presenterIterator = remoteMedia.getPresenters().iterator();
        while (presenterIterator.hasNext()) {
            Presenter presenter = presenterIterator.next();
            // DataChannelPresenter entries are skipped, and an id already in subscriptions is
            // neither added nor announced a second time.
            if (!(presenter instanceof DataChannelPresenter) && !this.owner.subscriptions.containsKey(presenter.id)) {
                this.owner.subscriptions.put(presenter.id, presenter);
                this.owner.onPresenterAdded(token, presenter);
            }
        }
        try {
            // When the media options enable video, the engine gets a CameraCapturer; otherwise it
            // gets no capturer at all.
            if (this.owner.mediaType.enabled) {
                this.owner.videoCapturer = new CameraCapturer(this.owner.videoEnabled);
                this.owner.localStream = new RtcEngine(this.owner.videoCapturer, new RtcConfig());
                if (!this.owner.videoEnabled) {
                    this.owner.localStream.startPreview();
                }
            } else {
                this.owner.localStream = new RtcEngine(null, new RtcConfig());
            }
            HashMap hashMap = new HashMap();
            hashMap.put("from", this.owner.localUid);
            this.owner.localStream.attributes = hashMap;
            CallEventListener callListener = this.owner.listener;
            RtcEngine localStarStream = this.owner.localStream;
            CameraCapturer cameraCapturer = this.owner.videoCapturer;
            callListener.onRoomJoined(localStarStream, cameraCapturer, null);
            // The first list always stays empty. The second gets VP8 then H264 only when video is
            // enabled, so otherwise both lists are empty.
            ArrayList arrayList = new ArrayList();
            ArrayList arrayList2 = new ArrayList();
            MediaCapabilities mCap;
            if (this.owner.mediaType.enabled) {
                arrayList2.add(new CodecInfo(VideoCodecType.VP8));
                arrayList2.add(new CodecInfo(VideoCodecType.H264));
                mCap = new MediaCapabilities(arrayList, arrayList2);
            } else {
                mCap = new MediaCapabilities(arrayList, arrayList2);
            }
            this.owner.peerClient.publish(this.owner.localStream, mCap, new PublishListener(this.owner, token));
        } catch (RuntimeException e) {
            this.owner.endCall("\u65e0\u6cd5\u6253\u5f00\u9ea6\u514b\u98ce\u6216\u6444\u50cf\u5934\uff0c\u8bf7\u68c0\u67e5\u6743\u9650");
        }
    }

    public void postJoinResponse(RemoteMediaSnapshot remoteMedia) {
        this.owner.handler.post(() -> {
            handleJoinResponse(roomToken, remoteMedia);
        });
    }

    @Override
    public void onSuccess(Object result) {
        postJoinResponse((RemoteMediaSnapshot) result);
    }
}
