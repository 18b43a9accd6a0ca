/*
 * Exercises CallbackAdapter in the roles picked by the object passed to its constructor, often
 * with a trailing integer. The roles cover channel replies, location availability and requests,
 * recording finalisation, free space, future completers, fragment results, datastore recovery,
 * flows, provider delegation and text input. Most tests hand an adapter one callback and then
 * inspect the collaborator's state. The Reply class and Robolectric shadows capture what reaches
 * the platform side.
 */
package app.media

import activityresult.ResultData
import android.app.Activity
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.view.View
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.emptyPreferences
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.tasks.TaskCompletionSource
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import errors.ErrorCode
import fragment.FragmentController
import fragment.IntentSenderLaunch
import futures.ChainedFuture
import futures.CombinedListFuture
import io.flutter.embedding.engine.systemchannels.TextInputChannel.Configuration
import io.flutter.embedding.engine.systemchannels.TextInputChannel.TextEditState
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.editing.TextInputPlugin
import io.flutter.plugin.editing.TextInputPlugin.InputTarget.Type
import java.io.File
import java.util.concurrent.ExecutionException
import javax.inject.Provider
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import location.FusedLocationTracker
import locationservice.LocationApiClient
import locationservice.LocationServiceClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowStatFs
import request.LocationRequestData
import video.FileOutputOptions
import video.RecordingEvent
import video.RecordingSession
import video.VideoRecorder

@RunWith(RobolectricTestRunner::class)
class CallbackAdapterTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()

    /** Keeps what a method call's result got. */
    private class Reply : MethodChannel.Result {
        // Starts as "none" so a missing reply differs from a successful null; error() keeps only
        // the code and message and drops the details.
        var value: Any? = "none"
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { value = listOf(errorCode, errorMessage) }
        override fun notImplemented() { value = "notImplemented" }
    }

    @Test
    fun connectivityCheckFromTheChannel() {
        // The shadow manager reports internet over Wi-Fi for the active network, which the check
        // answers as ["wifi"].
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals(Answer.Success(listOf("wifi")), dart.call("lorlelio/connectivity", "check"))
        // wifiName has no handler on this channel, so the answer is NotImplemented.
        assertEquals(Answer.NotImplemented, dart.call("lorlelio/connectivity", "wifiName"))
    }

    @Test
    fun permissionRequestReplies() {
        val granted = Reply()
        // Passing true to n replies a plain success of true, while g replies the in-progress error
        // pair.
        CallbackAdapter(granted, 0).n(true)
        assertEquals(true, granted.value)
        val busy = Reply()
        CallbackAdapter(busy, 0).g()
        assertEquals(listOf("permissionRequestInProgress", "Another permission request is already in progress"), busy.value)
    }

    @Test
    fun unavailableLocationWithServicesOffReportsTheError() {
        val errors = ArrayList<ErrorCode>()
        val tracker = FusedLocationTracker(context)
        tracker.callbacks.errorCallback = FusedLocationTracker.ErrorCallback { errors.add(it) }
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(false)
        // An availability of 999 reports nothing; 1000 with location services off reports
        // locationServicesDisabled; 1000 with services back on adds nothing, leaving one error.
        CallbackAdapter(LocationAvailability(999), 0).f(tracker)
        assertEquals(emptyList<ErrorCode>(), errors)
        CallbackAdapter(LocationAvailability(1000), 0).f(tracker)
        assertEquals(listOf(ErrorCode.locationServicesDisabled), errors)
        shadowOf(context.getSystemService(LocationManager::class.java)).setLocationEnabled(true)
        CallbackAdapter(LocationAvailability(1000), 0).f(tracker)
        assertEquals(1, errors.size)
    }

    @Test
    fun locationRequestGoesOutAsTransactionTwo() {
        var seen: List<Any?> = emptyList()
        // A local binder receives the request transaction and records its code and parcel fields
        // in their write order.
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                // enforceInterface throws if the parcel's interface token differs, so a wrong
                // descriptor fails the test.
                data.enforceInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService")
                seen = listOf(code, data.readStrongBinder(), data.readInt(), data.readInt(), data.readLong())
                reply?.writeNoException()
                return true
            }
        }
        CallbackAdapter(LocationApiClient(), LocationRequestData(100, 5000L))
            .accept(LocationServiceClient(service), TaskCompletionSource<Void>())
        assertEquals(2, seen[0])
        assertTrue(seen[1] is IBinder)
        // After the callback binder come the int 1 and the request's two values, 100 and 5000, in
        // constructor order.
        assertEquals(listOf<Any>(1, 100, 5000L), seen.drop(2))
    }

    @Test
    fun encodingsFailingFinalizeTheRecordingUnlessPersistent() {
        val events = ArrayList<RecordingEvent?>()
        val recorder = VideoRecorder()
        // The persistent recording ignores the failure; a plain one is finalised with error 8 and
        // the failure as cause; once an audio encoder is set, a failure finalises with error 6.
        recorder.activeRecording = RecordingSession({ events.add(it) }, isPersistent = true)
        val error = RuntimeException("encoder")
        CallbackAdapter(recorder, 0).onFailure(error)
        assertTrue(events.isEmpty())
        recorder.activeRecording = RecordingSession({ events.add(it) })
        CallbackAdapter(recorder, 0).onFailure(error)
        recorder.audioEncoder = Any()
        recorder.activeRecording = RecordingSession({ events.add(it) })
        CallbackAdapter(recorder, 0).onFailure(error)
        assertEquals(listOf(8, 6), events.map { it!!.error })
        assertSame(error, events[0]!!.cause)
        // Finalising clears the active recording, so a further failure finds none and throws
        // IllegalStateException.
        try {
            CallbackAdapter(recorder, 0).onFailure(error)
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("In-progress recording shouldn't be null", e.message)
        }
    }

    @Test
    fun encodingsSucceedingFinalizeWithTheStoredError() {
        val events = ArrayList<RecordingEvent?>()
        val recorder = VideoRecorder()
        recorder.activeRecording = RecordingSession({ events.add(it) })
        // The success path finalises with the stored final error code and then clears the active
        // recording.
        recorder.finalErrorCode = 2
        CallbackAdapter(recorder, 0).onSuccess(null)
        assertEquals(listOf(2), events.map { it!!.error })
        assertNull(recorder.activeRecording)
    }

    @Test
    fun availableBytesOfTheOutputFolder() {
        val file = File(folder.root, "clip.mp4")
        // Arguments are total, free and available blocks; the expected byte count is the 10
        // available blocks times the shadow's block size.
        ShadowStatFs.registerStats(folder.root, 100, 20, 10)
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, CallbackAdapter(FileOutputOptions(file)).availableBytes())
        // A file without a parent folder reports no limit.
        assertEquals(Long.MAX_VALUE, CallbackAdapter(FileOutputOptions(File("clip.mp4"))).availableBytes())
    }

    @Test
    fun resolverGivesEachFutureOneCompleter() {
        val chain = ChainedFuture()
        // The adapter hands the future's completer to the chain object, so setting it there
        // completes the future with 5.
        val future = CallbackToFutureAdapter.getFuture(CallbackAdapter(chain, 8))
        chain.completer!!.set(5)
        assertEquals(5, future.get())
        val list = CombinedListFuture()
        val listFuture = CallbackToFutureAdapter.getFuture(CallbackAdapter(list, 0))
        list.completer!!.set(listOf(1))
        assertEquals(listOf(1), listFuture.get())
        try {
            // A second adapter on the same chain is refused because a completer was already set,
            // and the refusal surfaces as the future's failure cause.
            CallbackToFutureAdapter.getFuture(CallbackAdapter(chain, 8)).get()
            fail()
        } catch (e: ExecutionException) {
            assertEquals("The result can only set once!", e.cause!!.message)
        }
    }

    @Test
    fun intentSenderResultGoesToTheOldestLaunchFragment() {
        val controller = FragmentController()
        val delivered = ArrayList<Any?>()
        controller.fragmentStore.active["f1"] = object : FragmentController.HostedFragment() {
            override fun deliverResult(requestCode: Int, resultCode: Int, data: Intent?) {
                delivered.addAll(listOf(requestCode, resultCode, data))
            }
        }
        // Pending launches are taken oldest first: the first names a fragment not in the store, so
        // its result is dropped; the second reaches f1 with request code 7; the third call finds
        // the queue empty.
        controller.pendingIntentSenders.add(IntentSenderLaunch("gone", 1))
        controller.pendingIntentSenders.add(IntentSenderLaunch("f1", 7))
        val data = Intent("done")
        val adapter = CallbackAdapter(controller, 0)
        adapter.onResult(ResultData(Activity.RESULT_OK, data))
        assertEquals(emptyList<Any?>(), delivered)
        adapter.onResult(ResultData(Activity.RESULT_OK, data))
        assertEquals(listOf(7, Activity.RESULT_OK, data), delivered)
        adapter.onResult(ResultData(Activity.RESULT_OK, data))
        assertEquals(3, delivered.size)
    }

    @Test
    fun corruptionIsReplacedByTheHandlersData() {
        // The handler ignores the exception and supplies empty preferences as the replacement
        // data.
        val handler = { _: CorruptionException -> emptyPreferences() }
        assertEquals(emptyPreferences(), CallbackAdapter(handler, 0).recover(CorruptionException("bad")))
    }

    @Test
    fun mappedFlowCollectsItsSource() = runBlocking {
        // Collecting the adapter built over a flow yields the source's values unchanged and in
        // order.
        assertEquals(listOf(1, 2), CallbackAdapter(flowOf(1, 2), 0).toList())
    }

    @Test
    fun delegateProviderIsSetOnce() {
        // get throws before a delegate is assigned, returns the delegate's value afterwards, and a
        // second assignment throws.
        val adapter = CallbackAdapter(0)
        try {
            adapter.get()
            fail()
        } catch (e: IllegalStateException) {
        }
        CallbackAdapter.assignDelegate(adapter, Provider { "value" })
        assertEquals("value", adapter.get())
        try {
            CallbackAdapter.assignDelegate(adapter, Provider { "other" })
            fail()
        } catch (e: IllegalStateException) {
        }
    }

    @Test
    fun textInputClientAttachTakesTheAutofillState() {
        val plugin = TextInputPlugin(View(context))
        // The autofill state carries text "hi" with the cursor at 2 and no composing region (-1,
        // -1).
        val configuration = Configuration(Configuration.Autofill(TextEditState("hi", 2, 2, -1, -1)))
        // A non-null rect is set first so the test can see attaching clear it.
        plugin.lastClientRect = android.graphics.Rect()
        CallbackAdapter(plugin, 0).attachClient(3, configuration)
        assertEquals(listOf(Type.FRAMEWORK_CLIENT, 3), listOf(plugin.inputTarget.type, plugin.inputTarget.id))
        assertSame(configuration, plugin.configuration)
        assertEquals("hi", plugin.mEditable.toString())
        // Attaching loads the text into the editable and leaves an input restart pending.
        assertTrue(plugin.mRestartInputPending)
        assertNull(plugin.lastClientRect)
    }

    @Test
    fun editableBoundsCoverFractionalEdges() {
        val plugin = TextInputPlugin(View(context))
        // Identity 4x4 matrix in column-major order, diagonal at 0, 5, 10 and 15, with entries 12
        // and 13 translating the box by (10.2, 20).
        val transform = DoubleArray(16).also { for (i in 0..3) it[i * 5] = 1.0 }
        transform[12] = 10.2
        transform[13] = 20.0
        CallbackAdapter(plugin, 0).updateEditableBounds(100.0, 50.0, transform)
        val density = context.resources.displayMetrics.density.toDouble()
        // The 100x50 box spans 10.2 to 110.2 by 20 to 70 logical pixels; at density 1 that is
        // Rect(10, 20, 111, 70), left and top truncated and right and bottom rounded up.
        val expected = android.graphics.Rect(
            (10.2 * density).toInt(), (20 * density).toInt(), Math.ceil(110.2 * density).toInt(), Math.ceil(70 * density).toInt()
        )
        assertEquals(expected, plugin.lastClientRect)
    }

    @Test
    fun editingStateRestartsInputOnlyWhenTheComposingTextChanged() {
        val plugin = TextInputPlugin(View(context))
        // Old state "ab" composes 0 to 2; new "xab" composes 1 to 3, the same "ab", so the text
        // and state update without a restart.
        plugin.mLastKnownFrameworkTextEditingState = TextEditState("ab", 2, 2, 0, 2)
        val same = TextEditState("xab", 3, 3, 1, 3)
        CallbackAdapter(plugin, 0).applyEditingState(same)
        assertFalse(plugin.mRestartInputPending)
        assertEquals("xab", plugin.mEditable.toString())
        assertSame(same, plugin.mLastKnownFrameworkTextEditingState)
    }

    @Test
    fun platformViewClientTargetsTheView() {
        val plugin = TextInputPlugin(View(context))
        plugin.mRestartInputPending = true
        // true selects a virtual-display platform view and clears the pending restart; false
        // selects a physical-display one and leaves no input connection.
        CallbackAdapter(plugin, 0).attachPlatformViewClient(7, true)
        assertEquals(listOf(Type.VIRTUAL_DISPLAY_PLATFORM_VIEW, 7, false), listOf(plugin.inputTarget.type, plugin.inputTarget.id, plugin.mRestartInputPending))
        CallbackAdapter(plugin, 0).attachPlatformViewClient(8, false)
        assertEquals(listOf(Type.PHYSICAL_DISPLAY_PLATFORM_VIEW, 8), listOf(plugin.inputTarget.type, plugin.inputTarget.id))
        assertNull(plugin.lastInputConnection)
    }
}
