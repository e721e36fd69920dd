/*
 * Runs posted tasks on the main thread in the order they were posted, but never while the
 * RecyclerView is computing a layout. Those tasks wait in a queue for a later main-looper turn.
 * cancel stops everything and drops queued work.
 */
package app.chat.panel;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayDeque;

public final class RecyclerPoster {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Runnable> pendingQueue = new ArrayDeque<>();
    private final Runnable drainTask = this::onDrainScheduled;
    private final RecyclerView recyclerView;
    private volatile boolean cancelled;
    private boolean scheduled;
    private boolean draining;

    public RecyclerPoster(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void post(@NonNull Runnable task) {
        if (cancelled) {
            return;
        }
        // An off-main call hops to the main looper and calls post again there, so the cancelled
        // check runs again and only the main thread touches the queue.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> repost(task));
            return;
        }
        pendingQueue.addLast(task);
        drain();
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        pendingQueue.clear();
        scheduled = false;
    }

    private void drain() {
        if (cancelled || scheduled || draining) {
            return;
        }
        // The scheduled flag keeps at most one drainTask posted at a time.
        if (recyclerView.isComputingLayout()) {
            scheduled = true;
            handler.post(drainTask);
            return;
        }
        draining = true;
        try {
            // The loop also stops when a task starts a layout or cancels. The draining flag makes
            // a drain call from inside a task return at once, leaving its task queued.
            while (!cancelled && !pendingQueue.isEmpty() && !recyclerView.isComputingLayout()) {
                pendingQueue.removeFirst().run();
            }
        } finally {
            draining = false;
        }
        // Tasks left here mean a layout began mid-drain, so this call posts a retry.
        if (!cancelled && !pendingQueue.isEmpty()) {
            drain();
        }
    }

    private void repost(@NonNull Runnable task) {
        post(task);
    }

    private void onDrainScheduled() {
        scheduled = false;
        drain();
    }
}
