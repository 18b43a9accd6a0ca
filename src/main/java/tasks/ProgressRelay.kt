/*
 * Adapts an ErrorCallback to ValueListener and passes each value through unchanged.
 */
package tasks

import events.ErrorCallback

/** Hands a render step's progress to [callback]; [kind] tells the step (13 reversed clips, 14 transitions). */
class ProgressRelay(@JvmField val callback: ErrorCallback, @JvmField val kind: Int) : ValueListener {
    override fun invoke(value: Any?) {
        callback(value)
    }
}
