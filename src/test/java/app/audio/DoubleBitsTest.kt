/*
 * Checks getSignificand on a normal value, a subnormal value and an infinite value.
 */
package app.audio

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class DoubleBitsTest {
    @Test
    fun significandHasTheImplicitBitOnlyForNormalValues() {
        assertEquals(1L shl 52, DoubleBits.getSignificand(1.0))
        // The smallest subnormal has raw bits 1, and its significand comes back shifted left once,
        // as 2.
        assertEquals(2L, DoubleBits.getSignificand(Double.MIN_VALUE))
        assertThrows(IllegalArgumentException::class.java) { DoubleBits.getSignificand(Double.POSITIVE_INFINITY) }
    }
}
