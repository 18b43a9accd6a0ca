// Stand-in for kotlinx-coroutines' CoroutineScope(context) and SupervisorJob().
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object Scopes {
    @JvmStatic
    fun create(context: CoroutineContext): CoroutineScope = CoroutineScope(context)

    @JvmStatic
    fun supervisorJob(): Job = kotlinx.coroutines.SupervisorJob()
}
