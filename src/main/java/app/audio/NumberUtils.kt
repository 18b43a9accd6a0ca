package app.audio

import kotlin.math.roundToInt

/** Number conversions. */
object NumberUtils {
    /** [value] rounded to the nearest Int (halves up); NaN throws. */
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
