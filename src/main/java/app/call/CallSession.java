/*
 * Runs one RTC call from pre-join to teardown. start records the room, takes a generation id from
 * guard, starts the call service, arms a 30 s join timeout and requests a pre-join. onJoinRoom
 * then validates the room, builds the ICE servers and joins a PeerClient. Each asynchronous result
 * captures the id it was started with and is dropped when guard.isCurrentRoom rejects that id, so
 * late callbacks from a replaced call do nothing. endCall releases media, service and peer client,
 * then tells the server to cancel or hang up.
 */
package app.call;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chat.base.config.AppConfig;
import com.chat.rtc.entity.RTCIceServersResponse;
import com.chat.rtc.entity.RTCRoom;
import com.chat.rtc.service.RTCRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import wkrtc.RtcChecks;
import wkrtc.RtcEngine;

import wkrtc.MediaStateListener;
import wkrtc.PeerClient;
import wkrtc.PeerClientConfig;
import wkrtc.Subscription;
import wkrtc.Presenter;
import wkrtc.Participant;
import wkrtc.StreamRemovedListener;
import wkrtc.SubscribeSettings;

import org.webrtc.PeerConnection;

import rtc.utils.RtcCallService;

import wkrtc.media.TrackKind;

/**
 * RTC 通话会话。
 *
 * <p>房间查询、入房结果、远端流和定时任务都只能在同一房间代次内继续执行。</p>
 */
public final class CallSession {

   /**
    * Every repository and peer callback is posted here, so the session fields are read and changed
    * on the main thread.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   public final RoomState guard = new RoomState();

   public final CallEventListener listener;
   /**
    * publishers is keyed by publisher id; subscriptions and pendingSubscriptions are keyed by
    * subscription id. subscribedIds holds each subscription id already passed to
    * peerClient.subscribe.
    */
   public final HashMap publishers = new HashMap<>();
   public final HashMap subscriptions = new HashMap<>();
   public final HashMap pendingSubscriptions = new HashMap<>();
   public final HashSet subscribedIds = new HashSet<>();
   public final RefreshTask roomCheckTask = new RefreshTask(this);
   /**
    * Ends the call unless onRoomConfirmed or release removes it first.
    */
   public final Runnable joinTimeoutTask = () -> endCall("连接音视频超时，请重试");

   public PeerClient peerClient;
   public RtcEngine localStream;
   public CameraCapturer videoCapturer;
   public MediaStateListener remoteSession;
   public String roomId;
   public String localUid;

   public long callId;
   public boolean videoEnabled;
   public boolean isVideoCall;
   public boolean connected;
   public boolean joining;
   public MediaOptions mediaType;

   public CallSession(CallEventListener listener) {
      this.listener = listener;
   }

   public final void start(String roomId, String uid, boolean cameraOn, boolean videoCall) {
      this.roomId = roomId;
      this.localUid = uid;
      this.videoEnabled = cameraOn;
      this.isVideoCall = videoCall;
      // callId is set before the service check, so the endCall on failure passes the generation
      // test and does release the room.
      this.callId = guard.startRoom(roomId);

      if (!RtcCallService.startCall(roomId, cameraOn)) {
         endCall("无法启动通话，请保持应用在前台重试");
         return;
      }

      // The callback compares against the id and room id captured here, not the fields, which a
      // later start may overwrite.
      long id = callId;
      String expectedRoomId = roomId;
      handler.postDelayed(joinTimeoutTask, 30_000);
      RTCRepository.getInstance().preJoinRoom(roomId, (room, errNo, err) ->
            handler.post(() -> onJoinRoom(id, uid, errNo, room, expectedRoomId)));
   }

   public final void setCameraEnabled(boolean enabled) {
      // Turning the camera on is refused until a room has given a mediaType whose enabled flag is
      // true; turning it off is always allowed.
      if (enabled && (mediaType == null || !mediaType.enabled)) return;
      if (enabled && !RtcCallService.startCall(roomId, true)) {
         endCall("无法启用摄像头，请返回通话界面重试");
         return;
      }

      videoEnabled = enabled;
      RtcEngine localStream = this.localStream;
      CameraCapturer videoCapturer = this.videoCapturer;
      if (localStream == null || videoCapturer == null) return;

      try {
         // The enabled flag and the capture start or stop change together under the capturer's
         // lock.
         synchronized (videoCapturer) {
            videoCapturer.enabled = enabled;
            if (enabled) videoCapturer.startCapture(640, 360, 15);
            else videoCapturer.stopCapture();
         }
         if (enabled) {
            if (localStream.hasVideo()) {
               localStream.mediaStream.videoTracks.get(0).setEnabled(true);
            }
         } else {
            localStream.disableVideo();
         }
         MediaStateListener remoteSession = this.remoteSession;
         if (remoteSession != null) {
            if (enabled) remoteSession.unmute(TrackKind.VIDEO);
            else remoteSession.mute(TrackKind.VIDEO);
         }
      } catch (RuntimeException e) {
         endCall("无法打开摄像头，请检查权限");
      }
   }

   public final void endCall(String reason) {
      if (!guard.isCurrentRoom(callId)) return;
      release();
      // A video call that never connected is cancelled on the server; any other call is hung up.
      if (isVideoCall && !connected) RTCRepository.getInstance().cancelRoom(roomId, null);
      else RTCRepository.getInstance().hangupRoom(roomId, null);
      listener.onRoomClosed(reason);
   }

   public final void release() {
      // clearRoom returning false means the room was already cleared, so a second release does
      // nothing.
      if (!guard.clearRoom()) return;
      handler.removeCallbacks(joinTimeoutTask);
      handler.removeCallbacks(roomCheckTask);
      String roomId = this.roomId;
      // The call service is stopped only when it is running for this room.
      if (roomId.equals(RtcCallService.currentRoomId)) {
         RtcCallService.currentRoomId = "";
         RtcContext appContext = RtcContextHolder.current;
         ((Context) appContext.contextRef.get()).stopService(
               new Intent((Context) appContext.contextRef.get(), RtcCallService.class));
      }
      RtcEngine localStream = this.localStream;
      CameraCapturer videoCapturer = this.videoCapturer;
      // Fields are cleared first, but local copies keep the stream and capturer so they can be
      // disposed after the peer client has left.
      this.localStream = null;
      this.videoCapturer = null;
      remoteSession = null;

      if (localStream != null) localStream.disableAudio();
      if (localStream != null) localStream.disableVideo();
      if (videoCapturer != null) videoCapturer.stopCapture();
      publishers.clear();
      subscriptions.clear();
      pendingSubscriptions.clear();
      subscribedIds.clear();
      // Disposal is posted to the main thread after leave completes, or runs at once when there is
      // no peer client.
      Runnable cleanup = () -> handler.post(() -> {
         if (videoCapturer != null) videoCapturer.dispose();
         if (localStream != null) localStream.dispose();
      });
      if (peerClient != null) {
         peerClient.leave(cleanup);
         this.peerClient = null;
      } else {
         cleanup.run();
      }
   }

   /** 重新查询一次房间状态，已结束或已退出时结束通话。 */
   public final void refreshRoom() {
      // joining blocks overlapping room queries; a login change or an empty token ends the call
      // before any query.
      if (joining || !guard.isCurrentRoom(callId)) return;
      if (!localUid.equals(AppConfig.getInstance().getUid()) || AppConfig.getInstance().getToken().isEmpty()) {
         endCall("登录状态已改变，通话已结束");
         return;
      }
      joining = true;
      long id = callId;
      RTCRepository.getInstance().getRoom(roomId, (room, errNo, err) -> handler.post(() -> {
         // The flag is reset before the staleness checks, so a dropped result still allows the
         // next refresh.
         joining = false;
         if (!guard.isCurrentRoom(id) || room == null || !roomId.equals(room.room_id)) return;
         if (room.ended_at != 0) {
            endCall("通话已结束");
            return;
         }
         if (room.participants != null) {
            for (RTCRoom.Participant participant : room.participants) {
               // A local participant status of 2 or more means this user has left, which ends the
               // call.
               if (localUid.equals(participant.uid) && participant.status >= 2) {
                  endCall("已退出通话");
                  return;
               }
            }
         }
         connected = room.started_at > 0;
         listener.onRoomUpdated(room);
      }));
   }

   public final void confirmRoom(long id) {
      RTCRepository.getInstance().getRoom(roomId, (room, errNo, err) ->
            handler.post(() -> onRoomConfirmed(id, errNo, room)));
   }

   public final void onRoomConfirmed(long id, int errNo, RTCRoom room) {
      if (!guard.isCurrentRoom(id)) return;
      // Confirmation needs errNo 200, the same room, no end time and the local user at status 1;
      // anything else ends the call.
      if (errNo == 200 && room != null && roomId.equals(room.room_id) && room.ended_at == 0) {
         if (room.participants != null) {
            for (RTCRoom.Participant participant : room.participants) {
               if (localUid.equals(participant.uid) && participant.status == 1) {
                  handler.removeCallbacks(joinTimeoutTask);
                  listener.onReset();
                  // The room check is removed before it is posted, so it never runs twice in
                  // parallel.
                  handler.removeCallbacks(roomCheckTask);
                  handler.post(roomCheckTask);
                  return;
               }
            }
         }
      }
      endCall("通话状态确认失败，请重新发起");
   }

   public final void onJoinRoom(long id, String expectedUid, int errNo, RTCRoom room, String expectedRoomId) {
      if (!guard.isCurrentRoom(id)) return;
      if (!expectedUid.equals(AppConfig.getInstance().getUid())) {
         endCall("登录状态已改变，通话已结束");
         return;
      }
      if (errNo != 200 || room == null || !expectedRoomId.equals(room.room_id)
            || room.ended_at != 0
            || room.token == null || room.token.isEmpty()) {
         endCall("无法加入通话，请重新发起");
         return;
      }

      connected = room.started_at > 0;
      boolean video;
      try {
         int callType = room.call_type;
         // Only call types 0 and 1 are supported; any other value is thrown and caught to end the
         // call.
         if (callType != 0 && callType != 1) {
            throw new IllegalArgumentException("Unsupported room media type");
         }
         // Video is used only when the room is a video room and the camera was requested:
         // call_type 1 with videoEnabled false gives audio only.
         video = callType == 1 && videoEnabled;
         mediaType = new MediaOptions(callType == 1, video);
      } catch (IllegalArgumentException e) {
         endCall("通话媒体类型不可用");
         return;
      }
      videoEnabled = video;
      listener.onRoomUpdated(room);

      ArrayList<PeerConnection.IceServer> ice = new ArrayList<>();
      if (room.ice_servers != null) {
         for (RTCIceServersResponse.IceServer server : room.ice_servers) {
            if (server == null || server.urls == null) continue;
            // Each non-blank URL becomes its own IceServer, with the trimmed URL and the server's
            // username and credential.
            for (String url : server.urls) {
               if (url == null || url.trim().isEmpty()) continue;
               PeerConnection.IceServer.Builder builder =
                     PeerConnection.IceServer.builder(url.trim());
               if (server.username != null) builder.setUsername(server.username);
               if (server.credential != null) builder.setPassword(server.credential);
               ice.add(builder.createIceServer());
            }
         }
      }
      // Without at least one usable ICE server the peer client is never created.
      if (ice.isEmpty()) {
         endCall("音视频网络配置不可用");
         return;
      }

      PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(ice);
      config.continualGatheringPolicy =
            PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
      peerClient = new PeerClient(new PeerClientConfig(config));
      RemoteMediaListener listenerAdapter = new RemoteMediaListener(this, id);
      // The adapter carries this generation's id, so its events can be dropped once the call is
      // replaced.
      if (peerClient.observers.contains(listenerAdapter)) {
         Log.w("OWT", "Skipped adding a duplicated observer.");
      } else {
         peerClient.observers.add(listenerAdapter);
      }
      peerClient.join(room.token, new JoinSuccessCallback(this, id));
   }

   public final void subscribeStream(long id, Presenter subscription) {
      Participant publisher = (Participant) publishers.get(subscription.publisherId);
      // A subscription is skipped when its publisher is unknown or is the local user, or when
      // subscribedIds already holds its id.
      if (publisher == null || localUid.equals(publisher.userId)
            || !subscribedIds.add(subscription.id)) return;
      boolean videoSet = subscription.mediaInfo.video != 0;
      boolean audioSet = subscription.mediaInfo.audio != 0;
      RtcChecks.require(!videoSet);
      RtcChecks.require(!audioSet);
      peerClient.subscribe(subscription, new SubscribeSettings(null, null),
            new RemoteTrackListener(this, id, subscription, publisher));
   }

   /** A remote stream already stored in subscriptions is subscribed once its publisher is known. */
   public final void onPresenterAdded(long id, Presenter presenter) {
      subscribeStream(id, presenter);
   }

   public final void onStreamAdded(long id, Participant publisher) {
      // A publisher id already present returns early, so the listener and the removal hook are
      // registered only once per id.
      if (publishers.put(publisher.id, publisher) != null) return;
      if (!localUid.equals(publisher.userId)) listener.onStreamAdded(publisher);
      StreamRemovedListener removed = () -> handler.post(() -> onPublisherRemoved(id, publisher));
      if (publisher.removedListeners == null) publisher.removedListeners = new ArrayList();
      publisher.removedListeners.add(removed);
      // Known subscriptions are retried now that this publisher exists; subscribeStream skips
      // those already subscribed.
      ArrayList<Presenter> candidates = new ArrayList<>(subscriptions.values());
      for (Presenter subscription : candidates) subscribeStream(id, subscription);
   }

   public final void onStreamRemoved(String publisherUid, Presenter subscription) {
      // Removing from subscriptions first makes repeated removals of the same stream no-ops.
      if (subscriptions.remove(subscription.id) == null) return;
      // Dropping the id lets the same stream be subscribed again if it is added back.
      subscribedIds.remove(subscription.id);
      Subscription pending = (Subscription) pendingSubscriptions.remove(subscription.id);
      if (pending != null && !pending.ended) pending.client.unsubscribe(pending.id, pending);
      listener.onStreamRemoved(publisherUid, subscription.id);
   }

   public final void onPublisherRemoved(long id, Participant publisher) {
      if (!guard.isCurrentRoom(id)) return;
      publishers.remove(publisher.id);
      // A copy is iterated because onStreamRemoved removes entries from subscriptions; removing
      // from the HashMap during its own iteration would throw.
      ArrayList<Presenter> candidates = new ArrayList<>(subscriptions.values());
      for (Presenter subscription : candidates) {
         if (publisher.id.equals(subscription.publisherId)) {
            onStreamRemoved(publisher.userId, subscription);
         }
      }
   }
}
