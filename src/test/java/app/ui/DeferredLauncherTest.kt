/*
 * DeferredLauncher reads its AtomicReference only when launch is called. Launching before the
 * reference is set throws IllegalStateException; once it is set, the same instance forwards the
 * input unchanged.
 */
package app.ui

import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import result.Launcher

class DeferredLauncherTest {
    @Test
    fun forwardsOnceTheLauncherIsSet() {
        val launched = mutableListOf<Any?>()
        val reference = AtomicReference<Launcher>()
        val deferred = DeferredLauncher(reference)
        assertThrows(IllegalStateException::class.java) { deferred.launch("image/*") }
        reference.set(object : Launcher() { override fun launch(input: Any?) { launched += input } })
        deferred.launch("image/*")
        assertEquals(listOf("image/*"), launched)
    }
}
