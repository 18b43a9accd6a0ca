// Stand-in for CameraX's AudioSource (camera-video): the microphone is a device; it keeps the
// source's state, buffer provider, reader, stream, amplitude, and the recording callback with its
// executor.
package audio

import com.google.android.gms.internal.firebase_auth_api.f
import encoder.BufferProvider
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class AudioInput(executor: Executor) {
    private var currentState = AudioInputState.CONFIGURED
    private var provider: BufferProvider? = null
    val state: AudioInputState get() = currentState
    val bufferProvider: BufferProvider? get() = provider
    val bufferReader = BufferReader()
    val audioStream = AudioStream(executor)
    var amplitude = 0.0
    var resourcesReleased = false
    var callbackExecutor: Executor? = null
    var callback: f? = null

    fun setBufferProvider(bufferProvider: BufferProvider?) {
        provider = bufferProvider
    }

    fun setState(state: AudioInputState) {
        currentState = state
    }

    fun releaseResources() {
        resourcesReleased = true
    }

    class BufferReader {
        val stopped = AtomicBoolean()
    }

    class AudioStream(val executor: Executor) {
        val released = AtomicBoolean()
        var closed = false
    }
}
