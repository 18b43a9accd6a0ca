package app.audio2

import app.audio3.AudioExtractConfig
import app.filewalk.FileUtils
import app.media2.CallbackDispatcher
import app.extraction.AudioProbe
import app.picker.CallContext
import D2.B0_2 as TransformerListener
import D2.o_2 as Composition
import D2.b0_2 as ExportResult
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal class ExportListener(
    private val stopPolling: AtomicBoolean,
    private val onProgress: CallbackDispatcher,
    private val config: AudioExtractConfig,
    private val onSuccess: CallbackDispatcher,
    private val outputFile: File,
    private val onError: CallbackDispatcher
) : TransformerListener {

    override fun a(composition: Composition, exportResult: ExportResult) {
        val outputPath = config.outputPath;
        val isTempExport: Boolean = (outputPath == null);
        stopPolling.set(true);
        onProgress(1.0);
        try {
            // With an explicit output path the file stays in place, so onSuccess gets null instead
            // of the bytes.
            if (outputPath != null) {
                onSuccess(null)
            } else {
                onSuccess(FileUtils.read(outputFile))
            }
        } catch (e: Exception) {
            onError(e);
        } finally {
            // A temp export exists only to hand its bytes to onSuccess, so it is deleted even when
            // reading or the callback throws.
            if (isTempExport) {
                outputFile.delete()
            }
        }
    }

    override fun b(composition: Composition, exportResult: ExportResult, exportException: CallContext) {
        stopPolling.set(true);
        // Leftover output is cleaned up before the error is reported.
        AudioProbe.cleanup(config, outputFile);
        onError(exportException)
    }
}
