// Stand-in for Media3 HLS's MediaPlaylistBundle. Playlists come from a server, so a refresh records
// the URI that a load is requested for.
package playlists

import android.net.Uri

class PlaylistBundle {
    @JvmField var requestedUri: Uri? = null

    companion object {
        @JvmStatic
        fun refresh(bundle: PlaylistBundle, uri: Uri, allowDeferred: Boolean) {
            bundle.requestedUri = uri
        }
    }
}
