// Stand-in for androidx.concurrent-futures' DirectExecutor (R8 name u0.l_2): runs each task at once
// on the calling thread.
package u0

import java.util.concurrent.Executor

enum class l_2 : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()
}
