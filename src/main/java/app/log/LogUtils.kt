package app.log

import android.util.Log

/**
 * Writes the messages LogBuilder collects to the Android log.
 */
object LogUtils {
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
