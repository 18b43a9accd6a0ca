// Stand-in for kotlin-stdlib's listOf(vararg) (R8-renamed), with which pigeon builds error replies.
package collections

object PigeonResults {
    @JvmStatic
    fun listOf(items: Array<out Any?>): List<Any?> = items.toList()
}
