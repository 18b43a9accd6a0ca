// Stand-in for two R8-merged classes: Firebase's component container (over firebase-components' own
// or over a class map: c is setOf, a gets the instance of a class) and datatransport's EventInternal
// with its builder (j puts a metadata entry, n builds the event, c() copies an event into a builder).
package C1

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Qualified

open class k_2(
    private val container: ComponentContainer?,
    private val instances: Map<Class<*>, Any> = emptyMap(),
    @JvmField val transportName: String? = null,
) : O6.c_2 {
    constructor(instances: Map<Class<*>, Any> = emptyMap(), transportName: String? = null) : this(null, instances, transportName)

    @JvmField
    val metadata = LinkedHashMap<String, String>()

    fun <T> c(qualified: Qualified<T>): Set<T> = container!!.setOf(qualified)

    fun a(type: Class<*>): Any? = instances[type] ?: container?.get(type)

    fun j(name: String, value: String): k_2 = apply { metadata[name] = value }

    /**
     * This stub checks nothing, whereas datatransport's EventInternal builder throws
     * IllegalStateException when required properties are missing.
     */
    fun n(): k_2 = copy()

    fun c(): k_2 = copy()

    private fun copy() = k_2(container, instances, transportName).also { it.metadata.putAll(metadata) }
}
