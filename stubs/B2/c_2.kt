// Stand-in for Media3's ExperimentalFrameExtractor (obfuscated): b(ms) decodes the frame at that
// position on the extractor's own thread; the device decoder here is MediaMetadataRetriever.
package B2

import android.media.MediaMetadataRetriever
import java.util.concurrent.Executors
import java.util.concurrent.Future

class c_2(configuration: a_2) {
    private val retriever = MediaMetadataRetriever()
    private val executor = Executors.newSingleThreadExecutor()

    init {
        retriever.setDataSource(configuration.context, configuration.mediaItem.localConfiguration!!.uri)
    }

    fun b(positionMs: Long): Future<b_2> = executor.submit<b_2> {
        val bitmap = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
            ?: throw IllegalStateException("No frame at $positionMs ms")
        b_2(positionMs, bitmap)
    }

    fun close() {
        executor.shutdown()
        retriever.release()
    }
}
