/*
 * Exercises InitTask, whose integer type picks the behaviour of each of its methods: then, apply,
 * create, i and g. Most tests load settings for the app into C_2.settings, call g(true) for one
 * type, and read back the static flags and collections that type should change. g(false) must
 * change nothing at all. Because all this state is static, setUp resets the shared pieces, and
 * each test sets its own flags before it acts.
 */
package app.bridge

import D4.C_2
import D4.t_2
import D4.w_2
import app.index.r_2
import cache.CacheEntry
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentRuntime
import com.lorlelio.app.DartSide
import com.lorlelio.app.DartSide.Answer
import com.lorlelio.app.MainActivity
import java.util.TimeZone
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import k4.K_2
import k4.v_2
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitTaskTest {
    /**
     * Stores the parsed settings under app1, the id setUp gives, so lookups by the current
     * application id find them.
     */
    private fun settings(json: String) {
        C_2.settings["app1"] = C_2.Settings(JSONObject(json))
    }

    @Before
    fun setUp() {
        v_2.applicationId = "app1"
        // Runs scheduled work on the calling thread, so its effects are visible as soon as g
        // returns.
        v_2.executor = Executor { it.run() }
        // The settings map is static, so it is emptied before each test.
        C_2.settings.clear()
    }

    @Test
    fun getTimeZoneOnItsChannel() {
        val dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
        assertEquals(Answer.Success(TimeZone.getDefault().id), dart.call("lorlelio/timezone", "getTimeZone"))
        // An unknown method name on the channel is answered NotImplemented.
        assertEquals(Answer.NotImplemented, dart.call("lorlelio/timezone", "getZone"))
    }

    @Test
    fun thenGives403ForType1AndMinus1Else() {
        val task = Tasks.forResult<Any?>(null)
        // Only type 1 gives 403; every other type gives -1.
        assertEquals(403, InitTask(1).then(task))
        assertEquals(-1, InitTask(2).then(task))
    }

    @Test
    fun applyType3EncodesTheClientEvent() {
        // Type 3 returns the exact serialized bytes of an event that wraps the text.
        assertArrayEquals(byteArrayOf(10, 2, 104, 105), InitTask(3).apply(i7.e_2("hi")) as ByteArray)
    }

    @Test
    fun applyType13ReadsRAndOtherTypesPassAnR2() {
        assertEquals("x", InitTask(13).apply(l1.b_2("x")))
        val item = object : r_2 {}
        // Other types return an r_2 or a null unchanged, and anything else fails with a cast
        // error.
        assertSame(item, InitTask(0).apply(item))
        assertNull(InitTask(0).apply(null))
        assertThrows(ClassCastException::class.java) { InitTask(0).apply("x") }
    }

    @Test
    fun createMakesAUserAgentPublisherOverOneRegistrar() {
        val version = j7.a_2("fire-core", "21.0.0")
        // A runtime holding one library version component, run on the calling thread.
        val runtime = ComponentRuntime.builder(Executor { it.run() })
            .addComponent(Component.intoSet(version, j7.a_2::class.java)).build()
        val first = InitTask(0).create(C1.k_2(runtime)) as j7.b_2
        val second = InitTask(5).create(C1.k_2(runtime)) as j7.b_2
        assertEquals(setOf(version), first.libraryVersions)
        // Whatever the type, both publishers share the registrar taken from the same runtime.
        assertSame(first.registrar, second.registrar)
    }

    @Test
    fun framePredicateTakesCommAndMllt() {
        val task = InitTask(0)
        // Four-letter COMM and MLLT are accepted with 3 or 4, a three-letter COM with a zero
        // fourth byte only with 2, and other ids are refused.
        assertTrue(task.i(3, 'C'.code, 'O'.code, 'M'.code, 'M'.code))
        assertTrue(task.i(4, 'M'.code, 'L'.code, 'L'.code, 'T'.code))
        assertTrue(task.i(2, 'C'.code, 'O'.code, 'M'.code, 0))
        assertFalse(task.i(3, 'C'.code, 'O'.code, 'M'.code, 0))
        assertFalse(task.i(3, 'T'.code, 'I'.code, 'T'.code, '2'.code))
    }

    @Test
    fun nothingHappensWhenDisabled() {
        // Settings and gates are primed so that an enabled call would change something, while
        // every watched flag starts false.
        settings("""{"banned_params": ["p"], "maca_rules": [1]}""")
        v_2.l = false; v_2.m = false; v_2.n = false
        A4.b_2.b = false; t4.b_2.enabled = false; u4.b_2.a.set(false); s4.e_2.c = false; w4.f.b = false
        A1.a_2.handlers.clear(); k4.B_2.executed.clear(); l4.l_2.received = null
        K_2.autoLogAppEventsEnabled = true
        w_2.gateKeepers[t_2.CrashReport] = true
        // Every type from 0 to 29 is run with false.
        for (type in 0..29) InitTask(type).g(false)
        val changed = listOf(v_2.l, v_2.m, v_2.n, A4.b_2.b, t4.b_2.enabled, u4.b_2.a.get(), s4.e_2.c, w4.f.b,
            A1.a_2.handlers.isNotEmpty(), k4.B_2.executed.isNotEmpty(), l4.l_2.received != null)
        // All eleven checks must still read false.
        assertEquals(List(changed.size) { false }, changed)
    }

    @Test
    fun type8ChecksTheReportFeaturesOnlyWhenAutoLogging() {
        A1.a_2.handlers.clear()
        w_2.gateKeepers.putAll(mapOf(t_2.CrashReport to true, t_2.ErrorReport to false, t_2.AnrReport to true))
        // With auto logging off, nothing is registered even though gates are on.
        K_2.autoLogAppEventsEnabled = false
        InitTask(8).g(true)
        assertTrue(A1.a_2.handlers.isEmpty())
        K_2.autoLogAppEventsEnabled = true
        InitTask(8).g(true)
        // With the crash and ANR gates on and the error gate off, exactly 17 and 19 are expected.
        assertEquals(setOf(17, 19), A1.a_2.handlers)
    }

    @Test
    fun type9LoadsTheAppSettingsForTheAppEventsCallbackUntilItFails() {
        settings("{}")
        InitTask(9).g(true)
        // The callback receives the very settings object stored for the app.
        assertSame(C_2.settings["app1"], l4.l_2.received)
        assertTrue(C_2.e.isEmpty())
        // A failure goes to the crash shield, which skips the branch from then on.
        v_2.applicationId = null
        InitTask(9).g(true)
        v_2.applicationId = "app1"
        l4.l_2.received = null
        // After that failure the branch no longer runs, so nothing is received even with a valid
        // id.
        InitTask(9).g(true)
        assertNull(l4.l_2.received)
    }

    @Test
    fun types10To12SetTheSdkFlags() {
        v_2.l = false; v_2.m = false; v_2.n = false
        InitTask(11).g(true)
        // Type 11 sets only the middle flag; 10 and 12 set the other two.
        assertEquals(listOf(false, true, false), listOf(v_2.l, v_2.m, v_2.n))
        InitTask(10).g(true)
        InitTask(12).g(true)
        assertTrue(v_2.l && v_2.n)
    }

    @Test
    fun type16UpdatesTheMetadataRulesOnTheSdkExecutor() {
        // r2 has an empty key list and is dropped, leaving a single rule.
        settings("""{"aam_rules": {"r1": {"k": "email,mail", "v": "v1"}, "r2": {"k": ""}}}""")
        InitTask(16).g(true)
        val rule = CacheEntry.current().single()
        // The comma-separated k value is split into the rule's types, in order.
        assertEquals(listOf("r1", "v1", listOf("email", "mail")), listOf(rule.cache, rule.value, rule.types))
        // A scheduling failure is dropped without reaching the crash shield.
        v_2.executor = Executor { throw RejectedExecutionException() }
        InitTask(16).g(true)
        assertFalse(I4.a_2.b(m4.a_2::class.java))
    }

    @Test
    fun type17LoadsTheBlocklistAndRetriesWhileItIsEmpty() {
        w4.a_2.b = false
        settings("""{"blocklist_events": []}""")
        // An empty list leaves the flag false, so the next call loads again.
        InitTask(17).g(true)
        assertFalse(w4.a_2.b)
        settings("""{"blocklist_events": ["e1"]}""")
        InitTask(17).g(true)
        assertTrue(w4.a_2.b)
        assertEquals(setOf("e1"), w4.a_2.c)
    }

    @Test
    fun type18StartsLifecycleIapLoggingWithoutTheBillingLibrary() {
        InitTask(18).g(true)
        // Lifecycle logging starts while the billing flag stays false.
        assertTrue(v4.o_2.started.get())
        assertFalse(v4.q_2.e.get())
    }

    @Test
    fun type19LoadsTheSensitiveParameters() {
        w4.i_2.b = false
        settings("""{"sensitive_params": [{"key": "_MTSDK_Default_", "value": ["email"]}, {"key": "buy", "value": ["card"]}]}""")
        InitTask(19).g(true)
        assertTrue(w4.i_2.b)
        // Values under the default key fill the shared set; other keys go into the per-event map.
        assertEquals(setOf("email"), w4.i_2.c)
        assertEquals(mapOf("buy" to setOf("card")), w4.i_2.d)
    }

    @Test
    fun type20EnablesAndLoadsTheRedactedEvents() {
        settings("""{"redacted_events": [{"key": "R", "value": ["e1"]}]}""")
        // Loading both switches the feature on and keys the map by entry key.
        InitTask(20).g(true)
        assertTrue(w4.f.b)
        assertEquals(mapOf("R" to setOf("e1")), w4.f.c)
    }

    @Test
    fun type21KeepsTheMacaRulesWhenThereAreSome() {
        w4.d_2.b = false; w4.d_2.c = null
        // Without maca_rules in the settings, the flag stays off and nothing is kept.
        InitTask(21).g(true)
        assertFalse(w4.d_2.b)
        settings("""{"maca_rules": [1]}""")
        InitTask(21).g(true)
        assertTrue(w4.d_2.b)
        // The rules are kept as the raw array from the settings.
        assertEquals("[1]", w4.d_2.c.toString())
    }

    @Test
    fun type22KeepsTheStandardParamsWhenThereAreSome() {
        w4.b_2.b = false; w4.b_2.c = null
        settings("{}")
        InitTask(22).g(true)
        // An empty settings object leaves the flag off.
        assertFalse(w4.b_2.b)
        settings("""{"standard_params": ["p"]}""")
        InitTask(22).g(true)
        assertTrue(w4.b_2.b)
        assertEquals(setOf("p"), w4.b_2.c)
    }

    @Test
    fun type23LoadsTheBannedParams() {
        w4.g_2.b = false
        settings("""{"banned_params": ["p"]}""")
        InitTask(23).g(true)
        assertTrue(w4.g_2.b)
        // The banned names are kept as a set.
        assertEquals(setOf("p"), w4.g_2.c)
    }

    @Test
    fun type24RecomputesItsFlagOnEachCall() {
        settings("""{"schema_restrictions": [{"key": "k", "value": [{"require_exact_match": true, "potential_matches": ["a"]}]}]}""")
        InitTask(24).g(true)
        // A restriction sets the flag and keys the map by its key, with the potential matches as
        // values.
        assertTrue(w4.h_2.b)
        assertEquals(mapOf("k" to setOf("a")), w4.h_2.d)
        settings("{}")
        InitTask(24).g(true)
        // Settings without restrictions turn the flag back off, so the flag follows the latest
        // settings.
        assertFalse(w4.h_2.b)
    }

    @Test
    fun type25SendsTheCloudbridgeSettingsRequest() {
        k4.B_2.executed.clear()
        InitTask(25).g(true)
        val request = k4.B_2.executed.single()
        // The request path is the application id followed by cloudbridge_settings, sent with GET.
        assertEquals("app1/cloudbridge_settings", request.graphPath)
        assertEquals(k4.F_2.GET, request.httpMethod)
    }

    @Test
    fun type26SetsTheTriggerUrl() {
        // This type reads the application context, so it is set first.
        v_2.applicationContext = RuntimeEnvironment.getApplication()
        InitTask(26).g(true)
        assertTrue(s4.e_2.c)
        // Both the enabled flag and the fixed trigger address are set.
        assertEquals("https://www.facebook.com/privacy_sandbox/mobile/register/trigger", s4.e_2.e)
    }

    @Test
    fun type28TurnsTopicsObservationOn() {
        InitTask(28).g(true)
        // The topics flag reads true after a single call.
        assertTrue(u4.b_2.a.get())
    }

    @Test
    fun otherTypesEnableTheModelManager() {
        InitTask(0).g(true)
        // Types without a branch of their own, such as 0, enable A4.b_2.b.
        assertTrue(A4.b_2.b)
    }
}
