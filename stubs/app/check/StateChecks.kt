// Stand-in for CameraX's Preconditions.checkState, with its message first.
package app.check

object StateChecks {
    fun checkState(message: String, expression: Boolean) {
        if (!expression) throw IllegalStateException(message)
    }
}
