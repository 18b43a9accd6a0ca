// Stand-in for CameraX's ReadableConfig (R8-renamed): a Config answered by the config it holds.
package O

interface H0_2 : a0_2 {
    val config: a0_2

    override fun c(): Set<g_2<*>> = config.c()

    override fun h(option: g_2<*>): Any? = config.h(option)
}
