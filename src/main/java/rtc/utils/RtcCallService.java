/*
 * Keeps an ongoing call alive as a foreground service with a notification that reopens the call
 * screen. startCall records the room in the static currentRoomId and starts the service.
 * onStartCommand goes foreground with the full notification only while that room is also the
 * current room in CallStateHolder.state; otherwise it stops at once. The notification opens the
 * one-to-one call screen when CallManager owns the room and the meeting screen otherwise. Removing
 * the app's task, a refused foreground start, or destroying the service while its room is still
 * currentRoomId all lead to endCall, which cancels or hangs up through RTCRepository and marks the
 * room ended.
 */
package rtc.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.chat.rtc.service.RTCRepository;

import app.call.CallManager;
import app.call.CallState;
import app.call.CallStateHolder;
import app.call.MeetingCallManager;
import app.call.RtcContextHolder;

import rtc.conference.MeetingActivity;
import rtc.p2p.CallActivity;

public final class RtcCallService extends Service {
    private static final String CHANNEL_ID = "rtc_active_call";
    private static final int NOTIFICATION_ID = 2101;
    private static final String EXTRA_ROOM_ID = "room_id";
    private static final String EXTRA_VIDEO = "video";
    /**
     * Room the service is expected to guard. It is written by startCall and cleared in onDestroy,
     * and it is compared with each instance's roomId to decide whether a start is still wanted and
     * whether teardown should end the call.
     */
    public static String currentRoomId = "";

    /** 启动（或重新附着）某房间的前台服务守护。 */
    public static boolean startCall(String roomId, boolean video) {
        // The context comes from the shared holder, so callers need no Context of their own.
        Context context = (Context) RtcContextHolder.instance.contextRef.get();
        try {
            // Assigned before the start attempt, so it stays set even when the start throws and
            // false is returned.
            currentRoomId = roomId;
            Intent intent = new Intent(context, RtcCallService.class)
                    .putExtra(EXTRA_ROOM_ID, roomId)
                    .putExtra(EXTRA_VIDEO, video);
            // Any RuntimeException here, such as the system refusing a foreground start from the
            // background, yields false instead of propagating.
            ContextCompat.startForegroundService(context, intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Room this instance was started for; it stays "" until an onStartCommand arrives with an
     * intent.
     */
    public String roomId = "";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no room to guard, so the start is dropped, and START_NOT_STICKY
        // keeps the system from restarting the service on its own.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        CallState callState = CallStateHolder.state;
        // The channel must exist on Android 8+ before either notification below is built.
        createChannel();
        // Both checks must hold. The call state must still treat the room as current, and no later
        // startCall may have moved currentRoomId to another room.
        if (!callState.isCurrentRoom(roomId)
                || !roomId.equals(currentRoomId)) {
            // A foreground start must still go foreground once before the service stops.
            try {
                startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.sym_call_incoming)
                        .build());
            } catch (RuntimeException ignored) {
            }
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        Intent openIntent = null;
        CallManager p2p = CallManager.instance;
        MeetingCallManager meeting = MeetingCallManager.instance;
        // A room owned by CallManager reopens the one-to-one call screen. Any other room falls
        // through to the meeting screen, filled from MeetingCallManager. isRestart tells either
        // screen that it is being reopened for a running call.
        if (roomId.equals(p2p.roomId)) {
            openIntent = new Intent(this, CallActivity.class)
                    .putExtra("roomID", roomId)
                    .putExtra("toUID", p2p.callerName)
                    .putExtra("toName", p2p.calleeName)
                    .putExtra("loginUID", p2p.channelId)
                    .putExtra("isCreate", p2p.audioOnly)
                    .putExtra("callType", p2p.callType)
                    .putExtra("isRestart", true);
        } else {
            openIntent = new Intent(this, MeetingActivity.class)
                    .putExtra("roomID", roomId)
                    .putExtra("loginUID", meeting.userId)
                    .putExtra("channelID", meeting.displayName)
                    .putExtra("channelType", meeting.callMode)
                    .putExtra("isCreate", meeting.isOutgoing)
                    .putExtra("callType", meeting.callState)
                    .putExtra("isRestart", true);
        }

        // FLAG_UPDATE_CURRENT replaces the extras of a pending intent left under the same request
        // code by an earlier call. Android 12+ requires an explicit mutability flag.
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent openPendingIntent = openIntent == null ? null
                : PendingIntent.getActivity(this, NOTIFICATION_ID, openIntent, piFlags);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle("星语通话进行中")
                .setContentText("返回应用可查看或结束通话")
                .setCategory(Notification.CATEGORY_CALL)
                .setOngoing(true)
                .setContentIntent(openPendingIntent);
        Notification notification = builder.build();
        try {
            // From Android 11 the service type is passed explicitly: camera plus microphone for a
            // video call, microphone alone otherwise.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                boolean video = intent.getBooleanExtra(EXTRA_VIDEO, false);
                int foregroundTypes = video
                        ? ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
                        : ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                startForeground(NOTIFICATION_ID, notification, foregroundTypes);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (RuntimeException e) {
            // If the system refuses foreground status, the call cannot be kept alive, so it is
            // ended and the service stops.
            endCall();
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    private void createChannel() {
        // Channels exist only from Android 8. Creating an existing channel ID again adds no second
        // channel, and IMPORTANCE_LOW posts it without sound.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        NotificationChannel channel = new NotificationChannel(
                        CHANNEL_ID, "正在通话", NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Swiping the app away from recents ends the call instead of leaving it running with no
        // visible screen.
        endCall();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        // Only the instance whose room is still currentRoomId ends the call. A service torn down
        // after currentRoomId moved to another room leaves that newer call alone.
        if (roomId.equals(currentRoomId)) {
            currentRoomId = "";
            endCall();
        }
        super.onDestroy();
    }

    public void endCall() {
        CallState callState = CallStateHolder.state;
        if (!callState.isCurrentRoom(roomId)) return;

        CallManager p2p = CallManager.instance;
        MeetingCallManager meeting = MeetingCallManager.instance;
        // The flags come from CallManager when it owns the room. Otherwise they come from
        // MeetingCallManager only when it owns the room. When neither manager owns the room, both
        // flags are false.
        boolean isCreate = roomId.equals(p2p.roomId)
                ? p2p.audioOnly
                : (roomId.equals(meeting.roomId) && meeting.isOutgoing);
        boolean isPaused = roomId.equals(p2p.roomId)
                ? p2p.paused
                : (roomId.equals(meeting.roomId) && meeting.isIncoming);
        // Cancel only when this side created the room and is not paused; every other case hangs
        // up. Example: a one-to-one room with audioOnly true and paused false calls cancelRoom;
        // with paused true it calls hangupRoom.
        if (isCreate && !isPaused) {
            RTCRepository.getInstance().cancelRoom(roomId, null);
        } else {
            RTCRepository.getInstance().hangupRoom(roomId, null);
        }
        // Records "room.ended" for this room in the shared call state after the cancel or hang-up
        // request has been made.
        callState.updateRoom(roomId, "room.ended", "");
    }
}
