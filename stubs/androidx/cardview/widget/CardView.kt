// Stand-in for androidx.cardview's CardView (the tree calls its obfuscated members): c is the
// content padding, d the shadow insets, a sets the padding of the frame itself; the two padding
// options.
package androidx.cardview.widget

import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

/**
 * setPadding is not overridden here, so it pads the frame, while androidx CardView ignores
 * setPadding calls.
 */
open class CardView(context: Context) : FrameLayout(context) {
    var useCompatPadding = false
    var preventCornerOverlap = true

    @JvmField
    val c = Rect()

    @JvmField
    val d = Rect()

    companion object {
        @JvmStatic
        fun a(card: CardView, left: Int, top: Int, right: Int, bottom: Int) = card.setPadding(left, top, right, bottom)
    }
}
