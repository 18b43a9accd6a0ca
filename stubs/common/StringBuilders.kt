// Stand-in for a Kotlin string-template helper under an invented name: ends text with a number.
package common

object StringBuilders {
    @JvmStatic
    fun finish(builder: StringBuilder, value: Long, suffix: String) = builder.append(value).append(suffix).toString()
}
