// Stand-in for Media3's ExtractorOutput: gives a TrackOutput per track id and type, takes the seek
// map, and is told when all tracks are known.
package app.extractor

interface Source {
    fun getTrack(trackId: Int, trackType: Int): TrackOutput

    fun setListener(listener: Listener)

    fun release()
}
