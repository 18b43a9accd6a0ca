// Stand-in for Media3's AnalyticsListener, with the playback event it receives.
package playback

interface PlaybackListener {
    fun onPlaybackEvent(periodInfo: Any?, eventInfo: EventInfo, eventData: EventData)
}
