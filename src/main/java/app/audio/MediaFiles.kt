/*
 * Manages the files a render makes: deleting them afterwards, and swapping 10-bit HEVC inputs for
 * H.264 copies before the render reads them. A transcode is posted to the main thread, and the
 * calling thread blocks on a latch until TaskRunnable has stored its outcome.
 */
package app.audio

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.media3.ConversionOutcome
import app.media3.ErrorResult
import app.media3.NotNeeded
import app.media3.Success
import app.worker.TaskRunnable
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

/** Files a render makes along the way. */
object MediaFiles {
    /** Deletes the files at [paths], going on past any that fail. */
    @JvmStatic
    fun cleanUp(paths: Collection<String>) {
        // runCatching keeps one failure from stopping the rest, and delete's false result is
        // ignored too.
        for (path in paths) runCatching { File(path).delete() }
    }

    /**
     * Maps each of [paths] to the file a render reads: a 10-bit HEVC video is transcoded to H.264
     * into a `transcoded_` file in the cache (TaskRunnable kind 5 on the main thread, waited for
     * here), any other file is its own. A failed transcode throws its error.
     */
    @JvmStatic
    fun transcodeHevc(context: Context, paths: List<String>): Map<String, String> = paths.associateWith { path ->
        val format = VideoFormatProbe.probe(path)
        // Only HEVC at bit depth 10 needs a copy; 8-bit HEVC or 10-bit files of any other codec
        // keep their own path.
        val outcome = if (!format.isHevc || format.bitDepth != 10) {
            NotNeeded(path)
        } else {
            val result = AtomicReference<ConversionOutcome>()
            val latch = CountDownLatch(1)
            // nanoTime keeps the output names of separate transcodes apart.
            Handler(Looper.getMainLooper()).post(TaskRunnable(context, path, File(context.cacheDir, "transcoded_${System.nanoTime()}.mp4"), result, latch, 5))
            // The caller must not be on the main thread: the posted task runs there, so waiting
            // for it from there would never end.
            latch.await()
            result.get()
        }
        when (outcome) {
            is Success -> outcome.outputPath
            is NotNeeded -> outcome.originalPath
            else -> throw (outcome as ErrorResult).exception
        }
    }
}
