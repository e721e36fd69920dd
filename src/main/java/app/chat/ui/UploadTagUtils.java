package app.chat.ui;

import android.view.View;

import com.telsatix.jusheng.R;

import java.util.function.Supplier;

import task.UploadTask;

/**
 * Ties one upload task to a view, so a recycled view stops listening to the file it showed before.
 */
public class UploadTagUtils {

    private static final class Attached {
        final String tag;
        final String key;
        final UploadTask task;

        Attached(String tag, String key, UploadTask task) {
            this.tag = tag;
            this.key = key;
            this.task = task;
        }
    }

    /**
     * Keeps the task already attached for the same tag and key; otherwise closes it and attaches
     * the one the factory makes (none when the factory is null).
     */
    public static void attachTask(View view, String tag, String key, Supplier<UploadTask> factory) {
        Object current = view.getTag(R.id.upload_task_tag);
        if (current instanceof Attached) {
            Attached attached = (Attached) current;
            if (attached.tag.equals(tag) && attached.key != null && attached.key.equals(key) && attached.task != null) {
                return;
            }
        }
        detachTask(view);
        UploadTask task = factory == null ? null : factory.get();
        view.setTag(R.id.upload_task_tag, new Attached(tag, key, task));
    }

    public static void detachTask(View view) {
        Object current = view.getTag(R.id.upload_task_tag);
        view.setTag(R.id.upload_task_tag, null);
        if (current instanceof Attached && ((Attached) current).task != null) {
            ((Attached) current).task.close();
        }
    }
}
