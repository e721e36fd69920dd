package task;

/**
 * A handle on a running upload or listener registration; close() stops its callbacks.
 */
public interface UploadTask {
    void close();
}
