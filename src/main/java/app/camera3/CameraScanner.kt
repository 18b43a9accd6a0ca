/*
 * Holds the barcode scanner's two routes to Dart: the sink that scan events go to, and the result
 * that an image analyze call is waiting on.
 */
package app.camera3

import app.plugin.PluginComponent
import io.flutter.plugin.common.MethodChannel

/**
 * The barcode scanner plugin's handler: scanned barcodes go to Dart through [sink], and the answer
 * to an image analyze call through [pendingResult].
 */
class CameraScanner(@JvmField val sink: Sink) : PluginComponent {
    @JvmField var pendingResult: MethodChannel.Result? = null

    fun interface Sink {
        fun send(event: Map<String, Any?>)
    }
}
