/*
 * Checks how ResultAdapter turns task completions, positions and location errors into answers on a
 * MethodChannel.Result. The int given to the constructor picks how a finished task is answered: as
 * its value or an error, as a boolean, or as null. Each test records the answers in order, tagged
 * by kind, and compares the whole list.
 */
package app.platform

import android.location.Location
import com.google.android.gms.tasks.Tasks
import errors.ErrorCode
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultAdapterTest {
    /**
     * Each answer is kept as a list whose first entry says which Result method was called, so the
     * kind, the order and the contents are all compared together.
     */
    private class Recorder : MethodChannel.Result {
        val answers = ArrayList<List<Any?>>()
        override fun success(result: Any?) { answers.add(listOf("success", result)) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add(listOf("error", errorCode, errorMessage, errorDetails)) }
        override fun notImplemented() { answers.add(listOf("notImplemented")) }
    }

    @Test
    fun messagingTasksAnswerTheirResultOrAnError() {
        val result = Recorder()
        // Both overloads answer the messaging way: success with the task's value, or a
        // "firebase_messaging" error whose details repeat the message under code "unknown".
        ResultAdapter(null, result).onComplete(Tasks.forResult("token"))
        ResultAdapter(result, 2).onComplete(Tasks.forException(IllegalStateException("offline")))
        assertEquals(
            listOf(
                listOf("success", "token"),
                listOf("error", "firebase_messaging", "offline", mapOf("code" to "unknown", "message" to "offline")),
            ),
            result.answers,
        )
    }

    @Test
    fun kindThreeAnswersWhetherTheTaskSucceeded() {
        val result = Recorder()
        // Kind 3 answers only true or false, never the task's value of 7.
        ResultAdapter(result, 3).onComplete(Tasks.forResult(7))
        ResultAdapter(result, 3).onComplete(Tasks.forException(Exception("no")))
        assertEquals(listOf(listOf("success", true), listOf("success", false)), result.answers)
    }

    @Test
    fun otherKindsAnswerNullWhateverTheTask() {
        val result = Recorder()
        // Kind 0 answers success with null even when the task failed.
        ResultAdapter(result, 0).onComplete(Tasks.forException(Exception("no")))
        assertEquals(listOf(listOf("success", null)), result.answers)
    }

    @Test
    fun aPositionIsAnsweredAsItsMap() {
        val result = Recorder()
        val location = Location("gps").apply { latitude = 48.8; longitude = 2.3; time = 1000; accuracy = 5f }
        ResultAdapter(result, 0).onLocation(location)
        val position = result.answers.single()[1] as Map<*, *>
        // The Float accuracy 5f comes back as 5.0, and the time comes back as the Long under
        // "timestamp".
        assertEquals(listOf(48.8, 2.3, 1000L, 5.0), listOf(position["latitude"], position["longitude"], position["timestamp"], position["accuracy"]))
    }

    @Test
    fun aLocationErrorIsAnsweredWithItsCodeAndDescription() {
        val result = Recorder()
        // The error code becomes its PERMISSION_DENIED name with its fixed description as the
        // message and no details.
        ResultAdapter(result, 6).onError(ErrorCode.permissionDenied)
        assertEquals(
            listOf(listOf("error", "PERMISSION_DENIED", "User denied permissions to access the device's location.", null)),
            result.answers,
        )
    }
}
