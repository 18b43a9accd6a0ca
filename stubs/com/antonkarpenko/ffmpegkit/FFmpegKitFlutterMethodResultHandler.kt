// Stand-in for ffmpeg-kit-flutter's FFmpegKitFlutterMethodResultHandler: the bodies of its replies
// that run on the main thread.
package com.antonkarpenko.ffmpegkit

import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

object FFmpegKitFlutterMethodResultHandler {
    @JvmStatic
    fun c(result: MethodChannel.Result?, value: Any?) {
        result?.success(value)
    }

    @JvmStatic
    fun b(result: MethodChannel.Result?, errorCode: String, errorMessage: String?, errorDetails: Any?) {
        result?.error(errorCode, errorMessage, errorDetails)
    }

    @JvmStatic
    fun d(eventSink: EventChannel.EventSink?, value: Any?) {
        eventSink?.success(value)
    }
}
