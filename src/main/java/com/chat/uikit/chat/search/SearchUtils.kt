package com.chat.uikit.chat.search

import java.util.Calendar
import java.util.Locale

/**
 * Helpers of the chat history search rows.
 */
object SearchUtils {
    /** A byte count as B/KB/MB/GB; "" when size is not a non-negative number. */
    fun formatFileSize(size: Any?): String {
        val bytes = when (size) {
            is Number -> size.toDouble()
            is String -> size.toDoubleOrNull()
            else -> null
        } ?: return ""
        if (bytes < 0) return ""
        val units = arrayOf("B", "KB", "MB", "GB")
        var value = bytes
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return if (unit == 0) "${value.toLong()}${units[0]}" else String.format(Locale.US, "%.1f%s", value, units[unit])
    }

    /** The lower-case extension of a file name (search markup removed), "" when there is none. */
    fun fileExtension(name: String): String {
        val plain = name.replace("<mark>", "").replace("</mark>", "")
        val dot = plain.lastIndexOf('.')
        return if (dot < 0 || dot == plain.length - 1) "" else plain.substring(dot + 1).lowercase(Locale.ROOT)
    }

    /** 0 today, 1 yesterday, 2 earlier this week, -1 older (timestamps in ms). */
    fun timeGroup(timestamp: Long, now: Long): Int {
        val day = Calendar.getInstance().apply { timeInMillis = now }
        day.set(Calendar.HOUR_OF_DAY, 0)
        day.set(Calendar.MINUTE, 0)
        day.set(Calendar.SECOND, 0)
        day.set(Calendar.MILLISECOND, 0)
        val today = day.timeInMillis
        if (timestamp >= today) return 0
        day.add(Calendar.DAY_OF_YEAR, -1)
        if (timestamp >= day.timeInMillis) return 1
        day.timeInMillis = today
        day.set(Calendar.DAY_OF_WEEK, day.firstDayOfWeek)
        return if (timestamp >= day.timeInMillis) 2 else -1
    }
}
