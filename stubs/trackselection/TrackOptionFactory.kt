// Stand-in for Media3's DefaultTrackSelector.TrackInfo.Factory.
package trackselection

import collect.ArraySequence
import media.MediaTrackGroup

interface TrackOptionFactory {
    fun create(rendererIndex: Int, trackGroup: MediaTrackGroup, formatSupport: IntArray): ArraySequence<Any?>
}
