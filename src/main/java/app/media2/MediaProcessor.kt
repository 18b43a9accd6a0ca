/*
 * Receives editor calls on the main thread and hands each to a worker thread, a HandlerThread or a
 * coroutine. Workers answer by posting dispatchers to the main-looper handler. Before its work
 * starts, each long job is put by id into renderJobs, extractTasks or activeJobs as an untyped
 * handle. A later cancel call finds that handle there and tells the handles apart by runtime type.
 * attach(…, true) must run first: it registers the channels, and onAttachedToEngine sets the
 * context that most jobs dereference with !!.
 */
package app.media2

import android.content.Context
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecList
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.audio.ExportRequestParser
import app.audio2.CancelFlagCheck
import app.audio2.ExceptionCallbackTask
import app.audio2.ExtractAudioTask
import app.audio2.ExtractCancelable
import app.audio2.HandlerCancelable
import app.audio2.OutputCleanupTask
import app.audio2.ProgressCallbackTask
import app.audio2.WavExporter
import app.audio2.ZeroProgressTask
import app.audio3.AudioExtractJob
import app.audio3.AudioExtractTask
import app.cancel.CancelToken
import app.common.util.MiscHelpers
import app.dispatch2.TaskDispatcher
import app.export.CleanupTask
import app.export.ExportFinishAction
import app.export.RenderJob
import app.export.RenderState
import app.extraction.AudioProbe
import app.plugin.PluginComponent
import app.tasks.CallbackRunnable
import app.videoclip.ClipJob
import events.Callback
import app.videoclip.ClipSpec
import app.videoclip.ClipTransition
import app.videoclip.Timeline
import app.videoclip.VideoClip
import events.ErrorCallback
import app.media4.PlaybackHelper
import app.thumbnail.ThumbnailExtractor
import app.thumbnail.VideoFrameCoroutine
import app.thumbnail.VideoFrameRetryCoroutine
import app.videolog.EditorLog
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import progress.ProgressSource
import webview.flutter.CallbackAdapter
import java.util.concurrent.atomic.AtomicInteger
import probe.Handle
import probe.WaveformRequest
import app.picker.ImagePickerHelper
import model.StopMotionRequest
import model.Frame
import kotlin.jvm.internal.Ref

/**
 * The video editor's Flutter plugin. Its method channel starts the editor's jobs; its event
 * channels carry progress (kind 0), editor events (kind 1) and log lines (kind 2) while Dart
 * listens. Jobs answer on the main thread through [handler].
 */
class MediaProcessor : FlutterPlugin, MethodChannel.MethodCallHandler, PluginComponent {
    /**
     * Every answer, progress update and map removal posted by the workers goes through this
     * main-looper handler. This keeps MethodChannel.Result and the event sinks on the platform
     * thread.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    /**
     * Set only in onAttachedToEngine. extractAudio without outputPath, renderStopMotion,
     * splitVideo and renderVideo use it with !!, so a call before attach throws
     * NullPointerException.
     */
    @JvmField var context: Context? = null

    @JvmField @Volatile var progressSink: EventChannel.EventSink? = null
    @JvmField @Volatile var eventSink: EventChannel.EventSink? = null
    @JvmField @Volatile var logSink: EventChannel.EventSink? = null

    /** Running jobs by id, each map for its kind of job: renders, audio extractions, cancelable jobs. */
    @JvmField val renderJobs: MutableMap<String?, Any> = mutableMapOf()
    /**
     * Keys are nullable because cancel reads its id with call.argument<String>, which is null when
     * the argument is absent. In the code shown, these maps are written only on the main thread,
     * in the call handlers or in runnables posted to handler.
     */
    @JvmField val extractTasks: MutableMap<String?, Any> = mutableMapOf()
    @JvmField val activeJobs: MutableMap<String?, Any> = mutableMapOf()

    /** Sends the progress of job [id] to the progress stream, from any thread. */
    fun reportProgress(id: String?, progress: Double) {
        // The post moves the send onto the main thread, so worker threads and coroutines may call
        // this directly.
        handler.post(ProgressDispatcher(this, id, progress))
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Every branch only starts work or answers. Any method not listed gets notImplemented.
        when (call.method) {
            "extractAudio" -> extractAudio(call, result)
            "cancel" -> cancel(call, result)
            "getMetadata" -> getMetadata(call, result)
            "getWaveform" -> getWaveform(call, result)
            "hasAudio" -> hasAudio(call, result)
            "getThumbnails" -> getThumbnails(call, result)
            "renderStopMotion" -> renderStopMotion(call, result)
            "splitVideo" -> splitVideo(call, result)
            "renderVideo" -> renderVideo(call, result)
            else -> result.notImplemented()
        }
    }

    /**
     * Extracts the audio of `inputPath` (ExportRequestParser's request, and `volume` for WAV) to
     * `outputPath`, or to a cache file whose bytes are the reply. WAV is written by WavExporter on
     * its own handler thread; other formats go through the transcoder (ExtractAudioTask probes on a
     * thread, then exports on the main handler). Progress goes to the progress stream; `cancel {id}`
     * reaches the job's cancel handle, and the reply is then CANCELED.
     */
    private fun extractAudio(call: MethodCall, result: MethodChannel.Result) {
        // Everything below takes its id, paths, time range and output extension from this parsed
        // request.
        val config = ExportRequestParser.parseExportRequest(call)
        val id = config.id
        val task = AudioExtractTask(result)
        // Registered before any worker starts, so a cancel that arrives at once still finds the
        // task. Its canceled flag is the one both branches poll.
        extractTasks[id] = task
        // Without outputPath the file goes to the cache directory, e.g. id "a1" with a WAV request
        // writes audio_a1.wav.
        val outputFile = config.outputPath?.let(::File) ?: File(context!!.cacheDir, "audio_$id.${config.outputExtension()}")
        val onProgress = CallbackDispatcher(this, id, 1)
        val onSuccess = CallbackDispatcher(this, id, 2)
        val onError = CallbackDispatcher(this, id, 3)
        // Both branches produce the cancel handle that the AudioExtractJob below calls. Only the
        // handle's type differs between them.
        val cancelHandle = if (config.outputExtension() == "wav") {
            // An absent volume means 1f, i.e. the samples are written unscaled by this code.
            val volume = call.argument<Number>("volume")?.toFloat() ?: 1f
            // One HandlerThread per extraction. It is quit in the finally block below, so it ends
            // once this single job is done.
            val thread = HandlerThread("ExtractAudio").apply { start() }
            val worker = Handler(thread.looper)
            worker.post {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(config.inputPath)
                    val track = AudioProbe.findAudioTrack(extractor)
                    // A negative index means findAudioTrack found no audio track. The error
                    // callback then gets 10 and nothing is exported.
                    if (track < 0) {
                        handler.post(CallbackRunnable(onError, 10))
                    } else {
                        // Zero is posted before the export starts, so Dart sees progress begin
                        // even if the first real update comes late.
                        handler.post(ZeroProgressTask(onProgress, 0))
                        val progress = object : ErrorCallback {
                            // The exporter's progress values are cast to Double and forwarded
                            // through the main handler. A value of another type would throw
                            // ClassCastException here.
                            override fun invoke(p1: Any?) = handler.post(ProgressCallbackTask(onProgress, p1 as Double, 0))
                        }
                        WavExporter(outputFile, volume).exportTrack(
                            extractor, track, config.startUs ?: 0L, config.endUs ?: Long.MAX_VALUE, progress, CancelFlagCheck(task.canceled, 0)
                        )
                        // A canceled export only removes its output. No callback is posted because
                        // the AudioExtractJob answers the call.
                        if (task.canceled.get()) AudioProbe.cleanup(config, outputFile)
                        else handler.post(OutputCleanupTask(config, onSuccess, outputFile, onError, 0))
                    }
                } catch (e: Exception) {
                    // Any failure, including a missing source, removes the partial output before
                    // the error is posted.
                    AudioProbe.cleanup(config, outputFile)
                    handler.post(ExceptionCallbackTask(onError, e, 0))
                } finally {
                    // Runs on every path, including the no-track case. quitSafely lets the
                    // messages already queued on this thread finish first.
                    extractor.release()
                    thread.quitSafely()
                }
            }
            HandlerCancelable(task.canceled, worker, 0)
        } else {
            // Both references are shared by the ExtractAudioTask thread and the ExtractCancelable
            // built from them below. What the thread stores there is what a cancel acts on.
            val resultRef = AtomicReference<Any?>()
            val transcoderCancelled = AtomicBoolean(false)
            Thread(
                ExtractAudioTask(
                    config, AudioProbe(context), handler, onError, task.canceled, resultRef, outputFile, onProgress, transcoderCancelled, onSuccess
                )
            ).start()
            ExtractCancelable(task.canceled, transcoderCancelled, handler, resultRef, config, outputFile)
        }
        // Neither handle answers Dart, so the cancel does.
        task.job = AudioExtractJob {
            cancelHandle.cancel()
            // Posted as kind 3 on the main thread after the handle is canceled, so the original
            // call is answered with a CancellationException.
            handler.post(FailureDispatcher(this, id, CancellationException("Audio extraction canceled"), 3))
        }
    }

    /**
     * Cancels job `id` of any kind through its own cancel handles, in each map that holds it (a
     * stop-motion or split job is in renderJobs and activeJobs); an id that isn't running is let be.
     */
    private fun cancel(call: MethodCall, result: MethodChannel.Result) {
        // Null when the call carries no id. The lookups below then search for a null key.
        val id = call.argument<String>("id")
        // The same id is looked up in all three maps, and each hit is canceled by its own type. An
        // absent id gives null, which matches no branch and is skipped.
        for (job in listOf(renderJobs[id], extractTasks[id], activeJobs[id])) when (job) {
            is ClipJob -> job.canceled.set(true)
            is AudioExtractTask -> {
                // The flag is set before the job runs, so the worker already sees the cancel when
                // the job's handle is invoked and its answer is posted.
                job.canceled.set(true)
                job.job?.cancel()
            }
            is CancelToken -> job.cancelled = true
            is Job -> job.cancel()
            is Handle -> job.cancel()
            is Callback -> job.invoke()
        }
        // The cancel call itself is always answered null at once, whether or not anything was
        // running. The canceled job's own call is answered by that job's handle.
        result.success(null)
    }

    /** Answers the retriever's fields of the media at `inputPath` (ResultDispatcher kinds 0 and 3). */
    private fun getMetadata(call: MethodCall, result: MethodChannel.Result) {
        val inputPath = call.argument<String>("inputPath")
        // The retriever runs on a new thread. Success and failure are each answered through a
        // ResultDispatcher: kind 0 with the map, kind 3 with the exception.
        Thread {
            val retriever = MediaMetadataRetriever()
            try {
                // A null path or a path that is not a regular file fails like any other error: it
                // reaches kind 3, and the retriever is still released.
                if (inputPath == null || !File(inputPath).isFile) throw FileNotFoundException("$inputPath does not exist")
                retriever.setDataSource(inputPath)
                // key returns the retriever's raw string or null. number turns it into an Int,
                // giving null when the field is absent or not numeric.
                fun key(code: Int) = retriever.extractMetadata(code)
                fun number(code: Int) = key(code)?.toIntOrNull()
                val metadata = mapOf(
                    "duration" to key(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull(),
                    "width" to number(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH),
                    "height" to number(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT),
                    "rotation" to (number(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: 0),
                    "bitrate" to number(MediaMetadataRetriever.METADATA_KEY_BITRATE),
                    "frameRate" to key(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)?.toDoubleOrNull(),
                    "mimeType" to key(MediaMetadataRetriever.METADATA_KEY_MIMETYPE),
                    "hasAudio" to (key(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO) == "yes"),
                    "hasVideo" to (key(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO) == "yes"),
                    "title" to key(MediaMetadataRetriever.METADATA_KEY_TITLE),
                    "artist" to key(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                    "album" to key(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                    "date" to key(MediaMetadataRetriever.METADATA_KEY_DATE),
                )
                ResultDispatcher(this, result, 0)(metadata)
            } catch (e: Exception) {
                ResultDispatcher(this, result, 3)(e)
            } finally {
                retriever.release()
            }
        }.start()
    }

    /** Answers whether the media at `inputPath` has an audio track (ResultDispatcher kinds 1 and 2). */
    private fun hasAudio(call: MethodCall, result: MethodChannel.Result) {
        val inputPath = call.argument<String>("inputPath")
        Thread {
            val extractor = MediaExtractor()
            try {
                // A missing inputPath throws here. Like any other failure, it is answered through
                // kind 2.
                extractor.setDataSource(inputPath!!)
                // Any track index of 0 or more counts as having audio.
                ResultDispatcher(this, result, 1)(AudioProbe.findAudioTrack(extractor) >= 0)
            } catch (e: Exception) {
                ResultDispatcher(this, result, 2)(e)
            } finally {
                extractor.release()
            }
        }.start()
    }

    /**
     * `getThumbnails {id, inputPath, timestamps (µs), width, height, quality, format, scaleMode}`: the
     * frames' images in request order (a time with no frame is dropped), from the decoders into a
     * surface where the device decodes to one, else from the retriever, whose misses are retried at
     * the closest frame. Progress goes to the progress stream; failure answers THUMBNAIL_ERROR.
     */
    private fun getThumbnails(call: MethodCall, result: MethodChannel.Result) {
        val item = ProgressSource(call.argument<String>("id"))
        val progress = CallbackAdapter(2, this, item)
        val helper = PlaybackHelper(context, 1)
        // The coroutine Job itself is the cancel handle, so cancel reaches it through its Job
        // branch. The launch uses helper.secondary, cast to CoroutineScope.
        activeJobs[item.id] = (helper.secondary as CoroutineScope).launch {
            try {
                val inputPath = call.argument<String>("inputPath")!!
                // Every required argument is read inside the try, so a missing one throws and is
                // answered through kind 4 like any other failure.
                val timestamps = ArrayList(call.argument<List<Number>>("timestamps")!!.map { it.toLong() })
                val width = call.argument<Number>("width")!!.toInt()
                val height = call.argument<Number>("height")!!.toInt()
                val quality = call.argument<Number>("quality")!!.toInt()
                val format = call.argument<String>("format")!!
                val scaleMode = call.argument<String>("scaleMode")!!
                val frames = try {
                    // A device decodes to a surface when one of its video decoders lists the surface format.
                    MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.first { info ->
                        !info.isEncoder && info.supportedTypes.any {
                            it.startsWith("video/") && CodecCapabilities.COLOR_FormatSurface in info.getCapabilitiesForType(it).colorFormats
                        }
                    }
                    ThumbnailExtractor(width, height, quality, progress, inputPath, scaleMode, format, timestamps, helper).extract()
                } catch (e: Exception) {
                    EditorLog.warn("ProVideoEditor-Thumbnail", "Decoding to a surface failed (${e.message}), reading frames with the retriever")
                    // One null slot per timestamp. Each coroutine writes only its own index, so
                    // the frames stay in request order however the reads finish.
                    val results = ArrayList<ByteArray?>(timestamps.map { null })
                    val file = File(inputPath)
                    val completed = AtomicInteger()
                    // coroutineScope waits for every read. If one read throws, the others are
                    // canceled and the exception leaves through the outer catch.
                    coroutineScope {
                        timestamps.indices.map { i ->
                            val block = VideoFrameCoroutine(helper, timestamps[i], width, height, scaleMode, format, quality, results, i, completed, timestamps, progress, file, null)
                            // All frames are read in parallel on Dispatchers.IO, with completed
                            // counting finished reads for the progress callback.
                            async(Dispatchers.IO, block = block as suspend CoroutineScope.() -> Any?)
                        }.awaitAll()
                    }
                    // Only the slots still null after the first pass are retried, with their own
                    // counter and their own list of times.
                    val missed = timestamps.indices.filter { results[it] == null }
                    val missedTimes = ArrayList(missed.map { timestamps[it] })
                    val retried = AtomicInteger()
                    coroutineScope {
                        missed.map { i ->
                            val block = VideoFrameRetryCoroutine(helper, timestamps[i], width, height, scaleMode, format, quality, results, i, retried, missedTimes, progress, file, null)
                            async(Dispatchers.IO, block = block as suspend CoroutineScope.() -> Any?)
                        }.awaitAll()
                    }
                    // The job fails only when there was at least one timestamp and every slot is
                    // still empty. An empty request answers an empty list.
                    if (results.all { it == null } && timestamps.isNotEmpty()) throw IllegalStateException("No frames could be decoded")
                    // Misses are dropped, so the answer can be shorter than the request, e.g. 3
                    // timestamps with 2 decoded give 2 images.
                    results.filterNotNull()
                }
                // The removal and the answer run in the same main-thread runnable, so the job
                // leaves activeJobs before Dart gets its frames.
                handler.post {
                    activeJobs.remove(item.id)
                    result.success(frames)
                }
            } catch (e: Exception) {
                // A canceled coroutine also lands here, because CancellationException is an
                // Exception. A cancel is therefore answered through kind 4, the same way as a
                // failure.
                handler.post { activeJobs.remove(item.id) }
                ResultDispatcher(this@MediaProcessor, result, 4).invoke(e)
            }
        }
    }

    /** The waveform worker's job: its chunks go to the events stream while Dart listens, its end to [result]. */
    private fun getWaveform(call: MethodCall, result: MethodChannel.Result) {
        // id and inputPath are required; samplesPerSecond falls back to 0.
        val request = WaveformRequest(call.argument<String>("id")!!, call.argument<String>("inputPath")!!,
            call.argument<Number>("samplesPerSecond")?.toInt() ?: 0)
        // One token is shared by both WaveformDispatchers and the background task. Whatever
        // startBackgroundTask returns is stored as the job's handle.
        val token = CancelToken()
        val chunks = object : ErrorCallback {
            // Each chunk is posted to the main thread as TaskDispatcher kind 4.
            override fun invoke(p1: Any?) = handler.post(TaskDispatcher(4, this@MediaProcessor, p1))
        }
        activeJobs[request.id] = MiscHelpers(0).startBackgroundTask(request, WaveformDispatcher(this, request.id, token, result, 0),
            token, chunks, WaveformDispatcher(this, request.id, token, result, 1), eventSink != null)
    }

    /**
     * Renders `frames` (each `{bytes, durationMs}`) at `frameRate` into a video (answered as its
     * bytes, or null when it went to `outputPath`); its cancel handle is the job in activeJobs.
     */
    private fun renderStopMotion(call: MethodCall, result: MethodChannel.Result) {
        val id = call.argument<String>("id")!!
        // Each frame needs a ByteArray under "bytes"; durationMs may be absent. A bad frame throws
        // here, before any job is registered.
        val frames = call.argument<List<Map<String, Any?>>>("frames")!!
            .map { Frame(it["bytes"] as ByteArray, (it["durationMs"] as Number?)?.toLong()) }
        // layout defaults to "contain". width, height, format and outputPath stay null when
        // absent.
        val request = StopMotionRequest(
            frames, call.argument<Number>("frameRate")!!.toDouble(), call.argument("width"), call.argument("height"),
            call.argument<String>("layout") ?: "contain", call.argument("format"), call.argument("outputPath"),
        )
        // The ClipJob holds this call's result, and cancel sets its canceled flag. It is
        // registered before the render starts.
        renderJobs[id] = ClipJob(result)
        val cancel = ImagePickerHelper(context!!, 0).captureStopMotion(
            request, CallbackDispatcher(this, id, 1), CallbackDispatcher(this, id, 13), CallbackDispatcher(this, id, 0),
        )!!
        // A canceled render stops without an answer of its own, so its call is answered as canceled here.
        activeJobs[id] = object : Callback {
            // The render's own cancel runs first, then kind 0 answers the call with a
            // CancellationException. The cancel's return value is passed through.
            override fun invoke(): Any? = cancel.invoke().also { CallbackDispatcher(this@MediaProcessor, id, 0)(CancellationException("Stop-motion render canceled")) }
        }
    }

    /** Splits the video at `splitUs` into two files in `outputPath`, answered as their paths. */
    private fun splitVideo(call: MethodCall, result: MethodChannel.Result) {
        val id = call.argument<String>("id")!!
        // As with stop-motion, the ClipJob and the handle returned by splitVideo sit under the
        // same id, so one cancel reaches both.
        renderJobs[id] = ClipJob(result)
        activeJobs[id] = ImagePickerHelper(context!!, 0).splitVideo(
            call.argument("inputPath")!!, call.argument<Number>("splitUs")!!.toLong(), call.argument("outputPath")!!,
            call.argument("mimeType")!!, call.argument("outputName")!!, call.argument("quality"),
            call.argument("mute") ?: false, handler,
            CallbackDispatcher(this, id, 6), CallbackDispatcher(this, id, 8), CallbackDispatcher(this, id, 7),
        )!!
    }

    /**
     * Renders `clips` (each `{inputPath, startUs, endUs, volume, playbackSpeed, reverseVideo,
     * transition, timelineStartUs}`, audio kept unless `enableAudio` is false; `hevcPretranscode`
     * first turns 10-bit HEVC clips into H.264) to `outputPath`, answered null, or else answered as
     * the video's bytes. RenderJob runs on a thread of its own and the export on the main thread:
     * progress as CallbackDispatcher kind 8, the answer as kind 10, a failure as kind 11. The job's
     * cancel handle is ExportFinishAction mode 0.
     */
    private fun renderVideo(call: MethodCall, result: MethodChannel.Result) {
        val id = call.argument<String>("id")!!
        // Only inputPath is required per clip. A non-null transition becomes a default
        // ClipTransition, and its contents are not read here.
        val clips = call.argument<List<Map<String, Any?>>>("clips")!!.map {
            VideoClip(
                it["inputPath"] as String, (it["startUs"] as Number?)?.toLong(), (it["endUs"] as Number?)?.toLong(),
                (it["volume"] as Number?)?.toFloat(), (it["playbackSpeed"] as Number?)?.toFloat(), it["reverseVideo"] == true,
                if (it["transition"] != null) ClipTransition() else null, (it["timelineStartUs"] as Number?)?.toLong(), null,
            )
        }
        val spec = ClipSpec(call.argument("outputPath"))
        val jobHandler = Handler(Looper.getMainLooper())
        val cancelFlag = AtomicBoolean(false)
        // Three refs, each starting with an empty ArrayList<String>. RenderJob, ExportFinishAction
        // and CleanupTask get the same refs, so all of them see the same lists.
        val (transcoded, reversed, transitions) = List(3) { Ref.ObjectRef<Any?>().apply { element = ArrayList<String>() } }
        // These two refs are shared between the render thread and the finish action, so a cancel
        // acts on whatever the thread has stored in them by then.
        val transformerRef = AtomicReference<Any?>()
        val outputRef = AtomicReference<Any?>()
        val progress = CallbackDispatcher(this, id, 8)
        // Registered before the thread starts. A cancel then sets this ClipJob's flag and also
        // runs the Callback placed in activeJobs.
        renderJobs[id] = ClipJob(result)
        val finish = ExportFinishAction(cancelFlag, jobHandler, transformerRef, transcoded, reversed, transitions, spec, outputRef)
        // The finish action answers no one, so the cancel does.
        activeJobs[id] = object : Callback {
            override fun invoke(): Any? {
                // The finish action runs first, then kind 0 answers the call as canceled on the
                // main thread.
                finish()
                return handler.post(FailureDispatcher(this@MediaProcessor, id, CancellationException("Render canceled"), 0))
            }
        }
        Thread(
            RenderJob(
                Timeline(clips, call.argument<Boolean>("enableAudio") != false), call.argument<Boolean>("hevcPretranscode") == true,
                app.render.TimelineRenderer(context!!), transcoded, clips.any { it.reverseVideo }, cancelFlag, reversed, progress,
                clips.any { it.transition != null }, transitions, progress, jobHandler, CleanupTask(transcoded, reversed, transitions, 0),
                RenderState(spec, progress), transformerRef, outputRef, CallbackDispatcher(this, id, 10), CallbackDispatcher(this, id, 11),
            )
        ).start()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The context is set before the channels are registered, so no call can arrive while it is
        // still null.
        context = binding.applicationContext
        attach(binding.binaryMessenger, true)
    }

    /**
     * Detaching only clears the handlers; context and any running jobs are left as they are.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) =
        attach(binding.binaryMessenger, false)

    private fun attach(messenger: BinaryMessenger, attached: Boolean) {
        // The same channel name is used to register and to unregister, so detaching clears exactly
        // the handlers that attaching set.
        MethodChannel(messenger, CHANNEL).setMethodCallHandler(if (attached) this else null)
        // The list index is the kind handed to EventStreamHandler, e.g. "events" is kind 1.
        // Reordering STREAMS changes which sink each channel feeds.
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
