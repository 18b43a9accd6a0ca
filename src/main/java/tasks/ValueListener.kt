/*
 * A fun interface, so a Kotlin lambda can serve as the listener.
 */
package tasks

/** A callback that takes one value (a display rotation, an orientation, a progress). */
fun interface ValueListener {
    fun invoke(value: Any?)
}
