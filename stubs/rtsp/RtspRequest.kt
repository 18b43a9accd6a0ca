// Stand-in for Media3's RtspRequest.
package rtsp

import android.net.Uri

class RtspRequest(@JvmField val uri: Uri, @JvmField val method: Int, @JvmField val headers: RtspHeaders, @JvmField val messageBody: String)
