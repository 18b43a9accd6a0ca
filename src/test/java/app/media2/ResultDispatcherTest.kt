/*
 * Checks that ResultDispatcher answers Dart after the main looper runs, with the kind choosing the
 * answer. Kind 0 gives metadata and kind 1 the audio flag. Kinds 2, 3 and 4 give the error codes
 * for the audio check, metadata and thumbnails.
 */
package app.media2

import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.Recorder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ResultDispatcherTest {
    private val plugin = MediaProcessor()

    private fun answer(kind: Int, value: Any?): List<Answer> {
        val dart = Recorder()
        // The dispatcher runs on its own thread, which is joined before the looper is idled, so
        // the answer has to come through the main looper.
        Thread { ResultDispatcher(plugin, dart, kind)(value) }.apply { start(); join() }
        ShadowLooper.idleMainLooper()
        return dart.answers
    }

    @Test
    fun metadataReachesDartOnTheMainThread() {
        assertEquals(listOf(Answer.Success(mapOf("duration" to 1500))), answer(0, mapOf("duration" to 1500)))
        assertEquals(listOf(Answer.Error("METADATA_ERROR", "bad", null)), answer(3, Exception("bad")))
    }

    @Test
    fun hasAudioAnswersItsFlagOrAudioCheckError() {
        assertEquals(listOf(Answer.Success(true)), answer(1, true))
        assertEquals(listOf(Answer.Error("AUDIO_CHECK_ERROR", "io", null)), answer(2, Exception("io")))
    }

    @Test
    fun aThumbnailFailureIsAThumbnailError() {
        assertEquals(listOf(Answer.Error("THUMBNAIL_ERROR", "no frame", null)), answer(4, Exception("no frame")))
    }
}
