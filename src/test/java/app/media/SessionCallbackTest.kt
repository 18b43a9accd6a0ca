/*
 * Checks that SessionCallback's play and pause reach the bound reel through the activity's player
 * plugin.
 */
package app.media

import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import media.PlaybackError
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionCallbackTest {
    @Test
    fun theSessionsButtonsPlayAndPauseTheReel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = PlayerPluginTest.register(activity, 1)
        // Only playerId is bound, and that is enough for the session callback to find the reel.
        DartSide(activity).call(PlayerPluginTest.PIP, "bind", mapOf("playerId" to 1))
        val session = SessionCallback(activity.playerPlugin)
        val requests = ArrayList<Boolean>()
        // Readings after each step: play gives true, pause false, play true, and a failure clears
        // it to false. The final play then leaves it false.
        for (press in listOf(session::onPlay, session::onPause, session::onPlay, { player.fail(PlaybackError("decoder")) }, session::onPlay)) {
            press()
            requests.add(player.isPlayRequested())
        }
        // A player in error stays paused.
        assertEquals(listOf(true, false, true, false, false), requests)
    }
}
