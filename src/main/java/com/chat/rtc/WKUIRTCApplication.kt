/*
 * Wires real-time calls into the chat app: it registers the call message types, sets up the WebRTC
 * environment once and exposes call actions and queries through EndpointManager methods. Room
 * commands from the IM server, whether live or delivered offline, go through handleRoomCommand to
 * fetchRtcConfig, then to subscribeRoom, which either rings the call screen or, while the app is
 * in the background, posts a notification and parks the room in currentRoomId. Outgoing calls go
 * through createRoom, which first reloads the RTC config. All shared state here is read and
 * written on the main thread through mainHandler, and endedRoomCache stops ended or duplicate
 * rooms from ringing.
 */
package com.chat.rtc

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.chat.base.config.AppConfig
import com.chat.base.config.UrlUtils
import com.chat.base.endpoint.entity.CallbackRequest
import com.chat.base.endpoint.entity.ChannelHolder
import com.chat.base.endpoint.entity.ChannelListRequest
import com.chat.base.endpoint.entity.MsgConfig
import com.chat.rtc.entity.RTCConfig
import com.chat.rtc.msg.CallMessageProvider
import com.chat.rtc.msg.CallRecordContent
import com.chat.rtc.msg.TipMessageContent
import com.chat.rtc.msg.TipMessageProvider
import com.chat.rtc.multi.ChooseRTCMemberActivity
import com.chat.rtc.service.RTCRepository
import com.beldalin.wukongim.WKIM
import com.beldalin.wukongim.entity.WKCMD
import endpoint.EndpointManager
import utils.ImageLoader
import java.lang.ref.WeakReference
import app.res.attr.ModuleManager
import app.chat.ui.MessageRegistry
import org.webrtc.Logging
import org.webrtc.WKEglBaseFactory
import rtc.conference.MeetingActivity
import rtc.conference.MultiCallWaitingAnswerActivity
import rtc.p2p.CallActivity
import rtccall.ChooseMemberCallback
import rtccall.RtcCallListener
import app.call.RtcContextHolder
import app.call.CallManager
import app.call.CallStateHolder
import app.call.IdDeduper
import wkrtc.RtcChecks
import wkrtc.WebRtcEnv
import wkrtc.WebRtcInit
import utils.DisplayUtils
import utils.ToastHelper

object WKUIRTCApplication {

    /**
     * True from the moment createRoom starts until the server answers or the config load fails;
     * while set, new outgoing calls are ignored and incoming invites are refused as busy.
     */
    private var creatingRoom = false
    /**
     * Last config fetched for the logged-in user; set to null when the user changes or logs out,
     * and kept even when it does not support conferences.
     */
    private var rtcConfig: RTCConfig? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Its seen set marks rooms with a fetch in flight, and its blocked set holds up to 128 rooms
     * known to be ended or cancelled, which are never rung.
     */
    private val endedRoomCache = IdDeduper()
    /**
     * Room of an invite that arrived while the app was in the background and is waiting for the
     * return to the foreground; blank when no invite is pending.
     */
    private var currentRoomId: String = ""
    private var appRunningBackground = false
    private const val INVITE_CHANNEL = "rtc_invite"
    /**
     * Used as both the notification id and the PendingIntent request code, so only one invite
     * notice exists at a time and a repost replaces it.
     */
    private const val INVITE_NOTIFICATION = 0x5254

    /**
     * Set by chooseMemberOpener just before the member picker opens, so the callback and uid are
     * kept past that call.
     */
    var chooseMemberCallback: ChooseMemberCallback? = null
        private set
    var chooseMemberLoginUid: String? = null
        private set

    /**
     * Message types are registered even when the rtc module is disabled, so call records still
     * show in chats; everything else needs the module to be enabled.
     */
    fun init(context: Map<*, *>?, data: Map<*, *>?) {
        registerMessageTypes()
        val info = ModuleManager.getInstance().getModule("rtc")
        if (!ModuleManager.getInstance().isEnabled(info)) return

        val appContext = ModuleManager.getInstance().context
        val appGlobal = RtcContextHolder.state
        appGlobal.contextRef = WeakReference(appContext)
        appGlobal.pending = ArrayList()
        appGlobal.eglBase = WKEglBaseFactory.create()

        if (WebRtcEnv.instance == null) WebRtcEnv.instance = WebRtcEnv()
        // Each write to WebRtcEnv is preceded by a check that the environment is not yet
        // initialized, and initialized is set to true only after every field has been filled.
        RtcChecks.checkState(!WebRtcEnv.initialized)
        WebRtcEnv.context = appContext
        val eglContext = appGlobal.eglBase.eglBaseContext
        val sharedEglContext = appGlobal.eglBase.eglBaseContext
        RtcChecks.checkState(!WebRtcEnv.initialized)
        WebRtcEnv.eglContext = eglContext
        WebRtcEnv.sharedEglContext = sharedEglContext
        RtcChecks.checkState(!WebRtcEnv.initialized)
        WebRtcEnv.initialized = true
        WebRtcInit.initialize()
        Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO)

        registerListeners()

        // Config is prefetched only for a logged-in session; otherwise the after-login hook loads
        // it.
        if (!AppConfig.getInstance().token.isNullOrBlank()) {
            loadRtcConfig(null)
        }
    }

    private fun registerListeners() {
        val endpoint = EndpointManager.getInstance()
        // After login, returns a request that reloads the RTC config for the new session.
        endpoint.registerSortedMethod("rtc_capability_after_login", "login_menus", 0) { 
            CallbackRequest { loadRtcConfig(null) }
        }
        endpoint.registerMethod("app_is_running_background") {
            if (it is Boolean) {
                // Posted so that appRunningBackground and currentRoomId change only on the main
                // thread. On return to the foreground, the notice is removed and the parked room
                // is fetched again, so it rings as a normal screen if it is still live.
                mainHandler.post {
                    appRunningBackground = it
                    if (!appRunningBackground) {
                        endpoint.invoke("cancel_rtc_notification", null)
                        val roomId = currentRoomId
                        if (roomId.isNotBlank()) {
                            fetchRtcConfig(roomId)
                        }
                    }
                }
            }
            null
        }
        // The incoming-call notice of an invite that came while in the background: a tap opens
        // the app, whose return to the foreground fetches the room again and opens its screen.
        endpoint.registerMethod("show_rtc_notification") { owner ->
            val context = RtcContextHolder.state.contextRef.get()!!
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only on Android O and later; creating one again with
                // the same id is harmless.
                manager.createNotificationChannel(NotificationChannel(INVITE_CHANNEL, "通话邀请", NotificationManager.IMPORTANCE_HIGH))
            }
            val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
            // An inviter fetched from the IM server posts the notice again, with the name, while it shows.
            val name = resolveChannelTitle(owner as? String ?: "") {
                // Reposts only while the notice is still showing, so a notice that was tapped or
                // cancelled in the meantime does not come back.
                if (manager.activeNotifications.any { it.id == INVITE_NOTIFICATION }) endpoint.invoke("show_rtc_notification", owner)
            }
            val notification = NotificationCompat.Builder(context, INVITE_CHANNEL)
                .setSmallIcon(android.R.drawable.sym_call_incoming)
                .setContentTitle(name.ifBlank { "新的通话邀请" })
                .setContentText("邀请你通话，点击接听")
                .setCategory(Notification.CATEGORY_CALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(open?.let { PendingIntent.getActivity(context, INVITE_NOTIFICATION, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) })
                .build()
            manager.notify(INVITE_NOTIFICATION, notification)
            null
        }
        endpoint.registerMethod("cancel_rtc_notification") {
            val context = RtcContextHolder.state.contextRef.get()
            (context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(INVITE_NOTIFICATION)
            null
        }
        // True only once a config is loaded and supports conferences.
        endpoint.registerMethod("is_register_rtc") { rtcConfig?.supportsConference() ?: false }

        val callState = CallStateHolder.state
        // Round avatars use a corner radius of 40% of the size, converted to dp; for example size
        // 50 gives dp(20f). A size of 0 or less, or round false, uses the plain loader keyed by
        // channel.
        callState.avatarLoader = { context, channelID, iv, size, round ->
            val channel = WKIM.getInstance().channelManager.getChannel(channelID, 1.toByte())
            val cacheKey = channel?.avatarCacheKey ?: ""
            if (round && size > 0) {
                ImageLoader.getInstance().loadRounded(context, UrlUtils.getAvatarUrl(channelID, 1.toByte()), cacheKey, iv, DisplayUtils.dp(size * 0.4f))
            } else {
                ImageLoader.getInstance().load(context, channelID, 1.toByte(), cacheKey, iv)
            }
        }
        callState.chooseMemberOpener = { context, loginUid, channelID, channelType, selected, callback ->
            chooseMemberCallback = callback
            chooseMemberLoginUid = loginUid
            val intent = Intent(context, ChooseRTCMemberActivity::class.java)
            intent.putExtra("channelID", channelID)
            intent.putExtra("channelType", channelType)
            intent.putStringArrayListExtra("selectedList", ArrayList(selected ?: emptyList()))
            context.startActivity(intent)
        }

        // Called by the call screens. Video acceptance switches the manager to the new call type
        // with video on and connects. A switch to audio turns the camera gate off before the type
        // change. A reject always refuses the room held in callState, whatever channel is passed
        // in.
        callState.listener = object : RtcCallListener {
            override fun onVideoAccepted(fromUID: String, toUID: String, callType: Int) {
                val manager = CallManager.instance
                manager.callType = callType
                manager.videoEnabled = true
                manager.connect()
            }
            override fun onVideoResponse(fromUID: String, toUID: String, callType: Int) {
                CallManager.instance.callTypeChange("video_response", callType)
            }
            override fun onSwitchAudio(fromUID: String, toUID: String) {
                val manager = CallManager.instance
                manager.cameraGate.videoEnabled = false
                manager.callTypeChange("switch_audio", 0)
            }
            override fun onRoomJoined(roomID: String) {}
            override fun onHangup(roomID: String) { RTCRepository.getInstance().hangupRoom(roomID, null) }
            override fun onReject(channelID: String, channelType: Byte, callType: Int) {
                RTCRepository.getInstance().refuseRoom(callState.roomId, "reject", null)
            }
        }

        // Group video calls use call type 1 and drop blank member ids; the work is posted to the
        // main thread because createRoom reads and writes main-thread state.
        endpoint.registerMethod("create_video_call") { param ->
            if (param is ChannelListRequest) {
                mainHandler.post {
                    val channel = param.channel
                    val channelType = param.channelType
                    val members = param.channels.map { it.channelID }.filter { it.isNotBlank() }
                    createRoom(channel, channelType, 1, members)
                }
            }
            null
        }

        // A person-to-person call: channel type 1, the holder's index used as the call type, and
        // the peer as the only participant.
        endpoint.registerMethod("wk_p2p_call") { param ->
            if (param is ChannelHolder && param.getChannel() != null) {
                mainHandler.post {
                    createRoom(param.getChannel().channelID, 1.toByte(), param.index, listOf(param.getChannel().channelID))
                }
            }
            null
        }

        // Counts as calling while a call is active, a room is being created or an invite is
        // waiting in the background.
        endpoint.registerMethod("rtc_is_calling") { callState.busy || creatingRoom || currentRoomId.isNotBlank() }

        WKIM.getInstance().cmdManager.addCmdListener("wk_rtc_application") { cmd ->
            mainHandler.post {
                handleRoomCommand(cmd)
            }
        }

        // Offline commands come as one batch. Invites for rooms that the same batch reports as
        // ended or cancelled are skipped, so stale calls don't ring. For example, for [invoke A,
        // invoke B, ended A], only B is fetched, and A is still marked as ended.
        endpoint.registerMethod("rtc_offline_data") {
            val list = (it as? List<*>)?.filterIsInstance<WKCMD>() ?: emptyList()
            mainHandler.post {
                val cancelled = list.filter { cmd -> cmd.cmdKey == "room.ended" || cmd.cmdKey == "room.cancel" }
                    .map { cmd -> cmd.paramJsonObject.optString("room_id") }
                    .toSet()
                for (cmd in list) {
                    if (cmd.cmdKey == "room.invoke" && cancelled.contains(cmd.paramJsonObject.optString("room_id"))) continue
                    handleRoomCommand(cmd)
                }
            }
            null
        }

        WKIM.getInstance().msgManager.addOnNewMsgListener("wk_rtc_application") { messages ->
            mainHandler.post {
                for (msg in messages) {
                    val content = msg.baseContentMsgModel
                    // A call record message means the room is over. It is treated like room.ended:
                    // the room is blocked from ringing, any parked invite and its notice are
                    // dropped, and the call state is told.
                    if (content is CallRecordContent) {
                        val roomId = content.room_id
                        if (roomId.isNotBlank()) {
                            val endedId = content.room_id
                            // Removing the seen entry makes a subscribeRoom reply that is still in
                            // flight stop, because it has to remove that entry to go on.
                            endedRoomCache.seen.remove(endedId)
                            endedRoomCache.blocked.add(endedId)
                            // Only the most recent ended rooms are remembered
                            if (endedRoomCache.blocked.size > 128) {
                                // Removes whichever entry iteration of the blocked set yields
                                // first, which keeps the set at 128 rooms.
                                endedRoomCache.blocked.remove(endedRoomCache.blocked.iterator().next())
                            }
                            if (currentRoomId == content.room_id) {
                                currentRoomId = ""
                                endpoint.invoke("cancel_rtc_notification", null)
                            }
                            callState.updateRoom(content.room_id, "room.ended", "")
                        }
                    }
                }
            }
        }
    }

    private fun createRoom(channelId: String, channelType: Byte, callType: Int, participants: List<String>) {
        val callState = CallStateHolder.state
        // Only one call at a time: a request is dropped silently while a room is being created, a
        // call is active or an invite is parked.
        if (creatingRoom || callState.busy || currentRoomId.isNotBlank()) return
        
        creatingRoom = true
        val loginUid = AppConfig.getInstance().getUid()
        // The config is reloaded before every create; if it is missing or unsupported,
        // loadRtcConfig clears creatingRoom, so the callback runs only with a usable config.
        loadRtcConfig {
            RTCRepository.getInstance().createRoom(channelId, channelType, callType, participants) { room, code, msg ->
                mainHandler.post {
                    creatingRoom = false
                    if (room == null) {
                        ToastHelper.getInstance().show(msg)
                    } else if (loginUid == AppConfig.getInstance().getUid() && !callState.busy && currentRoomId.isBlank()) {
                        if (channelType.toInt() == 1) {
                            val name = resolveChannelTitle(channelId)
                            val roomId = room.room_id
                            if (callState.busy) {
                                Log.e("WKRTCManager", "createP2PCall 正在通话中-->")
                                return@post
                            }
                            // busy is set before the screen starts, so a command that arrives
                            // during startup sees the call as active.
                            callState.busy = true
                            callState.roomId = roomId
                            val context = RtcContextHolder.state.contextRef.get()!!
                            val intent = Intent(context, CallActivity::class.java)
                            intent.putExtra("callType", callType)
                            intent.putExtra("roomID", roomId)
                            intent.putExtra("loginUID", loginUid)
                            intent.putExtra("toUID", channelId)
                            intent.putExtra("toName", name)
                            intent.putExtra("isCreate", true)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                        } else {
                            val uids = ArrayList(participants)
                            val roomId = room.room_id
                            if (callState.busy) return@post
                            callState.roomId = roomId
                            // The caller is moved to the front of the uid list, added if missing;
                            // for example [b, me, c] becomes [me, b, c].
                            val selfIndex = uids.indexOf(loginUid)
                            if (selfIndex >= 0) {
                                uids.removeAt(selfIndex)
                            }
                            uids.add(0, loginUid)
                            callState.multiCall = true
                            val context = RtcContextHolder.state.contextRef.get()!!
                            val intent = Intent(context, MeetingActivity::class.java)
                            intent.putExtra("isCreate", true)
                            intent.putExtra("token", "")
                            intent.putExtra("callType", callType)
                            intent.putExtra("channelID", channelId)
                            intent.putExtra("channelType", channelType)
                            intent.putExtra("loginUID", loginUid)
                            intent.putExtra("roomID", roomId)
                            intent.putStringArrayListExtra("uids", uids)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            context.startActivity(intent)
                            callState.busy = true
                        }
                    } else {
                        // Reached when the user changed or a call began during creation.
                        RTCRepository.getInstance().cancelRoom(room.room_id, null)
                    }
                }
            }
        }
    }

    private fun handleRoomCommand(cmd: WKCMD) {
        // Commands without a payload or a room_id are ignored, as are keys not handled below.
        val payload = cmd.paramJsonObject ?: return
        val roomId = payload.optString("room_id")
        if (roomId.isNullOrBlank()) return

        if (cmd.cmdKey == "room.invoke") {
            fetchRtcConfig(roomId)
            return
        }

        // Cancel and ended also block the room from ringing and drop any parked invite. All five
        // keys are passed to the call state with the participant from the payload, which is empty
        // if absent.
        if (cmd.cmdKey in setOf("room.joined", "room.refuse", "room.hangup", "room.cancel", "room.ended")) {
            if (cmd.cmdKey == "room.cancel" || cmd.cmdKey == "room.ended") {
                endedRoomCache.seen.remove(roomId)
                endedRoomCache.blocked.add(roomId)
                // Only the most recent ended rooms are remembered
                if (endedRoomCache.blocked.size > 128) {
                    endedRoomCache.blocked.remove(endedRoomCache.blocked.iterator().next())
                }
                if (currentRoomId == roomId) {
                    currentRoomId = ""
                    EndpointManager.getInstance().invoke("cancel_rtc_notification", null)
                }
            }
            CallStateHolder.state.updateRoom(roomId, cmd.cmdKey, payload.optString("participant"))
        }
    }

    /** A user missing from the local channel store is fetched; onFetched gets the title when it arrives. */
    private fun resolveChannelTitle(uid: String, onFetched: ((String) -> Unit)? = null): String {
        val channelManager = WKIM.getInstance().channelManager
        val channel = channelManager.getChannel(uid, 1.toByte())
        if (channel == null && onFetched != null) {
            channelManager.addOnRefreshChannelInfo("rtc_title_$uid") { fetched, _ ->
                if (fetched.channelType.toInt() == 1 && fetched.channelID == uid) {
                    channelManager.removeRefreshChannelInfo("rtc_title_$uid")
                    onFetched(resolveChannelTitle(uid))
                }
            }
            channelManager.fetchChannelInfo(uid, 1.toByte())
        }
        if (channel != null) {
            val remark = channel.channelRemark
            if (remark != null && remark.isNotBlank()) return remark
        }
        return channel?.channelName ?: ""
    }

    private fun subscribeRoom(roomId: String, loginUid: String) {
        RTCRepository.getInstance().getRoom(roomId) { room, s_code, s_msg ->
            mainHandler.post {
                // Goes on only if this reply still owns the seen entry that fetchRtcConfig added
                // and the room was not ended meanwhile; either way the seen entry is used up.
                if (!endedRoomCache.seen.remove(roomId) || endedRoomCache.blocked.contains(roomId)) return@post
                // Rings only for the same logged-in user, a room that exists and has not ended,
                // and a room this user does not own, so one's own outgoing rooms never ring here.
                if (loginUid == AppConfig.getInstance().getUid() && room != null && room.ended_at == 0L && room.owner != loginUid) {
                    val participants = room.participants ?: emptyList()
                    for (p in participants) {
                        // Only a participant entry for this user with status 0 leads to ringing;
                        // the first such entry decides and ends the reply.
                        if (p.uid == loginUid && p.status == 0) {
                            val state = CallStateHolder.state
                            if (state.isCurrentRoom(roomId)) return@post
                            // Already busy, creating a room or holding a different parked invite:
                            // the server is told busy and nothing is shown.
                            if (creatingRoom || state.busy || (currentRoomId.isNotBlank() && currentRoomId != roomId)) {
                                RTCRepository.getInstance().refuseRoom(roomId, "busy", null)
                                return@post
                            }
                            // In the background, the room is parked and a notice naming the owner
                            // is posted; the foreground handler fetches it again later.
                            if (appRunningBackground) {
                                currentRoomId = roomId
                                EndpointManager.getInstance().invoke("show_rtc_notification", room.owner)
                            } else {
                                currentRoomId = ""
                                if (room.channel_type.toInt() == 1) {
                                    // For a one-to-one room, the room's channel_id is passed to
                                    // the call screen as the peer's uid.
                                    val fromUID = room.channel_id
                                    val channelMember = resolveChannelTitle(fromUID)
                                    val callType = room.call_type
                                    if (state.busy) {
                                        Log.e("WKRTCManager", "通话中->")
                                        return@post
                                    }
                                    state.busy = true
                                    state.roomId = roomId
                                    val context = RtcContextHolder.state.contextRef.get()!!
                                    val intent = Intent(context, CallActivity::class.java)
                                    intent.putExtra("toUID", fromUID)
                                    intent.putExtra("roomID", roomId)
                                    intent.putExtra("callType", callType)
                                    intent.putExtra("toName", channelMember)
                                    intent.putExtra("isCreate", false)
                                    intent.putExtra("loginUID", loginUid)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                } else {
                                    // Participants with status 0 or 1 are passed on as the call's
                                    // members.
                                    val uids = ArrayList(room.participants.filter { it.status <= 1 }.map { it.uid })
                                    val fromUID = room.channel_id
                                    val channelType = room.channel_type
                                    val fromUIDs = room.owner
                                    val fromName = resolveChannelTitle(fromUIDs)
                                    val callType = room.call_type
                                    if (state.busy) return@post
                                    state.roomId = roomId
                                    state.multiCall = false
                                    val context = RtcContextHolder.state.contextRef.get()!!
                                    val intent = Intent(context, MultiCallWaitingAnswerActivity::class.java)
                                    intent.putExtra("token", "")
                                    intent.putExtra("callType", callType)
                                    intent.putExtra("channelID", fromUID)
                                    intent.putExtra("channelType", channelType)
                                    intent.putExtra("fromUID", fromUIDs)
                                    intent.putExtra("fromName", fromName)
                                    intent.putExtra("loginUID", loginUid)
                                    intent.putExtra("roomID", roomId)
                                    intent.putStringArrayListExtra("uids", uids)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                    state.busy = true
                                }
                            }
                            return@post
                        }
                    }
                }
                // Reached when the room did not ring, for example because it ended or this user is
                // not invited; a parked invite for it is dropped along with its notice.
                if (currentRoomId == roomId) {
                    currentRoomId = ""
                    EndpointManager.getInstance().invoke("cancel_rtc_notification", null)
                }
            }
        }
    }

    private fun fetchRtcConfig(roomId: String) {
        // Skipped for the room already in a call, or when tryAdd refuses the room, which stops
        // repeated commands for one room from fetching at the same time.
        if (CallStateHolder.state.isCurrentRoom(roomId) || !endedRoomCache.tryAdd(roomId)) return
        
        val loginUid = AppConfig.getInstance().getUid()
        RTCRepository.getInstance().fetchConfig { config, s_code, s_msg ->
            mainHandler.post {
                // The config is fetched again for each invite; subscribeRoom runs only with a
                // conference-capable config and the same user.
                if (loginUid == AppConfig.getInstance().getUid() && config != null && config.supportsConference()) {
                    rtcConfig = config
                    CallStateHolder.state.maxCount = config.room_max_count
                    subscribeRoom(roomId, loginUid)
                } else {
                    // On failure the seen entry is released so a later invite for the room can try
                    // again.
                    endedRoomCache.seen.remove(roomId)
                    if (currentRoomId == roomId) {
                        currentRoomId = ""
                        EndpointManager.getInstance().invoke("cancel_rtc_notification", null)
                    }
                }
            }
        }
    }

    private fun loadRtcConfig(callback: (() -> Unit)?) {
        val loginUid = AppConfig.getInstance().getUid()
        RTCRepository.getInstance().fetchConfig { config, s_code, s_msg ->
            mainHandler.post {
                // A reply that arrives after a logout or a change of user is thrown away, and the
                // config and create flag are cleared.
                if (loginUid != AppConfig.getInstance().getUid() || AppConfig.getInstance().getToken().isNullOrBlank()) {
                    rtcConfig = null
                    creatingRoom = false
                    return@post
                }
                rtcConfig = config
                // The callback runs only with a usable config. A failed load with a callback comes
                // from createRoom, so it resets creatingRoom and tells the user; the silent
                // prefetch with a null callback shows nothing.
                if (config != null && config.supportsConference()) {
                    CallStateHolder.state.maxCount = config.room_max_count
                    callback?.invoke()
                } else {
                    if (callback != null) {
                        creatingRoom = false
                        ToastHelper.getInstance().show("音视频服务未启用或协议不匹配")
                    }
                }
            }
        }
    }

    fun registerMessageTypes() {
        WKIM.getInstance().msgManager.registerContentMsg(
            CallRecordContent::class.java
        )
        WKIM.getInstance().msgManager.registerContentMsg(
            TipMessageContent::class.java
        )
        // Type 9989 is the call record shown by CallMessageProvider, and -7 is the tip message.
        MessageRegistry.getInstance().register(
            9989, CallMessageProvider()
        )
        MessageRegistry.getInstance().register(
            -7, TipMessageProvider()
        )
        
        val endpoint = EndpointManager.getInstance()
        // Answers the bubble query with true only for type 9989.
        endpoint.registerSortedMethod("", "chat_show_bubble", 0) {
            it == 9989
        }
        endpoint.registerMethod("msg_config9989") {
            MsgConfig(false)
        }
    }
}
