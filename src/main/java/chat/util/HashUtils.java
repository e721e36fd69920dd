/*
 * Combines two hash codes as 31 * (first + 31) + second, with null objects counted as 0, so
 * hash(null, null) is 961.
 */
package chat.util;

public abstract class HashUtils {

    public static int combine(int hashOne, int hashTwo) {
        return 31 * (hashOne + 31) + hashTwo;
    }

    public static int hash(Object first, Object second) {
        return combine(first == null ? 0 : first.hashCode(), second != null ? second.hashCode() : 0);
    }
}
