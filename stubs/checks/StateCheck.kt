// Stand-in for androidx.core's Preconditions.checkState, as CameraX calls it.
package checks

object StateCheck {
    @JvmStatic
    fun verify(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
