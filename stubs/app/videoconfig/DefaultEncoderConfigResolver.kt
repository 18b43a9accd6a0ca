// Stand-in for CameraX's VideoEncoderConfigDefaultResolver: the encoder config from the request
// alone (surface input, one key frame a second, the range's upper frame rate).
package app.videoconfig

import android.util.Range
import android.util.Size
import androidx.core.util.Supplier
import app.camerainfo.RangeSpec
import codec.CodecConfig

class DefaultEncoderConfigResolver(
    private val mimeType: String, private val timebase: Any?, private val videoSpec: Any?,
    private val resolution: Size, private val dynamicRange: RangeSpec, private val frameRateRange: Range<*>,
) : Supplier<CodecConfig> {
    override fun get(): CodecConfig {
        val fps = frameRateRange.upper as Int
        // Bitrate is width times height times frame rate over four, ignoring the video spec's
        // bitrate range, which CameraX's resolver clamps to.
        return CodecConfig(mimeType, -1, timebase, resolution, frameRate = fps, captureFrameRate = fps, bitrate = resolution.width * resolution.height * fps / 4)
    }
}
