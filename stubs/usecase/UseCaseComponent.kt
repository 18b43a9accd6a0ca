// Stand-in for CameraX camera-pipe-integration: the Dagger use-case camera component, its providers set by whoever builds it.
package usecase

import inject.Provider
import model.CameraInfo

class UseCaseComponent(@JvmField val cameraInfo: CameraInfo) {
    @JvmField var lazyController: Any? = null
    @JvmField var cameraParams: Any? = null
    @JvmField var encoderProfiles: Any? = null
    @JvmField var workarounds: Any? = null

    fun encoderProfiles(): Any? = encoderProfiles

    fun workarounds(): Any? = workarounds

    /**
     * Each provider below must be set before it is read, since reading an unset lateinit throws
     * UninitializedPropertyAccessException. A generated Dagger component already holds all of its
     * providers when it is built.
     */
    lateinit var useCaseManager: Provider
    lateinit var coordinator: Provider
    lateinit var stateObserver: Provider
    lateinit var threads: Provider
    lateinit var useCaseTracker: Provider
    lateinit var useCaseSurfaces: Provider
    lateinit var flashControl: Provider
    lateinit var zoomControl: Provider
    lateinit var torchFlashControl: Provider
    lateinit var focusMeteringControl: Provider
    lateinit var state3AControl: Provider
    lateinit var evCompControl: Provider
    lateinit var torchControl: Provider
    lateinit var stillCaptureControl: Provider
    lateinit var videoUsageControl: Provider
    lateinit var capturePipeline: Provider
    lateinit var zoomState: Provider
    lateinit var properties: Provider
    lateinit var captureConfig: Provider
    lateinit var metadata: Provider
    lateinit var quirks: Provider
    lateinit var streamConfigurationMap: Provider
    lateinit var sizeWorkarounds: Provider
    lateinit var outputSizes: Provider
    lateinit var requestListener: Provider
    lateinit var focusCompat: Provider
    lateinit var captureCompat: Provider
    lateinit var interopControls: Provider
    lateinit var controlRegistry: Provider
    lateinit var extensionCompat: Provider
    lateinit var cameraIdString: Provider
}
