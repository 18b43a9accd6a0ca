/*
 * Checks the image picker helper and the media processor channel under Robolectric with native
 * graphics, so bitmaps are really encoded and decoded. Each test makes JPEG fixtures in the
 * activity's cache dir with jpeg(). It then either calls the helper directly or sends a call
 * through DartSide to the media processor channel. Every test instance shares one set-up activity,
 * its DartSide and a helper built with kind 2. Stop-motion rendering runs against a shadow encoder
 * that copies its input, so the returned bytes are the raw frames that were fed in.
 */
package app.picker

import android.graphics.Bitmap
import android.media.ExifInterface
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import app.media2.CallbackDispatcher
import app.media2.MediaProcessor
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import com.lorlelio.app.Recorder
import app.videoclip.ClipJob
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImagePickerHelperTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test gets a freshly set-up
     * activity and an empty cache dir state for its own fixtures.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity)
    /**
     * The 2 decides which loader createLoader returns: kind 2 gives a raw-resource stream loader,
     * while kind 0 gives a ContentLoader, as the loader test shows.
     */
    private val helper = ImagePickerHelper(activity, 2)
    private val dir = activity.cacheDir

    /**
     * Color is an ARGB int: the default 0 is used for the black frames below and -1 (all bits set)
     * for the white one.
     */
    private fun jpeg(width: Int, height: Int, orientation: Int? = null, color: Int = 0): File {
        val file = File.createTempFile("img", ".jpg", dir)
        file.writeBytes(ByteArrayOutputStream().also { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray())
        // Compressing a bitmap writes no EXIF, so the orientation tag is added afterwards, and
        // only when one is given. saveAttributes rewrites the file in place.
        orientation?.let { ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$it"); saveAttributes() } }
        return file
    }

    /**
     * Every channel call blocks until an answer arrives, with 20000 passed as DartSide's timeout.
     */
    private fun call(method: String, arguments: Map<String, Any?>) = dart.call(MediaProcessor.CHANNEL, method, arguments, 20000)

    @Test
    fun framesAreSampledDownAndTurnedByTheirExifOrientation() {
        val bytes = jpeg(400, 300, ExifInterface.ORIENTATION_ROTATE_90).readBytes()
        // A 400×300 image tagged ROTATE_90 reports 300 to 400, because readImageSize swaps the
        // sides for a quarter turn.
        assertEquals(300 to 400, ImagePickerHelper.readImageSize(bytes))
        // With a 100×75 target, 400×300 is sampled down by 4 to 100×75, and the quarter-turn
        // rotation then gives 75×100.
        val bitmap = ImagePickerHelper.decodeSampledBitmap(bytes, 100, 75)!!
        assertEquals(75 to 100, bitmap.width to bitmap.height)
        // Three bytes are not an image. The test pins what that produces: readImageSize gives 2 to
        // 2 and decodeSampledBitmap gives null.
        assertEquals(2 to 2, ImagePickerHelper.readImageSize(ByteArray(3)))
        assertNull(ImagePickerHelper.decodeSampledBitmap(ByteArray(3), 1, 1))
    }

    @Test
    fun aResizedImageKeepsItsAspectAndExifOrTheOriginalIsKept() {
        val image = jpeg(400, 300, ExifInterface.ORIENTATION_ROTATE_180)
        // The bounds are 100×100 at quality 90. The tighter ratio, 100/400, scales 400×300 to
        // 100×75.
        val resized = helper.resizeImage(image.path, 100.0, 100.0, 90)
        assertEquals(File(dir, "scaled_${image.name}").path, resized)
        val bounds = android.graphics.BitmapFactory.Options().apply { inJustDecodeBounds = true }
        android.graphics.BitmapFactory.decodeFile(resized, bounds)
        assertEquals(100 to 75, bounds.outWidth to bounds.outHeight)
        // "3" is the stored value of ORIENTATION_ROTATE_180, so the tag is copied onto the resized
        // file.
        assertEquals("3", ExifInterface(resized).getAttribute(ExifInterface.TAG_ORIENTATION))
        // With no maximum sizes and quality 100, nothing is rewritten and the input path itself
        // comes back.
        assertEquals(image.path, helper.resizeImage(image.path, null, null, 100))
    }

    @Test
    fun aResultIsSavedForLaterAndNullsKeepWhatWasSaved() {
        // The duplicate "a" collapses because paths are stored as a string set. The all-null call
        // that follows leaves every saved value in place.
        helper.saveResult("code", "message", arrayListOf("a", "a"))
        helper.saveResult(null, null, null)
        // The preference file and key names must match the ones the helper writes, or prefs.all
        // would not show them.
        val prefs = activity.getSharedPreferences("flutter_image_picker_shared_preference", 0)
        assertEquals(mapOf("flutter_image_picker_image_path" to setOf("a"), "flutter_image_picker_error_code" to "code", "flutter_image_picker_error_message" to "message"), prefs.all)
    }

    @Test
    fun rawResourcesOpenAsStreamsAndPackagesAreLookedUp() {
        val loader = helper.createLoader(null)!!
        // android.R.raw.loaderror is a framework raw resource, so it resolves under Robolectric
        // without app resources.
        val stream = loader.load(android.R.raw.loaderror) as InputStream
        assertTrue(stream.read() >= 0)
        helper.closeResource(stream)
        assertEquals(InputStream::class.java, helper.getDataClass())
        assertTrue(ImagePickerHelper(activity, 0).createLoader(null) is loader.ContentLoader)
        assertEquals(activity.packageName, helper.getPackageInfo(0, activity.packageName)!!.packageName)
    }

    @Test
    fun onlyTheFirstFailureIsReported() {
        val plugin = MediaProcessor()
        // ClipJob registers the Recorder as the result for job "s", so whatever the dispatcher
        // reports for "s" ends up in result.answers.
        val result = Recorder().also { plugin.renderJobs["s"] = ClipJob(it) }
        val (finished, cancelled) = AtomicBoolean() to AtomicBoolean()
        // The first flag is already true, so call 0 reports nothing. Calls 1 and 2 share
        // `finished`: call 1 sets it and call 2 finds it set, which leaves only "e1".
        val failures = listOf(AtomicBoolean(true), finished, finished)
        failures.forEachIndexed { i, done -> ImagePickerHelper.failWith(done, cancelled, Handler(Looper.getMainLooper()), CallbackDispatcher(plugin, "s", 7), AtomicReference(), AtomicReference(), IllegalStateException("e$i")) }
        // Reports are posted through the main-looper Handler, so the looper has to run before the
        // answers are checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cancelled.get())
        assertEquals(listOf(Answer.Error("SPLIT_ERROR", "e1", null)), result.answers)
    }

    @Test
    fun aStopMotionWritesItsFramesFailsOnAnUnreadableFrameAndIsCanceledOnRequest() {
        val frame = mapOf("bytes" to jpeg(64, 48).readBytes())
        // The second frame is three unreadable bytes, and the error names it by its zero-based
        // index 1.
        val unreadable = mapOf("id" to "a", "frames" to listOf(frame, mapOf("bytes" to ByteArray(3))), "frameRate" to 2)
        assertEquals(Answer.Error("RENDER_ERROR", "Failed to decode frame 1", null), call("renderStopMotion", unreadable))
        // The shadow encoder copies each input buffer to output unchanged, which is why the checks
        // below can read pixel values straight out of the result.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(4096, 4096) { input, output -> output.put(input) })
        // The codec list has to advertise an AVC encoder with flexible YUV 420 input before the
        // renderer can pick one.
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat("video/avc", 2, 2))
            .setIsEncoder(true).setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc").setIsEncoder(true).setCapabilities(capabilities).build())
        // At 4 fps, a black frame (Y 16) of durationMs 500, then a white one (Y 235): 3 frames of 32 × 32 × 3/2 bytes.
        val frames = listOf(frame + ("durationMs" to 500), mapOf("bytes" to jpeg(16, 16, color = -1).readBytes()))
        val video = (call("renderStopMotion", mapOf("id" to "v", "frames" to frames, "frameRate" to 4, "width" to 32, "height" to 32)) as Answer.Success).value as ByteArray
        // At 4 fps, the 500 ms black frame fills two 1536-byte slots and the white one fills a
        // third, so offsets 0, 1536 and 3072 hold the first luma byte of each. The `and 255` is
        // needed because 235 is negative as a signed Byte.
        assertEquals(listOf(3 * 1536, 16, 16, 235), listOf(video.size, video[0].toInt(), video[1536].toInt(), video[3072].toInt() and 255))
        var answer: Answer? = null
        // send returns without waiting, so the cancel for id "b" can be issued while this render
        // is still pending.
        dart.send(MediaProcessor.CHANNEL, "renderStopMotion", mapOf("id" to "b", "frames" to List(40) { frame }, "frameRate" to 2)) { answer = it }
        call("cancel", mapOf("id" to "b"))
        // The CANCELED answer is delivered through the main looper and only appears after idling
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Answer.Error("CANCELED", "Stop-motion render canceled", null), answer)
    }

    @Test
    fun aSplitNeedsAPositiveTimeAndAnInput() {
        val split = mapOf("id" to "s", "inputPath" to "/none.mp4", "splitUs" to 0, "outputPath" to dir.path, "mimeType" to "video/avc", "outputName" to "part")
        // splitUs is checked before the input, so the missing file is not reported while splitUs
        // is 0.
        assertEquals(Answer.Error("SPLIT_ERROR", "splitUs must be greater than 0", null), call("splitVideo", split))
        assertEquals(Answer.Error("SPLIT_ERROR", "Input file not found: /none.mp4", null), call("splitVideo", split + ("splitUs" to 1000)))
    }
}
