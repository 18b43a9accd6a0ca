// Stand-in for Play services basement's Preconditions (checkArgument with a String.format
// message, checkNotNull) under an invented name.
package checks

object Checks {
    @JvmStatic
    fun checkArgument(expression: Boolean, message: String, vararg args: Any?) {
        if (!expression) throw IllegalArgumentException(String.format(message, *args))
    }

    @JvmStatic
    fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException()
}
