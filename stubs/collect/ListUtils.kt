// Stand-in for kotlin-stdlib's FloatArray.toList() under an invented name.
package collect

object ListUtils {
    @JvmStatic
    fun toList(array: FloatArray): List<Float> = array.toList()
}
