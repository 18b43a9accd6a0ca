// Stand-in for Media3's LoadEventInfo: what a load event is about.
package playback

data class EventInfo(val uri: String, val bytesLoaded: Long)
