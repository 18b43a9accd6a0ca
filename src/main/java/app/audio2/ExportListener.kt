package app.audio2

import app.audio3.AudioExtractConfig
import app.filewalk.FileUtils
import app.media2.CallbackDispatcher
import app.extraction.AudioProbe
import app.picker.CallContext
import D2.B0_2 as ChannelHandler
import D2.o_2 as Composition
import D2.b0_2 as ExportHandle
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal class ExportListener(
    private val running: AtomicBoolean,
    private val onStart: CallbackDispatcher,
    private val config: AudioExtractConfig,
    private val onWrite: CallbackDispatcher,
    private val outputFile: File,
    private val onError: CallbackDispatcher
) : ChannelHandler {

    override fun a(composition: Composition, handler: ExportHandle) {
        val outputPath = config.outputPath;
        val isTempExport: Boolean = (outputPath == null);
        running.set(true);
        onStart(1.0);
        try {
            // With an explicit output path the file stays in place, so onWrite gets null instead
            // of the bytes.
            if (outputPath != null) {
                onWrite(null)
            } else {
                onWrite(FileUtils.read(outputFile))
            }
        } catch (e: Exception) {
            onError(e);
        } finally {
            // A temp export exists only to hand its bytes to onWrite, so it is deleted even when
            // reading or the callback throws.
            if (isTempExport) {
                outputFile.delete()
            }
        }
    }

    override fun b(composition: Composition, handler: ExportHandle, callContext: CallContext) {
        running.set(true);
        // Leftover output is cleaned up before the error is reported.
        AudioProbe.cleanup(config, outputFile);
        onError(callContext)
    }
}
