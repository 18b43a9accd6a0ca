/*
 * Checks that ItemPredicate.test passes every CameraStatus except CameraStatusIdle, with an
 * anonymous subclass standing for any other status.
 */
package app.camera2

import org.junit.Assert.assertEquals
import org.junit.Test

class ItemPredicateTest {
    @Test
    fun everyStatusButIdlePasses() {
        assertEquals(listOf(false, true), listOf(CameraStatusIdle, object : CameraStatus() {}).map { ItemPredicate(it).test() })
    }
}
