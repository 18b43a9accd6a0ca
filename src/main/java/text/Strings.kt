package text

/** String building helpers. */
object Strings {
    /** Appends [value] and [suffix] and returns the text. */
    @JvmStatic
    fun finish(builder: StringBuilder, value: String?, suffix: String): String = builder.append(value).append(suffix).toString()
}
