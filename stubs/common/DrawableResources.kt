// Stand-in for androidx.core's ContextCompat.getDrawable.
package common

import android.content.Context
import android.graphics.drawable.Drawable

object DrawableResources {
    @JvmStatic
    fun getDrawable(context: Context, id: Int): Drawable? = context.getDrawable(id)
}
