// Stand-in for Media3's LoadEventInfo: what a load is about.
package source

data class LoadInfo(val uri: String, val bytesLoaded: Long)
