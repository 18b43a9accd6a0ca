package app.audio

/** Argument and state checks. */
object Preconditions {
    @JvmStatic
    fun checkArgument(ok: Boolean) {
        if (!ok) throw IllegalArgumentException()
    }

    @JvmStatic
    fun check(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
