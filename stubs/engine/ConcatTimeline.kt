// Stand-in for Media3's PlaylistTimeline: the timelines of the playlist's sources, one after another.
package engine

import media.MediaTimeline

class ConcatTimeline(@JvmField val childTimelines: Array<Any>) :
    MediaTimeline(childTimelines.fold(emptyMap()) { all, child -> all + (child as MediaTimeline).periodOffsetsUs })
