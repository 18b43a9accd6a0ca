// Stand-in for the barcode scanner plugin's barcode-to-map converter: what Dart reads of a
// detected barcode.
package app.camera3

import com.google.mlkit.vision.barcode.common.Barcode

object BarcodeConverter {
    @JvmStatic
    fun convert(barcode: Barcode): Any? = mapOf(
        "rawValue" to barcode.rawValue,
        "rawBytes" to barcode.rawBytes,
        "displayValue" to barcode.displayValue,
        "format" to barcode.format,
        "type" to barcode.valueType,
    )
}
