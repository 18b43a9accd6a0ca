/*
 * Configures a player builder according to a mode read from a ConfigSource. Every configured
 * player receives the same lazily created bandwidth meter and an identical load control. A video
 * bitrate cap is added to the track selector only in "low" mode. getOrCreate also keeps a
 * name-keyed registry of ExceptionWrapper instances and checks that each name stays tied to one
 * creator.
 */
package app.media

import android.content.Context
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import app.audio.Preconditions
import base.ExceptionWrapper
import common.ValueSupplier
import config.ConfigSource
import playback.PlayerIdentity
import player.PlayerBuilder
import selection.SelectionParameters
import selection.SelectionParametersBuilder
import selection.TrackSelector
import java.util.HashMap

/** Shared player configuration: bandwidth estimates, buffer sizes and the "low" bitrate cap. */
object PlayerSetup {

    /**
     * Null until the first configurePlayer call with a mode. After that, all builders reuse this
     * one meter.
     */
    @JvmField
    var sharedBandwidthMeter: DefaultBandwidthMeter? = null

    /**
     * Configures a player builder before it is built:
     *  - one shared bandwidth meter, created on first use, whose initial estimates are all 600_000;
     *  - fixed buffer durations and buffer sizes;
     *  - in "low" mode, a 700_000 cap written into the track selector's parameters.
     * Does nothing when no mode is set.
     */
    @JvmStatic
    fun configurePlayer(
        context: Context,
        builder: PlayerBuilder,
        trackSelector: TrackSelector,
        configSource: ConfigSource,
    ) {
        val mode = configSource.mode() ?: return // no mode set: leave the builder as is

        // Locking on the class means two threads configuring players at once cannot both create a
        // meter.
        val adapter = synchronized(PlayerSetup::class.java) {
            sharedBandwidthMeter ?: run {
                val unset = -9223372036854775807L
                val estimates = HashMap<Int, Long>(8)
                estimates[0] = 1_000_000L
                estimates[2] = unset
                estimates[3] = unset
                estimates[4] = unset
                estimates[5] = unset
                estimates[10] = unset
                estimates[9] = unset
                estimates[7] = unset
                // Every network type starts from the same estimate.
                for (networkType in estimates.keys) {
                    estimates[networkType] = 600_000L
                }
                DefaultBandwidthMeter(context.applicationContext?.applicationContext, estimates)
            }.also { sharedBandwidthMeter = it }
        }
        Preconditions.check(!builder.buildCalled)
        builder.bandwidthMeterSupplier = ValueSupplier(adapter, 6)

        val targetBufferBytes = hashMapOf(PlayerIdentity.DEFAULT.name to 144_179_200)
        Preconditions.check(!false)
        // These checks use the same durations passed to the constructor below: 300 and 1200 must
        // not exceed 3000, 3000 must not exceed 12000, and the 2000 back buffer must not be
        // negative.
        DefaultLoadControl.assertGreaterOrEqual("bufferForPlaybackMs", 300, 0, "0")
        DefaultLoadControl.assertGreaterOrEqual("bufferForPlaybackAfterRebufferMs", 1200, 0, "0")
        DefaultLoadControl.assertGreaterOrEqual("minBufferMs", 3000, 300, "bufferForPlaybackMs")
        DefaultLoadControl.assertGreaterOrEqual("minBufferMs", 3000, 1200, "bufferForPlaybackAfterRebufferMs")
        DefaultLoadControl.assertGreaterOrEqual("maxBufferMs", 12000, 3000, "minBufferMs")
        Preconditions.check(!false)
        Preconditions.check(!false)
        Preconditions.check(!false)
        DefaultLoadControl.assertGreaterOrEqual("backBufferDurationMs", 2000, 0, "0")
        Preconditions.check(!false)
        val bufferControl = DefaultLoadControl(
            DefaultAllocator(),
            3_000, 3_000, 12_000, 12_000, 300, 300, 1_200, 1_200, 8_388_608,
            false, false, 2_000, true,
            targetBufferBytes,
        )
        builder.setLoadControl(bufferControl)

        // Any mode other than "low" gets only the shared meter and the load control.
        if ("low" == mode) {
            // The builder starts from the current parameters, so every other selection setting is
            // kept and only the bitrate cap changes.
            val currentParameters = trackSelector.selectionParams
            val builtinSelector = SelectionParametersBuilder(currentParameters)
            builtinSelector.maxVideoBitrate = 700_000
            trackSelector.setParameters(SelectionParameters(builtinSelector))
        }
    }

    /**
     * Returns the wrapper already registered under this name, or registers a new one. The check
     * throws IllegalStateException if the name was registered earlier with a different creator.
     * The whole lookup runs under the registry map's lock.
     */
    @JvmStatic
    fun getOrCreate(name: String, creator: kotlin.reflect.KClass<*>): ExceptionWrapper {
        synchronized(ExceptionWrapper.instances) {
            val existing: Any = ExceptionWrapper.instances.getOrPut(name) { ExceptionWrapper(name, creator) }
            val owner = existing as ExceptionWrapper
            check(owner.creator == creator)
            return owner
        }
    }
}
