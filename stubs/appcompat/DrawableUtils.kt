// Stand-in for androidx appcompat's DrawableUtils.
package appcompat

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

object DrawableUtils {
    /** Works around the API 21 VectorDrawable tint bug; from API 22 on there is nothing to fix. */
    @JvmStatic
    fun fixDrawable(drawable: Drawable) {
    }

    @JvmStatic
    fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? = when (value) {
        3 -> PorterDuff.Mode.SRC_OVER
        5 -> PorterDuff.Mode.SRC_IN
        9 -> PorterDuff.Mode.SRC_ATOP
        14 -> PorterDuff.Mode.MULTIPLY
        15 -> PorterDuff.Mode.SCREEN
        16 -> PorterDuff.Mode.ADD
        else -> defaultMode
    }
}
