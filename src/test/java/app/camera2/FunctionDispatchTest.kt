/*
 * Checks what FunctionDispatch returns for each kind number. FunctionDispatch(kind) is invoked
 * with a single argument, and each test pins the results for a group of kinds, from fixed
 * constants and checks to string fragments, error logging, path building and preference edits.
 */
package app.camera2

import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringSetPreferencesKey
import app.plugin.CallResult
import app.query.OrderBy
import app.records.Record
import app.stats.DailyStats
import app.storage.PathCoordinator
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FunctionDispatchTest {
    /**
     * Builds a dispatcher for one kind and calls it at once; arg stays null for kinds that take no
     * argument.
     */
    private fun f(kind: Int, arg: Any? = null) = FunctionDispatch(kind)(arg)

    @Test
    fun constantsAndChecks() {
        // Kind 27 gives true with no argument but false for 1, and kind 28 gives null for a string
        // while the next line shows it returns a dispatcher unchanged.
        assertEquals(listOf(true, Unit, "?", null, emptyList<Any>(), emptyPreferences(), true, false, null),
            listOf(f(0), f(2), f(8), f(11), f(21), f(25), f(27), f(27, 1), f(28, "x")))
        assertEquals(Dispatchers.IO, f(28, Dispatchers.IO))
    }

    @Test
    fun nestedArraysAreJoinedFlat() {
        assertEquals("1, 2, 3", f(1, arrayOf(1, arrayOf(2, 3))))
    }

    @Test
    fun aFailedCallToDartIsLoggedUnderItsApi() {
        f(3, CallResult(Result.success(Unit)))
        f(7, CallResult(Result.failure(IllegalStateException("gone"))))
        // Only error-level entries (priority 6, Log.ERROR) are kept, so the successful call on
        // kind 3 must add nothing and the failure on kind 7 adds exactly one line.
        assertEquals(listOf("VideoRecordEventListener.onEvent failed"), ShadowLog.getLogs().filter { it.type == 6 }.map { it.msg })
    }

    @Test
    fun recordValueAndCoordinatorPath() {
        assertEquals(7, f(13, Record(7)))
        // The path holds a ".." step, so the test shows that kind 14 stores the canonical path
        // with "a/.." folded away.
        val dir = File(System.getProperty("java.io.tmpdir"), "a/../b")
        assertEquals(dir.canonicalPath, (f(14, dir) as PathCoordinator).filePath)
    }

    @Test
    fun sortAndFilterFragments() {
        assertEquals("name desc", f(15, OrderBy("name", false)))
        // Kind 15 writes the OrderBy direction in lower case, while kind 16, reading a map with
        // "column" and "isAsc", writes it in upper case.
        assertEquals("date ASC", f(16, mapOf("column" to "date", "isAsc" to true)))
        assertEquals("media_type = 3", f(20, 3))
    }

    @Test
    fun aPreferenceEntryIsShownWithItsBytes() {
        val entry = mutablePreferencesOf().apply { this[intPreferencesKey("n")] = 4 }.asMap().entries.single()
        assertEquals("  n = 4", f(22, entry))
        // A byte-array value is shown as its bytes in list form, here [1, -2], after the key's
        // name.
        assertEquals("  n = [1, -2]", f(22, java.util.AbstractMap.SimpleEntry(entry.key, byteArrayOf(1, -2))))
    }

    @Test
    fun heartbeatsKeepOnlyToday() {
        val today = DailyStats.dayString(System.currentTimeMillis())
        val a = stringSetPreferencesKey("a")
        val b = stringSetPreferencesKey("b")
        // Kind 23 drops dates other than today from each set, removes a key whose set ends empty,
        // and resets countKey from 9 to 1 while a today entry is left; with no such entry the
        // count key goes too.
        val prefs = mutablePreferencesOf(a to setOf(today, "2000-01-01"), b to setOf("2000-01-02"), DailyStats.countKey to 9L)
        f(23, prefs)
        assertEquals(mapOf<Any, Any>(Pair(a, setOf(today)), Pair(DailyStats.countKey, 1L)), prefs.asMap())
        val stale = mutablePreferencesOf(b to setOf("2000-01-02"), DailyStats.countKey to 9L)
        f(23, stale)
        assertEquals(emptyMap<Any, Any>(), stale.asMap())
    }
}
