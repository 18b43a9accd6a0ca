/*
 * Each test builds one helper from plain values and checks what it returns: overlay and dip
 * opacity over time, a WAV padded and looped to the video's length, and muxer track order. It also
 * covers the HEVC check and the ProcessingCallback kinds that report barcodes and settle capture
 * requests. The muxer tests share Ref holders with the callbacks, so the index and started flag
 * they read are the ones the callback wrote.
 */
package app.media3

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import java.lang.reflect.Proxy
import android.media.AudioFormat
import android.media.MediaFormat
import android.media.MediaMuxer
import app.audio.MediaFiles
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import videoclip.OverlayAnimation

/** The render's media3 helpers, by their public calls. */
@RunWith(RobolectricTestRunner::class)
class Media3Test {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A 1×1 bitmap, since only object identity matters for the frames.
     */
    private fun bitmap() = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)

    @Test
    fun anOverlayPicksItsFrameAndAnimates() {
        val frames = listOf(bitmap(), bitmap(), bitmap())
        // Three frames at times 100, 200 and 300, with a fade in and a slide out toward the
        // bottom, each 400 long.
        val overlay = OverlayTimeline(frames, listOf(100L, 200L, 300L), 0.2f, 0.2f, 480, 270, 1920, 1080, -1, 1000, true, listOf(
            OverlayAnimation("fade", "animateIn", 400, "linear", null, null),
            OverlayAnimation("slide", "animateOut", 400, "linear", "bottom", null),
        ))
        assertSame(frames[1], overlay.a(700))
        // 0.5 is 200 of the linear fade in's 400.
        assertEquals(0.5f, overlay.b(200).alphaScale)
        // 200 µs before the end the slide is half way out: the centre 0.2 - 1.45 / 2 stays on screen.
        val settings = overlay.b(800)
        assertEquals(1f, settings.alphaScale)
        assertEquals(-0.525f, settings.backgroundFrameAnchor.second, 1e-6f)
        assertEquals(0f, settings.overlayFrameAnchor.second, 1e-6f)
        // Past the edge the video's anchor stops at -1 and the overlay's own takes the rest.
        assertEquals(listOf(-1f, 1f), overlay.b(1000).let { listOf(it.backgroundFrameAnchor.second, it.overlayFrameAnchor.second) })
    }

    @Test
    fun aDipFadesOutOfAndBackIntoItsColour() {
        val layer = FadeImageLayer(2, 2, Color.BLACK, 1000, 400, 200, "easeIn")
        // The layer's image is filled with the given colour.
        assertEquals(Color.BLACK, layer.a(0).getPixel(0, 0))
        // Opacity drops from 1 to 0 by 5500 and climbs back, reaching 0.25 at 5900.
        assertEquals(listOf(1f, 0.75f, 0f, 0.25f), listOf(5000L, 5200L, 5500L, 5900L).map { layer.b(it).alphaScale })
    }

    @Test
    fun customAudioIsLaidIntoAWavAsLongAsTheVideo() {
        // Packs samples as 16-bit little-endian PCM, the byte layout of the WAV data checked
        // below.
        fun pcm(vararg samples: Int) = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { samples.forEach { putShort(it.toShort()) } }.array()
        // Empty on disk; its path only keys the shadow extractor's track.
        val song = File(context.cacheDir, "song.raw").apply { writeText("") }
        val format = MediaFormat.createAudioFormat("audio/raw", 4, 1).apply { setInteger(MediaFormat.KEY_PCM_ENCODING, AudioFormat.ENCODING_PCM_16BIT) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(song.path), format, pcm(1, 2, 3, 4))
        // A path with no track gives null.
        assertNull(AudioPreRenderer(context, 2_000_000, "/missing.raw").prerender())
        // 3 s at 4 frames a second: half a second of silence, then the song looped to the end.
        val result = AudioPreRenderer(context, 3_000_000, song.path).apply { leadSilenceUs = 500_000 }.prerender()!!
        val wav = ByteBuffer.wrap(result.temporaryFile.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // WAV header fields: the RIFF size of 60 is 36 plus 24 data bytes, with 1 channel and 4
        // Hz. The data size of 24 bytes is 12 samples of 2 bytes each.
        assertEquals(listOf(60, 1, 4, 24), listOf(wav.getInt(4), wav.getShort(22).toInt(), wav.getInt(24), wav.getInt(40)))
        // After the 44-byte header come two zero samples for 0.5 s, then 1, 2, 3, 4 twice, then 1,
        // 2, filling 12 samples.
        assertEquals(pcm(0, 0, 1, 2, 3, 4, 1, 2, 3, 4, 1, 2).toList(), wav.array().drop(44))
        // The audio item has its video removed.
        assertEquals(true, (result.sequence.editedMediaItems[0] as D2.D_2).removeVideo)
    }

    @Test
    fun theFirstFormatStartsTheMuxer() {
        val muxer = MediaMuxer(File(context.cacheDir, "t.mp4").path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // Holders shared with the callback; -1 means no track has been added yet.
        val index = Ref.IntRef().apply { element = -1 }
        val started = Ref.BooleanRef()
        val callback = TrackAddingCallback(index, muxer, started, 0)
        callback(MediaFormat.createVideoFormat("video/avc", 16, 16))
        // A second format adds nothing: the index stays 0 and the muxer was started once.
        callback(MediaFormat.createVideoFormat("video/avc", 32, 32))
        assertEquals(listOf(0, true), listOf(index.element, started.element))
    }

    @Test
    fun onlyTenBitHevcIsTranscoded() {
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("/avc.mp4"), MediaFormat.createVideoFormat("video/avc", 16, 16), ByteArray(4))
        // An 8-bit AVC file needs no transcode and maps to its own path.
        assertEquals(mapOf("/avc.mp4" to "/avc.mp4"), MediaFiles.transcodeHevc(context, listOf("/avc.mp4")))
    }

    @Test
    fun theVideoTrackFollowsThePreEncodedAudio() {
        val muxer = MediaMuxer(File(context.cacheDir, "v.mp4").path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        // The audio is already encoded, so its format is added first.
        val audio = Ref.ObjectRef<Any?>().apply { element = PreEncodedAudio(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), null) }
        val started = Ref.BooleanRef()
        val audioIndex = Ref.IntRef().apply { element = -1 }
        val video = ProcessingCallback(audio, muxer, started, audioIndex, 0)(MediaFormat.createVideoFormat("video/avc", 16, 16))
        // Audio gets track 0 and the video track 1, and the muxer is started.
        assertEquals(listOf(1, 0, true), listOf(video, audioIndex.element, started.element))
    }

    @Test
    fun onlyNewBarcodesInsideTheWindowAreReported() {
        val reports = ArrayList<List<*>>()
        val scanner = o8.l_2 { barcodes, _, _, _ -> reports.add(barcodes) }
        scanner.p = listOf(0.25, 0.25, 0.75, 0.75)
        // A Barcode over a Proxy of BarcodeSource. The proxy answers the raw value, one corner at
        // (x, 400), 0 for format and value type, and null for anything else.
        fun barcode(value: String, x: Int) = Barcode(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, m, _ ->
            when (m.name) { "getRawValue" -> value; "getCornerPoints" -> arrayOf(Point(x, 400)); "getFormat", "getValueType" -> 0; else -> null }
        } as BarcodeSource)
        // Feeds the barcodes through ProcessingCallback and returns the I.F0_2 it built at
        // 1280×720 with 90, so its closed flag can be read.
        fun frame(vararg barcodes: Barcode) = I.F0_2(1280, 720, I.F0_2.Info(90)).also {
            ProcessingCallback(scanner, it, com.google.mlkit.vision.common.InputImage(1280, 720), Ref.ObjectRef<Any?>())(barcodes.toList())
        }
        frame(barcode("in", 300), barcode("out", 100))
        val repeated = frame(barcode("out", 100), barcode("in", 300))
        // The second frame had no new barcode inside, so only the first frame reported, and only
        // "in".
        assertEquals(1, reports.size)
        assertEquals("in", (reports[0].single() as Map<*, *>)["rawValue"])
        assertEquals(true, repeated.closed)
    }

    @Test
    fun aFinishedRequestSettlesItsCallerAndARestartedOneIsSentAgain() {
        val sent = ArrayList<Map<*, *>>()
        val target = object : y.n1_2 {
            // The stub records each map passed to g and completes at once.
            override fun g(values: Map<android.hardware.camera2.CaptureRequest.Key<*>, Any>, type: y.m1_2) = CompletableDeferred(Unit).also { sent.add(values) }
            override fun m(keys: List<android.hardware.camera2.CaptureRequest.Key<*>>, type: y.m1_2) = CompletableDeferred(Unit)
        }
        val owner = y.a1_2(y.a1_2.Threads(GlobalScope))
        val request = y.T0_2(emptyMap(), CompletableDeferred())
        // With a null outcome the request completes with the 5 held by the given deferred.
        ProcessingCallback(owner, CompletableDeferred(5), request, target, 2)(null)
        assertEquals(5, request.d.getCompleted())
        val failed = y.T0_2(emptyMap(), CompletableDeferred())
        // With an exception the request fails with that exception's message.
        ProcessingCallback(owner, CompletableDeferred<Any?>(), failed, target, 2)(IllegalStateException("x"))
        assertEquals("x", failed.d.getCompletionExceptionOrNull()!!.message)
        val restarted = y.T0_2(emptyMap(), CompletableDeferred())
        // With I.h0_2 the request is sent again through the stub and completes; the timeout bounds
        // the wait.
        ProcessingCallback(owner, CompletableDeferred<Any?>(), restarted, target, 2)(I.h0_2(3))
        assertEquals(Unit, runBlocking { withTimeout(5000) { restarted.d.await() } })
        // Only the restarted request went through g.
        assertEquals(1, sent.size)
    }
}
