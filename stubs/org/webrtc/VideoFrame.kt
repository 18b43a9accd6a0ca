// Stand-in for org.webrtc's VideoFrame: a frame whose buffer is released once it is no longer used;
// I420Buffer is a frame's Y, U and V planes.
package org.webrtc

import java.nio.ByteBuffer

class VideoFrame(val buffer: I420Buffer) {
    var released = false

    /**
     * Only flags the frame, unlike WebRTC's release, which also releases its buffer.
     */
    fun release() {
        released = true
    }

    class I420Buffer(val width: Int, val height: Int, val dataY: ByteBuffer, val dataU: ByteBuffer, val dataV: ByteBuffer) {
        var released = false

        fun release() {
            released = true
        }
    }
}
