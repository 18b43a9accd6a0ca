// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity: creates its
// engine, lets the subclass configure it and attaches the engine's plugins to itself. It draws
// nothing; no Dart code runs.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
        engine.plugins.attachToActivity(this)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    /** The Dart function the engine starts; read by the real embedding (no Dart runs here). */
    open fun getDartEntrypointFunctionName(): String = "main"

    /** Whether this activity's lifecycle goes to Dart as the app's; read by the real embedding. */
    open fun shouldDispatchAppLifecycleState(): Boolean = true

    override fun onDestroy() {
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
