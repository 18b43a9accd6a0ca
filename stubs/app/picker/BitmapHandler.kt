// Stand-in for an unidentified camera-preview library's frame handler: takes each frame's bitmap.
package app.picker

import android.graphics.Bitmap
import app.image.FrameInfo

fun interface BitmapHandler {
    fun handle(bitmap: Bitmap, frameInfo: FrameInfo)
}
