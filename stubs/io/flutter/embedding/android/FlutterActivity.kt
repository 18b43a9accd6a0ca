// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterActivity: creates its
// engine, lets the subclass configure it, attaches the engine's plugins to itself and tells Dart
// its lifecycle on the engine's lifecycle channel. It draws nothing; no Dart code runs.
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import app.platform.LifecycleState
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine(this)
        flutterEngine = engine
        // Here the subclass configures the engine before the plugins attach to the activity,
        // whereas the Flutter embedding attaches them first.
        configureFlutterEngine(engine)
        engine.plugins.attachToActivity(this)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}

    /** The Dart function the engine starts; read by the real embedding (no Dart runs here). */
    open fun getDartEntrypointFunctionName(): String = "main"

    /** Whether this activity's lifecycle goes to Dart as the app's; read by the real embedding. */
    open fun shouldDispatchAppLifecycleState(): Boolean = true

    override fun onResume() {
        super.onResume()
        sendLifecycleState(LifecycleState.RESUMED, null)
    }

    override fun onPause() {
        super.onPause()
        sendLifecycleState(LifecycleState.INACTIVE, null)
    }

    override fun onStop() {
        super.onStop()
        sendLifecycleState(LifecycleState.PAUSED, null)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        sendLifecycleState(null, hasFocus)
    }

    /** As the embedding's delegate: a new state keeps the last focus, a focus change the last state. */
    private fun sendLifecycleState(state: LifecycleState?, focus: Boolean?) {
        val channel = flutterEngine?.lifecycleChannel ?: return
        if (shouldDispatchAppLifecycleState()) {
            channel.setLifecycleState(state ?: channel.target as LifecycleState?, focus ?: channel.flag)
        }
    }

    override fun onDestroy() {
        sendLifecycleState(LifecycleState.DETACHED, null)
        // The Flutter embedding first detaches the plugins from the activity, whereas this stub
        // destroys the engine at once.
        flutterEngine?.destroy()
        flutterEngine = null
        super.onDestroy()
    }
}
