/*
 * Runs one of several unrelated jobs, chosen by the kind value fixed at construction, on five
 * untyped slots that each branch casts back to the types it needs. Each branch hands its outcome
 * to an object the caller supplied: a Ref plus a Condition to signal, a Flutter result, an
 * AtomicReference plus a CountDownLatch, a callback, a future, or a map posted to a handler.
 * Branches share no state with each other, and any required order lives inside a branch, such as
 * signalling only after the connection is closed. A slot holding the wrong type, or null where a
 * branch casts to a non-null type, makes that cast throw when run starts.
 */
package app.worker

import unnamed.EncoderRegistry as PigeonErrors
import app.audio2.ExtractionException
import app.camera2.FunctionDispatch
import app.cancel.CancelToken
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import l6.q0_2 as ImmutableList
import S4.d_2 as ClippingConfigurationBuilder
import webview.flutter.WebViewClientHost as ClientPigeonState
import webview.flutter.ResultAdapter
import app.filewalk.FileUtils
import events.ErrorCallback
import p6.F_2 as AbstractFuture
import p6.M_2 as ResultFuture
import p6.u_2 as RunState
import p6.v_2 as StateReference
import p6.O_2 as TaskFuture
import app.gallery.GalleryPlugin
import app.dispatch.InstanceManager
import app.media2.MediaProcessor
import app.media3.ErrorResult
import app.media3.TranscodeCallback
import j1.z_2 as LiveConfiguration
import app.mediaitem.ConfigBuilder
import j1.D_2 as MediaItem
import j1.G_2 as MediaMetadata
import j1.x_2 as ClippingProperties
import j1.y_2 as LiveConfigurationBuilder
import j1.B_2 as RequestMetadata
import j1.A_2 as LocalConfiguration
import io.flutter.plugin.common.BinaryMessenger as Messenger
import io.flutter.plugin.common.MethodChannel.Result as FlutterResult
import app.reply.ReplyRunnable
import D2.C_2 as EditedMediaItemBuilder
import app.picker.Disposable as ComposeHandle
import app.picker.DisposableBuilder as Composition
import app.media3.ConversionOutcome
import app.picker.EncoderBuilder
import D2.D_2 as EditedMediaItem
import app.transcode.ExportBuilder
import D2.E_2 as EditedMediaItemSequence
import app.videolog.EditorLog
import io.flutter.plugins.firebase.auth.s_2
import io.flutter.plugins.googlesignin.c_2
import io.flutter.plugins.googlesignin.e_2
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref
import io.flutter.plugin.common.MessageCodec as BinaryCodec
import org.json.JSONObject
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import com.google.android.gms.auth.UserRecoverableAuthException

// Runs one of several tasks, picked by [kind], on the values it was built with.
class TaskRunnable private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
) : Runnable {

    /**
     * Fills the slots in the order kind 2 reads them: state to first, view to second, handler to
     * third, host to fourth, realm to fifth.
     */
    constructor(
        state: ClientPigeonState?,
        nativeView: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?,
    ) : this(2, state, nativeView, handler, host, realm)

    /**
     * Builds a kind 6 task; scope goes to slot fourth and the exception to slot fifth, which is
     * where that branch reads them.
     */
    constructor(
        helper: c_2?,
        recover: Boolean?,
        callback: s_2?,
        exception: UserRecoverableAuthException?,
        scope: String?,
    ) : this(6, helper, recover, callback, scope, exception)

    /**
     * Arguments arrive positionally as first, second, fourth, third, fifth, so the third argument
     * lands in slot fourth and the fourth argument in slot third.
     */
    constructor(
        first: Any?,
        second: Any?,
        fourth: Any?,
        third: Any?,
        fifth: Any?,
        kind: Int,
    ) : this(kind, first, second, third, fourth, fifth)

    /**
     * Routes like the constructor above but takes the second argument as a String and stores it in
     * slot fourth, so the positional order is first, fourth, second, third, fifth.
     */
    constructor(
        first: Any?,
        fourth: String?,
        second: Any?,
        third: Any?,
        fifth: Any?,
        kind: Int,
    ) : this(kind, first, second, third, fourth, fifth)

    /**
     * Dispatches on kind; any value other than 0 through 8 falls through to the future-chaining
     * branch at the end.
     */
    override fun run() {
        when (kind) {
            0 -> {
                // Fetches a JSON document, publishes one string field through the shared Ref, then
                // wakes the waiting thread through the condition.
                val url = first as URL
                val result = second as Ref.ObjectRef<String?>
                val keyName = fourth as String
                val lock: Lock = third as ReentrantLock
                val condition = fifth as Condition

                val connection = url.openConnection() as HttpURLConnection
                try {
                    val inputStream: InputStream = connection.inputStream
                    val reader: BufferedReader = BufferedReader(
                        InputStreamReader(inputStream, Charsets.UTF_8),
                        8192,
                    )
                    // Reads the whole body as UTF-8 text; the 8192-character buffer only sets how
                    // the reader fills itself.
                    val text = reader.readText()
                    connection.inputStream.close()
                    val jObject = JSONObject(text)
                    // optString gives an empty string when keyName is absent, so a waiter cannot
                    // tell a missing key from an empty value; if anything before this throws,
                    // element keeps whatever it held before.
                    result.element = jObject.optString(keyName)
                } catch (e: java.lang.Exception) {
                    // Logs under the codec class name as the tag, with a fixed message when the
                    // exception carries none.
                    val tag = BinaryCodec::class.java.getName()
                    val message = e.message ?: "Error getting public key"
                    Log.d(tag, message)
                } finally {
                    // Runs after success and failure alike, so once the try is entered the waiter
                    // is signalled; signal wakes only a thread already in await, so the waiter
                    // must hold the lock and be awaiting for the wake-up to reach it.
                    connection.disconnect()
                    lock.lock()
                    try {
                        condition.signal()
                    } finally {
                        lock.unlock()
                    }
                }
            }
            1 -> {
                // Forwards a WebView login request over a message channel; the list sent is state,
                // view, realm, account, args in that order, and account is the only element that
                // may be null.
                val state = first as ClientPigeonState
                val nativeView = second as WebView
                val realm = fourth as String
                val account = third as String?
                val args = fifth as String
                val api = state.api
                val callback = FunctionDispatch(11)
                val registrar = api.registrar
                // The message goes out only when state is registered in the instance manager;
                // otherwise newError is called and nothing is sent on the channel.
                if (!(registrar.instanceManager as InstanceManager).containsInstance(state)) {
                    PigeonErrors.newError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedLoginRequest` failed because native instance was not in the instance manager.",
                        "",
                    )
                } else {
                    val messenger = registrar.messenger as Messenger
                    val codec = registrar.codec
                    MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedLoginRequest",
                        codec,
                        null,
                    ).send(listOf(state, nativeView, realm, account, args), ResultAdapter(callback, 18))
                }
            }
            2 -> {
                // Forwards an HTTP auth request the same way as kind 1, sending state, view,
                // handler, host and realm as the positional list.
                val state = first as ClientPigeonState
                val nativeView = second as WebView
                val handler = third as HttpAuthHandler
                val host = fourth as String
                val realm = fifth as String
                val api = state.api
                val callback = FunctionDispatch(11)
                val registrar = api.registrar
                // As in kind 1, an unregistered state means newError is called and no message is
                // sent.
                if (!(registrar.instanceManager as InstanceManager).containsInstance(state)) {
                    PigeonErrors.newError(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedHttpAuthRequest` failed because native instance was not in the instance manager.",
                        "",
                    )
                } else {
                    val messenger = registrar.messenger as Messenger
                    val codec = registrar.codec
                    MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpAuthRequest",
                        codec,
                        null,
                    ).send(listOf(state, nativeView, handler, host, realm), ResultAdapter(callback, 25))
                }
            }
            3 -> {
                // Ends a failed waveform job, choosing the error code by precedence with
                // cancellation first. Example: a cancelled token with an ExtractionException still
                // gives CANCELED; an uncancelled ExtractionException gives NO_AUDIO; any other
                // uncancelled error gives WAVEFORM_ERROR.
                val processor = first as MediaProcessor
                val id = fourth as String?
                val token = second as CancelToken
                val error = third as Throwable
                val result = fifth as FlutterResult
                // The id is dropped from activeJobs before the reply, so the job no longer counts
                // as active by the time the caller sees the error.
                processor.activeJobs.remove(id)
                result.error(
                    if (token.cancelled) "CANCELED"
                    else if (error is ExtractionException) "NO_AUDIO"
                    else "WAVEFORM_ERROR",
                    error.message, null,
                )
            }
            4 -> {
                // Ends a finished waveform job: progress is pushed to 1.0 and the job dropped
                // before replying, and a cancellation seen at this point still turns the computed
                // samples into a CANCELED error.
                val processor = first as MediaProcessor
                val id = fourth as String?
                val token = second as CancelToken
                val result = third as FlutterResult
                val samples = fifth as Map<*, *>?
                processor.reportProgress(id, 1.0)
                processor.activeJobs.remove(id)
                if (token.cancelled) {
                    result.error("CANCELED", "Waveform generation was cancelled", null)
                } else {
                    result.success(samples)
                }
            }
            5 -> {
                // Starts a transcode of path into outputFile; the outcome is reported by
                // TranscodeCallback through outputRef and latch, while this branch itself only
                // reports failures during setup.
                val path = fourth as String?
                val context = first as Context?
                val outputFile = second as File?
                val outputRef = third as AtomicReference<ConversionOutcome>
                val latch = fifth as CountDownLatch
                try {
                    val encoderSettings = EncoderBuilder(context!!)
                    encoderSettings.fallbackEnabled = true
                    val encoderFactory = EncoderBuilder(encoderSettings)
                    val transcoder = Composition(context)
                    // video/avc is the standard MIME type for H.264 video.
                    transcoder.setVideoMimeType("video/avc")
                    transcoder.encoderFactory = encoderFactory
                    // The callback is added to the listeners before build is called, and gets the
                    // same outputFile, outputRef and latch this branch uses for setup errors.
                    val callback = TranscodeCallback(outputFile!!, outputRef, latch)
                    transcoder.listeners.add(callback)
                    val processor = transcoder.build()
                    val options = ClippingConfigurationBuilder()
                    ConfigBuilder()
                    val audioEffects = ImmutableList.e
                    val media1 = LiveConfigurationBuilder()
                    val requestInfo = RequestMetadata.a
                    val uri1 = Uri.parse(path)
                    // The local configuration holding the parsed Uri is attached only when parsing
                    // returns a Uri; otherwise the media item is built without one.
                    val mediaItem = if (uri1 != null) {
                        LocalConfiguration(
                            uri1,
                            null,
                            null,
                            Collections.emptyList(),
                            audioEffects,
                            null,
                            Long.MIN_VALUE + 1,
                        )
                    } else {
                        null
                    }
                    val mediaItem1 = MediaItem(
                        "",
                        ClippingProperties(options),
                        mediaItem,
                        LiveConfiguration(media1),
                        MediaMetadata.B,
                        requestInfo,
                    )
                    val editedItem = EditedMediaItemBuilder(mediaItem1)
                    // Both tracks are kept, so the export carries the source's audio and video.
                    editedItem.removeAudio = false
                    editedItem.removeVideo = false
                    val edited = EditedMediaItem(editedItem)
                    // The export is one sequence holding one edited item, with an empty array of
                    // extra sequences.
                    val sequence = EditedMediaItemSequence(ImmutableList(arrayOf(edited)))
                    val exportBuilder = ExportBuilder(sequence, arrayOf<EditedMediaItemSequence>())
                    exportBuilder.hdrMode = 2
                    processor.start(exportBuilder.build(), outputFile!!.absolutePath)
                } catch (e: Exception) {
                    EditorLog.error("ProVideoEditor-Renderer", "Failed to start transcoding: ${e.message}")
                    // Any setup failure, including a null context or outputFile hitting !!, is
                    // stored as ErrorResult and the latch is counted down so a thread awaiting it
                    // is released.
                    outputRef.set(ErrorResult(e))
                    latch.countDown()
                }
            }
            6 -> {
                // Handles a user-recoverable auth exception; the recovery path runs only when
                // recover is true and helper.e is null, otherwise the exception's localized
                // message is sent through callback.c under the code user_recoverable_auth.
                val helper = first as c_2
                val recover = second as Boolean
                val callback = third as s_2
                val exception = fifth as UserRecoverableAuthException
                val scope = fourth as String?
                if (recover && helper.e == null) {
                    val activity = helper.b
                    // With helper.b null there is no activity to start the recovery intent from,
                    // so an error is reported through callback.c and the branch returns before
                    // calling helper.a.
                    if (activity == null) {
                        val errorMessage = "Cannot recover auth because app is not in foreground. ${exception.localizedMessage}"
                        callback.c(
                            e_2("user_recoverable_auth", errorMessage),
                        )
                        return
                    }
                    // helper.a is called with getTokens, the callback and the scope before any
                    // intent is started.
                    helper.a("getTokens", null, null, null, callback, scope)
                    val recoveryIntent = exception.a
                    val intent: Intent?
                    if (recoveryIntent == null) {
                        // With no recovery intent the log message depends on the ordinal of
                        // exception.b; ordinals above 2 log nothing and intent stays null.
                        when (exception.b.ordinal) {
                            0 -> Log.w("Auth", "Make sure that an intent was provided to class instantiation.")
                            1 -> Log.e("Auth", "This shouldn't happen. Gms API throwing this exception should support the recovery Intent.")
                            2 -> Log.e(
                                "Auth",
                                "this instantiation of UserRecoverableAuthException doesn't support an Intent.",
                            )
                        }
                        intent = null
                    } else {
                        // Wraps the recovery intent in a new Intent built from it rather than
                        // passing the exception's own instance.
                        intent = Intent(recoveryIntent)
                    }
                    // 53294 is the request code this launch's result comes back with.
                    activity.startActivityForResult(
                        intent,
                        53294,
                    )
                } else {
                    val errorMessage = exception.localizedMessage
                    callback.c(
                        e_2("user_recoverable_auth", errorMessage),
                    )
                }
            }
            7 -> {
                // Copies the file at imagePath into the gallery and posts a map with isSuccess,
                // filePath and errorMessage back through plugin.handler; early failures end in the
                // same post, and only a Throwable that is not an Exception skips it.
                val plugin = first as GalleryPlugin
                val result = fifth as FlutterResult?
                val directory = third as String?
                val imagePath = fourth as String?
                val type = second as String?
                val defaultError = "gallery write failed"
                val map = HashMap<String, Any?>()
                // Checks run in order: null path, null application context, then inside the try a
                // missing or zero-length file, each leaving its own message.
                if (imagePath == null) {
                    map["isSuccess"] = false
                    map["filePath"] = null
                    map["errorMessage"] = "parameters error"
                } else {
                    val applicationContext = plugin.applicationContext
                    if (applicationContext == null) {
                        map["isSuccess"] = false
                        map["filePath"] = null
                        map["errorMessage"] = "applicationContext null"
                    } else {
                        var stream: OutputStream? = null
                        var input: FileInputStream? = null
                        var savedUri: Uri? = null
                        var earlyError: String? = null
                        var lastError: String? = null
                        try {
                            val file = File(imagePath)
                            if (!file.exists()) {
                                earlyError = "$imagePath does not exist"
                            } else if (file.length() == 0L) {
                                earlyError = "source file is empty"
                            } else {
                                // Two insert attempts; the first one that is written and published wins.
                                for (pending in listOf(true, false)) {
                                    // Reset at the start of each attempt so the catch blocks only
                                    // close this attempt's streams.
                                    stream = null
                                    input = null
                                    var uri: Uri? = null
                                    try {
                                        // A failed first attempt is retried with the pending flag
                                        // false; a null Uri records an error and moves to the next
                                        // attempt.
                                        uri = plugin.insertMedia(FileUtils.fileName(file), type, directory, true, pending)
                                        if (uri == null) {
                                            lastError = "gallery insert returned null"
                                            continue
                                        }
                                        // Uris with the file scheme are written directly through a
                                        // FileOutputStream; any other scheme goes through the
                                        // content resolver.
                                        stream = if (uri.scheme == "file") {
                                            FileOutputStream(File(uri.path!!))
                                        } else {
                                            applicationContext.contentResolver.openOutputStream(uri)
                                        }
                                        if (stream == null) {
                                            lastError = "gallery output stream unavailable"
                                            // An inserted entry with no writable stream is
                                            // deleted, ignoring any error from the delete, so no
                                            // empty entry remains before the next attempt.
                                            try {
                                                if (uri.scheme == "file") {
                                                    File(uri.path!!).delete()
                                                } else {
                                                    applicationContext.contentResolver.delete(uri, null, null)
                                                }
                                            } catch (ignored: Exception) {
                                            }
                                            continue
                                        }
                                        input = FileInputStream(file)
                                        // Copies in 64 KiB chunks; read returns -1 at end of file,
                                        // and a zero-length read is also treated as the end.
                                        val buffer = ByteArray(65536)
                                        while (true) {
                                            val read = input.read(buffer)
                                            if (read <= 0) {
                                                break
                                            }
                                            stream.write(buffer, 0, read)
                                        }
                                        stream.flush()
                                        stream.close()
                                        // Set to null after closing so the catch below does not
                                        // close it again if publishing fails.
                                        stream = null
                                        input.close()
                                        // On API 29 and up the entry is published by clearing
                                        // is_pending, and anything but exactly one updated row
                                        // throws. Example: update returns 0 on the first pass, the
                                        // IOException is caught, the entry is deleted and the
                                        // second pass runs with pending false.
                                        if (Build.VERSION.SDK_INT >= 29) {
                                            val contentResolver: ContentResolver = applicationContext.contentResolver
                                            val values = ContentValues()
                                            values.put("is_pending", 0)
                                            if (contentResolver.update(uri, values, null, null) != 1) {
                                                throw IOException("gallery media could not be published")
                                            }
                                        }
                                        savedUri = uri
                                        break
                                    } catch (e: Exception) {
                                        // Records the failure as class name and message, for
                                        // example IOException: gallery media could not be
                                        // published, closes both streams and deletes the entry;
                                        // the loop then goes on to the next attempt or ends.
                                        val message = e.message ?: "gallery write failed"
                                        lastError = e.javaClass.simpleName + ": " + message
                                        try {
                                            stream?.close()
                                        } catch (ignored: IOException) {
                                        }
                                        try {
                                            input?.close()
                                        } catch (ignored: IOException) {
                                        }
                                        if (uri != null) {
                                            try {
                                                if (uri.scheme == "file") {
                                                    File(uri.path!!).delete()
                                                } else {
                                                    applicationContext.contentResolver.delete(uri, null, null)
                                                }
                                            } catch (ignored: Exception) {
                                            }
                                        }
                                    } catch (t: Throwable) {
                                        // Throwables that are not Exceptions get the same cleanup
                                        // but are rethrown, ending both attempts and skipping the
                                        // reply post.
                                        try {
                                            stream?.close()
                                        } catch (ignored: IOException) {
                                        }
                                        try {
                                            input?.close()
                                        } catch (ignored: IOException) {
                                        }
                                        if (uri != null) {
                                            try {
                                                if (uri.scheme == "file") {
                                                    File(uri.path!!).delete()
                                                } else {
                                                    applicationContext.contentResolver.delete(uri, null, null)
                                                }
                                            } catch (ignored: Exception) {
                                            }
                                        }
                                        stream = null
                                        input = null
                                        throw t
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Catches failures raised outside the per-attempt handler, such as
                            // from the file checks, and records them in the same class-name and
                            // message format.
                            val message = e.message
                            lastError = e.javaClass.simpleName + ": " + (message ?: defaultError)
                            try {
                                stream?.close()
                            } catch (ignored: IOException) {
                            }
                            try {
                                input?.close()
                            } catch (ignored: IOException) {
                            }
                        } catch (t: Throwable) {
                            try {
                                stream?.close()
                            } catch (ignored: IOException) {
                            }
                            try {
                                input?.close()
                            } catch (ignored: IOException) {
                            }
                            throw t
                        }
                        // earlyError takes precedence, then a saved Uri, then the last recorded
                        // attempt error, with a fixed message when no attempt recorded one.
                        if (earlyError != null) {
                            map["isSuccess"] = false
                            map["filePath"] = null
                            map["errorMessage"] = earlyError
                        } else if (savedUri != null) {
                            // Below API 29 a media scanner broadcast is sent for the saved Uri.
                            if (Build.VERSION.SDK_INT < 29) {
                                val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                                intent.data = savedUri
                                applicationContext.sendBroadcast(intent)
                            }
                            // isSuccess is true only when the Uri's string form is non-empty, and
                            // filePath is that same string.
                            map["isSuccess"] = savedUri.toString().length > 0
                            map["filePath"] = savedUri.toString()
                            map["errorMessage"] = null
                        } else {
                            map["isSuccess"] = false
                            map["filePath"] = null
                            map["errorMessage"] = lastError ?: "saveFileToGallery fail"
                        }
                    }
                }
                // The map and result are wrapped in a ReplyRunnable and posted to plugin.handler
                // instead of answering from the current thread.
                plugin.handler.post(ReplyRunnable(27, result, map))
            }
            8 -> {
                // Handles the timeout for one split half: only the caller that flips done from
                // false to true proceeds, so if done is already true this branch does nothing.
                val done = first as AtomicBoolean
                val timedOut = second as AtomicBoolean?
                val handle = fourth as ComposeHandle?
                val outputFile = third as File?
                val onError = fifth as ErrorCallback?
                if (done.compareAndSet(false, true)) {
                    timedOut!!.set(true)
                    EditorLog.error(
                        "SplitVideo",
                        "Split half timed out after 120000ms",
                    )
                    try {
                        // Errors from dispose are ignored so the output file is still deleted and
                        // onError is still called.
                        handle!!.dispose()
                    } catch (ignored: Exception) {
                    }
                    // The partial output is removed before onError receives the
                    // IllegalStateException.
                    outputFile!!.delete()
                    onError!!.invoke(
                        IllegalStateException(
                            "Split export timed out after 120000ms",
                        ),
                    )
                }
            }
            else -> {
                // Chains futures: if task is already done, output is set from response; otherwise,
                // if trigger was cancelled, task is cancelled only when state moves from NOT_RUN
                // to CANCELLED; if neither holds, nothing happens.
                val task: AbstractFuture = first as TaskFuture
                val output: AbstractFuture? = second as ResultFuture?
                val response = fourth as AbstractFuture?
                val trigger: Future<*>? = third as AbstractFuture?
                val state = fifth as StateReference?
                if (task.isDone) {
                    output!!.setFuture(response!!)
                } else if (trigger!!.isCancelled) {
                    if (state!!.compareAndSet(RunState.NOT_RUN, RunState.CANCELLED)) {
                        // cancel(false) follows the Future contract of not interrupting a thread
                        // that is already running the task.
                        task.cancel(false)
                    }
                }
            }
        }
    }
}
