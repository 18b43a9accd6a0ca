// Stand-in for flutter_webrtc's AnyThreadResult: a method result answered on the main thread.
package com.cloudwebrtc.webrtc.utils

import io.flutter.plugin.common.MethodChannel

class AnyThreadResult(private val result: MethodChannel.Result) {
    companion object {
        /**
         * Answers on the calling thread, where flutter_webrtc's AnyThreadResult posts to the main
         * looper when called off it.
         */
        @JvmStatic
        fun a(anyThreadResult: AnyThreadResult?, errorCode: String, errorMessage: String?, errorDetails: Any?) {
            anyThreadResult!!.result.error(errorCode, errorMessage, errorDetails)
        }

        @JvmStatic
        fun b(anyThreadResult: AnyThreadResult?, value: Any?) {
            anyThreadResult!!.result.success(value)
        }
    }
}
