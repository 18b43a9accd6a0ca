// Stand-in for CameraX camera-pipe: the values a sub-component is built with.
package modules

class ModuleHolder {
    @JvmField var config: Any? = null
    @JvmField var target: Any? = null
    @JvmField var surfaces: Any? = null
    @JvmField var graph: Any? = null
    @JvmField var primary: Any? = null
    @JvmField var backend: Any? = null
}
