// Stand-in for CameraX's DynamicRange: whether it is HDR and its bit depth (SDR, 8-bit, unless given).
package app.camerainfo

class RangeSpec(@JvmField val hdr: Boolean = false, @JvmField val bitDepth: Int = 8) {
    fun is10BitHdr(): Boolean = hdr && bitDepth == 10
}
