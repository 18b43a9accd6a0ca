// Stand-in for Media3's Format: the track format's sample MIME type, rotation and frame rate (-1 when
// unknown).
package media

class Format @JvmOverloads constructor(
    @JvmField val sampleMimeType: String?,
    @JvmField val rotationDegrees: Int = 0,
    @JvmField val frameRate: Float = -1f,
)
