// Stand-in for the Facebook SDK's InAppPurchaseUtils.invokeMethod: calls a billing method by
// reflection; a failed call gives null.
package billing

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

object ReflectionInvoker {
    @JvmStatic
    fun invoke(type: Class<*>, method: Method, instance: Any?, vararg args: Any?): Any? = try {
        method.invoke(instance?.let { type.cast(it) }, *args)
    } catch (e: IllegalAccessException) {
        null
    } catch (e: InvocationTargetException) {
        null
    }
}
