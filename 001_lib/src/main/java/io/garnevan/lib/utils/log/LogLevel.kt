package io.garnevan.lib.utils.log

import android.util.Log

/**
 * Each level prints at this Android Log priority; TRACE prints as VERBOSE.
 */
enum class LogLevel(val priority: Int) {
    TRACE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
