// Stand-in for androidx appcompat's TintTypedArray: styled attributes with the color lists resolved.
package widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet

class StyledAttributes(@JvmField val array: TypedArray) {
    /**
     * Reads straight from the TypedArray, where TintTypedArray first resolves a referenced
     * resource through AppCompatResources.
     */
    fun getColorStateList(index: Int): ColorStateList? = array.getColorStateList(index)

    fun recycle() {
        array.recycle()
    }

    companion object {
        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int) =
            StyledAttributes(context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
    }
}
