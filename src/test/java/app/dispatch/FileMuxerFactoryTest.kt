/*
 * Robolectric tests for FileMuxerFactory, whose constructors serve different roles.
 * FileMuxerFactory(Boolean) lists sample MIME types by track type, opens a muxer on a file path,
 * and writes debug logs only when the flag is true. FileMuxerFactory(header, unit) reads an AV1
 * frame header against a sequence header and exposes through verbose whether other frames depend
 * on it. The helper dependedOn builds that unit from raw bytes.
 */
package app.dispatch

import android.util.Log
import n1.s_2
import n1.t_2
import n1.u_2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.nio.ByteBuffer

@RunWith(RobolectricTestRunner::class)
class FileMuxerFactoryTest {
    @Test
    fun supportedSampleTypesByTrackType() {
        val factory = FileMuxerFactory(false)
        assertTrue("audio/mp4a-latm" in factory.a(1))
        assertTrue("video/avc" in factory.a(2))
        // Track type 3 has no supported sample types, so the set is empty rather than an error.
        assertTrue(factory.a(3).isEmpty())
    }

    @Test
    fun muxerOnAFile() {
        // The temp file is deleted first, so exists() can only be true if b created the output
        // file itself.
        val file = File.createTempFile("mux", ".mp4").also { it.delete() }
        val muxer = FileMuxerFactory(true).b(file.path) as D2.i0_2
        assertTrue(file.exists() && muxer.muxer.verbose)
        assertEquals("Error creating file output stream",
            runCatching { FileMuxerFactory().b(file.path + "/x") }.exceptionOrNull()!!.message)
    }

    private val header = u_2(false, false, false, true, true, 0)
    /**
     * Each int is narrowed to a byte, so 0x80 is stored as a negative byte but its bit pattern is
     * kept. The unit type defaults to 6.
     */
    private fun dependedOn(vararg bytes: Int, seq: u_2 = header, type: Int = 6) =
        FileMuxerFactory(seq, t_2(type, ByteBuffer.wrap(ByteArray(bytes.size) { bytes[it].toByte() }))).verbose

    @Test
    fun av1FrameHeaderTellsWhetherTheFrameIsDependedOn() {
        assertFalse(dependedOn(0x80)) // show_existing_frame
        assertTrue(dependedOn(0x20)) // not shown
        assertTrue(dependedOn(0x10)) // shown key frame refreshes all
        assertFalse(dependedOn(0x30, 0, 0)) // inter frame refreshing none
        assertTrue(dependedOn(0x30, 0, 0x20)) // inter frame refreshing one
        // A sequence header whose first flag is true makes parsing fail with s_2.
        assertTrue(runCatching { dependedOn(0x10, seq = u_2(true, false, false, true, true, 0)) }.exceptionOrNull() is s_2)
        // A unit of type 1 is rejected with IllegalArgumentException before any header is read.
        assertTrue(runCatching { dependedOn(0x10, type = 1) }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun debugLoggerWritesOnlyWhenEnabled() {
        FileMuxerFactory(true).logDebug("Switch", "on")
        FileMuxerFactory(false).logDebug("Switch", "off")
        // Only the enabled logger wrote. Its tag gets the "AS/" prefix, and the entry is logged at
        // DEBUG level.
        assertEquals(listOf("on"), ShadowLog.getLogsForTag("AS/Switch").map { it.msg })
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("AS/Switch")[0].type)
    }
}
