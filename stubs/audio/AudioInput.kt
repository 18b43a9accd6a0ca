// Stand-in for CameraX's AudioSource (camera-video): the microphone is a device; it keeps the
// source's state, buffer provider, reader, stream and amplitude.
package audio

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
