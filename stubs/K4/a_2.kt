// Stand-in for Guava's ExecutionSequencer listener lambda (obfuscated): once the task is done the
// next task may start; if the output was cancelled before the task ran, the task never runs.
package K4

import p6.F_2
import p6.M_2
import p6.O_2
import p6.h_2
import p6.v_2

class a_2(
    private val taskFuture: O_2,
    private val newFuture: M_2,
    private val oldFuture: F_2,
    private val outputFuture: h_2,
    private val taskExecutor: v_2,
    private val kind: Int,
) : Runnable {
    override fun run() {
        if (taskFuture.isDone) {
            newFuture.setFuture(oldFuture)
        } else if (outputFuture.isCancelled && taskExecutor.trySetCancelled()) {
            taskFuture.cancel(false)
        }
    }
}
