// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine: a messenger, a
// texture registry and a plugin registry; no Dart VM runs.
package io.flutter.embedding.engine

import android.content.Context
import app.platform.ProxyHolder
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.embedding.engine.renderer.FlutterRenderer

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val renderer = FlutterRenderer()
    val plugins = PluginRegistry(context.applicationContext, dartExecutor, renderer)

    /** The flutter/lifecycle channel; the tree's LifecycleChannel is ProxyHolder (kind 0). */
    val lifecycleChannel = ProxyHolder(dartExecutor)

    /**
     * Only detaches plugins; Flutter also releases the native engine.
     */
    fun destroy() {
        plugins.removeAll()
    }
}
