// Stand-in for CameraX's CameraX instance: its camera factory, the lazily made rotation provider,
// the camera repository and its executor.
package camera

import cameracore.CameraRegistry
import java.util.concurrent.Executor

class CameraRuntime(
    val cameraManager: CameraManager,
    val rotationProvider: LazyProvider,
    val cameraRegistry: CameraRegistry,
    val executor: Executor,
) {
    fun interface CameraManager {
        fun shutdown()
    }

    /** The rotation provider, made on first use. */
    class LazyProvider(make: () -> RotationProvider) {
        private val lazy = lazy(make)

        fun isInitialized() = lazy.isInitialized()

        fun getValue(): RotationProvider = lazy.value
    }
}
