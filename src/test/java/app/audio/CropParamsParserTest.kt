/*
 * Checks that parse reads nested offset and size maps leniently.
 */
package app.audio

import app.videoclip.CropParams
import org.junit.Assert.assertEquals
import org.junit.Test

class CropParamsParserTest {
    @Test
    fun numbersBecomeDoublesOtherValuesNullAndFitDefaultsToCover() {
        // dy is a string and height is missing, so both become null, while 640 becomes 640.0.
        val params = mapOf("offset" to mapOf("dx" to 1.5, "dy" to "2"), "size" to mapOf("width" to 640))
        assertEquals(CropParams(1.5, null, 640.0, null, "cover"), CropParamsParser.parse(params))
        // A size that is not a map does not stop fit from being read.
        assertEquals("contain", CropParamsParser.parse(mapOf("fit" to "contain", "size" to 3)).fit)
    }
}
