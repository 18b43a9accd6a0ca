/*
 * Drives CameraMotionRenderer with a stub stream of three samples. Only the whole sample at or
 * after the stream start should reach the listener, as a time and three floats, and the renderer
 * should then end.
 */
package render.motion

import engine.CameraMotionListener
import java.nio.ByteBuffer
import java.nio.ByteOrder
import media.Format
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class CameraMotionRendererTest {
    @Test
    fun passesEachSixteenByteSampleFromTheStreamStartToTheListener() {
        // Each pair is a time and the position left after writing. -1 is before the stream start,
        // 12 marks a sample four bytes short, and only the third sample is whole.
        val samples = ArrayDeque(listOf(-1L to 16, 0L to 12, 50_000L to 16))
        val renderer = CameraMotionRenderer()
        assertEquals(true, renderer.isReady())
        renderer.streamStartTimeUs = 0
        renderer.stream = { _, buffer, _ ->
            val sample = samples.removeFirstOrNull()
            if (sample == null) buffer.flags = 4 else {
                buffer.timeUs = sample.first
                buffer.data = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(0).putFloat(0.5f).putFloat(1f).putFloat(-2f).also { it.position(sample.second) }
            }
            -4
        }
        val motions = mutableListOf<Pair<Long, FloatArray>>()
        renderer.handleMessage(8, object : CameraMotionListener {
            override fun onCameraMotion(timeUs: Long, rotation: FloatArray) { motions += timeUs to rotation }
            override fun onMotionListenerReset() {}
        })
        renderer.renderFrames(0, 0)
        assertEquals(50_000L, motions.single().first)
        // The leading int is skipped; the three floats are the rotation.
        assertArrayEquals(floatArrayOf(0.5f, 1f, -2f), motions.single().second, 0f)
        // The stub's flags of 4, set once its queue is empty, end the stream.
        assertEquals(true, renderer.isEnded())
        assertEquals(4, renderer.supportsFormat(Format("application/x-camera-motion", 0)))
        assertEquals(0, renderer.supportsFormat(Format("video/avc", 0)))
    }
}
