/*
 * Serves as the base of the bubble activities: each subclass names the Dart function its engine
 * starts in and can keep its lifecycle from reaching Dart. Every bubble engine gets the
 * chat-bubbles plugin once configuration runs, so that Dart code can call back into the host.
 */
package activities

import app.dispatch3.ChatBubblesPlugin
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

/**
 * A Flutter activity with its own Dart entrypoint and its own engine, for the activities shown in
 * chat bubbles. The properties are read when the engine starts (after construction), not before.
 */
abstract class BubbleBaseActivity : FlutterActivity() {
    /**
     * Returned as the engine's Dart entrypoint, so a subclass must name a function its Dart side
     * actually exposes.
     */
    abstract val entrypointName: String

    /** false: this activity's lifecycle is not the app's, so it is not dispatched to Dart. */
    open val ownsAppLifetime: Boolean = true

    override fun getDartEntrypointFunctionName(): String = entrypointName

    override fun shouldDispatchAppLifecycleState(): Boolean = ownsAppLifetime

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        // The default configuration runs first, and the bubble plugin is added on top of it.
        super.configureFlutterEngine(flutterEngine)
        // The bubble's Dart side talks to the same plugin (getLaunch, collapse, openFull).
        flutterEngine.plugins.add(ChatBubblesPlugin())
    }
}
