/*
 * Collects device events through StateCollector mode 1, which reports each as
 * DeviceStateSignalled.
 */
package app.camera2

internal class CameraEventObserver(private val owner: CameraStateTracker) {
        suspend fun observe(): Nothing {
            val events = owner.device.events
            val collector = StateCollector(owner, 1)
            events.collect(collector)
        }
    }
