// Stand-in for Media3's ExoPlayerImpl.MediaSourceHolderSnapshot: a source's latest timeline.
package engine

import media.MediaTimeline

class SourceHolder {
    @JvmField var timeline: MediaTimeline? = null
}
