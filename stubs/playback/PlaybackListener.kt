// Stand-in for Media3's AnalyticsListener, with the playback event it receives.
package playback

import loading.LoadData
import source.LoadInfo

interface PlaybackListener {
    fun onPlaybackEvent(periodInfo: Any?, eventInfo: LoadInfo, eventData: LoadData)
}
