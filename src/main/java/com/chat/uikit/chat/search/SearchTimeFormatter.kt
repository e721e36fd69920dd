/*
 * Turns a millisecond timestamp into a time-group label: codes 0, 1 and 2 from
 * SearchUtils.timeGroup map to the today, yesterday and this-week strings, and any other code
 * formats the date with a resource pattern.
 */
package com.chat.uikit.chat.search

import android.content.Context
import common.CommonStrings
import resources.StringIds
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object SearchTimeFormatter {
    fun formatRelativeTime(context: Context, timestamp: Long, now: Long = System.currentTimeMillis()): String {
        return when (SearchUtils.timeGroup(timestamp, now)) {
            0 -> context.getString(StringIds.timeGroupToday)
            1 -> context.getString(CommonStrings.yesterday)
            2 -> context.getString(StringIds.timeGroupThisWeek)
            else -> SimpleDateFormat(context.getString(StringIds.timeGroupDatePattern), Locale.getDefault()).format(Date(timestamp))
        }
    }
}
