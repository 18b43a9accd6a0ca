package app.media2

import android.os.Handler
import android.os.Looper
import app.plugin.PluginComponent
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The video editor's Flutter plugin. Its method channel starts the editor's jobs; its event
 * channels carry progress (kind 0), editor events (kind 1) and log lines (kind 2) while Dart
 * listens. Jobs answer on the main thread through [handler].
 */
class MediaProcessor : FlutterPlugin, MethodChannel.MethodCallHandler, PluginComponent {
    @JvmField val handler = Handler(Looper.getMainLooper())

    @JvmField @Volatile var progressSink: EventChannel.EventSink? = null
    @JvmField @Volatile var eventSink: EventChannel.EventSink? = null
    @JvmField @Volatile var logSink: EventChannel.EventSink? = null

    /** Running jobs by id, each map for its kind of job: renders, audio extractions, cancelable jobs. */
    @JvmField val renderJobs: MutableMap<String?, Any> = mutableMapOf()
    @JvmField val extractTasks: MutableMap<String?, Any> = mutableMapOf()
    @JvmField val activeJobs: MutableMap<String?, Any> = mutableMapOf()

    /** Sends the progress of job [id] to the progress stream, from any thread. */
    fun reportProgress(id: String?, progress: Double) {
        handler.post(ProgressDispatcher(this, id, progress))
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            else -> result.notImplemented()
        }
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) =
        attach(binding.binaryMessenger, true)

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) =
        attach(binding.binaryMessenger, false)

    private fun attach(messenger: BinaryMessenger, attached: Boolean) {
        MethodChannel(messenger, CHANNEL).setMethodCallHandler(if (attached) this else null)
        STREAMS.forEachIndexed { kind, name ->
            EventChannel(messenger, "$CHANNEL/$name")
                .setStreamHandler(if (attached) EventStreamHandler(this, kind) else null)
        }
    }

    companion object {
        const val CHANNEL = "lorlelio/video_editor"

        /** The event channels under [CHANNEL], in EventStreamHandler's kind order. */
        val STREAMS = listOf("progress", "events", "log")
    }
}
