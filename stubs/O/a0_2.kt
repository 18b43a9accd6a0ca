// Stand-in for CameraX's Config (R8-renamed): c lists the options, h reads one, g reads one or gives
// the default when it is absent.
package O

interface a0_2 {
    fun c(): Set<g_2<*>>

    fun h(option: g_2<*>): Any?

    fun g(option: g_2<*>, default: Any?): Any? = if (option in c()) h(option) else default
}
