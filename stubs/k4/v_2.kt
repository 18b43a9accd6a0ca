// Stand-in for the Facebook SDK's FacebookSdk (R8-renamed): a is the app's context, b its app id and c
// the SDK's executor, as set when the SDK is set up (also under their getter names); q is the Facebook domain; l, m and n are the flags
// that features turn on (custom-tabs prefetching, ignore app switch to logged out, bypass app switch).
package k4

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object v_2 {
    @JvmField var applicationContext: Context? = null
    @JvmField var applicationId: String? = null
    @JvmField var executor: Executor = Executors.newCachedThreadPool()
    @JvmField val loggingBehaviors = HashSet<G_2>()
    @JvmField var l = false
    @JvmField var m = false
    @JvmField var n = false
    @JvmField var q = "facebook.com"

    /**
     * Throws IllegalStateException when unset, where the SDK throws
     * FacebookSdkNotInitializedException.
     */
    @JvmStatic
    fun a(): Context = applicationContext ?: error("The SDK has not been initialized")

    @JvmStatic
    fun b(): String = applicationId ?: error("The SDK has not been initialized")

    @JvmStatic
    fun c(): Executor = executor

    @JvmStatic
    fun getApplicationContext(): Context = a()

    @JvmStatic
    fun getApplicationId(): String = b()

    @JvmStatic
    fun getExecutor(): Executor = c()
}
