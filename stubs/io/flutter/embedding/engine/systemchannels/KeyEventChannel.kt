// Stand-in for the Flutter embedding's KeyEventChannel: the JSON message channel flutter/keyevent.
package io.flutter.embedding.engine.systemchannels

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec

/**
 * Lacks Flutter's sendFlutterKeyEvent method.
 */
class KeyEventChannel(binaryMessenger: BinaryMessenger) {
    @JvmField
    val channel = BasicMessageChannel<Any>(binaryMessenger, "flutter/keyevent", JSONMessageCodec.INSTANCE)

    fun interface EventResponseHandler {
        fun onFrameworkResponse(isEventHandled: Boolean)
    }
}
