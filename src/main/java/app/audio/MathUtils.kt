/*
 * Limits values to a range by taking the minimum with the upper bound and then the maximum with
 * the lower bound. When min exceeds max the lower bound wins; e.g. constrain(5, 10, 3) gives 10.
 */
package app.audio

/** Numeric helpers. */
object MathUtils {
    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun constrain(value: Int, min: Int, max: Int): Int = maxOf(min, minOf(value, max))

    @JvmStatic
    fun clamp(value: Int, min: Int, max: Int): Int = constrain(value, min, max)

    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = maxOf(min, minOf(value, max))

    /** [value] limited to 0..1. */
    @JvmStatic
    fun clamp01(value: Double): Double = maxOf(0.0, minOf(value, 1.0))

    /**
     * Returns the value as a nullable, boxed Double.
     */
    @JvmStatic
    fun box(value: Double): Double? = value
}
