package app.call;

/**
 * 接收房间事件，并按事件结果更新本地通话状态。
 */
public final class RoomEventHandler implements RoomEventListener {

   public final CallManager session;

   public RoomEventHandler(CallManager session) {
      this.session = session;
   }

   @Override public final void onRoomEvent(String roomId, String type, String sender) {
      if (session.idle || !session.roomId.equals(roomId)) return;
      // A join by the peer triggers a room refresh to pick up the new state.
      if ("room.joined".equals(type) && session.callerName.equals(sender)) {
         session.micMuted = true;
         if (session.listener != null) session.listener.onConnected();
         if (session.session != null) session.session.refreshRoom();
         return;
      }
      String myUid = session.channelId;
      String peerUid = session.callerName;
      // Cancel and ended events are always handled. Refuse and hangup count only when sent by the
      // local user or the peer.
      boolean handled = "room.cancel".equals(type)
            || "room.ended".equals(type)
            || (("room.refuse".equals(type) || "room.hangup".equals(type))
                  && (StringUtil.equalsNonEmpty(sender, myUid)
                  || StringUtil.equalsNonEmpty(sender, peerUid)));
      if (handled && !session.idle) {
         if (session.listener != null) session.listener.onHangup();
         session.release();
      }
   }
}
