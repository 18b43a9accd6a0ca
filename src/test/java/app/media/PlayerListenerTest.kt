/*
 * Checks that a bound reel's play request survives suppress(0) but is cleared by suppress(1) and
 * by a playback failure.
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
class PlayerListenerTest {
    @Test
    fun errorsAndSuppressionPauseTheReel() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val player = PlayerPluginTest.register(activity, 1)
        DartSide(activity).call(PlayerPluginTest.PIP, "bind", mapOf("playerId" to 1, "eligible" to true))
        val requests = ArrayList<Boolean>()
        // Each round requests play again before its event, so every reading shows only what that
        // event did. Without this, the false from one round would carry into the next and hide
        // whether the later events clear the request.
        for (event in listOf({ player.suppress(0) }, { player.suppress(1) }, { player.fail(PlaybackError("decoder")) })) {
            player.applyPlayRequest(1, true)
            event()
            requests.add(player.isPlayRequested())
        }
        assertEquals(listOf(true, false, false), requests)
    }
}
