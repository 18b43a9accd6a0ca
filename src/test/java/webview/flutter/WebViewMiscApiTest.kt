/*
 * Tests what WebViewMiscApi, built around an integer index, does for several kinds of call. Those
 * calls are Pigeon messages, camera surfaces, FFmpeg callbacks forwarded to Dart, and the choice
 * of cipher, component factory, extractor, extension constructor and encoder by index. Tests that
 * go through Dart launch MainActivity under Robolectric and send channel messages with DartSide.
 * The other tests construct WebViewMiscApi directly. The encoder tests first register fake codecs
 * with ShadowMediaCodecList and then compare the names that findDecoders returns. The test that
 * expects one codec relies on the list holding only what that test added.
 */
package webview.flutter

import O6.c_2
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Looper
import android.util.Size
import android.webkit.WebResourceRequest
import android.webkit.WebViewClient
import camera.CameraSurfaceRequest
import cipherconfig.CipherOptions
import cipherimpl.ContextCipher
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterPlugin
import com.antonkarpenko.ffmpegkit.FFmpegSession
import com.antonkarpenko.ffmpegkit.FFprobeSession
import com.antonkarpenko.ffmpegkit.Log
import com.antonkarpenko.ffmpegkit.MediaInformationSession
import com.antonkarpenko.ffmpegkit.Statistics
import com.google.android.datatransport.TransportFactory
import com.google.firebase.installations.FirebaseInstallations
import com.it_nomads.fluttersecurestorage.ciphers.d_2
import com.it_nomads.fluttersecurestorage.ciphers.e_2
import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import extractor.configurable.ConfigurableExtractor
import extractor.fallback.FallbackExtractor
import extractor.standard.StandardExtractor
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList

@RunWith(RobolectricTestRunner::class)
class WebViewMiscApiTest {
    private val context = RuntimeEnvironment.getApplication()
    private val pigeon = "dev.flutter.pigeon.webview_flutter_android."

    @Test
    fun theUrlLoadingFlagOfADartMadeClient() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity)
        // Dart must first create the client under identifier 7, because the setter then refers to
        // it through DartSide.Instance(7).
        dart.message(pigeon + "WebViewClient.pigeon_defaultConstructor", listOf(7L))
        val reply = dart.message(pigeon + "WebViewClient.setSynchronousReturnValueForShouldOverrideUrlLoading", listOf(DartSide.Instance(7), true))
        assertEquals(listOf(null), reply)
        val plugin = activity.flutterEngine!!.plugins.get(WebViewFlutterPlugin::class.java) as WebViewFlutterPlugin
        val client = plugin.registrar.instanceManager.getInstance(7) as UrlLoadingWebViewClient
        // Null view and request are enough here, because the expected true comes from the flag set
        // above.
        assertTrue(client.shouldOverrideUrlLoading(null, null as WebResourceRequest?))
    }

    @Test
    fun anotherClientGetsAnIllegalStateError() {
        var reply: Any? = null
        // The client is a plain WebViewClient and not the type that Dart creates, so the reply is
        // an error list. Its first element is the exception's class name.
        WebViewMiscApi(0).onMessage(listOf(WebViewClient(), true)) { reply = it }
        assertEquals("IllegalStateException", (reply as List<*>)[0])
    }

    @Test
    fun isFeatureSupported() {
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        // Like every reply here, the answer comes wrapped in a one-element list; FORCE_DARK is
        // expected to be unsupported.
        assertEquals(listOf(false), dart.message(pigeon + "WebViewFeature.isFeatureSupported", listOf("FORCE_DARK")))
    }

    @Test
    fun providesASurfaceForThePreview() {
        val request = CameraSurfaceRequest(Size(640, 480), 0)
        WebViewMiscApi(0).configureSurface(request)
        // configureSurface must fill in the surface of the 640 by 480 request.
        assertNotNull(request.surface)
    }

    @Test
    fun ffmpegCallbacksReachDart() {
        val events = ArrayList<Any?>()
        FFmpegKitFlutterPlugin.eventSink = object : EventChannel.EventSink {
            // Only the single key of each event map is kept, so the test checks which kinds of
            // event arrive and in what order, not what they contain.
            override fun success(event: Any?) { events.add((event as Map<*, *>).keys.single()) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        }
        val api = WebViewMiscApi(0)
        api.apply(FFmpegSession(1))
        api.apply(FFprobeSession(2))
        api.apply(MediaInformationSession(3))
        api.apply(Log(1, 32, "frame=1"))
        api.apply(Statistics(1, 40.0))
        // Draining the main looper lets any event posted to it reach the sink before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // The sink is static, so it is reset before the assertion and does not carry into other
        // tests.
        FFmpegKitFlutterPlugin.eventSink = null
        val complete = "FFmpegKitCompleteCallbackEvent"
        // The FFmpeg, FFprobe and media information sessions each produce a complete event,
        // followed by the log event and the statistics event, in the order they were applied.
        assertEquals(listOf(complete, complete, complete, "FFmpegKitLogCallbackEvent", "FFmpegKitStatisticsCallbackEvent"), events)
    }

    @Test
    fun cipherByIndex() {
        val options = object : CipherOptions {}
        // Index 19 gives ContextCipher, 20 gives e_2, and 0 gives d_2.
        assertTrue(WebViewMiscApi(19).c(context, options) is ContextCipher)
        assertTrue(WebViewMiscApi(20).c(context, options) is e_2)
        assertTrue(WebViewMiscApi(0).c(context, options) is d_2)
    }

    @Test
    fun componentFactoryByIndex() {
        val container = object : c_2 {}
        // Indices 5, 6 and 7 all give a TransportFactory, and 8 gives FirebaseInstallations. The
        // container overrides nothing of its own.
        listOf(5, 6, 7).forEach { assertTrue(WebViewMiscApi(it).create(container) is TransportFactory) }
        assertTrue(WebViewMiscApi(8).create(container) is FirebaseInstallations)
    }

    @Test
    fun extractorsByIndexNewEachCall() {
        // Each call gives a single-element list: index 9 gives a ConfigurableExtractor with flags
        // 0, 11 a StandardExtractor and 0 a FallbackExtractor.
        assertEquals(0, (WebViewMiscApi(9).createExtractors().single() as ConfigurableExtractor).flags)
        assertTrue(WebViewMiscApi(11).createExtractors().single() is StandardExtractor)
        val api = WebViewMiscApi(0)
        assertTrue(api.createExtractors().single() is FallbackExtractor)
        // Two calls on the same api must return different extractor objects, so every call has to
        // build a new one.
        assertNotSame(api.createExtractors().single(), api.createExtractors().single())
    }

    @Test
    fun extensionConstructorsNeedTheirLibraries() {
        // Both indices are expected to throw ClassNotFoundException, because the libraries their
        // constructors load are not on the test classpath.
        assertThrows(ClassNotFoundException::class.java) { WebViewMiscApi(3).loadConstructor() }
        assertThrows(ClassNotFoundException::class.java) { WebViewMiscApi(0).loadConstructor() }
    }

    /**
     * Registers an H.264 encoder under the given name that offers the flexible YUV 420 colour
     * format and no profile levels. softwareOnly sets its software-only flag.
     */
    private fun encoder(name: String, softwareOnly: Boolean = false) {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "video/avc") }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format).setIsEncoder(true).setProfileLevels(arrayOf())
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true).setIsSoftwareOnly(softwareOnly)
                .setCapabilities(capabilities).build(),
        )
    }

    private fun names(codecs: List<*>) = codecs.map { (it as MediaCodecInfo).name }

    @Test
    fun softwareEncodersArePreferred() {
        // Three encoders are registered: one unflagged qcom, one flagged software-only and one
        // unflagged google. The expected result drops the qcom one and keeps the other two in the
        // order they were registered.
        encoder("OMX.qcom.video.encoder.avc")
        encoder("c2.vendor.avc.encoder", softwareOnly = true)
        encoder("OMX.google.h264.encoder")
        assertEquals(listOf("c2.vendor.avc.encoder", "OMX.google.h264.encoder"), names(WebViewMiscApi(0).findDecoders("video/avc")))
    }

    @Test
    fun withNoSoftwareEncoderAllAreKept() {
        encoder("OMX.qcom.video.encoder.avc")
        // With no software encoder present, the only hardware encoder is returned rather than an
        // empty list.
        assertEquals(listOf("OMX.qcom.video.encoder.avc"), names(WebViewMiscApi(0).findDecoders("video/avc")))
    }
}
