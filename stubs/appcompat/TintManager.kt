// Stand-in for androidx appcompat's ResourceManagerInternal.tintDrawable: tints a drawable with the color of a
// tint list for the view's state.
package appcompat

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable

object TintManager {
    @JvmStatic
    fun tintDrawable(drawable: Drawable, tint: ColorStateList, state: IntArray) {
        drawable.colorFilter = PorterDuffColorFilter(tint.getColorForState(state, tint.defaultColor), PorterDuff.Mode.SRC_IN)
    }
}
