// Stand-in for the Facebook SDK's billing listener wrappers (facebook-core): the handler of a proxied
// Play Billing listener; when billing answers through it, the query's follow-up runs (kind 1 a
// Runnable, kind 2 an array holding it).
package app.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

class ProxyHandler(private val owner: Any, private val followUp: Any, private val kind: Int) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        when (method.name) {
            "toString" -> return "ProxyHandler($owner)"
            "hashCode" -> return System.identityHashCode(proxy)
            "equals" -> return proxy === args?.get(0)
        }
        (if (kind == 2) (followUp as Array<*>)[0] else followUp).let { (it as Runnable).run() }
        return null
    }
}
