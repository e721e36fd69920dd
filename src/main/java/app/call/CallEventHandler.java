/*
 * Turns RTC room, stream and peer-message callbacks into updates on a shared CallManager, and
 * forwards each change to the manager's listener when one is set. Room updates start the call
 * timer and mark the peer connected. Subscriptions attach the peer's stream and set the
 * speakerphone. JSON signals carrying room_id and cmd drive the audio/video switch handshake. A
 * room close shows a toast and releases the manager.
 */
package app.call;

import android.content.Context;
import android.media.AudioManager;

import com.chat.rtc.entity.RTCRoom;

import wkrtc.RtcEngine;

import wkrtc.MediaStateListener;
import wkrtc.Subscription;
import wkrtc.Presenter;
import wkrtc.Participant;

import org.json.JSONException;
import org.json.JSONObject;

import utils.ToastHelper;

public final class CallEventHandler implements CallEventListener {

   public final CallManager session;

   public CallEventHandler(CallManager session) {
      this.session = session;
   }

   @Override public final void onReset() {
      // Only a call that is not audio-only and has callType 0 asks the peer to switch to audio; if
      // a listener is set, it gets audio type 1 either way.
      if (!session.audioOnly && session.callType == 0) session.sendCommand("switch_audio", 0);
      if (session.listener != null) session.listener.onAudioChanged(1);
   }

   @Override public final void onRoomJoined(RtcEngine localStream, CameraCapturer videoCapturer,
                                      MediaStateListener remoteSession) {
      session.localMedia = localStream;
      session.roomInfo = videoCapturer;
      if (!session.micGate.enabled) session.setMicEnabled(false);
      // Local video goes to videoView only when no remote media holds the view and the local
      // stream has a video track.
      if (session.videoView != null && session.remoteMedia == null && session.localMedia.hasVideo()) {
         session.localMedia.addVideoSink(session.videoView);
      }
   }

   @Override public final void onRoomUpdated(RTCRoom room) {
      int callType = session.initialCallType = room.call_type;
      if (session.listener != null) session.listener.onModeChanged(callType);
      // The timer starts at most once, because paused is set here. started_at is in seconds, so a
      // room that started 90 s ago gives startTimer(90000), the milliseconds already elapsed.
      if (room.started_at > 0 && !session.paused) {
         session.paused = true;
         CallStateHolder.state.startTimer(System.currentTimeMillis() - room.started_at * 1000);
      }
      if (room.participants == null) return;
      for (RTCRoom.Participant participant : room.participants) {
         if (session.callerName.equals(participant.uid) && participant.status == 1) {
            session.micMuted = true;
            if (session.listener != null) session.listener.onConnected();
         }
      }
   }

   @Override public final void onStreamSubscribed(Presenter subscription, Participant publication, Subscription subscriber) {
      // Streams from anyone other than callerName are unsubscribed at once, unless their
      // subscription has already ended.
      if (!session.callerName.equals(publication.userId)) {
         if (!subscriber.ended) subscriber.client.unsubscribe(subscriber.id, subscriber);
         return;
      }
      session.remoteMedia = subscription;
      session.micMuted = true;
      if (!subscription.hasVideo()) {
         session.setCallMode(false);
         if (session.listener != null) session.listener.onEnded(0);
      }
      AudioManager audio =
            (AudioManager) ((Context) RtcContextHolder.current.contextRef.get()).getSystemService("audio");
      boolean speaker = session.callType == 1;
      FlagGate micGate = session.micGate;
      // micGate.busy makes the speakerphone choice happen only once per gate: it is on for
      // callType 1 and off otherwise.
      if (!micGate.busy) {
         micGate.busy = true;
         audio.setSpeakerphoneOn(speaker);
      }
      if (session.listener != null) {
         session.listener.onConnected();
         session.listener.onRemoteVideoChanged();
      }
   }

   @Override public final void onStreamAdded(Participant publication) {
   }

   @Override public final void onMessage(String rawMessage, String senderUid) {
      if (!session.callerName.equals(senderUid)) return;
      try {
         JSONObject message = new JSONObject(rawMessage);
         if (!session.roomId.equals(message.optString("room_id"))) return;
         String command = message.optString("cmd");
         if ("switch_audio".equals(command)) {
            session.setCallMode(false);
            if (session.listener != null) session.listener.onEnded(0);
         } else if ("request_video".equals(command)) {
            // A video request goes to the user only when the room started as video
            // (initialCallType 1); otherwise it is answered automatically with status 0.
            if (session.initialCallType == 1) {
               if (session.listener != null) session.listener.onVideoRequested();
            } else {
               session.sendCommand("video_response", 0);
            }
         } else if ("video_response".equals(command)) {
            int status = message.optInt("status");
            // Only the first video_response after speakerOn was set is handled. Acceptance is
            // downgraded unless the room started as video: status 1 with initialCallType 0 becomes
            // 0, so the mode stays audio.
            if (!session.speakerOn) return;
            session.speakerOn = false;
            if (status == 1 && session.initialCallType != 1) status = 0;
            if (status == 1) session.setCallMode(true);
            if (session.listener != null) session.listener.onVideoResponse(status);
         }
      } catch (JSONException ignored) {
         // Ignore malformed signals from the remote peer.
      }
   }

   @Override public final void onStreamRemoved(String publicationId, String subscriptionId) {
      if (session.remoteMedia != null && session.remoteMedia.id.equals(subscriptionId)) {
         session.remoteMedia = null;
      }
   }

   @Override public final void onRoomClosed(String message) {
      ToastHelper.getInstance().show(message);
      // The toast shows on every close, but hangup and release run only when the manager is not
      // idle.
      if (!session.idle) {
         if (session.listener != null) session.listener.onHangup();
         session.release();
      }
   }

}
