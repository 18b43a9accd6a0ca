// Stand-in for Media3 transformer's Codec.EncoderFactory: opens audio and video encoders, and says
// whether audio or video must be re-encoded.
package app.picker

import android.media.metrics.LogSessionId
import media.Format

interface VideoFactory {
    fun createRenderer(q: Format, id: LogSessionId?): VideoRenderer

    fun createVideoEncoder(f: Format, id: LogSessionId?): VideoRenderer

    fun isInitialized(): Boolean

    fun isReady(): Boolean
}
