// Stand-in for Media3's Consumer of an outcome.
package functions

import outcomes.Outcome

fun interface Sink {
    fun accept(outcome: Outcome)
}
