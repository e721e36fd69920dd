/*
 * Holds one FloatingHolder, created at class load and shared through a static field.
 */
package app.call;

public abstract class SharedHolder {
    public static final FloatingHolder instance = new FloatingHolder();
}
