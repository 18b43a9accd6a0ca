// Stand-in for Media3's RtspClient: what its message sender reads and writes.
package rtsp

import android.net.Uri
import android.util.SparseArray
import camera.session.PlaybackError
import mediacore.ParsingException

class RtspClient(@JvmField val sender: Sender, @JvmField val userAgent: String, @JvmField var sessionId: String) {
    /** Sends the lines of one RTSP message. */
    fun interface Sender {
        fun send(lines: List<String>)
    }

    /** Basic authentication: user info is "user:password". */
    class AuthInfo {
        @Throws(ParsingException::class)
        fun authorizationHeader(userInfo: String, uri: Uri, method: Int): String {
            if (!userInfo.contains(':')) throw ParsingException("Invalid user info")
            // Always Basic here, and uri and method go unused; Media3 also answers Digest
            // challenges with them.
            return "Basic " + android.util.Base64.encodeToString(userInfo.toByteArray(), android.util.Base64.NO_WRAP)
        }
    }

    @JvmField val pendingRequests = SparseArray<RtspRequest>()
    @JvmField var authInfo: AuthInfo? = null
    @JvmField var authUserInfo: String? = null
    @JvmField val errors: MutableList<PlaybackError> = ArrayList()

    companion object {
        @JvmStatic
        fun dispatchError(client: RtspClient, error: PlaybackError) {
            client.errors.add(error)
        }
    }
}
