/*
 * Checks how PipOverlay sizes its texture view inside a 1080-pixel square. A 9:16 video fills the
 * height and gets a width of 1080 × 9 / 16 = 607.5, asserted as 608. The 0 and -3 sizes both count
 * as 1, which gives a square that fills the whole overlay.
 */
package app.media

import com.lorlelio.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PipOverlayTest {
    @Test
    fun fitsTheVideoInTheOverlay() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sizes = listOf(PipOverlay(activity, 9, 16), PipOverlay(activity, 0, -3)).map { overlay ->
            overlay.layout(0, 0, 1080, 1080)
            overlay.textureView.layoutParams.let { listOf(it.width, it.height) }
        }
        // A size below 1 counts as 1.
        assertEquals(listOf(listOf(608, 1080), listOf(1080, 1080)), sizes)
    }
}
