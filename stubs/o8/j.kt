// Stand-in for mobile_scanner's image coroutine (R8-renamed): hands the barcodes with the frame's
// bitmap as JPEG bytes to the scanner's callback, then releases the bitmap and the image.
package o8

import android.graphics.Bitmap
import I.F0_2
import java.io.ByteArrayOutputStream
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class j(
    private val bitmapRef: Ref.ObjectRef<*>,
    private val image: F0_2,
    private val scanner: l_2,
    private val barcodes: List<*>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        val bitmap = bitmapRef.element as Bitmap?
        val bytes = bitmap?.let { ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.JPEG, 80, out) }.toByteArray() }
        scanner.c.b(barcodes, bytes, bitmap?.width, bitmap?.height)
        bitmap?.recycle()
        image.close()
        return Unit
    }
}
