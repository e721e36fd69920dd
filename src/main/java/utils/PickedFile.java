package utils;

/** A file the user picked, copied into the app's cache so callers can read it by path. */
public class PickedFile {
    public final String path;
    public final String mimeType;

    public PickedFile(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }
}
