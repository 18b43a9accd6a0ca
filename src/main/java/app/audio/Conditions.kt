package app.audio

/** Precondition checks that take the message first. */
object Conditions {
    @JvmStatic
    fun checkState(message: String, ok: Boolean) {
        if (!ok) throw IllegalStateException(message)
    }
}
