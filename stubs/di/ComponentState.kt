// Stand-in for two outside classes under one name: the camera-pipe Camera2 controller
// sub-component (built from a PipeComponent and its modules: its providers are ComponentHolder
// kind 1), and ML Kit's logging options, whose flags androidN and androidM are set by
// ComponentHolder kind 10.
package di

import camera.session.ComponentHolder
import modules.ModuleHolder

class ComponentState {
    @JvmField var modules: Any? = null
    @JvmField var parent: Any? = null
    @JvmField var controller: Any? = null
    @JvmField var scope: Any? = null
    @JvmField var deviceManager: Any? = null
    @JvmField var sessionFactory: Any? = null
    @JvmField var androidN: Any? = null
    @JvmField var androidM: Any? = null
    @JvmField var androidMHighSpeed: Any? = null
    @JvmField var androidP: Any? = null
    @JvmField var androidExtension: Any? = null

    constructor(kind: Int)

    constructor(parent: PipeComponent, modules: ModuleHolder) {
        this.parent = parent
        this.modules = modules
        controller = ComponentHolder(parent, 0, 1, this)
        scope = ComponentHolder(parent, 1, 1, this)
        deviceManager = ComponentHolder(parent, 2, 1, this)
        sessionFactory = ComponentHolder(parent, 3, 1, this)
        androidN = ComponentHolder(parent, 4, 1, this)
        androidM = ComponentHolder(parent, 5, 1, this)
        androidMHighSpeed = ComponentHolder(parent, 6, 1, this)
        androidP = ComponentHolder(parent, 7, 1, this)
        androidExtension = ComponentHolder(parent, 8, 1, this)
    }
}
