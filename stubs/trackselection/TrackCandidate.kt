// Stand-in for Media3's DefaultTrackSelector track info (one track of a group, with its support).
package trackselection

import media.MediaTrackGroup
import selection.SelectionParameters

data class TrackCandidate(
    val rendererIndex: Int,
    val trackGroup: MediaTrackGroup,
    val trackIndex: Int,
    val parameters: SelectionParameters,
    val formatSupport: Int,
    val language: String,
    val label: String,
)
