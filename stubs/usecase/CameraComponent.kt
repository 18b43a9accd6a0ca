// Stand-in for CameraX camera-pipe-integration: the camera component.
package usecase

import modules.ModuleHolder

class CameraComponent(@JvmField val modules: ModuleHolder, private val lookup: Any?) {
    fun cameraLookup(): Any? = lookup
}
