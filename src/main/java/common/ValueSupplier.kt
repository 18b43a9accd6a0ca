/*
 * Returns the same held value on every get; kind is only stored.
 */
package common

import java.util.function.Supplier

/** Kind 6: supplies the value it holds (the shared bandwidth meter). */
class ValueSupplier(val value: Any?, val kind: Int) : Supplier<Any?> {
    override fun get() = value
}
