/*
 * Robolectric tests for MiscHelpers, which answers many unrelated calls: static helpers are called
 * on the class, and instance roles go through MiscHelpers(0). Every test shares the Robolectric
 * application, and inputs come in through system properties, files written to filesDir, a zip set
 * as the app's sourceDir, or plain objects. Results are read back from shared preferences, the
 * app-event state and queue, view padding, or return values. The app-event test needs its calls in
 * order: schedule, log, then wait on the events executor before reading any state.
 */
package app.common.util

import android.net.Uri
import android.os.Bundle
import androidx.cardview.widget.CardView
import app.camera.DispatchingCallback
import app.media4.PlaybackHelper
import appevents.AccessTokenAppId
import appevents.AppEventData
import appevents.AppEventState
import appevents.AppEventsExecutor
import appevents.EventCache
import auth.TokenManager
import bridge.PigeonRequest
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRegistrar
import components.RegisteredComponent
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import media.Format
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import parameters.ParameterStore
import parameters.ParameterType
import roundrect.RoundRectDrawable
import subrip.SubripParser
import viewmodel.DefaultViewModel

@RunWith(RobolectricTestRunner::class)
class MiscHelpersTest {
    /**
     * The also block runs when each test instance is built, so k4.v_2 holds the context and the id
     * "app1" before any test method calls into MiscHelpers.
     */
    private val context = RuntimeEnvironment.getApplication().also { k4.v_2.applicationContext = it; k4.v_2.applicationId = "app1" }

    @Test
    fun aFacebookReferrerIsStoredOnce() {
        // The referrer comes in through a system property, and the finally block clears it so
        // other tests never see it, even if the assert fails.
        System.setProperty("lorlelio.installReferrer", "utm_source=facebook")
        try {
            assertEquals("utm_source=facebook", MiscHelpers.getInstallReferrer())
        } finally {
            System.clearProperty("lorlelio.installReferrer")
        }
        // This is checked after the property is cleared: the call to getInstallReferrer must
        // already have set is_referrer_updated in the app-event preferences.
        assertTrue(context.getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).getBoolean("is_referrer_updated", false))
    }

    @Test
    fun aUriIsCopiedToTheCacheUnderASafeName() {
        val photo = File(context.filesDir, "photo.png").apply { writeBytes(byteArrayOf(7, 8)) }
        // copyUriToCacheFile returns a nullable path. The copy is named image_picker with the
        // source's png extension, not photo.png.
        val copy = File(MiscHelpers.copyUriToCacheFile(context, Uri.fromFile(photo))!!)
        // The sanitizer turns "a/b/..x.txt" into "_x.txt", so no directory part is left in the
        // name.
        assertEquals(listOf("image_picker.png", "_x.txt"), listOf(copy.name, MiscHelpers.sanitizeFileName("a/b/..x.txt")))
        assertEquals(listOf<Byte>(7, 8), copy.readBytes().toList())
        // "/c/d/../x" canonicalizes to "/c/x", which lies outside "/c/d", so the call throws
        // instead of returning a file.
        assertThrows(IllegalArgumentException::class.java) { MiscHelpers.getCanonicalFileInDir("/c/d/../x", "/c/d") }
        // The test passes only if closeQuietly swallows the IOException thrown by the close
        // lambda.
        MiscHelpers.closeQuietly { throw java.io.IOException("already closed") }
    }

    @Test
    fun nativeLibrariesAreFoundInTheApkByAbi() {
        val apk = File(context.filesDir, "base.apk")
        // Each entry is written empty. Only the path names matter to the lookup, and the x86 entry
        // is written first.
        ZipOutputStream(apk.outputStream()).use { zip -> listOf("x86", "arm64-v8a").forEach { zip.putNextEntry(ZipEntry("lib/$it/libfoo.so")); zip.closeEntry() } }
        context.applicationInfo.sourceDir = apk.path
        assertEquals(setOf("x86", "arm64-v8a"), MiscHelpers.listAbiDirsInApks(context, "libfoo.so").toSet())
        // The ABI array is tried in order. "mips" has no entry, so "arm64-v8a" is chosen even
        // though "x86" is also present and comes first in the zip.
        val found = MiscHelpers.findNativeLibInApk(context, arrayOf("mips", "arm64-v8a", "x86"), "libfoo.so", PigeonRequest())!!
        assertEquals("lib/arm64-v8a/libfoo.so", found.entry.name)
    }

    @Test
    fun appEventsAreQueuedAndOnlyTheActivationActivates() {
        MiscHelpers.scheduleDailyTask()
        val executor = AppEventState.executor()
        // The second call must keep the executor made by the first, so scheduling twice does not
        // replace it.
        MiscHelpers.scheduleDailyTask()
        assertSame(executor, AppEventState.executor())
        val app = AccessTokenAppId("token", "app1")
        MiscHelpers.logAppEvent(AppEventData("purchase", false), app)
        // This is read after only the "purchase" event, so it shows that an ordinary event leaves
        // activated false.
        val activatedEarly = AppEventState.activated
        MiscHelpers.logAppEvent(AppEventData("fb_mobile_activate_app", false), app)
        (AppEventsExecutor.executor as java.util.concurrent.ExecutorService).submit {}.get()
        // Only fb_mobile_activate_app sets activated to true, and getCachedSettings answers
        // EventCache.AUTO.
        assertEquals(listOf(false, true, EventCache.AUTO), listOf(activatedEarly, AppEventState.activated, MiscHelpers.getCachedSettings()))
        // Both events sit under the same AccessTokenAppId key, in the order they were logged.
        assertEquals(listOf("purchase", "fb_mobile_activate_app"), AppEventsExecutor.queue[app]!!.map { it.eventName })
    }

    @Test
    fun aProductIdBecomesTheContentIdUnlessSkipped() {
        val bundle = Bundle().apply { putString("fb_iap_product_id", "sku1") }
        // The result pairs the bundle with the parameter store.
        val (withId, params) = MiscHelpers.addIapParameters(bundle, ParameterStore(), false)
        // The fb_iap_product_id value is copied into fb_content_id.
        assertEquals("sku1", withId!!.getCharSequence("fb_content_id"))
        assertEquals(mapOf("is_implicit_purchase_logging_enabled" to "0", "android_dynamic_ads_content_id" to "client_manual", "is_autolog_app_events_enabled" to "1"),
            params!!.values[ParameterType.IAPParameters])
        // The third argument set to true leaves fb_content_id unset, but the bundle is still
        // returned.
        val skipped = MiscHelpers.addIapParameters(Bundle().apply { putString("fb_iap_product_id", "sku1") }, null, true)
        assertEquals(null, skipped.first!!.getCharSequence("fb_content_id"))
        // A null store still yields a store, so the second element is non-null and holds the IAP
        // flags.
        val noParams = MiscHelpers.addIapParameters(Bundle().apply { putString("fb_iap_product_id", "sku1") }, null, false)
        assertEquals("0", noParams.second!!.values[ParameterType.IAPParameters]!!["is_implicit_purchase_logging_enabled"])
    }

    @Test
    fun theCardGetsItsShadowPaddingWithCompatPadding() {
        val card = CardView(context).apply { useCompatPadding = true }
        // With compat padding on, a corner radius of 8f and elevation 4f give 7 on the sides and 9
        // on top and bottom. That is ceil(4 + 8·(1−cos45°)) = 7 and ceil(4·1.5 + 8·(1−cos45°)) =
        // 9.
        MiscHelpers(0).applyElevationPadding(PlaybackHelper(16, RoundRectDrawable(0, 8f), card), 4f)
        assertEquals(listOf(7, 9, 7, 9), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
    }

    @Test
    fun namedComponentsAreTracedAndUnnamedOnesKept() {
        val factory = DispatchingCallback(0, null, null)
        val unnamed = RegisteredComponent(null, emptySet<Any>(), emptySet<Any>(), 0, 0, factory, emptySet<Any>())
        val components = listOf(RegisteredComponent("a", emptySet<Any>(), emptySet<Any>(), 0, 0, factory, emptySet<Any>()), unnamed)
        @Suppress("UNCHECKED_CAST")
        val processed = MiscHelpers(0).process(ComponentRegistrar { components as List<Component<*>> })
        // process keeps the order of the input list and keeps each component's name.
        assertEquals(listOf("a", null), processed.map { it.name })
        // The named component's factory is swapped for a DispatchingCallback whose extra field
        // points back at the original component.
        assertTrue((processed[0].f as DispatchingCallback).extra === components[0])
        // A component with no name comes back as the very same instance, not a copy.
        assertSame(unnamed, processed[1])
    }

    @Test
    fun subtitleFormatsAreParsedAndTheirCuesMergedOrReplaced() {
        val helpers = MiscHelpers(0)
        assertEquals(listOf(true, false), listOf(Format("application/x-subrip"), Format("text/plain")).map { helpers.supportsFormat(it) })
        assertTrue(helpers.createSubtitleDecoder(Format("application/x-subrip")) is SubripParser)
        // The cue replacement behaviour is 1 for text/vtt and 2 for application/pgs.
        assertEquals(listOf(1, 2), listOf("text/vtt", "application/pgs").map { helpers.getCueReplacementBehavior(Format(it)) })
        // An unsupported MIME type makes createSubtitleDecoder throw rather than return null.
        assertThrows(IllegalArgumentException::class.java) { helpers.createSubtitleDecoder(Format("text/plain")) }
    }

    @Test
    fun theOtherRolesAnswerAsTheirLibrariesDo() {
        val helpers = MiscHelpers(0)
        // The instance hands out the same store object as TokenManager.
        assertSame(helpers.getSharedStore(), TokenManager.getSharedStore())
        assertEquals(listOf(102, 190, 412), helpers.getServerConfig().loginRecoverableErrors!!.toList())
        // c() answers a DefaultViewModel for any class, and the clock it creates is not seekable.
        assertTrue(helpers.c(Any::class.java) is DefaultViewModel && !helpers.createClock().isSeekable())
        // These fixed answers do not depend on their arguments within this test.
        assertEquals(listOf(1f, Long.MIN_VALUE + 1, "ig_refresh_token", "refresh_access_token", false),
            listOf(helpers.playbackSpeedAt(0), helpers.lastSampleTimeAfter(0), helpers.refreshKey(), helpers.refreshPath(), helpers.isCustomSequence("a")))
    }
}
