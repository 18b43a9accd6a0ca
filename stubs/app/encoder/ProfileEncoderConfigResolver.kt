// Stand-in for CameraX's VideoEncoderConfigVideoProfileResolver: the encoder config with the
// camera's codec profile.
package app.encoder

import android.util.Range
import android.util.Size
import androidx.core.util.Supplier
import app.camerainfo.RangeSpec
import app.videoconfig.DefaultEncoderConfigResolver
import codec.CodecConfig

class ProfileEncoderConfigResolver(
    private val mimeType: String, private val timebase: Any?, private val videoSpec: Any?, private val resolution: Size,
    private val profile: Int, private val dynamicRange: RangeSpec, private val frameRateRange: Range<*>,
) : Supplier<CodecConfig> {
    override fun get(): CodecConfig {
        val config = DefaultEncoderConfigResolver(mimeType, timebase, videoSpec, resolution, dynamicRange, frameRateRange).get()
        // Unlike CameraX, bitrate and frame rate come from the default resolver, not the profile.
        return CodecConfig(mimeType, profile, timebase, resolution, frameRate = config.frameRate, captureFrameRate = config.captureFrameRate, bitrate = config.bitrate)
    }
}
