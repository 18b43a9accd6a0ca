// Stand-in for the video_player plugin's QueuingEventSink: events are queued until a Dart
// listener (the delegate) is set, then flushed to it in order.
package io.flutter.plugins.videoplayer

import io.flutter.plugin.common.EventChannel

class QueuingEventSink {
    @JvmField val queue = ArrayList<Any?>()
    @JvmField var delegate: EventChannel.EventSink? = null

    /**
     * Runs only when called here; the plugin also flushes when the delegate is set and after each
     * queued event.
     */
    fun flush() {
        val sink = delegate ?: return
        queue.forEach { sink.success(it) }
        queue.clear()
    }
}
