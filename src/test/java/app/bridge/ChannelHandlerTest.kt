/*
 * Talks to MainActivity over its method channels as Dart would and checks each handler's effect
 * through the Robolectric shadows. The handlers cover device memory, storage and wake state, sound
 * effects, shares, shortcuts, the screen-share and upload services, lock-screen visibility and
 * language. Each test gets a fresh activity. launch with an intent starts a second activity, to
 * show what an incoming intent hands to Dart.
 */
package app.bridge

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutManager
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.core.content.pm.ShortcutManagerCompat
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer.Success
import com.lorlelio.app.LiveScreenShareService
import com.lorlelio.app.MainActivity
import com.lorlelio.app.PostUploadForegroundService
import com.lorlelio.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private fun launch(intent: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    private val activity = launch()
    private val dart = DartSide(activity)
    /**
     * True while the window's keep-screen-on flag is set.
     */
    private fun keptAwake() = activity.window.attributes.flags and FLAG_KEEP_SCREEN_ON != 0

    @Test
    fun memoryInfo() {
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { availMem = 1234; lowMemory = true })
        // availMem arrives as a Long, and lowMemory is passed through as is.
        assertEquals(Success(mapOf("availableBytes" to 1234L, "lowMemory" to true)), dart.call("lorlelio/device", "memoryInfo"))
    }

    @Test
    fun freeBytes() {
        ShadowStatFs.registerStats(activity.filesDir, 100, 20, 10)
        // With 100 blocks, 20 free and 10 available, the answer is the available count times the
        // 4096-byte block size: 40960, not the free count.
        assertEquals(Success(10 * 4096L), dart.call("lorlelio/device", "freeBytes"))
    }

    @Test
    fun keepAwake() {
        dart.call("lorlelio/device", "keepAwake", true)
        assertTrue(keptAwake())
        // Only the Boolean true keeps the screen on; any other argument, such as the text yes,
        // clears the flag.
        dart.call("lorlelio/device", "keepAwake", "yes")
        assertFalse(keptAwake())
    }

    @Test
    fun playQueuesAnEffectUntilItIsLoaded() {
        assertEquals(Success(true), dart.call("lorlelio/sound", "play", mapOf("fx" to "messenger_receive", "volume" to 0.5)))
        val pool = shadowOf(activity.soundPool)
        // The play call already answers true while the sound is still loading, so the effect is
        // queued, not played.
        assertFalse(pool.wasResourcePlayed(R.raw.messenger_receive))
        pool.notifyResourceLoaded(R.raw.messenger_receive, true)
        // Finishing the load plays the queued effect at the requested volume.
        assertEquals(0.5f, pool.getResourcePlaybacks(R.raw.messenger_receive).single().leftVolume)
        // A blank key or a sound the app lacks is refused.
        assertEquals(Success(false), dart.call("lorlelio/sound", "play", mapOf("fx" to " ")))
        // A blank fx key and an asset the app does not ship are both answered false.
        assertEquals(Success(false), dart.call("lorlelio/sound", "play", mapOf("asset" to "sfx/none.ogg")))
    }

    @Test
    fun getInitialShare() {
        // A text share launched into a new activity is answered from that activity's starting
        // intent.
        val shared = launch(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi"))
        val share = (DartSide(shared).call("lorlelio/share", "getInitialShare") as Success).value as Map<*, *>
        assertEquals("hi", share["text"])
    }

    @Test
    fun startAndStopTheScreenShareService() {
        val app = shadowOf(activity.application)
        assertEquals(Success(true), dart.call("lorlelio/screen_share", "startForegroundService"))
        // Start and stop each hand the screen-share service class to the application.
        assertEquals(LiveScreenShareService::class.java.name, app.nextStartedService.component!!.className)
        assertEquals(Success(null), dart.call("lorlelio/screen_share", "stopForegroundService"))
        assertEquals(LiveScreenShareService::class.java.name, app.nextStoppedService.component!!.className)
    }

    @Test
    fun minimizeApp() {
        assertEquals(Success(true), dart.call("lorlelio/screen_share", "minimizeApp"))
        assertTrue(shadowOf(activity).isTaskMovedToBack)
    }

    @Test
    fun setCount() = assertEquals(Success(null), dart.call("lorlelio/badge", "setCount", mapOf("count" to 3)))

    @Test
    fun setLanguageRelabelsTheShortcuts() {
        assertEquals(Success(null), dart.call("lorlelio/language", "setLanguage", mapOf("language" to "de", "system" to false)))
        // The language lands in the same preferences that LocaleContext reads.
        assertEquals("de", activity.getSharedPreferences("lorlelio_locale", Context.MODE_PRIVATE).getString("language", null))
        val labels = ShortcutManagerCompat.getDynamicShortcuts(activity).map { it.shortLabel.toString() }.toSet()
        // The two existing shortcuts are relabelled in German at once.
        assertEquals(setOf("Beitrag erstellen", "Kamera"), labels)
    }

    @Test
    fun setDynamicShortcuts() {
        val config = mapOf("shortcuts" to listOf(mapOf("id" to "s1", "action" to "chat", "title" to "Chat")))
        assertEquals(Success(null), dart.call("lorlelio/shortcuts", "setDynamicShortcuts", config))
        // The dynamic list is replaced by the single configured shortcut.
        assertEquals(listOf("s1"), ShortcutManagerCompat.getDynamicShortcuts(activity).map { it.id })
    }

    @Test
    fun aPinnedShortcutOpensTheAppWithItsAction() {
        assertEquals(Success(true), dart.call("lorlelio/shortcuts", "requestPinnedShortcut", mapOf("action" to "chat", "target" to "c1", "title" to "Ana")))
        val pinned = activity.getSystemService(ShortcutManager::class.java)!!.pinnedShortcuts.single()
        // The pinned id joins a fixed prefix, the action and the target.
        assertEquals("lorlelio_chat_c1", pinned.id)
        val opened = DartSide(launch(pinned.intent)).call("lorlelio/shortcuts", "getInitialShortcut")
        // Opening the pin's intent gives Dart its action, with the target as payload.
        assertEquals(Success(mapOf("action" to "chat", "payload" to "c1")), opened)
        // A request without a title is refused.
        assertEquals(Success(false), dart.call("lorlelio/shortcuts", "requestPinnedShortcut", mapOf("action" to "chat", "title" to " ")))
    }

    @Test
    fun setVisibleCountsOnlyTrue() {
        dart.call("lorlelio/lock_screen", "setVisible", mapOf("visible" to true))
        // Visibility true turns on show-when-locked, screen-on and keep-awake together.
        assertTrue(shadowOf(activity).showWhenLocked && shadowOf(activity).turnScreenOn && keptAwake())
        dart.call("lorlelio/lock_screen", "setVisible", mapOf("visible" to "true"))
        // The string true is not the Boolean, so it counts as hidden and clears them again.
        assertFalse(shadowOf(activity).showWhenLocked || keptAwake())
    }

    @Test
    fun uploadProgressItsCancelAndStop() {
        // An update marks the activity as uploading and starts the foreground service with a
        // message.
        assertEquals(Success(true), dart.call("lorlelio/upload", "update", mapOf("progress" to 40, "jobId" to "j1")))
        assertTrue(activity.isUploading)
        val update = shadowOf(activity.application).nextStartedService
        assertEquals("Preparing upload…", update.getStringExtra("message"))
        // The notification's Cancel brings the job id back to the app, which Dart takes once.
        val service = Robolectric.buildService(PostUploadForegroundService::class.java, update).create().startCommand(0, 1).get()
        val cancel = shadowOf(shadowOf(service).lastForegroundNotification.actions.single().actionIntent).savedIntent
        val reopened = DartSide(launch(cancel))
        // The job id is handed over once; the second request finds nothing.
        assertEquals(Success("j1"), reopened.call("lorlelio/upload", "consumeCancelRequest"))
        assertEquals(Success(null), reopened.call("lorlelio/upload", "consumeCancelRequest"))
        assertEquals(Success(null), dart.call("lorlelio/upload", "stop"))
        // stop clears the uploading state and stops the service.
        assertFalse(activity.isUploading)
        assertEquals(PostUploadForegroundService::class.java.name, shadowOf(activity.application).nextStoppedService.component!!.className)
    }
}
