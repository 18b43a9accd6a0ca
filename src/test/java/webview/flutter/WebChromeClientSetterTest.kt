/*
 * Checks under Robolectric that each setSynchronousReturnValueFor message sent over the
 * WebChromeClient Pigeon channel makes only the matching callback answer true. The helper has Dart
 * construct a client under identifier 5 and then sends the setter with true. It then fetches that
 * client from the plugin's instance manager and calls all five callbacks with null arguments. Each
 * test compares the five answers with a list that is true only at the position of the callback it
 * set.
 */
package webview.flutter

import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebChromeClientSetterTest {
    /**
     * JUnit makes a new instance of this class for every test, so the activity, DartSide and
     * instance manager are built again for each one.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val dart = DartSide(activity)
    /**
     * The manager comes from the same engine's plugin, so identifier 5 sent by Dart resolves to
     * the object that the test then calls.
     */
    private val instances =
        (activity.flutterEngine!!.plugins.get(WebViewFlutterPlugin::class.java) as WebViewFlutterPlugin).registrar.instanceManager
    private val channel = "dev.flutter.pigeon.webview_flutter_android.WebChromeClient."

    /** Dart makes a chrome client as 5, sets one synchronous return value on it, and the client's five answers. */
    private fun answersAfterSetting(callback: String): List<Boolean> {
        dart.message(channel + "pigeon_defaultConstructor", listOf(5L))
        // A successful void call answers with a list that holds only null.
        assertEquals(listOf(null), dart.message(channel + "setSynchronousReturnValueFor$callback", listOf(DartSide.Instance(5), true)))
        // The cast fails the test if identifier 5 maps to anything other than a
        // WebChromeClientImpl.
        val client = instances.getInstance(5) as WebChromeClientImpl
        return listOf(
            client.onShowFileChooser(null, null, null),
            client.onConsoleMessage(null),
            client.onJsAlert(null, null, null, null),
            client.onJsConfirm(null, null, null, null),
            client.onJsPrompt(null, null, null, null, null),
        )
    }

    @Test
    fun fileChooser() = assertEquals(listOf(true, false, false, false, false), answersAfterSetting("OnShowFileChooser"))

    @Test
    fun consoleMessage() = assertEquals(listOf(false, true, false, false, false), answersAfterSetting("OnConsoleMessage"))

    @Test
    fun jsAlert() = assertEquals(listOf(false, false, true, false, false), answersAfterSetting("OnJsAlert"))

    @Test
    fun jsConfirm() = assertEquals(listOf(false, false, false, true, false), answersAfterSetting("OnJsConfirm"))

    @Test
    fun jsPrompt() = assertEquals(listOf(false, false, false, false, true), answersAfterSetting("OnJsPrompt"))
}
