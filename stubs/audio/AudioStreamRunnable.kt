// Stand-in for CameraX's merged audio-stream runnables (camera-video): kind 3 closes the stream.
package audio

class AudioStreamRunnable(private val stream: Any?, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 3) (stream as AudioInput.AudioStream).closed = true
    }
}
