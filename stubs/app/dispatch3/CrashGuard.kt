// Stand-in for the Facebook SDK's CrashShieldHandler under the name the in-app purchase code uses; it
// hands on to I4.a_2 (the same handler, R8-renamed).
package app.dispatch3

import I4.a_2

object CrashGuard {
    @JvmStatic
    fun isCrashing(o: Any) = a_2.b(o)

    @JvmStatic
    fun handle(th: Throwable, o: Any) = a_2.a(th, o)
}
