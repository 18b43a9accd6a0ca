// Stand-in for a Kotlin string-template helper under an invented name: starts text with a number.
package textutil

object TextBuilders {
    @JvmStatic
    fun start(prefix: String, value: Long, suffix: String): StringBuilder = StringBuilder(prefix).append(value).append(suffix)
}
