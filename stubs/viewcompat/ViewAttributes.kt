// Stand-in for androidx.core's ViewCompat.saveAttributeDataForStyleable.
package viewcompat

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View

object ViewAttributes {
    @JvmStatic
    fun saveAttributeData(view: View, context: Context, styleable: IntArray, attrs: AttributeSet?, t: TypedArray, defStyleAttr: Int) {
        // This calls the platform method with no API-level check. ViewCompat does nothing below
        // API 29, where View has no saveAttributeDataForStyleable.
        view.saveAttributeDataForStyleable(context, styleable, attrs, t, defStyleAttr, 0)
    }
}
