package app.audio

/** Numeric helpers. */
object MathUtils {
    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun constrain(value: Int, min: Int, max: Int): Int = maxOf(min, minOf(value, max))
}
