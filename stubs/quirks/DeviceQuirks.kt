// Stand-in for CameraX camera-pipe-integration (and CameraX video): the device-wide quirks; the
// video library reaches them as DeviceQuirks.quirks.
package quirks

object DeviceQuirks {
    @JvmField
    val all: MutableList<Any> = ArrayList()

    val quirks: DeviceQuirks get() = this

    @JvmStatic
    fun get(type: Class<*>): Any? = all.firstOrNull { type.isInstance(it) }
}
