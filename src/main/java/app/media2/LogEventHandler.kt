/*
 * Routes four loosely typed arguments to one of two places, chosen by kind. Kind 0 builds a
 * LogEvent for a MediaProcessor and posts it through that processor's handler. Any other kind
 * packs a barcode scan into a map and sends it to a CameraScanner's sink. The source component
 * must match the kind, or the first cast fails.
 */
package app.media2

import app.camera3.CameraScanner
import app.plugin.PluginComponent
import geometry.EventSink
import java.io.Serializable
import util.ThrowableFormatter
import webview.flutter.LogEvent

// kind 0 posts a log event, any other kind sends a scanned barcode to the scanner's sink
class LogEventHandler(private val source: PluginComponent, private val kind:Int):EventSink {
    fun dispatch(p1: Serializable?, p2: Serializable?, p3: Any?, p4: Serializable?) {
        when(kind){
            0->{
                val plugin = source as MediaProcessor
                val level = p1 as String?
                val tag = p2 as String?
                val message = p3 as String
                // The throwable is optional: only a non-null one is rendered by
                // ThrowableFormatter, otherwise the event carries a null stack trace.
                val throwable = p4 as Throwable?
                val currentTimeMillis = System.currentTimeMillis()
                val stackTrace = if (throwable != null) ThrowableFormatter.formatThrowable(
                    throwable
                ) else null
                // The timestamp is read before posting, so it records when dispatch ran, not when
                // the handler later runs the event.
                val event = LogEvent(
                    plugin,
                    level,
                    tag,
                    message,
                    currentTimeMillis,
                    stackTrace
                )
                plugin.handler.post(event)

            }
            else->{
                val scanner = source as CameraScanner
                // The scan result goes straight to the sink on the calling thread, with no handler
                // in between.
                val eventSink = scanner.sink
                // This generic cast is unchecked, so wrong element types are not caught at this
                // line.
                val barcodes = p1 as List<String?>
                // Width and height are sent as Doubles, so a width of 640 arrives as 640.0; a null
                // image, width or height stays null in the map.
                val image = p2 as ByteArray?
                val width = p3 as Int?
                val height = p4 as Int?
                eventSink.send(
                    mapOf(
                        "name" to "barcode",
                        "data" to barcodes,
                        "image" to mapOf(
                            "bytes" to image,
                            "width" to width?.toDouble(),
                            "height" to height?.toDouble()
                        )
                    )
                )
            }
        }
    }

}
