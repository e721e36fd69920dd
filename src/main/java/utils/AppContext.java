/*
 * Finds the running application once by reflection on the framework's ActivityThread and caches it
 * in a static field.
 */
package utils;

import android.app.Application;
import android.content.Context;

/** The running application, for helpers that callers give no context. */
final class AppContext {
    private static Application application;

    private AppContext() {
    }

    static Context get() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                // A failed lookup returns null and leaves the cache empty, so the next call tries
                // again.
                return null;
            }
        }
        return application;
    }
}
