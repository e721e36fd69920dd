/*
 * equalsNonEmpty is true only when value is non-null, non-empty and equals expected.
 */
package app.call;

public abstract class StringUtil {
    public static boolean equalsNonEmpty(String value, String expected) {
        return value != null && !value.isEmpty() && value.equals(expected);
    }
}
