// Stand-in for Media3's MediaLoadData: the data a load event carried.
package playback

data class EventData(val dataType: Int, val trackType: Int)
