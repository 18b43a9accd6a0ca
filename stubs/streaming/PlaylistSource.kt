// Stand-in for Media3's HlsMediaSource: its playlist tracker, with a bundle per tracked URI.
package streaming

import android.net.Uri
import playlists.PlaylistBundle

class PlaylistSource {
    @JvmField val tracker = Tracker()

    class Tracker {
        @JvmField val bundles = HashMap<Uri, PlaylistBundle>()
    }
}
