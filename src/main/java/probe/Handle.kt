/*
 * Wraps a Callback so callers can cancel a job through a single method.
 */
package probe

import events.Callback

/** The cancel handle of a background job: [cancel] runs its cancel callback. */
class Handle(@JvmField val callback: Callback) {
    fun cancel() {
        callback()
    }
}
