package app.audio

/** Argument checks. */
object Preconditions {
    @JvmStatic
    fun checkArgument(ok: Boolean) {
        if (!ok) throw IllegalArgumentException()
    }
}
