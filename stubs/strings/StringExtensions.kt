// Stand-in for kotlin-stdlib's String.startsWith(prefix, ignoreCase) under an invented name.
package strings

object StringExtensions {
    @JvmStatic
    fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}
