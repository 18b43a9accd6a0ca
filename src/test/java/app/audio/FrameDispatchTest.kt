/*
 * Feeds FrameDispatch.process one decoded frame at a time through Robolectric's shadow decoder. It
 * checks which frames become bitmaps, which wanted times are given up, and when done is set.
 */
package app.audio

import android.graphics.Bitmap
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import app.thumbnail.FrameSignal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec
import java.util.TreeSet
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class FrameDispatchTest {
    @Test
    fun wantedFramesGoUprightToTheirPositionsPassedOnesAreGivenUpAndLaterGroupsAreSoughtTo() {
        // CodecConfig(8, 8) gives 8-byte input and output buffers, and the codec copies each input
        // to its output, so each queued frame comes back at its own time.
        ShadowMediaCodec.addDecoder("video/avc", ShadowMediaCodec.CodecConfig(8, 8) { input, output -> output.put(input) })
        val surface = FrameSignal(4, 2)
        val codec = MediaCodec.createDecoderByType("video/avc")
        codec.configure(MediaFormat.createVideoFormat("video/avc", 4, 2), surface.surface, null, 0)
        codec.start()
        val info = MediaCodec.BufferInfo()
        // Presentation times in µs that are still to be delivered; process removes times from this
        // set.
        val wanted = TreeSet(listOf(10L, 20L, 30L))
        val done = Ref.BooleanRef()
        val delivered = ArrayList<Pair<Any?, List<Int>>>()
        // The decoder outputs a frame at timeUs; the device has rendered it when rendered is set.
        fun frame(timeUs: Long, rendered: Boolean): Boolean {
            val input = codec.dequeueInputBuffer(0)
            codec.getInputBuffer(input)!!.put(1)
            codec.queueInputBuffer(input, 0, 1, timeUs, 0)
            var output: Int
            // Loops past negative indices until the decoder returns a real output buffer.
            do output = codec.dequeueOutputBuffer(info, 0) while (output < 0)
            surface.frameAvailable = rendered
            // The 90 is passed along with a 4×2 surface, and the delivered bitmaps come out 2×4.
            return FrameDispatch.process(Ref.LongRef(), info, wanted, codec, done, surface, 90,
                { positions, bitmap -> delivered.add(positions to (bitmap as Bitmap).run { listOf(width, height) }) },
                TreeSet(listOf(0L, 20L)), MediaExtractor(), Ref.BooleanRef(),
                hashMapOf(10L to arrayListOf(0, 2), 20L to arrayListOf(3), 30L to arrayListOf(1)), output)
        }
        // 5 is not a wanted time, so nothing is delivered and the call returns false.
        assertEquals(false, frame(5, false))
        assertEquals(true, frame(10, true))
        // Decoding past 20 at 25 gives up time 20 unseen, so only 30 is left wanted.
        assertEquals(false, frame(25, false))
        assertEquals(listOf(30L), wanted.toList())
        assertEquals(true, frame(30, true))
        // With no wanted time left, done is set.
        assertEquals(true, done.element)
        // Only times 10 and 30 were delivered, so position 3, which belongs to time 20, never
        // received a bitmap.
        assertEquals(listOf(listOf(0, 2) to listOf(2, 4), listOf(1) to listOf(2, 4)), delivered)
    }
}
