// Stand-in for Play services basement's Preconditions.checkArgument (String.format message).
package checks

object Checks {
    @JvmStatic
    fun checkArgument(expression: Boolean, message: String, vararg args: Any?) {
        if (!expression) throw IllegalArgumentException(String.format(message, *args))
    }
}
