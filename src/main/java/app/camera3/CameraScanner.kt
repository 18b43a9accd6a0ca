package app.camera3

import app.plugin.PluginComponent

/** The barcode scanner plugin's handler: scanned barcodes go to Dart through [sink]. */
class CameraScanner(@JvmField val sink: Sink) : PluginComponent {
    fun interface Sink {
        fun send(event: Map<String, Any?>)
    }
}
