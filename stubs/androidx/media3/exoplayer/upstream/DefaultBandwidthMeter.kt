// Stand-in for Media3's DefaultBandwidthMeter: the initial bitrate estimate of each network type.
package androidx.media3.exoplayer.upstream

import android.content.Context

/**
 * Only holds its arguments and measures no transfers; Media3's meter is built through its Builder.
 */
class DefaultBandwidthMeter(@JvmField val context: Context?, @JvmField val initialBitrateEstimates: Map<Int, Long>)
