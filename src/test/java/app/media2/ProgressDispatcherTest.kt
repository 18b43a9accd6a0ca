/*
 * Checks that reportProgress sends a map with the job id and value to Dart's progress stream only
 * while that stream has a listener.
 */
package app.media2

import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ProgressDispatcherTest {
    @Test
    fun progressReachesDartOnlyWhileItListens() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val plugin = activity.flutterEngine!!.plugins.get(MediaProcessor::class.java) as MediaProcessor
        val dart = DartSide(activity)
        val progress = "${MediaProcessor.CHANNEL}/progress"
        dart.call(progress, "listen")
        // Reported from another thread. join waits for that thread, and idling the main looper
        // then delivers the event.
        Thread { plugin.reportProgress("clip-1", 0.25) }.apply { start(); join() }
        ShadowLooper.idleMainLooper()
        dart.call(progress, "cancel")
        // After cancel the 0.5 report is dropped, so only 0.25 is received.
        plugin.reportProgress("clip-1", 0.5)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Answer.Success(mapOf("id" to "clip-1", "progress" to 0.25))), dart.eventsOn(progress))
    }
}
