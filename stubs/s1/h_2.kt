// Stand-in for Media3's BitmapOverlay (R8-renamed): a is the bitmap shown at a time, b its settings.
package s1

import android.graphics.Bitmap

abstract class h_2 {
    abstract fun a(presentationTimeUs: Long): Bitmap

    open fun b(presentationTimeUs: Long): x0_2 = W5.P8_2().a()
}
