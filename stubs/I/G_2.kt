// Stand-in for CameraX's DynamicRange (R8-renamed): a tells whether it is 10-bit HDR.
package I

class G_2(@JvmField val hdr: Boolean, @JvmField val bitDepth: Int) {
    fun a(): Boolean = hdr && bitDepth == 10
}
