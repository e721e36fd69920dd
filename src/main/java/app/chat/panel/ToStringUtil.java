/*
 * Formats Request.toString by pairing each name with the value at the same index.
 */
package app.chat.panel;

/** record 的 toString 辅助方法：输出 "类名[名=值, ...]"，字段名以 ';' 分隔传入。 */
public abstract class ToStringUtil {
    public static String format(Object[] alongValues, Class<?> alongClass, String alongNames) {
        // An empty names string gives "ClassName[]". Extra values are ignored, and more names than
        // values throw ArrayIndexOutOfBoundsException.
        String[] names = alongNames.length() == 0 ? new String[0] : alongNames.split(";");
        StringBuilder sb = new StringBuilder();
        sb.append(alongClass.getSimpleName()).append("[");
        for (int i = 0; i < names.length; i++) {
            sb.append(names[i]).append("=").append(alongValues[i]);
            if (i != names.length - 1) sb.append(", ");
        }
        return sb.append("]").toString();
    }
}
