/*
 * Checks getThumbnails. Frames are read at the requested timestamps, scaled into the 20×20 box and
 * answered in request order. Progress for each timestamp goes to the progress stream.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
class MediaProcessorThumbnailsTest {
    private val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())

    private fun thumbnails(path: String, format: String, scaleMode: String, vararg times: Long) =
        dart.call(MediaProcessor.CHANNEL, "getThumbnails", mapOf("id" to "t", "inputPath" to path, "timestamps" to times.toList(),
            "width" to 20, "height" to 20, "quality" to 90, "format" to format, "scaleMode" to scaleMode))

    @Test
    fun framesAnswerInRequestOrderAndFramelessFilesFail() {
        // Frames exist only at 1 s and 2 s, one wide and one tall, so each scaled size shows which
        // frame it came from.
        ShadowMediaMetadataRetriever.addFrame("/v.mp4", 1_000_000L, Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888))
        ShadowMediaMetadataRetriever.addFrame("/v.mp4", 2_000_000L, Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888))
        // Listening first, so that the progress events are recorded.
        dart.call(MediaProcessor.CHANNEL + "/progress", "listen")
        val answer = thumbnails("/v.mp4", "png", "contain", 2_000_000L, 5_000_000L, 1_000_000L) as Answer.Success
        val sizes = (answer.value as List<*>).map { BitmapFactory.decodeByteArray(it as ByteArray, 0, it.size).let { b -> b.width to b.height } }
        // Contained in 20×20, the 10×40 frame from 2 s becomes 5×20 and the 40×10 frame from 1 s
        // becomes 20×5.
        assertEquals(listOf(5 to 20, 20 to 5), sizes)
        // Three frames tried (on parallel coroutines, so in any order), then the missing one retried at the closest frame.
        val progress = listOf(1.0 / 3, 2.0 / 3, 1.0, 1.0).map { Answer.Success(mapOf("id" to "t", "progress" to it)) }
        assertEquals(progress, dart.eventsOn(MediaProcessor.CHANNEL + "/progress").sortedBy { ((it as Answer.Success).value as Map<*, *>)["progress"] as Double })
        // A file with no frames answers THUMBNAIL_ERROR.
        assertEquals(Answer.Error("THUMBNAIL_ERROR", "No frames could be decoded", null), thumbnails("/none.mp4", "jpeg", "cover", 0L))
    }
}
