// Stand-in for CameraX's VideoEncoderConfig.Builder.
package app.encoderconfig

import android.util.Size
import codec.CodecConfig

class EncoderConfigBuilder(unused: Int) {
    var mimeType = ""
    var profile = -1
    var inputTimebase: Any? = null
    var resolution: Size? = null
    var colorFormat = 0
    var dataSpace = DataSpace.UNSPECIFIED
    var frameRate = 0
    var captureFrameRate = 0
    var iFrameInterval = 0
    var bitrate = 0

    /**
     * Builds with whatever is set; CameraX's AutoValue-made builder throws IllegalStateException
     * when a required property was never set.
     */
    fun build() = CodecConfig(mimeType, profile, inputTimebase, resolution, colorFormat, dataSpace, frameRate, captureFrameRate, iFrameInterval, bitrate)
}
