// Stand-in for Media3's Format: the track format's sample MIME type, rotation, frame rate (-1 when
// unknown) and initialization data.
package media

class Format @JvmOverloads constructor(
    @JvmField val sampleMimeType: String?,
    @JvmField val rotationDegrees: Int = 0,
    @JvmField val frameRate: Float = -1f,
    @JvmField val initializationData: List<ByteArray> = emptyList(),
)
