// Stand-in for flutter_webrtc's AnyThreadSink: an event sink fed on the main thread.
package com.cloudwebrtc.webrtc.utils

import io.flutter.plugin.common.EventChannel

class AnyThreadSink(private val eventSink: EventChannel.EventSink) {
    companion object {
        /**
         * Sends on the calling thread, where flutter_webrtc's AnyThreadSink posts to the main
         * looper when called off it.
         */
        @JvmStatic
        fun b(anyThreadSink: AnyThreadSink?, errorCode: String, errorMessage: String?, errorDetails: Any?) {
            anyThreadSink!!.eventSink.error(errorCode, errorMessage, errorDetails)
        }

        @JvmStatic
        fun a(anyThreadSink: AnyThreadSink?, event: Any?) {
            anyThreadSink!!.eventSink.success(event)
        }
    }
}
