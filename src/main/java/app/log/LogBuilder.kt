/*
 * Collects key/value lines in a buffer and emits them as one log entry. addLine pads short keys so
 * the equals signs line up. print sends the buffer to LogUtils.log and then clears it, so the
 * builder can be reused.
 */
package app.log

/**
 * 日志构建工具类，提供链式调用方式构建日志消息
 */
class LogBuilder(private val width: Int) {
    private val buffer = StringBuilder()
    private val padding = "                                                                                                    "

    /**
     * 添加单条日志内容
     * @param key 标识符（左对齐显示）
     * @param value 日志内容
     */
    fun addLine(
        key: String = "",
        value: String,
    ): LogBuilder =
        apply {
            buffer.append(
                when (key.length) {
                    // With width 6, the key "id" gets 4 spaces of padding before " = value"; a key
                    // of 6 or more characters gets no padding.
                    0 -> "$value \n"
                    in 1 until width -> {
                        "$key${padding.substring(0, width - key.length)} = $value \n"
                    }
                    else -> "$key = $value \n"
                },
            )
        }

    /**
     * 执行日志输出
     * @param tag 日志标签
     */
    fun print(tag: String) {
        LogUtils.log(tag, buffer.toString())
        buffer.clear()
    }

    companion object {
        /**
         * 创建日志构建器
         * @param width 标识符对齐宽度
         */
        fun create(width: Int = 50): LogBuilder = LogBuilder(width)
    }
}
