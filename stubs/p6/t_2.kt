// Stand-in for Guava's DirectExecutor (obfuscated): runs each task on the calling thread.
package p6

import java.util.concurrent.Executor

enum class t_2 : Executor {
    INSTANCE;

    override fun execute(command: Runnable) = command.run()
}
