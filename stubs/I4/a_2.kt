// Stand-in for the Facebook SDK's CrashShieldHandler (R8-renamed): a takes a throwable from an object's
// code and marks the object as crashing; b tells whether it is (also under their unobfuscated names).
package I4

import java.util.Collections
import java.util.WeakHashMap

object a_2 {
    private val crashingObjects = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))

    @JvmStatic
    fun a(th: Throwable, o: Any) {
        // The throwable is ignored here: unlike the Facebook SDK's handler, no enabled check is
        // made and nothing is reported.
        crashingObjects.add(o)
    }

    @JvmStatic
    fun b(o: Any): Boolean = crashingObjects.contains(o)

    @JvmStatic
    fun handleThrowable(th: Throwable, o: Any) = a(th, o)

    @JvmStatic
    fun isCrashing(o: Any): Boolean = b(o)
}
