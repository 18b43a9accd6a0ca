// Stand-in for Media3's MediaMetricsListener: the platform playback session it reports to.
package analytics

import android.media.metrics.PlaybackSession

class MetricsReporter(@JvmField val playbackSession: PlaybackSession)
