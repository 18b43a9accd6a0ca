/*
 * Checks ResultMapper, which takes a kind number and a sink; calling it with a value passes a
 * converted value to the sink and returns Unit. The kind picks the conversion: wrapping a Result
 * for callbacks, scaling and clamping floats, deriving a linear zoom, or turning barcodes into
 * maps.
 */
package app.dispatch

import app.scanner.ScanResult
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ResultMapperTest {
    /**
     * Invokes the mapper once and returns what reached the sink; the Unit check also proves the
     * call itself yields nothing else.
     */
    private fun map(kind: Int, value: Any?): Any? {
        var got: Any? = null
        assertEquals(Unit, ResultMapper(kind) { got = it }(value))
        return got
    }

    @Test
    fun wrapsResultsForCompatCallbacks() {
        assertEquals(7, (map(0, Result.success<Any?>(7)) as CallbackResult).successValue)
        assertTrue((map(1, Result.failure<Any?>(RuntimeException())) as ScanResult).isFailure)
    }

    @Test
    fun scalesAndClampsExposureAndBrightness() {
        assertEquals(listOf(0.5f, 1.0f), listOf(map(2, 5f), map(2, 20f)))
        assertEquals(listOf(0.95f, 0.0f), listOf(map(3, 0f), map(3, -30f)))
    }

    @Test
    fun linearZoomFromTheRatioAndItsRange() {
        // With no fourth value the result follows reciprocal ratios: (1/1 − 1/2) / (1/1 − 1/4) =
        // 0.5 / 0.75 = 2/3; a given fourth value, 0.25, comes back unchanged.
        assertEquals(2.0 / 3, map(5, t.V_2(2f, 1f, 4f, null)) as Double, 1e-6)
        assertEquals(0.25, map(5, t.V_2(2f, 1f, 4f, 0.25f)))
        assertEquals(1.0, map(5, t.V_2(4f, 1f, 4f, null)))
        assertEquals(0.0, map(5, t.V_2(1f, 1f, 4f, null)))
        // Equal bounds give 0.0 instead of dividing by zero.
        assertEquals(0.0, map(5, t.V_2(2f, 3f, 3f, null)))
    }

    @Test
    fun barcodesBecomeMapsInOrder() {
        fun barcode(raw: String) = Barcode(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(BarcodeSource::class.java)) { _, m, _ ->
            when (m.name) { "getRawValue", "getDisplayValue" -> raw; "getFormat" -> 256; "getValueType" -> 7; else -> null }
        } as BarcodeSource)
        // Input order is kept, and each map's format comes straight from the barcode's getFormat.
        val maps = map(6, listOf(barcode("a"), barcode("b"))) as List<*>
        assertEquals(listOf("a", "b"), maps.map { (it as Map<*, *>)["rawValue"] })
        assertEquals(256, (maps[0] as Map<*, *>)["format"])
    }
}
