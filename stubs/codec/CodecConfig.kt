// Stand-in for CameraX's VideoEncoderConfig: the encoder to make and its settings.
package codec

import android.util.Size
import app.encoderconfig.DataSpace

class CodecConfig(
    val mimeType: String,
    val profile: Int = -1,
    val inputTimebase: Any? = null,
    val resolution: Size? = null,
    val colorFormat: Int = 0x7F000789,
    val dataSpace: DataSpace = DataSpace.UNSPECIFIED,
    val frameRate: Int = 30,
    val captureFrameRate: Int = 30,
    val iFrameInterval: Int = 1,
    val bitrate: Int = 0,
)
