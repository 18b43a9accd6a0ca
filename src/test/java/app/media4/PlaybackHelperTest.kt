/*
 * Robolectric unit tests for PlaybackHelper, which each test builds with a different set of
 * constructor arguments: an Application with an int, a bare int, a File, a key-event channel, or
 * an int with further values. Most tests call one helper method on inputs made with Robolectric
 * shadows, such as retriever frames, the power manager, audio system support and camera
 * characteristics, or with small hand-written fakes of a messenger, a binder or a control. Each
 * test then asserts on the returned value or on the state the helper exposes through its primary
 * and secondary fields. Tests share only the application object.
 */
package app.media4

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.opengl.EGL14
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.LongSparseArray
import android.util.Range
import android.view.KeyEvent
import android.view.MotionEvent
import app.thumbnail.TrackInfo
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import io.flutter.embedding.android.MotionEventTracker.MotionEventId
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.JSONMessageCodec
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioSystem
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowPowerManager
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.util.TreeSet
import java.util.concurrent.Executor

/**
 * The Robolectric runner supplies the Android framework classes and shadows used below. The
 * graphics mode annotation picks Robolectric's legacy handling of bitmaps and other graphics
 * classes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class PlaybackHelperTest {
    /**
     * The application comes from Robolectric's environment. Tests pass it to PlaybackHelper
     * constructors and grant it permissions through its shadow.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * The default config is ARGB_8888. The frame extraction test passes RGB_565 instead so it can
     * check that the result is converted.
     */
    private fun bitmap(w: Int, h: Int, config: Bitmap.Config = Bitmap.Config.ARGB_8888) = Bitmap.createBitmap(w, h, config)

    @Test
    fun countFramesInRangeCountsFromTheGroupsKeyframeToTheLastFrame() {
        val track = TrackInfo(0, "video/avc", 64, 64, 0, longArrayOf(0, 10, 20, 30, 40, 50), TreeSet(listOf(0L, 30L)))
        val timestamps = arrayListOf(12L, 45L)
        val groups = arrayListOf(listOf(0), listOf(1))
        assertEquals(5, PlaybackHelper.countFramesInRange(track, timestamps, groups, 0, 1))
        assertEquals(2, PlaybackHelper.countFramesInRange(track, timestamps, groups, 1, 1))
    }

    @Test
    fun scaleBitmapCoversOrContains() {
        val source = bitmap(1920, 1080)
        // The mode name is matched without regard to case. Cover scales by max(320/1920, 320/1080)
        // = 0.296, so the width is 1920 × 320 / 1080 = 568.9, truncated to 568. Contain scales by
        // 1/6, giving 320 × 180. Any other mode name, such as fill, throws.
        val cover = PlaybackHelper.scaleBitmap(source, 320, 320, "COVER")
        val contain = PlaybackHelper.scaleBitmap(source, 320, 320, "contain")
        assertEquals(listOf(568, 320, 320, 180), listOf(cover.width, cover.height, contain.width, contain.height))
        assertThrows(IllegalArgumentException::class.java) { PlaybackHelper.scaleBitmap(source, 320, 320, "fill") }
    }

    @Test
    fun encodeBitmapWritesPngOrJpeg() {
        // The format name is case-insensitive, and jpg is accepted for JPEG. Only the leading
        // signature bytes of each output are compared: four for PNG and two for JPEG.
        val png = PlaybackHelper.encodeBitmap(bitmap(8, 8), "PNG", 100)
        val jpeg = PlaybackHelper.encodeBitmap(bitmap(8, 8), "jpg", 80)
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.copyOf(2))
    }

    @Test
    fun extractFrameGivesArgbFramesOrNull() {
        // The frame is registered with the shadow under this path and time, stored as RGB_565 on
        // purpose. The extracted frame must keep its 16 × 9 size but come back as ARGB_8888.
        ShadowMediaMetadataRetriever.addFrame("/videos/a.mp4", 1_000_000L, bitmap(16, 9, Bitmap.Config.RGB_565))
        val retriever = MediaMetadataRetriever().apply { setDataSource("/videos/a.mp4") }
        val frame = PlaybackHelper.extractFrame(PlaybackHelper(app, 1), retriever, 1_000_000L, MediaMetadataRetriever.OPTION_CLOSEST)!!
        assertEquals(listOf(16, 9, Bitmap.Config.ARGB_8888), listOf(frame.width, frame.height, frame.config))
        // No frame was registered at 5 s, so extraction returns null instead of throwing.
        assertNull(PlaybackHelper.extractFrame(PlaybackHelper(app, 1), retriever, 5_000_000L, MediaMetadataRetriever.OPTION_CLOSEST))
    }

    @Test
    fun generateThumbnailsKeepsOrderReportsProgressAndDropsFailures() {
        val uri = Uri.fromFile(File("/videos/b.mp4"))
        // Frames are registered against the Uri of the file. The helper is given the plain path,
        // so it must reach the same Uri.
        ShadowMediaMetadataRetriever.addFrame(app, uri, 1_000_000L, bitmap(40, 20))
        ShadowMediaMetadataRetriever.addFrame(app, uri, 2_000_000L, bitmap(80, 40))
        val progress = ArrayList<Double>()
        // Three timestamps are requested in the order 2 s, 3 s, 1 s, and 3 s has no frame.
        // Progress is reported once per requested timestamp, failed ones included, as done divided
        // by total: 1/3, 2/3, 1.0. The failed timestamp is dropped, which leaves two thumbnails.
        val thumbnails = PlaybackHelper.generateThumbnails(
            PlaybackHelper(app, 1), "/videos/b.mp4", "png", 100, "contain", 20, 20,
            arrayListOf(2_000_000L, 3_000_000L, 1_000_000L), { progress.add(it) },
        )
        assertEquals(listOf(1.0 / 3, 2.0 / 3, 1.0), progress)
        assertEquals(2, thumbnails.size)
        // When every requested frame fails, the call throws instead of returning an empty list.
        // The message carries the number of requested frames.
        val failed = assertThrows(IllegalStateException::class.java) {
            PlaybackHelper.generateThumbnails(PlaybackHelper(app, 1), "/videos/b.mp4", "png", 100, "contain", 20, 20, arrayListOf(9_000_000L), {})
        }
        assertEquals("All 1 frames failed to extract", failed.message)
    }

    @Test
    fun bindCustomTabsServiceBindsExplicitly() {
        // The connection subclasses r.c_2 and leaves both callbacks empty. The test only checks
        // how the bind call records it.
        val connection = object : r.c_2() {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
            override fun onServiceDisconnected(name: ComponentName?) {}
        }
        // A successful bind stores the application in the connection's a field and adds the
        // connection to the shadow's bound connections. An empty package name is rejected with
        // IllegalArgumentException.
        assertTrue(PlaybackHelper.bindCustomTabsService(app, "com.browser", connection))
        assertSame(app, connection.a)
        assertTrue(shadowOf(app).boundServiceConnections.contains<ServiceConnection>(connection))
        assertThrows(IllegalArgumentException::class.java) { PlaybackHelper.bindCustomTabsService(app, "", connection) }
    }

    @Test
    fun wakeLockHeldOnlyWhileEnabledAndPlayingAndOnlyWithThePermission() {
        // The wake lock is requested before the WAKE_LOCK permission is granted. The secondary
        // field staying null shows that no lock is created without the permission.
        val manager = PlaybackHelper(app, 5, false)
        PlaybackHelper.updateWakeLock(manager, true, true)
        assertNull(manager.secondary)
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK)
        PlaybackHelper.updateWakeLock(manager, true, true)
        // After the grant, the same call creates a held lock with the fixed tag. A second flag of
        // false then releases it, so the lock is held only while both flags are true.
        val lock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(lock.isHeld)
        assertEquals("ExoPlayer:WakeLockManager", shadowOf(lock).tag)
        PlaybackHelper.updateWakeLock(manager, true, false)
        assertTrue(!lock.isHeld)
    }

    @Test
    fun wifiLockHeldOnlyWhileEnabledAndPlaying() {
        // The permission is granted before the helper is built.
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK)
        val manager = PlaybackHelper(app, 5, false)
        manager.updateWifiLock(true, true)
        // The lock read from secondary after the first update is the one checked after the second
        // update. Clearing the first flag therefore has to release that same lock.
        val lock = manager.secondary as android.net.wifi.WifiManager.WifiLock
        assertTrue(lock.isHeld)
        manager.updateWifiLock(false, true)
        assertTrue(!lock.isHeld)
    }

    @Test
    fun updateOptionsSwapsAndFilterOptionsKeepsListedKeys() {
        val helper = PlaybackHelper(24)
        // updateOptions stores the very object it is given, checked by identity.
        val options = t1.c_2(mapOf("a" to 1, "b" to 2, "c" to 3))
        PlaybackHelper.updateOptions(helper, options)
        assertSame(options, helper.secondary)
        // filterOptions keeps only the listed keys that are present. The absent key z adds
        // nothing, and the result map is read from the returned object's a field.
        assertEquals(mapOf("a" to 1, "c" to 3), PlaybackHelper.filterOptions(options, listOf("a", "c", "z")).a)
    }

    @Test
    fun openForWriteKeepsTheOldFileAsBackupAndCreatesMissingFolders() {
        // Deleting the folder first makes sub/ missing, so the first open has to create the parent
        // folders.
        val dir = File(app.cacheDir, "atomic").apply { deleteRecursively() }
        val base = File(dir, "sub/state.bin")
        // use closes each stream, so the second open sees a complete file. That open keeps the old
        // content as state.bin.bak before the new bytes replace it.
        PlaybackHelper(base).openForWrite().use { it.write("old".toByteArray()) }
        PlaybackHelper(base).openForWrite().use { it.write("new".toByteArray()) }
        assertEquals("old", File(dir, "sub/state.bin.bak").readText())
        assertEquals("new", base.readText())
    }

    @Test
    fun shareFromDartOpensTheShareSheetAndAnswersWhenItReturns() {
        // A fully set-up MainActivity is needed, because the share sheet is started from it for a
        // result.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity)
        val channel = "dev.fluttercommunity.plus/share"
        val answers = ArrayList<Answer>()
        // The share intent arrives wrapped in the chooser's EXTRA_INTENT. No answer is sent until
        // the share sheet returns.
        dart.send(channel, "share", mapOf("text" to "hello")) { answers.add(it) }
        val chooser = shadowOf(activity).nextStartedActivityForResult
        val sent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("hello", sent.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(answers.isEmpty())
        // A second share answers the first as unavailable; the share sheet's return answers the second.
        dart.send(channel, "share", mapOf("text" to "again")) { answers.add(it) }
        // Result code 0 with no data is delivered to the activity started by the second share.
        // This completes that share's pending call with an empty string.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, 0, null)
        assertEquals(listOf(Answer.Success("dev.fluttercommunity.plus/share/unavailable"), Answer.Success("")), answers)
        // A method the channel doesn't implement answers NotImplemented. Arguments that are a
        // string instead of a map answer with an error.
        assertEquals(Answer.NotImplemented, dart.call(channel, "shareUri", mapOf("uri" to "x")))
        assertTrue(dart.call(channel, "share", "text") is Answer.Error)
    }

    @Test
    fun sequencedTasksRunOneAfterAnotherAndACancelledOneNever() {
        val sequencer = PlaybackHelper(11)
        val ran = ArrayList<String>()
        // The direct executor runs each task inline on the calling thread, so the order of the ran
        // list is settled by the time each call returns.
        val direct = Executor { it.run() }
        val first = p6.M_2()
        // The first task returns the still-pending future first. Later tasks wait for it, which is
        // why only a has run at the next assertion.
        val out1 = sequencer.submitAndChain(p6.s_2 { ran.add("a"); first }, direct)
        val out2 = sequencer.submitAndChain(p6.s_2 { ran.add("b"); p6.D_2.b }, direct)
        val out3 = sequencer.submitAndChain(p6.s_2 { ran.add("c"); p6.D_2.b }, direct)
        assertEquals(listOf("a"), ran)
        // The second result is cancelled before the first task completes, so task b never runs.
        out2.cancel(false)
        // Completing the first future gives out1 the value done and lets the third task run
        // inline. The ran list becomes a, c.
        first.set("done")
        assertEquals(listOf("a", "c"), ran)
        assertEquals("done", out1.get())
        assertTrue(out3.isDone)
    }

    @Test
    fun glObjectsProviderCachesItsContextAndChecksColorTransfers() {
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        val provider = PlaybackHelper(20)
        // Robolectric leaves EGL14.EGL_NO_CONTEXT null; a context of its fake EGL stands in for it.
        (provider.primary as PlaybackHelper).primary = EGL14.eglCreateContext(display, null, null, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE), 0)
        // Context creation is cached. The second call uses a different version and different
        // attributes but returns the same context, and the cache list holds exactly that one
        // context.
        val context = provider.createContext(display, 2, EGLHelper.configAttributesSdr)!!
        assertSame(context, provider.createContext(display, 3, EGLHelper.configAttributesHdr))
        assertEquals(listOf(context), (provider.primary as PlaybackHelper).secondary)
        val window = SurfaceTexture(0)
        // The color transfer value 3 is accepted. The value 6 fails with a GlException naming
        // BT.2020 PQ output, and 1 fails argument checking.
        provider.createSurface(display, window, 3, false)
        assertEquals("BT.2020 PQ OpenGL output isn't supported.",
            assertThrows(GlException::class.java) { provider.createSurface(display, window, 6, false) }.message)
        assertThrows(IllegalArgumentException::class.java) { provider.createSurface(display, window, 1, false) }
        val framebuffer = provider.createFramebuffer(5, 64, 32)
        // The framebuffer reports back the texture id and size it was given.
        assertEquals(listOf(5, 64, 32), listOf(framebuffer.texId, framebuffer.width, framebuffer.height))
        // The last two calls are only checked for not throwing.
        provider.createSurfaceForContext(context, display)
        provider.releaseContexts(display)
    }

    @Test
    fun keyResponderSendsKeyDownAndUpAndReportsTheAnswer() {
        val sent = ArrayList<Pair<Any?, BinaryMessenger.BinaryReply?>>()
        val messenger = object : BinaryMessenger {
            override fun send(channel: String, message: ByteBuffer?, callback: BinaryMessenger.BinaryReply?) {
                assertEquals("flutter/keyevent", channel)
                // The encoded buffer is positioned at its end. flip moves the position back to 0,
                // so the codec decodes the bytes just written. The reply callback is kept so the
                // test can answer later.
                sent.add(JSONMessageCodec.INSTANCE.decodeMessage(message!!.flip() as ByteBuffer) to callback)
            }

            override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {}
        }
        // The responder wraps a KeyEventChannel that sends through the fake messenger above.
        val responder = PlaybackHelper(KeyEventChannel(messenger))
        val handled = ArrayList<Boolean>()
        responder.handleEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)) { handled.add(it) }
        val message = sent[0].first as JSONObject
        // A key-up of KEYCODE_A goes out as type keyup with the android keymap, key code 29 and
        // character a.
        assertEquals(listOf("keyup", "android", 29, "a"),
            listOf(message["type"], message["keymap"], message["keyCode"], message["character"]))
        // Replying handled true to the saved callback reports true to the first event's handler.
        sent[0].second!!.reply(JSONMessageCodec.INSTANCE.encodeMessage(mapOf("handled" to true))!!.flip() as ByteBuffer)
        // An ACTION_MULTIPLE event is never sent, since the count of sent messages stays at 1. It
        // is answered false directly.
        responder.handleEvent(KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)) { handled.add(it) }
        assertEquals(listOf(true, false), handled)
        assertEquals(1, sent.size)
    }

    @Test
    fun pollEventDropsOlderEventsAndTakesTheExactOne() {
        val tracker = PlaybackHelper(23)
        // primary maps event ids to events, and secondary orders the ids. The test fills both by
        // hand.
        val events = tracker.primary as LongSparseArray<MotionEvent>
        val times = tracker.secondary as java.util.PriorityQueue<Long>
        val eight = MotionEvent.obtain(0, 8, MotionEvent.ACTION_DOWN, 0f, 0f, 0)
        for (time in listOf(5L, 8L, 12L)) {
            events.put(time, if (time == 8L) eight else MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 0f, 0f, 0))
            times.add(time)
        }
        // Polling id 8 returns exactly that event. It also discards the older id 5, leaving only
        // 12 in the queue and one event in the array.
        assertSame(eight, tracker.pollEvent(MotionEventId.from(8)))
        assertEquals(listOf(12L), times.toList())
        assertEquals(1, events.size())
        // Id 10 is absent and the queue's head, 12, is newer, so polling returns null.
        assertNull(tracker.pollEvent(MotionEventId.from(10)))
    }

    @Test
    fun offloadSupportFromDirectPlaybackSupport() {
        val attributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()
        val mp3 = AudioFormat.Builder().setSampleRate(44100).setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
            .setEncoding(AudioFormat.ENCODING_MP3).build()
        // Direct playback support is registered only for this stereo 44.1 kHz MP3 format with
        // media usage. A format that differs, such as the mono one below, finds none.
        ShadowAudioSystem.setDirectPlaybackSupport(mp3, attributes, 3)
        val provider = PlaybackHelper(app, 28)
        val media = j1.d_2(AudioAttributes.USAGE_MEDIA)
        // The supported format's expected value is built from three flags. All four formats in the
        // loop must instead give the shared unsupported value.
        assertEquals(v1.g_2(true, true, false), provider.getOffloadSupport(j1.q_2("audio/mpeg", null, 2, 44100), media))
        // Unknown rate, no channel mask, an unknown type or no direct support: unsupported.
        for (format in listOf(j1.q_2("audio/mpeg", null, 2, -1), j1.q_2("audio/mpeg", null, 9, 44100),
            j1.q_2("audio/x-unknown", null, 2, 44100), j1.q_2("audio/mpeg", null, 1, 44100))) {
            assertEquals(v1.g_2.d, provider.getOffloadSupport(format, media))
        }
    }

    @Test
    fun unmodifiableCopyIsTakenOnce() {
        val properties = PlaybackHelper(9)
        (properties.primary as HashMap<Any?, Any?>)["Accept"] = "video/*"
        // The first copy is taken while only Accept is set.
        val copy = properties.unmodifiableCopy()
        (properties.primary as HashMap<Any?, Any?>)["Range"] = "bytes=0-"
        // A key added after the first copy doesn't appear in a later call. The copy is therefore
        // taken once and then reused, not rebuilt, and it rejects changes.
        assertEquals(mapOf("Accept" to "video/*"), properties.unmodifiableCopy())
        assertThrows(UnsupportedOperationException::class.java) { (copy as MutableMap<Any?, Any?>).clear() }
    }

    @Test
    fun zoomWithinTheRangeSetsTheRatioAndTheOverride() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // The settings-override list and the 4000 × 3000 active array are set on the shadow
        // characteristics that the zoom helper is built from.
        shadowOf(characteristics).set(CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES, intArrayOf(0, 1))
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, Rect(0, 0, 4000, 3000))
        val zoom = PlaybackHelper(0, y.j(C.b0_2(characteristics)), Range(1f, 8f))
        val requests = ArrayList<Any>()
        val control = object : y.n1_2 {
            // The fake control records the value map passed to g and the key list passed to m, in
            // call order, and completes at once.
            override fun g(values: Map<CaptureRequest.Key<*>, Any>, type: y.m1_2) = CompletableDeferred(Unit).also { requests.add(values) }
            override fun m(keys: List<CaptureRequest.Key<*>>, type: y.m1_2) = CompletableDeferred(Unit).also { requests.add(keys) }
        }
        zoom.l(2f, control)
        zoom.p(control)
        // The recorded list must hold first the map with ratio 2 and override 1, then the list of
        // those same two keys.
        assertEquals(listOf(mapOf(CaptureRequest.CONTROL_ZOOM_RATIO to 2f, CaptureRequest.CONTROL_SETTINGS_OVERRIDE to 1),
            listOf(CaptureRequest.CONTROL_ZOOM_RATIO, CaptureRequest.CONTROL_SETTINGS_OVERRIDE)), requests)
        // A ratio of 9 lies outside the 1 to 8 range given to the constructor, and the call
        // throws.
        assertThrows(IllegalArgumentException::class.java) { zoom.l(9f, control) }
        assertEquals(Rect(0, 0, 4000, 3000), zoom.n())
    }

    @Test
    fun clearTokenAsksTheAuthServiceAndFailsOnItsError() {
        val service = object : Binder() {
            var token: String? = null
            var answer = Bundle()
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // The fake checks the interface descriptor, reads the token string and writes a
                // reply with no exception. The 1 written before the bundle marks a present
                // parcelable. It returns true only for transaction code 2.
                data.enforceInterface("com.google.android.auth.IAuthManagerService")
                token = data.readString()
                reply!!.writeNoException()
                reply.writeInt(1)
                answer.writeToParcel(reply, 0)
                return code == 2
            }
        }
        service.answer = Bundle().apply { putBoolean("booleanResult", true) }
        // With booleanResult true in the reply, the call returns null after passing the token tok
        // to the binder.
        assertNull(PlaybackHelper(0, "tok", Bundle()).c(service))
        assertEquals("tok", service.token)
        service.answer = Bundle().apply { putString("Error", "BadAuthentication") }
        // With an Error entry in the reply, the call throws O.f0_2 carrying the error string as
        // its message.
        assertEquals("BadAuthentication", assertThrows(O.f0_2::class.java) { PlaybackHelper(0, "tok", Bundle()).c(service) }.message)
    }

    @Test
    fun keyParametersNeedAValidSizeAndAVariant() {
        val builder = PlaybackHelper(0, null, s6.h_2.TINK)
        // Size 24 is rejected and not stored, so building right after still fails with Key size is
        // not set.
        assertThrows(InvalidAlgorithmParameterException::class.java) { builder.setKeySize(24) }
        assertEquals("Key size is not set", assertThrows(GeneralSecurityException::class.java) { builder.buildParameters() }.message)
        builder.setKeySize(32)
        // Once size 32 is set, building gives parameters equal to s6.r_2(32, TINK).
        assertEquals(s6.r_2(32, s6.h_2.TINK), builder.buildParameters())
        assertEquals("Variant is not set",
            assertThrows(GeneralSecurityException::class.java) { PlaybackHelper(0, 16, null).buildParameters() }.message)
    }

    @Test
    fun flowCompletionRunsTheActionOnceWithTheOutcome() = runBlocking {
        val causes = ArrayList<Throwable?>()
        val action: suspend FlowCollector<Any?>.(Throwable?) -> Unit = { causes.add(it) }
        val emitted = ArrayList<Any?>()
        // On normal completion the action runs once with a null cause, after the values 1 and 2
        // reach the collector.
        PlaybackHelper(0, flowOf(1, 2), action).collect { emitted.add(it) }
        val failure = IOException("upstream")
        // On an upstream failure the action gets the same exception, and collect then rethrows
        // that same instance.
        val thrown = runCatching { PlaybackHelper(0, flow<Any?> { throw failure }, action).collect {} }.exceptionOrNull()
        assertEquals(listOf(1, 2), emitted)
        assertEquals(listOf(null, failure), causes)
        assertSame(failure, thrown)
    }

    @Test
    fun resetClearsTheStateAndPassesTheMessageOn() {
        val state = I3.G_2().apply { a = true; b = "x" }
        val messages = ArrayList<String>()
        val helper = PlaybackHelper(0, state, j1.O_2 { messages.add(it) })
        helper.reset("stopped")
        // After reset, the state's a and b fields read false and null, and the message has been
        // passed to the callback once.
        assertEquals(listOf(false, null, listOf("stopped")), listOf(state.a, state.b, messages))
    }
}
