// Stand-in for a CameraX consumer of frames.
package imaging

fun interface FrameConsumer {
    fun consume(frame: FrameData)
}
