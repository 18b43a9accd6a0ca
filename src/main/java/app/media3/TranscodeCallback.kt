/*
 * Receives an export's completion and failure callbacks and passes the outcome to a waiting thread
 * through the shared AtomicReference and CountDownLatch. On completion it probes the output for
 * HEVC, bit depth and HDR, only logging them, then stores Success. On failure it deletes the
 * partial output and stores ErrorResult.
 */
package app.media3

import D2.B0_2
import D2.b0_2
import D2.o_2
import app.audio.VideoFormatProbe
import app.picker.CallContext
import app.videolog.EditorLog
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

// ============================================================================
// Transcoding listener
// ============================================================================

class TranscodeCallback(
    private val outputFile: File,
    private val result: AtomicReference<ConversionOutcome>,
    private val latch: CountDownLatch,
) : B0_2 {

    override fun a(composition: o_2, handle: b0_2) {
        EditorLog.info("Transcoding completed: ${outputFile.absolutePath}")

        // --- Post-export verification of the output format ---
        val probe = VideoFormatProbe.probe(outputFile.absolutePath)
        EditorLog.info(
            "Transcoded output: " +
            "isHevc=${probe.isHevc}, bitDepth=${probe.bitDepth}, isHdr=${probe.isHdr}"
        )

        // The result is set before the latch counts down, so a thread released by await always
        // sees it.
        result.set(Success(outputPath = outputFile.absolutePath))
        latch.countDown()
    }

    override fun b(composition: o_2, handle: b0_2, error: CallContext) {
        EditorLog.error("ProVideoEditor-Renderer", "Transcoding failed: ${error.message}")
        // Clean up partial output on error
        outputFile.delete()
        // The partial file is already gone, so ErrorResult carries no output path.
        result.set(ErrorResult(error))
        latch.countDown()
    }
}
