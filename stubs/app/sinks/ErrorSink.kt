// Stand-in for an unknown plugin's main-thread event sink: the wrapped Flutter event sink.
package app.sinks

import io.flutter.plugin.common.EventChannel

class ErrorSink(@JvmField val client: EventChannel.EventSink)
