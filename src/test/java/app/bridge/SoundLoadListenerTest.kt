/*
 * Tests how the sound channel reacts to SoundPool load callbacks. A play request starts loading
 * and records the sound id. A failed load removes every trace of that sound, so the next play
 * starts a fresh load that gets a new id and still answers true.
 */
package app.bridge

import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer.Success
import com.lorlelio.app.MainActivity
import com.lorlelio.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoundLoadListenerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity)
    private val play = mapOf("fx" to "messenger_receive")

    @Test
    fun aFailedLoadDropsTheSoundSoTheNextPlayLoadsItAgain() {
        dart.call("lorlelio/sound", "play", play)
        val first = activity.soundIds.getValue("messenger_receive")
        shadowOf(activity.soundPool).notifyResourceLoaded(R.raw.messenger_receive, false)
        assertTrue(activity.soundIds.isEmpty() && activity.pendingPlays.isEmpty())
        assertEquals(Success(true), dart.call("lorlelio/sound", "play", play))
        assertTrue(activity.soundIds.getValue("messenger_receive") != first)
    }

    @Test
    fun anotherPoolsLoadIsIgnored() {
        dart.call("lorlelio/sound", "play", play)
        // The id matches but the pool is a new one. The listener must therefore compare pools and
        // ignore this completion, even though its status is 0.
        SoundLoadListener(activity).onLoadComplete(android.media.SoundPool.Builder().build(), activity.soundIds.getValue("messenger_receive"), 0)
        assertTrue(activity.loadedSounds.isEmpty())
    }
}
