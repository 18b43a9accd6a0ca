package app.camera2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class RequestCloseByIdTest {
    @Test
    fun closeCommandsNameTheirCamera() {
        val camera = ActiveCamera(CameraId("2"))
        assertEquals(RequestClose(camera), RequestClose(camera))
        assertNotEquals(RequestCloseById(CameraId("2")), RequestCloseById(CameraId("2")))
        assertEquals("RequestCloseById(Camera-id:2)", RequestCloseById(CameraId("2")).toString())
    }
}
