/*
 * Builds Executor-backed scopes. create wraps a new cached thread pool on each call, and derive
 * wraps a parent so that its tasks run in submission order, one at a time.
 */
package executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Shared executors: a scope runs tasks on its own pool; a derived scope runs them one at a time on its parent. */
public final class ExecutorScopes {
    private ExecutorScopes() {
    }

    public interface ExecutorScope extends Executor {
    }

    public static final class ExecutorFactory {
        private ExecutorFactory() {
        }

        public static ExecutorScope create() {
            Executor pool = Executors.newCachedThreadPool();
            return pool::execute;
        }

        public static ExecutorScope derive(ExecutorScope parent) {
            return new SerialScope(parent);
        }
    }

    private static final class SerialScope implements ExecutorScope {
        private final Executor parent;
        private final ArrayDeque<Runnable> queue = new ArrayDeque<>();
        /**
         * The task handed to the parent and not yet finished. Null means idle, so the next execute
         * starts draining the queue.
         */
        private Runnable active;

        SerialScope(Executor parent) {
            this.parent = parent;
        }

        @Override
        public synchronized void execute(Runnable task) {
            queue.offer(() -> {
                try {
                    task.run();
                } finally {
                    next();
                }
            });
            if (active == null) next();
        }

        private synchronized void next() {
            active = queue.poll();
            if (active != null) parent.execute(active);
        }
    }
}
