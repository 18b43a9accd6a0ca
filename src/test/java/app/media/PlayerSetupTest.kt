/*
 * Checks PlayerSetup on a PlayerBuilder and a TrackSelector. The mode returned by the lambda
 * decides whether the builder gets a bandwidth meter and a load control, and whether the
 * selector's video bitrate is capped. getOrCreate keeps one instance per name.
 */
package app.media

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import player.PlayerBuilder
import selection.TrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter

@RunWith(RobolectricTestRunner::class)
class PlayerSetupTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun configuresTheBuilderAndCapsTheBitrateInLowMode() {
        val builder = PlayerBuilder()
        val selector = TrackSelector()
        // The last argument supplies the mode; "low" is the case that sets everything checked
        // below.
        PlayerSetup.configurePlayer(app, builder, selector) { "low" }
        val meter = builder.bandwidthMeterSupplier!!.get() as DefaultBandwidthMeter
        // Every listed key starts with the same 600000 estimate.
        assertEquals(listOf(0, 2, 3, 4, 5, 7, 9, 10).associateWith { 600_000L }, meter.initialBitrateEstimates)
        val load = builder.loadControl!!
        // In order: minimum and maximum video buffer, buffer for playback, buffer for playback
        // after a rebuffer, target bytes, and back buffer duration.
        assertEquals(listOf(3000, 12000, 300, 1200, 8_388_608, 2000), listOf(load.minBufferVideoMs, load.maxBufferVideoMs, load.bufferForPlaybackMs, load.bufferForPlaybackAfterRebufferMs, load.targetBufferBytes, load.backBufferDurationMs))
        assertEquals(mapOf("" to 144_179_200), load.playerTargetBufferBytes)
        // Only the "low" mode caps the selector, here at 700000.
        assertEquals(700_000, selector.selectionParams.maxVideoBitrate)
        // Another mode keeps the bitrate; no mode leaves the builder alone; a built builder fails.
        val other = TrackSelector()
        PlayerSetup.configurePlayer(app, PlayerBuilder(), other) { "high" }
        assertEquals(Int.MAX_VALUE, other.selectionParams.maxVideoBitrate)
        val untouched = PlayerBuilder()
        PlayerSetup.configurePlayer(app, untouched, TrackSelector()) { null }
        // With no mode the builder keeps a null load control.
        assertNull(untouched.loadControl)
        assertThrows(IllegalStateException::class.java) { PlayerSetup.configurePlayer(app, PlayerBuilder().apply { buildCalled = true }, TrackSelector()) { "low" } }
    }

    @Test
    fun keepsOneInstancePerNameAndCreator() {
        // A second call with the same name and class answers the same object. The same name with
        // another class throws IllegalStateException.
        val first = PlayerSetup.getOrCreate("reels", String::class)
        assertSame(first, PlayerSetup.getOrCreate("reels", String::class))
        assertThrows(IllegalStateException::class.java) { PlayerSetup.getOrCreate("reels", Int::class) }
    }
}
