// Stand-in for mobile_scanner's MobileScanner (R8-renamed): r is the detection speed, l the raw
// values of the last kept scan, p the scan window (left, top, right, bottom as fractions), h the
// bound camera (b: its CameraInfo), t whether the image is returned, c the barcode callback.
package o8

import com.google.mlkit.vision.barcode.common.Barcode

class l_2(@JvmField val c: Callback) {
    @JvmField
    var r = p8.c_2.NO_DUPLICATES

    @JvmField
    var l: Set<Any?>? = null

    @JvmField
    var p: List<*>? = null

    @JvmField
    var h: Camera? = null

    @JvmField
    var t = false

    fun interface Camera {
        fun b(): Any
    }

    /** b: the barcodes of a frame as maps, the image's JPEG bytes (when returned) and its size. */
    fun interface Callback {
        fun b(barcodes: List<*>, image: ByteArray?, width: Int?, height: Int?)
    }
}
