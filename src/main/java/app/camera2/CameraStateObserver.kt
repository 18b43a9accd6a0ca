/*
 * Collects device states through StateCollector mode 0, which checks camera ids before updating
 * the tracker.
 */
package app.camera2

internal class CameraStateObserver(private val owner: CameraStateTracker) {
        suspend fun observe(): Nothing {
            val states = owner.device.states
            val collector = StateCollector(owner, 0)
            states.collect(collector)
        }
    }
