/*
 * Creates process-wide executor scopes once, at class load, and hands out the main scope through
 * the single INSTANCE.
 */
package app.core;

import executor.ExecutorScopes.ExecutorFactory;
import executor.ExecutorScopes.ExecutorScope;

public final class SharedExecutors {
    public static final SharedExecutors INSTANCE = new SharedExecutors();

    private static final ExecutorScope mainExecutor = ExecutorFactory.create();
    private static final ExecutorScope ioExecutor = ExecutorFactory.create();
    /**
     * Derived from ioExecutor, which must already exist; its earlier declaration guarantees that.
     */
    private static final ExecutorScope ioDerivedExecutor =
            ExecutorFactory.derive(ioExecutor);

    private SharedExecutors() {}

      public final ExecutorScope getMainExecutor() {
        return mainExecutor;
    }



}
