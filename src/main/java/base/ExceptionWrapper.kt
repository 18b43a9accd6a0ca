/*
 * Names one registry instance together with its creator class. instances is a single mutable map
 * shared by the whole process.
 */
package base

import kotlin.reflect.KClass

/** One named instance of the process-wide registry in [instances], with the class that creates it. */
class ExceptionWrapper(val name: String, @JvmField val creator: KClass<*>) {
    companion object {
        @JvmField
        val instances = HashMap<String, Any>()
    }
}
