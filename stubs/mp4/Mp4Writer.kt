// Stand-in for Media3's Mp4Muxer (the MP4 writer): keeps the tracks, samples and metadata it is
// given, in order, instead of writing MP4 boxes.
package mp4

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

class Mp4Writer {
    /** The metadata entries (orientation, ...). */
    class Metadata {
        @JvmField
        val entries: MutableList<Any> = ArrayList()

        fun addMetadata(entry: Any) {
            entries.add(entry)
        }
    }

    /** One written sample: its track, bytes and presentation time. */
    class Sample(@JvmField val track: Int, @JvmField val data: ByteArray, @JvmField val timeUs: Long)

    @JvmField var started = false
    @JvmField var closed = false
    @JvmField val metadata = Metadata()
    @JvmField val tracks: MutableList<MediaFormat> = ArrayList()
    @JvmField val samples: MutableList<Sample> = ArrayList()

    fun addTrack(format: MediaFormat): Int {
        check(!closed) { "Writer closed" }
        tracks.add(format)
        return tracks.size - 1
    }

    fun writeSampleData(track: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        check(started && !closed) { "Writer not started" }
        require(track in tracks.indices) { "No track " + track }
        val bytes = ByteArray(info.size)
        buffer.position(info.offset)
        buffer.get(bytes)
        samples.add(Sample(track, bytes, info.presentationTimeUs))
    }

    fun close() {
        closed = true
    }
}
