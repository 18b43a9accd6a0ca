// Stand-in for androidx appcompat's R.styleable.AppCompatImageView: src, srcCompat, tint, tintMode.
package attrs

import com.lorlelio.app.R

object ImageViewAttrs {
    @JvmField
    val IMAGE_VIEW = intArrayOf(android.R.attr.src, R.attr.srcCompat, R.attr.tint, R.attr.tintMode)
}
