// Stand-in for a Media3 HLS playlist entry: its URI.
package streaming

import android.net.Uri

class PlaylistEntry(@JvmField val uri: Uri)
