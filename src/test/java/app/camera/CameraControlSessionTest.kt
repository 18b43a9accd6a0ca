/*
 * Tests how CameraControlSession pushes capture-request options to a session. Once a session is
 * handed over, the session options are pushed first. Later options are pushed as their own map,
 * with new values winning, and the returned future completes only when the session's deferred
 * does. With no session, options wait unpushed, and reset fails their future. The fake session
 * records every pushed map and returns one shared deferred, so completing it finishes every
 * pending apply.
 */
package app.camera

import I.n_2
import O.Z_2
import O.g_2
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureRequest.CONTROL_AE_LOCK
import android.hardware.camera2.CaptureRequest.JPEG_QUALITY
import camerax.OptionsBundle
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import u.a_2
import y.S1_2
import y.m1_2
import y.n1_2

@RunWith(RobolectricTestRunner::class)
class CameraControlSessionTest {
    private val pushed = mutableListOf<Map<CaptureRequest.Key<*>, Any>>()
    private val applied = CompletableDeferred<Unit>()
    private val session = object : n1_2 {
        override fun g(values: Map<CaptureRequest.Key<*>, Any>, type: m1_2) = applied.also { pushed += values }
        override fun m(keys: List<CaptureRequest.Key<*>>, type: m1_2) = applied
    }
    private val control = a_2()
    private val cameraSession = CameraControlSession(control, S1_2(options(CONTROL_AE_LOCK to true)), y.Z_2())

    private fun options(vararg values: Pair<CaptureRequest.Key<*>, Any>) = OptionsBundle().apply {
        // Each key is stored under its camera2 option name with ALWAYS_OVERRIDE, so a later bundle
        // replaces an earlier value for the same key.
        for ((key, value) in values) x(g_2<Any>("camera2.captureRequest.option." + key.name, key), Z_2.ALWAYS_OVERRIDE, value)
    }

    @Test
    fun attachPushesTheSessionOptionsAndNewOptionsOverrideThem() {
        cameraSession.b(session)
        val future = cameraSession.applyCaptureOptions(ConfigHolder(options(CONTROL_AE_LOCK to false, JPEG_QUALITY to 80.toByte())))
        assertEquals(listOf(mapOf(CONTROL_AE_LOCK to true), mapOf(CONTROL_AE_LOCK to false, JPEG_QUALITY to 80.toByte())), pushed)
        assertFalse(future.isDone)
        applied.complete(Unit)
        assertNull(future.get())
    }

    @Test
    fun withoutASessionOptionsWaitAndResetFailsThem() {
        cameraSession.b(null)
        val future = cameraSession.applyCaptureOptions(ConfigHolder(options(JPEG_QUALITY to 80.toByte())))
        assertTrue(pushed.isEmpty())
        cameraSession.reset()
        // reset fails the waiting future instead of leaving it pending, and get wraps the cause in
        // ExecutionException.
        val cause = assertThrows(ExecutionException::class.java) { future.get() }.cause
        assertTrue(cause is n_2)
        assertEquals("The camera control has became inactive.", cause!!.message)
        assertTrue(control.c.b.c().isEmpty())
    }
}
