/*
 * When run, delivers a fixed error to a CallbackDispatcher: kind 10 sends the missing-audio error,
 * and any other kind does nothing.
 */
package app.tasks

import app.audio2.ExtractionException
import app.media2.CallbackDispatcher

/** Hands a fixed outcome to [callback] when run; kind 10 is the extraction's input without audio. */
class CallbackRunnable(private val callback: CallbackDispatcher, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            10 -> callback(ExtractionException("No audio track found in input"))
        }
    }
}
