// Stand-in for CameraX camera-pipe: the Dagger camera-pipe component, its providers set by whoever builds it.
package di

import inject.Provider

class PipeComponent(@JvmField val cameraManager: Any?) {
    lateinit var threads: Provider
    lateinit var statusMonitor: Provider
    lateinit var sessionObserver: Provider
    lateinit var surfaceManager: Provider
    lateinit var interopRegistry: Provider
    lateinit var timeSource: Provider
    lateinit var configValidator: Provider
    lateinit var pipeJob: Provider
    lateinit var errorTracker: Provider
    lateinit var controllerFactory: Provider
    lateinit var backends: Provider
    lateinit var cameraContext: Provider
}
