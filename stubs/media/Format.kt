// Stand-in for Media3's Format: the track format's MIME type and rotation.
package media

class Format(@JvmField val sampleMimeType: String?, @JvmField val rotationDegrees: Int)
