// Stand-in for kotlin-stdlib's CoroutineContext.plus.
package util

import kotlin.coroutines.CoroutineContext

object Contexts {
    @JvmStatic
    fun combine(a: CoroutineContext, b: CoroutineContext): CoroutineContext = a + b
}
