// Stand-in for CameraX's Quirks: the quirks a device has, looked up by class.
package camera

class QuirkSet(private val quirks: List<Any>) {
    /** The first quirk of [type], or null. */
    fun find(type: Class<*>): Any? = quirks.firstOrNull { type.isInstance(it) }
}
