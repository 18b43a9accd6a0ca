// Stand-in for kotlinx-coroutines' CoroutineScope(context) and SupervisorJob().
package coroutines

import kotlin.coroutines.CoroutineContext

object Scopes {
    @JvmStatic
    fun create(context: CoroutineContext): Scope = kotlinx.coroutines.CoroutineScope(context)

    @JvmStatic
    fun supervisorJob(): Job = kotlinx.coroutines.SupervisorJob()
}
