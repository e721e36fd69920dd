/*
 * Supplies Request.hashCode, so Requests with equal field arrays hash equally.
 */
package app.chat.panel;

import java.util.Arrays;

/** record 的 hashCode 辅助方法：字段值数组的哈希乘 31 再加上类的哈希。 */
public abstract class HashUtil {
    public static int hashOf(Class<?> clazz, Object[] alongValues) {
        return Arrays.hashCode(alongValues) * 31 + clazz.hashCode();
    }
}
