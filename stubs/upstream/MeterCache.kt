// Stand-in for Media3's DefaultBandwidthMeter: the initial bitrate estimate of each network type.
package upstream

import android.content.Context

class MeterCache(@JvmField val context: Context?, @JvmField val initialBitrateEstimates: Map<Int, Long>)
