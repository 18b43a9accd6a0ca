/*
 * Checks that cancelling a camera open through CameraOpenCancelHandler leaves the shared reference
 * holding no device and answers with a result whose error code is CameraError(13).
 */
package app.camera2

import android.hardware.camera2.CameraDevice
import app.camera.CameraError
import kotlin.jvm.internal.Ref
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraOpenCancelHandlerTest {
    @Test
    fun aCancelledOpenDropsTheCameraAndAnswersError13() {
        val ref = Ref.ObjectRef<CameraDevice?>()
        val result = CameraOpenCancelHandler(ref).cancel()
        assertNull(ref.element)
        assertEquals(CameraError(13), result.errorCode)
    }
}
