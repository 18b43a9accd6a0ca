// Stand-in for org.webrtc's VideoFileRenderer: writes frames to a Y4M file; d is the R8-named body
// that writes one I420 frame and releases the frame and its buffer.
package org.webrtc

import java.io.FileOutputStream

class VideoFileRenderer(path: String, val width: Int, val height: Int) {
    val output = FileOutputStream(path).apply {
        write("YUV4MPEG2 C420 W$width H$height Ip F30:1 A1:1\n".toByteArray())
    }

    companion object {
        @JvmStatic
        fun d(renderer: VideoFileRenderer, i420: VideoFrame.I420Buffer, frame: VideoFrame) {
            renderer.output.write("FRAME\n".toByteArray())
            // Planes are written as they lie and unscaled, unlike WebRTC's renderer, which first
            // scales each frame to the file's size.
            for (plane in listOf(i420.dataY, i420.dataU, i420.dataV)) {
                val bytes = ByteArray(plane.remaining())
                plane.duplicate().get(bytes)
                renderer.output.write(bytes)
            }
            i420.release()
            frame.release()
        }
    }
}
