// Stand-in for Guava's ExecutionSequencer.TaskNonReentrantExecutor (obfuscated): the task's state;
// runs the task on its executor (b) unless it was cancelled first. a is the sequencer.
package p6

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

class v_2(state: u_2) : AtomicReference<u_2>(state), Executor {
    @JvmField
    var a: Any? = null

    @JvmField
    var b: Executor? = null

    override fun execute(task: Runnable) {
        if (get() == u_2.CANCELLED) {
            a = null
            b = null
            return
        }
        // Runs the task directly, with no queue for reentrant calls, unlike Guava.
        b!!.execute(task)
    }
}
