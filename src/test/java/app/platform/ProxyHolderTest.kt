/*
 * Tests each role of ProxyHolder, whose constructor overload picks what it does: cache entry
 * editor, spatializer wrapper, callback owner, video encoder factory, noisy-audio receiver,
 * extractor output wrapper, or custom tabs launch builder. An extra test follows the activity's
 * lifecycle events on the flutter/lifecycle channel. The encoder tests register fake codecs
 * through ShadowMediaCodecList and count renderer warnings read back from ShadowLog. ShadowLog
 * keeps its log across calls in a test, so warning counts add up from one call to the next. Tests
 * that go through the main looper idle it before checking.
 */
package app.platform

import android.content.Intent
import android.media.AudioManager
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.os.Bundle
import android.os.Looper
import android.util.Log
import app.cache.DiskLruCache
import app.cache.Entry
import app.events.MediaCodec
import app.extractor.Listener
import app.extractor.Source
import app.extractor.TrackOutput
import app.media3.EncoderCandidate
import app.media3.EncoderMode
import app.media4.Factory
import app.picker.CallContext
import app.track.Limiter
import app.track.TrackWrapper
import app.ui.Owner
import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import media.Format
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaCodecList
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
class ProxyHolderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theActivityLifecycleReachesDartOnceEachChange() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = DartSide(controller.get())
        controller.pause()
        controller.resume()
        controller.windowFocusChanged(false)
        controller.windowFocusChanged(false)
        controller.pause()
        controller.stop()
        assertEquals(
            listOf("inactive", "resumed", "inactive", "paused").map { DartSide.Answer.Success("AppLifecycleState.$it") },
            dart.eventsOn("flutter/lifecycle"),
        )
    }

    @Test
    fun theCacheEditorWritesTheDirtyFileAndCommitsIt() {
        // The "sub" directory does not exist yet; getFile has to create it, which the directory
        // check below confirms.
        val dir = File(Files.createTempDirectory("cache").toFile(), "sub")
        val cache = DiskLruCache(dir, 1)
        val entry = Entry(dir, "k", 1)
        val editor = ProxyHolder(cache, entry)
        // The editor only gets a file while the entry names it as currentEditor. Without this step
        // getFile throws, as the next test shows.
        entry.currentEditor = editor
        val file = editor.getFile()
        assertEquals(entry.dirtyFiles[0], file)
        assertTrue(dir.isDirectory)
        // getFile marks index 0 as written in the editor's extra flags, which commitEdit relies
        // on.
        assertTrue((editor.extra as BooleanArray)[0])
        file.writeText("v")
        // Committing moves the dirty file to the clean path, marks the entry readable and releases
        // it from the editor.
        editor.commitEdit()
        assertEquals("v", entry.cleanFiles[0].readText())
        assertTrue(entry.readable)
        assertNull(entry.currentEditor)
    }

    @Test(expected = IllegalStateException::class)
    fun anEditorThatNoLongerHoldsTheEntryGetsNoFile() {
        val dir = Files.createTempDirectory("cache").toFile()
        ProxyHolder(DiskLruCache(dir, 1), Entry(dir, "k", 1)).getFile()
    }

    @Test
    fun theSpatializerWrapperListensOnTheCallingLooper() {
        // With null as the third argument, the target is a Spatializer and its Handler runs on the
        // calling thread's looper, here the main looper. With true, no target is made.
        val holder = ProxyHolder(context, Runnable {}, null)
        assertTrue(holder.target is android.media.Spatializer)
        assertEquals(Looper.getMainLooper(), (holder.extra as android.os.Handler).looper)
        assertNull(ProxyHolder(context, Runnable {}, true).target)
    }

    @Test
    fun setActiveDisablesCallbacksAndNeverReenablesThem() {
        // The Owner's target is its callback list, so callbacks added to it are the ones setActive
        // switches.
        val owner = ProxyHolder(Owner())
        val callback = MediaCodec()
        @Suppress("UNCHECKED_CAST")
        (owner.target as ArrayList<Any?>).add(callback)
        owner.setActive(true)
        assertTrue(callback.enabled)
        owner.setActive(false)
        assertFalse(callback.enabled)
        // Turning the owner back on does not bring back a callback it disabled: the disable only
        // goes one way.
        owner.setActive(true)
        assertFalse(callback.enabled)
    }

    /**
     * The softwareOnly flag matters because the software attempt only accepts software-only
     * encoders.
     */
    private fun addEncoder(name: String, mime: String, softwareOnly: Boolean) {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, mime) }
        val capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(format).setIsEncoder(true)
            .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(true).setIsSoftwareOnly(softwareOnly)
                .setCapabilities(capabilities).build()
        )
    }

    private fun rendererWarnings() = ShadowLog.getLogsForTag("ProVideoEditor-Renderer").filter { it.type == Log.WARN }

    @Test
    fun theVideoEncoderFactoryOpensTheDevicesEncoder() {
        addEncoder("c2.hw.avc.encoder", "video/avc", false)
        // 2_000_000 is the bitrate handed to every encoder config this factory builds.
        val factory = ProxyHolder(context, "video/avc", 2_000_000)
        assertNotNull(factory.createVideoEncoder(Format("video/avc", frameRate = 29.97f), null))
        assertTrue(rendererWarnings().isEmpty())
        assertFalse(factory.isReady())
    }

    @Test
    fun withoutAnEncoderEveryAttemptFailsAndTheLastFailureIsThrown() {
        val avc = assertThrows(CallContext::class.java) {
            // With no encoder registered, every attempt fails. The last failure, raised as
            // CallContext, carries code 4003.
            ProxyHolder(context, "video/avc", null).createVideoEncoder(Format("video/avc", frameRate = 30f), null)
        }
        assertEquals(4003, avc.errorCode)
        // AVC makes six attempts, each logging one warning. The last is the software attempt.
        assertEquals(6, rendererWarnings().size)
        assertTrue(rendererWarnings().last().msg.startsWith("Video encoder attempt 'software-encoder' failed (ERROR_CODE_ENCODING_FORMAT_UNSUPPORTED)"))
        // Other types get no profile attempts.
        assertThrows(CallContext::class.java) {
            ProxyHolder(context, "video/hevc", null).createVideoEncoder(Format("video/hevc", frameRate = 30f), null)
        }
        // HEVC adds 4 warnings to make 10. It gets the same attempts minus the two AVC profile
        // attempts.
        assertEquals(10, rendererWarnings().size)
    }

    @Test
    fun encoderSettingsFollowTheCandidateAndFrameRate() {
        addEncoder("c2.hw.avc.encoder", "video/avc", false)
        val avc = ProxyHolder(context, "video/avc", 4_000_000)
        // For the main-profile candidate the settings carry the factory's bitrate, the candidate's
        // operating rate of 60 rather than the 45 fps frame rate, and priority -2.
        val main = avc.createEncoderConfig(EncoderCandidate("hw-main-profile", 60, EncoderMode.MAIN, false), 45f).settings!!
        assertEquals(listOf(4_000_000, 2, 8192, 60, -2), listOf(main.bitrate, main.profile, main.level, main.operatingRate, main.priority))
        // With no operating rate and no frame rate, both the operating rate and the priority stay
        // at -1.
        val baseline = avc.createEncoderConfig(EncoderCandidate("hw-baseline-profile", null, EncoderMode.BASELINE, false), null).settings!!
        assertEquals(listOf(1, 2048, -1, -1), listOf(baseline.profile, baseline.level, baseline.operatingRate, baseline.priority))
        val hevc = ProxyHolder(context, "video/hevc", null).createEncoderConfig(EncoderCandidate("hw-main-profile", 60, EncoderMode.MAIN, false), 90f).settings!!
        // With no bitrate given, HEVC leaves the bitrate, profile and level at -1 and uses bitrate
        // mode 1.
        assertEquals(listOf(-1, 1, -1, -1), listOf(hevc.bitrate, hevc.bitrateMode, hevc.profile, hevc.level))
        // The software attempt only takes software encoders; this device has a hardware one.
        assertThrows(CallContext::class.java) {
            avc.createEncoderConfig(EncoderCandidate("software-encoder", 30, EncoderMode.ENCODER_DEFAULT, true), 30f)
                .createVideoCodec(Format("video/avc"), null)
        }
    }

    @Test
    fun theNoisyReceiverTellsTheListenerOnlyWhileEnabled() {
        var noisy = 0
        // Both loopers are the main looper, so registering the receiver and calling the listener
        // both wait for idle().
        val manager = ProxyHolder(context, Looper.getMainLooper(), Looper.getMainLooper(), { noisy++ }, Factory())
        manager.setActive(true)
        // Registration is posted to the looper, so the broadcast would be missed without this
        // idle.
        idle()
        context.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle()
        assertEquals(1, noisy)
        manager.setActive(false)
        // Unregistering is posted too, so the second broadcast only arrives after it has taken
        // effect and leaves the count at 1.
        idle()
        context.sendBroadcast(Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
        idle()
        assertEquals(1, noisy)
    }

    @Test
    fun textTracksAreWrappedOnceAndEndedWhenOtherTracksExist() {
        var released = false
        val delegate = object : Source {
            override fun getTrack(trackId: Int, trackType: Int) = object : TrackOutput {}
            override fun setListener(listener: Listener) {}
            override fun release() { released = true }
        }
        val output = ProxyHolder(delegate, object : Limiter {})
        // Track type 3 is wrapped, and asking again for the same id returns the same wrapper
        // rather than a new one.
        val text = output.getTrack(1, 3) as TrackWrapper
        assertSame(text, output.getTrack(1, 3))
        // Release is passed on to the delegate. The text track does not end while it is the only
        // track requested.
        output.release()
        assertTrue(released)
        assertFalse(text.ended)
        assertFalse(output.getTrack(2, 2) is TrackWrapper)
        // Once a second track of another type exists, release ends the text wrapper.
        output.release()
        assertTrue(text.ended)
    }

    @Test
    fun theCustomTabsIntentCarriesTheSessionSlotLanguageAndOptions() {
        // Built with a null session, the intent still holds the session extra key, turns on
        // instant apps, sets share state 0 and adds an en-US Accept-Language header.
        val launch = ProxyHolder(null).buildLaunchIntent()
        val intent = launch.intent
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.extras!!.containsKey("android.support.customtabs.extra.SESSION"))
        assertTrue(intent.getBooleanExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", false))
        assertEquals(0, intent.getIntExtra("androidx.browser.customtabs.extra.SHARE_STATE", -1))
        assertEquals("en-US", intent.getBundleExtra("com.android.browser.headers")!!.getString("Accept-Language"))
        assertNotNull(launch.startAnimationBundle)
    }

    @Test
    fun aLanguageHeaderTheCallerSetIsKept() {
        val holder = ProxyHolder(8)
        (holder.target as Intent).putExtra("com.android.browser.headers", Bundle().apply { putString("Accept-Language", "fr") })
        // A header the caller already set wins over the default.
        assertEquals("fr", holder.buildLaunchIntent().intent.getBundleExtra("com.android.browser.headers")!!.getString("Accept-Language"))
    }
}
