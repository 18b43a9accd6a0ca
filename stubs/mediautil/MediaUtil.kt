// Stand-in for Media3's Util constants.
package mediautil

object MediaUtil {
    @JvmField
    val EMPTY_BYTE_ARRAY = ByteArray(0)
}
