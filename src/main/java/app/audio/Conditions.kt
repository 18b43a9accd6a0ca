/*
 * Checks preconditions with the message first. checkArgument throws IllegalArgumentException and
 * checkState throws IllegalStateException, each with the message, when ok is false.
 */
package app.audio

/** Precondition checks that take the message first. */
object Conditions {
    @JvmStatic
    fun checkArgument(message: String, ok: Boolean) {
        if (!ok) throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun checkState(message: String, ok: Boolean) {
        if (!ok) throw IllegalStateException(message)
    }
}
