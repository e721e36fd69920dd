/*
 * Refreshes the session's room, then reposts itself on the session's handler 15 seconds later; it
 * stops once the guard no longer reports callId as the current room.
 */
package app.call;

/** 通话有效期间每 15 秒刷新一次房间 */
public final class RefreshTask implements Runnable {
    public final CallSession controller;

    public RefreshTask(CallSession controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        CallSession c = this.controller;

        if (!c.guard.isCurrentRoom(c.callId)) {
            return;
        }

        this.controller.refreshRoom();

        this.controller.handler.postDelayed(this, 15_000L);
    }
}
