// Stand-in for ffmpeg-kit-flutter's FFmpegKitFlutterPlugin: its global ffmpeg-kit callbacks (R8's a
// to e), which send each completed session, log line and statistics entry to Dart on the plugin's
// event sink (set while Dart listens), from the main thread.
package com.antonkarpenko.ffmpegkit

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.EventChannel

object FFmpegKitFlutterPlugin {
    @JvmField
    @Volatile
    var eventSink: EventChannel.EventSink? = null

    @JvmStatic
    fun a(session: MediaInformationSession?) = emit("FFmpegKitCompleteCallbackEvent", mapOf("sessionId" to session?.sessionId))

    /**
     * Only sessionId and time are sent, where the plugin's statistics map also carries frame
     * number, fps, quality, size, bitrate and speed.
     */
    @JvmStatic
    fun b(statistics: Statistics?) =
        emit("FFmpegKitStatisticsCallbackEvent", mapOf("sessionId" to statistics?.sessionId, "time" to statistics?.time))

    @JvmStatic
    fun c(session: FFmpegSession?) = emit("FFmpegKitCompleteCallbackEvent", mapOf("sessionId" to session?.sessionId))

    @JvmStatic
    fun d(session: FFprobeSession?) = emit("FFmpegKitCompleteCallbackEvent", mapOf("sessionId" to session?.sessionId))

    @JvmStatic
    fun e(log: Log?) =
        emit("FFmpegKitLogCallbackEvent", mapOf("sessionId" to log?.sessionId, "level" to log?.level, "message" to log?.message))

    private fun emit(event: String, value: Any?) {
        Handler(Looper.getMainLooper()).post { FFmpegKitFlutterMethodResultHandler.d(eventSink, mapOf(event to value)) }
    }
}
