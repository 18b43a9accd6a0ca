// Stand-in for androidx.cardview's RoundRectDrawable: a rounded rectangle of one colour whose drawn
// bounds are inset by the shadow padding (elevation) when compat padding is on.
package roundrect

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class RoundRectDrawable(color: Int, @JvmField var cornerRadius: Float) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    val drawnBounds = RectF()

    var elevation = 0f
    var useCompatPadding = false
    var preventCornerOverlap = true

    fun updatePadding(bounds: Rect?) {
        val b = bounds ?: getBounds()
        drawnBounds.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat())
        if (useCompatPadding) {
            drawnBounds.inset(
                RoundRectHelper.calculateHorizontal(elevation, cornerRadius, preventCornerOverlap),
                RoundRectHelper.calculateVertical(elevation, cornerRadius, preventCornerOverlap),
            )
        }
    }

    override fun onBoundsChange(bounds: Rect) = updatePadding(bounds)

    override fun draw(canvas: Canvas) = canvas.drawRoundRect(drawnBounds, cornerRadius, cornerRadius, paint)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    /**
     * Always OPAQUE here; androidx's RoundRectDrawable reports TRANSLUCENT, since its corners
     * leave pixels undrawn.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.OPAQUE
}
