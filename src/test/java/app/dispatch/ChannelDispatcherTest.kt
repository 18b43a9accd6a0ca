/*
 * Robolectric tests for ChannelDispatcher, covering both its pigeon channel handlers and its
 * integer-selected roles. The handle helper registers each non-primitive argument in the plugin's
 * instance manager and sends the message through DartSide. A reply is [result] on success, or a
 * list of error fields when the host call throws. Other tests build ChannelDispatcher(n) directly;
 * the integer picks the role, which these tests reach through create, accept, apply_2 or reply.
 */
package app.dispatch

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.webkit.GeolocationPermissions
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import io.flutter.plugins.camerax.CameraAndroidCameraxPlugin
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import webview.flutter.WebViewError
import webview.flutter.WebViewFlutterPlugin
import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.CertificateEncodingException
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class ChannelDispatcherTest {
    /**
     * The activity is lazy, so tests that never call handle, such as the executor and reply tests,
     * never build an activity.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val dart by lazy { DartSide(activity) }
    private val plugins get() = activity.flutterEngine!!.plugins
    /**
     * This is a getter, so each access reads the camera plugin's instance manager afresh.
     */
    private val cameraInstances get() =
        (plugins.get(CameraAndroidCameraxPlugin::class.java) as CameraAndroidCameraxPlugin).registrar.instanceManager as InstanceManager

    /** Dart's call on the plugins' pigeon channel [api]: each object in [args] is an instance that the plugin made. */
    private fun handle(api: String, vararg args: Any?): List<*> {
        // The API name picks the plugin: names that start with "camera" use the camera manager,
        // and all others use the webview one.
        val instances = if (api.startsWith("camera")) cameraInstances
        else (plugins.get(WebViewFlutterPlugin::class.java) as WebViewFlutterPlugin).registrar.instanceManager
        // Strings, booleans and doubles go as values. Any other argument is registered as a
        // host-created instance and sent as a reference by its id, so a null argument throws here.
        val message = args.map { if (it is String || it is Boolean || it is Double) it else DartSide.Instance(instances.addHostCreatedInstance(it!!)) }
        return dart.message("dev.flutter.pigeon.$api", message) as List<*>
    }

    @Test
    fun downloadReplyErrorsAreBuiltAndDropped() {
        // Each reply must be handled without throwing: a [null] success, a three-element error
        // list, and a value that is not a list.
        val d = ChannelDispatcher(null, 5)
        d.reply(listOf(null))
        d.reply(listOf("code", "message", null))
        d.reply("no channel")
    }

    @Test
    fun meteringPointsFromTheFactory() {
        // The factory is made with 100×200 and the point is at (50, 50), so it is normalized to
        // 50/100 = 0.5 and 50/200 = 0.25. Its size takes the default of 0.15.
        val point = cameraInstances.getInstance((handle(METERING + "PointFactory.createPoint", I.F_2(100f, 200f), 50.0, 50.0)[0] as DartSide.Instance).identifier) as I.t0_2
        assertEquals(listOf(0.5f, 0.25f, 0.15f), listOf(point.a, point.b, point.c))
        val sized = handle(METERING + "PointFactory.createPointWithSize", I.F_2(1f, 1f), 0.0, 0.0, 0.5)[0] as DartSide.Instance
        // A size given explicitly, here 0.5, replaces the default.
        assertEquals(0.5f, (cameraInstances.getInstance(sized.identifier) as I.t0_2).c)
    }

    @Test
    fun messageSentToItsTarget() {
        var what = 0
        // The message's what value is 7, and its target is a handler on the main looper that
        // records that value.
        val message = Message.obtain(Handler(Looper.getMainLooper()) { what = it.what; true }, 7)
        assertEquals(listOf(null), handle(WEBVIEW + "AndroidMessage.sendToTarget", message))
        // sendToTarget only queues the message, so the main looper must be idled before the
        // handler runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(7, what)
    }

    private fun certificate(encoded: ByteArray?) = object : Certificate("X.509") {
        // Passing null makes getEncoded throw, which drives the failure reply.
        override fun getEncoded() = encoded ?: throw CertificateEncodingException("bad")
        override fun verify(key: PublicKey?) {}
        override fun verify(key: PublicKey?, sigProvider: String?) {}
        override fun toString() = "cert"
        override fun getPublicKey(): PublicKey? = null
    }

    @Test
    fun certificateEncodedOrItsFailure() {
        assertArrayEquals(byteArrayOf(1, 2), handle(WEBVIEW + "Certificate.getEncoded", certificate(byteArrayOf(1, 2)))[0] as ByteArray)
        val error = handle(WEBVIEW + "Certificate.getEncoded", certificate(null))
        // A thrown encoding exception becomes a reply whose first field is the wrapper's simple
        // class name and whose second is its toString, which shows the wrapped
        // CertificateEncodingException.
        assertEquals("RuntimeException", error[0])
        assertEquals("java.lang.RuntimeException: java.security.cert.CertificateEncodingException: bad", error[1])
    }

    @Test
    fun customViewHidden() {
        var hidden = false
        // The callback runs before the reply comes back, so hidden is already true when the assert
        // reads it.
        assertEquals(listOf(null), handle(WEBVIEW + "CustomViewCallback.onCustomViewHidden", android.webkit.WebChromeClient.CustomViewCallback { hidden = true }))
        assertTrue(hidden)
    }

    @Test
    fun geolocationPermissionAnsweredOrItsWebViewError() {
        val calls = ArrayList<Any?>()
        assertEquals(listOf(null), handle(WEBVIEW + "GeolocationPermissionsCallback.invoke", GeolocationPermissions.Callback { o, a, r -> calls.addAll(listOf(o, a, r)) }, "https://a", true, false))
        // The origin and the two booleans reach the callback unchanged and in order.
        assertEquals(listOf("https://a", true, false), calls)
        val failing = GeolocationPermissions.Callback { _, _, _ -> throw WebViewError("denied", "no", "d") }
        // A WebViewError is not wrapped: its code, message and details become the reply directly.
        assertEquals(listOf("denied", "no", "d"), handle(WEBVIEW + "GeolocationPermissionsCallback.invoke", failing, "o", false, false))
    }

    @Test
    fun executorComponents() {
        // The container has no members, and in this test each create result does not depend on it.
        val container = object : O6.c_2 {}
        // Roles 21, 22 and 23 return the ExecutorsRegistrar a, c and b values in that order, not
        // in letter order.
        assertSame(ExecutorsRegistrar.a.get(), ChannelDispatcher(21).create(container))
        assertSame(ExecutorsRegistrar.c.get(), ChannelDispatcher(22).create(container))
        assertSame(ExecutorsRegistrar.b.get(), ChannelDispatcher(23).create(container))
        assertSame(P6.l_2.INSTANCE, ChannelDispatcher(24).create(container))
    }

    @Test
    fun consumersCheckAFieldOrShutAnExecutorDown() {
        ChannelDispatcher(14).accept(J1.g0_2("set"))
        // Role 14 checks the wrapped field. A non-null value passes, and null throws
        // NullPointerException.
        assertTrue(runCatching { ChannelDispatcher(14).accept(J1.g0_2(null)) }.exceptionOrNull() is NullPointerException)
        val executor = Executors.newSingleThreadExecutor()
        // Role 5 takes an ExecutorService and shuts it down.
        ChannelDispatcher(5).accept(executor)
        assertTrue(executor.isShutdown)
    }

    @Test
    fun trackGroupsOfThePlayer() {
        val player = J1.G_2(J1.G_2.Tracks(listOf(j1.a0_2("audio"), j1.a0_2("video"))))
        // Role 13 maps the player's track groups to their names and keeps their order.
        assertEquals(listOf("audio", "video"), ChannelDispatcher(13).apply_2(player))
    }

    companion object {
        /**
         * These prefixes are joined to the class and method names to form pigeon channel names.
         */
        const val METERING = "camera_android_camerax.Metering"
        const val WEBVIEW = "webview_flutter_android."
    }
}
