/*
 * Disposes whatever export pipelineRef holds when run; with nothing stored yet, running it does
 * nothing.
 */
package app.common.util

import app.picker.Disposable
import java.util.concurrent.atomic.AtomicReference

/** Posted when a split fails (kind 29): cancels the export held in [pipelineRef], if one started. */
class Poster(private val pipelineRef: AtomicReference<Any?>, private val kind: Int) : Runnable {
    override fun run() {
        (pipelineRef.get() as Disposable?)?.dispose()
    }
}
