// Stand-in for Media3's RtspMediaSource.RtspPlaybackException.
package camera.session

import mediacore.ParsingException

class PlaybackError(cause: ParsingException) : java.io.IOException(cause)
