// Stand-in for an unidentified callback that receives an activity result.
package lambdas

import result.ActivityOutcome

fun interface ResultConsumer {
    fun invoke(outcome: ActivityOutcome?)
}
