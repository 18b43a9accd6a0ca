// Stand-in for a Media3 listener that signals are emitted to.
package flows

import signals.Signal

fun interface Emitter {
    fun emit(signal: Signal)
}
