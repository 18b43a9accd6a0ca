/*
 * A Runnable, so a job's failure can be posted to a handler and reported on that handler's thread.
 */
package messages

import events.ErrorCallback

/** Tells [callback] the [error] of a job (kind 1: a stop-motion render), posted to its thread. */
class ErrorMessage(private val kind: Int, private val callback: ErrorCallback, private val error: Throwable) : Runnable {
    override fun run() {
        callback.invoke(error)
    }
}
