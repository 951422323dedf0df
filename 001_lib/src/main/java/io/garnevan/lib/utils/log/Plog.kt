package io.garnevan.lib.utils.log

import android.util.Log

/**
 * The SDK's logger. Each level is called directly, with one or two tags, a message, an optional
 * throwable and key/value data (`Plog.info("Datalytics", "Geofence", "text", "Id" to id)`), or
 * built up: `Plog.warn.message("text").withTag("Datalytics").useLogCatLevel(LogLevel.DEBUG).log()`.
 */
object Plog {
    @JvmField val trace = LevelLogger(LogLevel.TRACE)
    @JvmField val debug = LevelLogger(LogLevel.DEBUG)
    @JvmField val info = LevelLogger(LogLevel.INFO)
    @JvmField val warn = LevelLogger(LogLevel.WARN)
    @JvmField val error = LevelLogger(LogLevel.ERROR)

    class LevelLogger internal constructor(private val level: LogLevel) {
        operator fun invoke(tag: String, message: String, vararg data: Pair<String, Any?>) =
            LogItem(level).withTag(tag).message(message).withData(data).log()

        operator fun invoke(tag: String, tag2: String, message: String, vararg data: Pair<String, Any?>) =
            LogItem(level).withTag(tag, tag2).message(message).withData(data).log()

        operator fun invoke(tag: String, message: String, t: Throwable, vararg data: Pair<String, Any?>) =
            LogItem(level).withTag(tag).message(message).withError(t).withData(data).log()

        operator fun invoke(tag: String, tag2: String, message: String, t: Throwable, vararg data: Pair<String, Any?>) =
            LogItem(level).withTag(tag, tag2).message(message).withError(t).withData(data).log()

        fun message(message: String) = LogItem(level).message(message)
    }

    /**
     * Starts at the logger's level; useLogCatLevel changes only the priority used for logcat.
     */
    class LogItem internal constructor(private var logCatLevel: LogLevel) {
        private val tags = mutableListOf<String>()
        private var message = ""
        private var error: Throwable? = null
        private val data = mutableListOf<Pair<String, Any?>>()

        fun message(message: String) = apply { this.message = message }
        /**
         * Tags pile up in call order: "Datalytics" then "Geofence" gives the tag
         * Garnevan/Datalytics/Geofence.
         */
        fun withTag(vararg tags: String) = apply { this.tags += tags }
        fun withError(t: Throwable) = apply { error = t }
        fun useLogCatLevel(level: LogLevel) = apply { logCatLevel = level }
        internal fun withData(pairs: Array<out Pair<String, Any?>>) = apply { data += pairs }

        fun log() {
            val text = StringBuilder(message)
            // Each pair goes on its own indented line; a null value prints as "null".
            data.forEach { (key, value) -> text.append("\n  ").append(key).append(": ").append(value) }
            // The stack trace comes last, after the message and all data.
            error?.let { text.append('\n').append(Log.getStackTraceString(it)) }
            // With no tags the logcat tag is just "Garnevan".
            Log.println(logCatLevel.priority, "Garnevan" + tags.joinToString("") { "/$it" }, text.toString())
        }
    }
}
