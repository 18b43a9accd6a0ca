package app.videolog

import android.util.Log
import app.media2.LogEventHandler

/**
 * Filters log events by level before forwarding them to logcat and to the
 * optional [sink].
 */
object EditorLog {
    // Debug builds log from DEBUG upwards, other builds from WARN upwards.
    // If BuildConfig cannot be read, a debug build is assumed.
    private val isDebugBuild: Boolean = try {
        Class.forName("ch.waio.pro_video_editor.BuildConfig")
            .getField("DEBUG")
            .getBoolean(null)
    } catch (_: Throwable) {
        true
    }

    private val defaultMinLevel: Int = if (isDebugBuild) Log.DEBUG else Log.WARN

    /**
     * Optional receiver of log events that pass the level filter.
     */
    @JvmField
    @Volatile
    var sink: LogEventHandler? = null

    /**
     * Volatile so a level set on one thread applies on others. Direct writes skip setLevel's name
     * check.
     */
    @Volatile
    var minLevel: Int = defaultMinLevel

    /**
     * Sets the minimum delivered log level. Accepted values are `verbose`,
     * `debug`, `info`, `warn`, `warning`, `error`, and `none`.
     */
    fun setLevel(level: String) {
        // Matching ignores case. An unsupported name throws before assignment, leaving minLevel
        // unchanged; "none" maps to Int.MAX_VALUE so nothing passes isLoggable.
        val resolvedLevel = when (level.lowercase()) {
            "verbose" -> Log.VERBOSE
            "debug" -> Log.DEBUG
            "info" -> Log.INFO
            "warn", "warning" -> Log.WARN
            "error" -> Log.ERROR
            "none" -> Int.MAX_VALUE
            else -> throw IllegalArgumentException(
                "Unsupported Android log level: $level",
            )
        }
        minLevel = resolvedLevel
    }

    /**
     * Returns whether messages of the given [level] are currently delivered.
     */
    fun isLoggable(level: Int): Boolean = level >= minLevel

    fun info(message: String) {
        val levelPriority = Log.INFO
        if (!isLoggable(levelPriority)) return
        // The sink gets the event before logcat, so an exception from the sink skips the logcat
        // call.
        dispatch(levelPriority, TAG, message, null)
        Log.i(TAG, message)
    }

    fun verbose(tag: String?, message: String, throwable: Throwable? = null) {
        val levelPriority = Log.VERBOSE
        if (!isLoggable(levelPriority)) return
        dispatch(levelPriority, tag, message, throwable)
        Log.v(tag, message, throwable)
    }

    @JvmStatic
    fun debug(tag: String?, message: String): Int {
        val levelPriority = Log.DEBUG
        // A filtered call returns 0, as nothing reaches logcat.
        if (!isLoggable(levelPriority)) return 0
        dispatch(levelPriority, tag, message, null)
        return Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String?, message: String): Int {
        val levelPriority = Log.WARN
        if (!isLoggable(levelPriority)) return 0
        dispatch(levelPriority, tag, message, null)
        return Log.w(tag, message)
    }

    @JvmStatic
    fun error(tag: String?, message: String): Int {
        val levelPriority = Log.ERROR
        if (!isLoggable(levelPriority)) return 0
        dispatch(levelPriority, tag, message, null)
        return Log.e(tag, message)
    }

    @JvmStatic
    fun errorWithThrowable(tag: String?, message: String, throwable: Throwable) {
        val levelPriority = Log.ERROR
        if (!isLoggable(levelPriority)) return
        dispatch(levelPriority, tag, message, throwable)
        Log.e(tag, message, throwable)
    }

    fun dispatch(
        levelPriority: Int,
        tag: String?,
        message: String?,
        throwable: Throwable?,
    ) {
        // A null sink drops the event. WARN is sent as "warning"; any other unlisted priority,
        // including INFO and ASSERT, is sent as "info".
        sink?.dispatch(
            when (levelPriority) {
                Log.VERBOSE -> "verbose"
                Log.DEBUG -> "debug"
                Log.WARN -> "warning"
                Log.ERROR -> "error"
                else -> "info"
            },
            tag,
            message,
            throwable,
        )
    }

    internal const val TAG = "ProVideoEditor-Renderer"
}
