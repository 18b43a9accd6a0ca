/*
 * Adapts a one-argument callback by converting its input according to kind before invoking it, and
 * always returns Unit. Kinds 0 and 1 wrap a Result, kinds 2 and 3 rescale a Float, kind 4 passes
 * an Int, kind 5 derives a ratio, and any other kind converts each barcode in a list.
 */
package app.dispatch

import W5.E6_2
import W5.e8
import app.camera3.BarcodeConverter
import app.scanner.ScanResult
import com.google.mlkit.vision.barcode.common.Barcode

class ResultMapper(
  val kind: Int,
  val callback: (Any?) -> Any?
) : (Any?) -> Any {

  override fun invoke(value: Any?): Any {
    when (kind) {
      0 -> callback.invoke(CallbackResult(value as Result<Any?>))
      1 -> callback.invoke(ScanResult(value as Result<Any?>))
      2 -> callback.invoke(E6_2.b((value as Float) * 0.1f, 0.0f, 1.0f))
      // Example: a value of 1.0 gives 0.05 + 0.95 = 1.0 before E6_2.b, with bounds 0 and 1.
      3 -> callback.invoke(E6_2.b((value as Float) * 0.05f + 0.95f, 0.0f, 1.0f))
      4 -> callback.invoke(value as Int)
      5 -> {
        val v = value as t.V_2
        val ratio = v.d
          ?: if (e8.a(v.b - v.c) || e8.a(v.a)) 0.0f
          else if (e8.a(v.a - v.c)) 1.0f
          else if (e8.a(v.a - v.b)) 0.0f
          else {
            // Example: v.a = 2, v.b = 1, v.c = 4 gives (0.5 - 1) / (0.25 - 1) ≈ 0.667, which is
            // then clamped to the range 0 to 1.
            val lambda = 1.0f / v.b
            (((1.0f / v.a) - lambda) / ((1.0f / v.c) - lambda))
              .coerceIn(0.0f, 1.0f)
          }
        callback.invoke(ratio.toDouble())
      }
      else -> {
        @Suppress("UNCHECKED_CAST")
        val items = value as List<Barcode?>?
        val mapped = ArrayList<Any?>(items!!.size)
        for (lhs in items) {
          mapped.add(BarcodeConverter.convert(lhs!!))
        }
        callback.invoke(mapped)
      }
    }
    return Unit
  }
}
