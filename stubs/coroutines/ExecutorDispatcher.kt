// Stand-in for kotlinx-coroutines' Executor.asCoroutineDispatcher.
package coroutines

import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

fun ExecutorDispatcher(executor: Executor) = executor.asCoroutineDispatcher()
