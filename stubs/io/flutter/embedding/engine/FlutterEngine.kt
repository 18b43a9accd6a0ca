// Stand-in for the Flutter engine's io.flutter.embedding.engine.FlutterEngine: a messenger and a
// plugin registry; no Dart VM runs.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.PluginRegistry

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val plugins = PluginRegistry(context.applicationContext, dartExecutor)

    fun destroy() {
        plugins.removeAll()
    }
}
