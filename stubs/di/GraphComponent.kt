// Stand-in for CameraX camera-pipe: the Dagger camera-graph component, its providers set by whoever builds it.
package di

import inject.Provider

class GraphComponent(@JvmField val configPair: ConfigPair) {
    /** The graph's config and identity. */
    class ConfigPair(@JvmField val config: Any?, @JvmField val identity: Any?)

    lateinit var metadata: Provider
    lateinit var graphProcessor: Provider
    lateinit var streamGraph: Provider
    lateinit var surfaceGraph: Provider
    lateinit var controller: Provider
    lateinit var frameDistributor: Provider
    lateinit var frameCaptureQueue: Provider
    lateinit var frameInfoTracker: Provider
    lateinit var frameStateTracker: Provider
    lateinit var requestRegistry: Provider
    lateinit var graphScope: Provider
    lateinit var controller3A: Provider
    lateinit var backend: Provider
    lateinit var listener3A: Provider
    lateinit var listeners: Provider
    lateinit var clockOffsets: Provider
    lateinit var graphState3A: Provider
}
