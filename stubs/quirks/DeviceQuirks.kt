// Stand-in for CameraX camera-pipe-integration: the device-wide quirks.
package quirks

object DeviceQuirks {
    @JvmField
    val all: MutableList<Any> = ArrayList()

    @JvmStatic
    fun get(type: Class<*>): Any? = all.firstOrNull { type.isInstance(it) }
}
