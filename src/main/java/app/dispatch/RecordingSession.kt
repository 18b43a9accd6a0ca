/*
 * Holds the state of either a plugin registration or one recording, depending on the constructor
 * used, in untyped fields that each method casts to the type it expects. The registrar constructor
 * stores a BinaryMessenger, an InstanceManager, a RegistrarState, the Context and a
 * TextureRegistry, and the create...Handler factories wrap this session in handler objects. The
 * recording constructor sets up two flags, a zero-permit semaphore and a single-thread executor.
 * onStarted marks the recording as running and signals the semaphore, while stopRecording tears
 * down the recorder and encoder and reports onStopped even when teardown fails.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.WindowManager
import androidx.lifecycle.LifecycleOwner
import app.bridge.ApiCallback
import app.callback.RecordCallbacks
import app.encoder.Encoder
import app.format.AacFormat
import app.format.CompressedFormat
import app.format.PcmFormat
import app.format.WavFormat
import app.record.AudioEncoder
import app.record.AudioRecorder
import app.record.RecordConfig
import app.record.RecordState
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.view.TextureRegistry
import util.BaseFormat
import util.FileUtils
import java.util.concurrent.Executors
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean

class RecordingSession {
  // The fields are shared by both constructors and hold different types depending on which one was used.
  val callbacks: Any?
  val config: Any?
  var context: Any? = null
  /**
   * Under the recording constructor this is the AtomicBoolean that onStarted sets and isRecording
   * reads; under the registrar constructor it is the TextureRegistry.
   */
  val recording: Any?
  var encoder: Any? = null
  /**
   * Holds the AudioRecorder during a recording, or the ApiCodec that getStreamHandler builds
   * lazily.
   */
  var recorder: Any? = null
  var stopSignal: Any? = null
  var executor: Any? = null
  /**
   * When true, stopRecording deletes the file at the configured path after releasing the recorder
   * and encoder.
   */
  var deleteOnError: Boolean = false

  /** The registrar's instance manager (held in callbacks). */
  val instanceManager: Any? get() = callbacks

  constructor(context: Context, binaryMessenger: BinaryMessenger, registry: TextureRegistry) {
    this.config = binaryMessenger
    this.callbacks = InstanceManager(ApiCallback(ChannelHolder(binaryMessenger), 16))
    this.encoder = RegistrarState().also { it.detached = false }
    this.context = context
    this.recording = registry
  }

  /**
   * Both flags start false and the semaphore has no permits, so an acquire on stopSignal blocks
   * until onStarted releases one.
   */
  constructor(recordConfig: RecordConfig, recordCallbacks: RecordCallbacks) {
    this.config = recordConfig
    this.callbacks = recordCallbacks
    this.recording = AtomicBoolean(false)
    this.context = AtomicBoolean(false)
    this.stopSignal = Semaphore(0)
    this.executor = Executors.newSingleThreadExecutor()
  }

  /**
   * Each factory builds a new handler on every call, so repeated calls return distinct handler
   * objects.
   */
  fun createAudioHandler(): InstanceHandler {
    return InstanceHandler(this)
  }

  fun createBufferHandler(): InstanceHandler {
    return InstanceHandler(this)
  }

  fun createClockHandler(): ControlHandler {
    return ControlHandler(this)
  }

  fun createCodecHandler(): InstanceHandler {
    return InstanceHandler(this)
  }

  fun createErrorHandler(): CallbackHandler {
    return CallbackHandler(this)
  }

  fun createFrameHandler(): InstanceHandler {
    return InstanceHandler(this)
  }

  fun createMuxerHandler(): ControlHandler {
    return ControlHandler(this)
  }

  fun createPreviewHandler(): CallbackHandler {
    return CallbackHandler(this)
  }

  fun createSinkHandler(): ControlHandler {
    return ControlHandler(this)
  }

  fun createStartHandler(): InstanceHandler {
    return InstanceHandler(this)
  }

  fun createStateHandler(): CallbackHandler {
    return CallbackHandler(this)
  }

  fun createStopHandler(): CallbackHandler {
    return CallbackHandler(this)
  }

  fun createSurfaceHandler(): InstanceHandler {
    return InstanceHandler(this)
  }

  fun createTrackHandler(): ControlHandler {
    return ControlHandler(this)
  }

  fun getDisplay(): Display? {
    // Only the registrar constructor stores a Context here, and a display is returned only for an
    // Activity that is not destroyed.
    val activity = this.context as Context? as? Activity

    if (activity != null && !activity.isDestroyed) {
      // API 30 and above read the Activity's own display; older levels fall back to the window
      // service's default display.
      return if (Build.VERSION.SDK_INT >= 30) {
        activity.getDisplay()
      } else {
        var windowManager = activity.getSystemService("window") as WindowManager?
        windowManager!!.getDefaultDisplay()
      }
    }
    return null
  }

  /**
   * A context that already is a LifecycleOwner is returned as is, an Activity is wrapped, and any
   * other context gives null.
   */
  fun getLifecycleOwner(): LifecycleOwner? {
    val context = this.context as Context?
    if (context is LifecycleOwner) {
      return context
    }
    return if (context is Activity) ActivityLifecycleOwner(context) else null
  }

  fun getStreamHandler(): MessageCodec<Any?> {
    // The codec is created on the first call and stored in recorder, so later calls return the
    // same instance.
    if ((this.recorder as ApiCodec?) == null) {
      this.recorder = ApiCodec(this)
    }
    return this.recorder as ApiCodec
  }

  fun isRecording(): Boolean {
    // Both conditions are needed: an encoder must exist and the running flag must be set.
    return (this.encoder as Encoder?) != null && (this.recording as AtomicBoolean).get()
  }

  fun createEncoder(): BaseFormat {
    return when ((this.config as RecordConfig).encoder) {
      // All three AAC variants share one format, fixed at 44100 Hz, two channels and two bytes per
      // sample.
      AudioEncoder.AacLc, AudioEncoder.AacEld, AudioEncoder.AacHe ->
        AacFormat().also { it.sampleRate = 44100; it.numChannels = 2; it.bytesPerSample = 2 }
      AudioEncoder.AmrNb -> CompressedFormat(0)
      AudioEncoder.AmrWb -> CompressedFormat(1)
      AudioEncoder.Flac -> CompressedFormat(2)
      AudioEncoder.Pcm16bits -> PcmFormat()
      AudioEncoder.Opus -> CompressedFormat(3)
      AudioEncoder.Wav -> WavFormat()
    }
  }

  fun onStarted() {
    (this.recording as AtomicBoolean).set(true)
    (context as AtomicBoolean).set(false)
    (stopSignal as Semaphore).release()
    (callbacks as RecordCallbacks).stateListener.onStateChanged(RecordState.RECORD)
  }

  fun runOnMainThread(task: MainThreadTask) {
    val context = this.context as Context?

    if (context is Activity) context.runOnUiThread(task)
    else Handler(Looper.getMainLooper()).post(task)
  }

  fun stopRecording() {
    val recordCallbacks = callbacks as RecordCallbacks
    // The AudioRecord is stopped only while it is in the recording state, and an
    // IllegalStateException from stop is ignored so that release still runs.
    try {
      (recorder as AudioRecorder?)?.let { audioRecorder ->
        try {
          // 3 == AudioRecord.RECORDSTATE_RECORDING
          if (audioRecorder.audioRecord.recordingState == 3) audioRecorder.audioRecord.stop()
        } catch (ignored: IllegalStateException) {
        }
      }
      (recorder as AudioRecorder?)?.release()
      // The field is cleared so that isRecording turns false and a repeated stop skips the objects
      // already released.
      recorder = null
      (encoder as Encoder?)?.stop()
      encoder = null
      if (deleteOnError) FileUtils.delete((config as RecordConfig).path)
    } catch (e: Exception) {
      // Any other failure goes to onError, and the finally block reports onStopped whether or not
      // teardown succeeded.
      recordCallbacks.onError(e)
    } finally {
      recordCallbacks.onStopped()
    }
  }
}
