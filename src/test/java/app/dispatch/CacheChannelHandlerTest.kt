/*
 * Robolectric tests of how the webview plugin's instance manager handles Dart's
 * PigeonInternalInstanceManager calls, sent over its pigeon channel through DartSide. Each test
 * builds MainActivity, takes the plugin's instance manager and seeds it, then checks which of its
 * maps the call changed. A successful call replies with the one-element list [null].
 */
package app.dispatch

import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import webview.flutter.WebViewFlutterPlugin

@RunWith(RobolectricTestRunner::class)
class CacheChannelHandlerTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val camera = Any()
    /**
     * addDartCreatedInstance puts id 1 in both the strong and the weak maps. Id 2 is put only in
     * the strong map, so a removal can be told apart from a clear.
     */
    private val manager = (activity.flutterEngine!!.plugins.get(WebViewFlutterPlugin::class.java) as WebViewFlutterPlugin).registrar.instanceManager.apply {
        addDartCreatedInstance(camera, 1L)
        strongInstances[2L] = "kept"
    }

    /** Dart's call on the webview plugin's instance manager channel. */
    private fun handle(method: String, message: Any?) =
        DartSide(activity).message("dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.$method", message)

    @Test
    fun removesOneStrongReference() {
        // Only id 1 loses its strong entry. Its weak entry stays, so the instance can still be
        // found by its identifier.
        assertEquals(listOf(null), handle("removeStrongReference", listOf(1L)))
        assertEquals(mapOf(2L to "kept"), manager.strongInstances)
        assertEquals(1, manager.weakInstances.size)
    }

    @Test
    fun clearsEveryMap() {
        // The call takes no argument, and every map, including the identifier and reference maps,
        // must end up empty.
        assertEquals(listOf(null), handle("clear", null))
        assertTrue(manager.identifiers.isEmpty() && manager.weakInstances.isEmpty() &&
            manager.strongInstances.isEmpty() && manager.references.isEmpty())
    }
}
