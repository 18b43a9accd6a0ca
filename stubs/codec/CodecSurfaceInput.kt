// Stand-in for CameraX's Encoder.SurfaceInput: the surface an encoder takes its frames from.
package codec

import android.view.Surface

class CodecSurfaceInput(val surface: Surface)
