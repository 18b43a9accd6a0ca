/*
 * Exercises TaskDispatcher, a Runnable built from a kind number and two objects, where the kind
 * selects which action run performs between them. The cases cover surface output registration,
 * binding state and registries, event channels, method results, video recorder source-state
 * handling, executor and task hand-offs, audio input buffering and release, platform audio setup
 * and token refresh callbacks. Each test builds the objects, runs one dispatch and checks the
 * resulting state. The shared result collects whatever a method result receives, keeping the error
 * code for errors.
 */
package app.dispatch2

import android.content.Context
import android.content.Intent
import android.graphics.SurfaceTexture
import android.view.Surface
import app.media2.MediaProcessor
import audio.AudioInput
import audio.AudioInputException
import audio.AudioInputState
import auth.ProfileInfo
import auth.RefreshBatch
import auth.RefreshOperation
import auth.RequestCallback
import auth.RequestResponse
import auth.TokenManager
import binding.Binding
import binding.BindingState
import binding.BindingTarget
import com.google.android.gms.internal.firebase_auth_api.f
import com.google.android.gms.tasks.TaskCompletionSource
import com.lorlelio.app.DartSide
import com.lorlelio.app.MainActivity
import com.lorlelio.app.completerAndFuture
import config.ConfigSnapshot
import encoder.BufferProvider
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.auth.d_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pipeline.DefaultObserverGroup
import pipeline.PendingTask
import playback.PlaybackController
import plugin.ListRequest
import registry.BindingRegistry
import session.SessionRequest
import sound.AudioManagerHolder
import surface.OutputTarget
import video.RecordingEvent
import video.RecordingSession
import video.StreamController
import video.StreamObserver
import video.VideoRecorder
import video.VideoSourceState
import work.ResultTask
import java.util.Date
import java.util.concurrent.FutureTask

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    /**
     * Builds and runs one dispatch on the test thread, so any exception from the action reaches
     * the caller; the ClassCastException and AssertionError checks rely on this.
     */
    private fun run(kind: Int, first: Any?, second: Any?) = TaskDispatcher(kind, first, second).run()

    /** A method result that keeps what it is given. */
    private val got = ArrayList<Any?>()
    /**
     * Successes and error codes go into one list in call order, which is what the assertions
     * compare; notImplemented records nothing.
     */
    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { got.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { got.add(errorCode) }
        override fun notImplemented() {}
    }

    @Test
    fun outputSurfaceIsRegisteredAndKeptPerTarget() {
        // The processor runs its work inline, so the surface is registered by the time run
        // returns.
        val processor = SurfaceOutputProcessor { it.run() }
        val surface = Surface(SurfaceTexture(1))
        val target = OutputTarget(surface)
        run(0, processor, target)
        assertEquals(listOf(surface), processor.renderer.surfaces)
        assertSame(surface, processor.outputSurfaces[target])
        // A "closed" event from the target's listener drops that target's entry from the
        // per-target map.
        target.listener!!.accept("closed")
        assertTrue(processor.outputSurfaces.isEmpty())
        surface.release()
    }

    @Test
    fun bindingStateAppliesThenNotifies() {
        val order = ArrayList<String>()
        val binding = Binding { order.add("changed") }
        val state = BindingState({ order.add("apply") }, null, "k")
        // Kind 1 stores the state on the binding, runs the state's apply action and only then
        // calls the binding's callback.
        run(1, binding, state)
        assertSame(state, binding.state)
        assertEquals(listOf("apply", "changed"), order)
    }

    @Test
    fun registryMovesPendingToActiveAndNotifiesAll() {
        val registry = BindingRegistry()
        var notified = 0
        val old = Binding { notified++ }.also { registry.active.add(it) }
        val inactive = Binding { notified++ }
        // The owner's target flag is false here, so the key entry is removed once the binding
        // becomes active.
        inactive.state = BindingState({}, BindingState.Owner(BindingTarget(false)), "k1")
        registry.pending.add(inactive)
        registry.byKey["k1"] = inactive
        // Kind 2 moves the binding from pending to active and calls the callback of every active
        // binding, the old one included, which gives 2 notifications.
        run(2, registry, inactive)
        assertEquals(setOf(old, inactive), registry.active)
        assertTrue(registry.pending.isEmpty() && registry.byKey.isEmpty())
        assertEquals(2, notified)
        // An active target keeps its key.
        val live = Binding {}.apply { state = BindingState({}, BindingState.Owner(BindingTarget(true)), "k2") }
        registry.byKey["k2"] = live
        run(2, registry, live)
        assertSame(live, registry.byKey["k2"])
    }

    @Test
    fun editorEventReachesDart() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val plugin = activity.flutterEngine!!.plugins.get(MediaProcessor::class.java) as MediaProcessor
        val dart = DartSide(activity)
        val events = "${MediaProcessor.CHANNEL}/events"
        // Events sent before Dart listens on the event channel are not queued, so only "b" is
        // seen.
        run(4, plugin, mapOf("id" to "a")) // nobody listens yet: dropped
        dart.call(events, "listen")
        run(4, plugin, mapOf("id" to "b"))
        assertEquals(listOf(DartSide.Answer.Success(mapOf("id" to "b"))), dart.eventsOn(events))
    }

    @Test
    fun mapResults() {
        // Kinds 5 and 27 both pass the map straight to the result's success.
        run(5, result, mapOf("duration" to 2))
        run(27, result, hashMapOf("width" to 4))
        assertEquals(listOf(mapOf("duration" to 2), mapOf("width" to 4)), got)
    }

    @Test
    fun kind12OnlyChecksTheOwner() {
        // The throw comes from casting the owner: a String owner fails, while the null first
        // argument is never touched.
        run(12, ConfigSnapshot(listOf(1)), SessionRequest(core.SessionOwner()))
        assertThrows(ClassCastException::class.java) { run(12, null, SessionRequest("other")) }
    }

    @Test
    fun inactiveSourceWithoutOutputCancelsThePendingResetAndResets() {
        val recorder = VideoRecorder()
        val future = FutureTask<Unit> {}
        val pending = VideoRecorder.PendingReset(future)
        recorder.pendingReset = pending
        // With an INACTIVE source and no active output, the pending reset is cancelled (both its
        // flag and its future), cleared, and one reset runs.
        run(13, recorder, VideoSourceState.INACTIVE)
        assertTrue(pending.cancelled && future.isCancelled)
        assertNull(recorder.pendingReset)
        assertEquals(1, recorder.resets)
        // A repeated INACTIVE report leaves the reset count at 1.
        run(13, recorder, VideoSourceState.INACTIVE)
        assertEquals(1, recorder.resets)
    }

    @Test
    fun inactiveSourceWithOutputFailsOnlyANonPersistentRecording() {
        val events = ArrayList<RecordingEvent?>()
        val recorder = VideoRecorder().apply { activeOutput = Any() }
        recorder.inProgressRecording = RecordingSession({ events.add(it) }, isPersistent = true)
        // With an active output and a persistent recording, the recorder is only marked as needing
        // a reset and no event is sent.
        run(13, recorder, VideoSourceState.INACTIVE)
        assertTrue(recorder.needsReset && events.isEmpty())
        recorder.videoSourceState = VideoSourceState.ACTIVE_STREAMING
        recorder.inProgressRecording = RecordingSession({ events.add(it) })
        // From streaming, a non-persistent recording receives one event carrying error 4, and no
        // reset runs.
        run(13, recorder, VideoSourceState.INACTIVE)
        assertEquals(4, events.single()!!.error)
        assertEquals(0, recorder.resets)
    }

    @Test
    fun nonStreamingSourceNotifiesTheEncoderOnlyIfTheStopTimeoutWasPending() {
        val recorder = VideoRecorder().apply { videoEncoder = VideoRecorder.Encoder() }
        // Running the task first makes it done, so the stop timeout no longer counts as pending.
        recorder.sourceStopTimeout = FutureTask<Unit> {}.also { it.run() }
        // Kind 13 with ACTIVE_NON_STREAMING tells the encoder the source stopped only when the
        // timeout had not yet fired.
        run(13, recorder, VideoSourceState.ACTIVE_NON_STREAMING)
        assertFalse(recorder.videoEncoder!!.sourceStopped)
        recorder.videoSourceState = VideoSourceState.ACTIVE_STREAMING
        recorder.sourceStopTimeout = FutureTask<Unit> {}
        run(13, recorder, VideoSourceState.ACTIVE_NON_STREAMING)
        assertTrue(recorder.videoEncoder!!.sourceStopped)
    }

    @Test
    fun executorHandOff() {
        val ran = ArrayList<Runnable>()
        val task = Runnable {}
        // Kind 14 hands the runnable to the executor and does not run it itself.
        run(14, java.util.concurrent.Executor { ran.add(it) }, task)
        assertEquals(listOf(task), ran)
    }

    @Test
    fun recordEventGoesToItsListener() {
        val events = ArrayList<RecordingEvent?>()
        val event = RecordingEvent(0, null)
        // Kind 15 passes the event to the session's listener.
        run(15, RecordingSession({ events.add(it) }), event)
        assertEquals(listOf(event), events)
    }

    @Test
    fun onlyTheCurrentPendingTaskRestarts() {
        val controller = StreamController().apply { pendingTask = PendingTask() }
        // Kind 16 restarts only when the given task is the controller's current instance; another
        // PendingTask is ignored.
        run(16, controller, PendingTask())
        assertEquals(0, controller.restarts)
        run(16, controller, controller.pendingTask)
        assertEquals(1, controller.restarts)
    }

    @Test
    fun observerIsRemoved() {
        val observer = StreamObserver()
        val group = DefaultObserverGroup()
        group.registry.observers.add(observer)
        group.activeObservers.add(observer)
        // Kind 17 removes the observer from both the group's registry and its active set.
        run(17, observer, group)
        assertTrue(group.registry.observers.isEmpty() && group.activeObservers.isEmpty())
    }

    @Test
    fun intentIsHandled() {
        val intents = ArrayList<Intent?>()
        val intent = Intent("com.lorlelio.PUSH")
        // Kind 19 passes the intent to the handler unchanged.
        run(19, work.IntentHandler { intents.add(it) }, intent)
        assertEquals(listOf(intent), intents)
    }

    @Test
    fun tasksCallSetsTheResultOrTheFailure() {
        val done = TaskCompletionSource<Any?>()
        // Kind 20 runs the call and sets its value as the source's result; with a null task, the
        // NullPointerException is stored as the exception instead of being thrown.
        run(20, ResultTask { 42 }, done)
        assertEquals(42, done.task.result)
        val failed = TaskCompletionSource<Any?>()
        run(20, null, failed)
        assertTrue(failed.task.exception is NullPointerException)
    }

    @Test
    fun onlyAudioInputErrorsReachTheRecorder() {
        val errors = ArrayList<Any?>()
        val callback = f(shared.IndexedConsumer(0, java.util.function.Consumer<Any?> { errors.add(it) }, null), null)
        val micError = AudioInputException("mic lost")
        // Only errors of the audio input exception type are forwarded; the IllegalStateException
        // is dropped.
        run(21, callback, IllegalStateException("other"))
        run(21, callback, micError)
        assertEquals(listOf<Any?>(micError), errors)
    }

    @Test
    fun bufferProviderIsSetUntilReleased() {
        val input = AudioInput { it.run() }
        val provider = object : BufferProvider {}
        // Kind 22 sets the provider while the input is not released; once it is RELEASED the same
        // dispatch fails an assertion.
        run(22, input, provider)
        assertSame(provider, input.bufferProvider)
        input.setState(AudioInputState.RELEASED)
        assertThrows(AssertionError::class.java) { run(22, input, null) }
    }

    @Test
    fun releaseStopsTheSourceOnceAndCompletes() {
        val input = AudioInput { it.run() }
        input.setBufferProvider(object : BufferProvider {})
        val (completer, future) = completerAndFuture()
        // Kind 23 clears the provider, stops the reader, closes the stream, releases resources,
        // moves to RELEASED and completes the completer.
        run(23, input, completer)
        assertNull(input.bufferProvider)
        assertTrue(input.bufferReader.stopped.get() && input.audioStream.closed && input.resourcesReleased)
        assertEquals(AudioInputState.RELEASED, input.state)
        assertTrue(future.isDone && runCatching { future.get() }.isSuccess)
        // Released already: nothing more is released, the completer still succeeds.
        val (again, againFuture) = completerAndFuture()
        // Resetting the flag shows whether a second release closes the stream again; it does not.
        input.audioStream.closed = false
        run(23, input, again)
        assertFalse(input.audioStream.closed)
        assertTrue(againFuture.isDone)
    }

    @Test
    fun amplitudeGoesToTheRecorder() {
        val recorder = VideoRecorder()
        // Kind 24 copies the input's amplitude, 0.7, onto the recorder.
        run(24, AudioInput { it.run() }.apply { amplitude = 0.7 }, f(null, recorder))
        assertEquals(0.7, recorder.audioAmplitude, 0.0)
    }

    @Test
    fun listResult() {
        // Kind 25 passes the list to the request's result as one success.
        run(25, ListRequest(result), arrayListOf("a"))
        assertEquals(listOf(listOf("a")), got)
    }

    @Test
    fun authPluginReinitialisationClearsListenersAndCredentials() {
        val plugin = d_2().apply { listeners.add("listener") }
        d_2.A[1] = "credential"
        val done = TaskCompletionSource<Void?>()
        // Kind 26 clears the plugin's listeners and the shared map, then completes the source
        // successfully.
        run(26, plugin, done)
        assertTrue(plugin.listeners.isEmpty() && d_2.A.isEmpty())
        assertTrue(done.task.isSuccessful)
    }

    @Test
    fun audioManagerSetup() {
        val controller = PlaybackController()
        val context = RuntimeEnvironment.getApplication()
        // Kind 28 stores the context's audio service in the shared holder and initializes the
        // controller.
        run(28, context, controller)
        assertSame(context.getSystemService(Context.AUDIO_SERVICE), AudioManagerHolder.audioManager)
        assertTrue(controller.initialized)
    }

    @Test
    fun graphCallbacksCompleteAndTheRefreshedTokenReplacesTheCurrentOne() {
        val store = TokenManager.getSharedStore()
        val old = ProfileInfo("t0", "app", "u1", listOf("email"), null, null, null, Date(0), Date(0), null, "facebook")
        // The current token was loaded apart from the refreshed one: an equal user id, another String.
        store.setCurrent(ProfileInfo("t0", "app", String("u1".toCharArray()), null, null, null, null, Date(0), Date(0), null, null), false)
        // The operation's result carries the new token and an expiry of 3600 seconds, which the
        // dispatch applies.
        val operation = RefreshOperation(old, store)
        operation.result.accessToken = "t1"
        operation.result.expiresIn = 3600
        // The refreshing flag starts set, so the assertion below shows that the dispatch clears
        // it.
        store.refreshing.set(true)
        val responses = ArrayList<RequestResponse>()
        val response = RequestResponse()
        val before = System.currentTimeMillis()
        // Kind 29 calls each callback with its paired response, then builds a token from the
        // refreshed token, the expiry and the old profile's fields. It stores that token as
        // current because the user ids are equal by value.
        run(29, arrayListOf(android.util.Pair(RequestCallback { responses.add(it) }, response)), RefreshBatch(listOf(operation)))
        assertEquals(listOf(response), responses)
        val current = store.current!!
        assertEquals(listOf("t1", "u1", listOf("email"), "facebook"), listOf(current.token, current.userId, current.permissions, current.domain))
        // 3600 s is 3,600,000 ms, so the new expiry lies at least that far past the time read
        // before the dispatch.
        assertTrue(current.expires.time >= before + 3_600_000L)
        assertFalse(store.refreshing.get())
        // The store is shared, so the current token is cleared for other tests.
        store.setCurrent(null, false)
    }
}
