// Stand-in for CameraX's EncoderImpl, a MediaCodec encoder. The codec is a device, so this plain
// stand-in only takes its input: a surface for video, buffers for audio; other MIME types have no
// encoder.
package codec

import android.graphics.SurfaceTexture
import android.view.Surface
import java.util.concurrent.Executor

class CodecEncoder(val executor: Executor, val config: CodecConfig, val format: Any?) {
    val input: Any = when {
        config.mimeType.startsWith("video/") -> CodecSurfaceInput(Surface(SurfaceTexture(0)))
        config.mimeType.startsWith("audio/") -> Any()
        else -> throw EncoderSetupException("No encoder for ${config.mimeType}")
    }
}
