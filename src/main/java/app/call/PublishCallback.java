/*
 * Turns publish-ended and publish-interrupted events into endCall on the main-thread handler, but
 * only while callId is still the current room generation, so events from an earlier call are
 * dropped.
 */
package app.call;

import wkrtc.PublishObserver;

public final class PublishCallback implements PublishObserver {
   public final PublishListener outer;
   public final long callId;

   public PublishCallback(PublishListener outer, long callId) { this.outer = outer; this.callId = callId; }

   @Override public final void onPublishEnded() {
      outer.session.handler.post(() -> {
         if (outer.session.guard.isCurrentRoom(callId)) outer.session.endCall("音视频发布已结束");
      });
   }

   @Override public final void onPublishInterrupted() {
      outer.session.handler.post(() -> {
         if (outer.session.guard.isCurrentRoom(callId)) outer.session.endCall("音视频发布连接中断");
      });
   }
}
