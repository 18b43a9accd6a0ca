// Stand-in for CameraX's EncoderImpl, a MediaCodec encoder. The codec is a device, so this plain
// stand-in only takes its input (a surface for video, buffers for audio; other MIME types have no
// encoder) and keeps its own state and the codec's (what was last done to it); its errors, codec
// stops and end of stream run on its executor and reach its callback on the callback's executor.
package codec

import android.graphics.SurfaceTexture
import android.view.Surface
import app.dispatch3.DispatchTask
import encoder.EncoderInputHandle
import encoder.EncoderListener
import encoder.EncoderState
import java.util.concurrent.Executor

class CodecEncoder(val executor: Executor, val config: CodecConfig, val format: Any?) {
    val input: Any = when {
        // The video surface wraps a new SurfaceTexture, where EncoderImpl takes its input surface
        // from the MediaCodec.
        config.mimeType.startsWith("video/") -> CodecSurfaceInput(Surface(SurfaceTexture(0)))
        config.mimeType.startsWith("audio/") -> Any()
        else -> throw EncoderSetupException("No encoder for ${config.mimeType}")
    }
    val tag = if (input is CodecSurfaceInput) "VideoEncoder" else "AudioEncoder"
    var state = EncoderState.CONFIGURED
    val codec = Codec()
    var resetSuppressed = false
    var stopInsteadOfFlush = false
    var codecReset = false
    private var listener: EncoderListener? = null
    private var callbackExecutor: Executor? = null

    fun setEncoderCallback(listener: EncoderListener, executor: Executor) {
        this.listener = listener
        callbackExecutor = executor
    }

    fun notifyError(mode: Int, message: String, cause: Throwable) {
        callbackExecutor!!.execute(DispatchTask(listener!!, mode, message, cause))
    }

    /** Stops (or flushes) the codec, then runs afterStop; no encoded data or input buffers are held here. */
    fun stopMediaCodec(afterStop: Runnable) {
        executor.execute(DispatchTask(this, ArrayList<Any>(), afterStop, 4))
    }

    /** The codec's output reached the end of the stream. */
    fun endOfStream() {
        executor.execute(DispatchTask(EncoderInputHandle(this), callbackExecutor, listener, 6))
    }

    fun updateState(state: EncoderState) {
        this.state = state
    }

    /**
     * start, pause, reset and release change state at once on the calling thread, where
     * EncoderImpl posts each to its encoder executor.
     */
    fun start() {
        codec.step = "started"
        codecReset = false
        updateState(EncoderState.STARTED)
    }

    fun pause() = updateState(EncoderState.PAUSED)

    fun reset() {
        codec.reset()
        codecReset = true
    }

    fun release() {
        codec.step = "released"
        updateState(EncoderState.RELEASED)
    }

    /** The MediaCodec: what was last done to it. */
    class Codec {
        var step = "configured"

        fun stop() { step = "stopped" }

        fun flush() { step = "flushed" }

        fun reset() { step = "reset" }
    }
}
