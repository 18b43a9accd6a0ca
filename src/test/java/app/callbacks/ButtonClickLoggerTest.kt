/*
 * Tests that a ButtonClickLogger installed over a button's listener still runs that listener and
 * then looks up a cached event prediction for the button. A direct executor makes this work run
 * inside performClick. The first click finds no cached prediction and logs nothing. Once a
 * prediction is stored, the second click logs it under the SuggestedEvents tag.
 */
package app.callbacks

import android.widget.Button
import android.widget.FrameLayout
import java.util.concurrent.Executor
import k4.v_2 as ThreadPool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ButtonClickLoggerTest {
    @Test
    fun aClickRunsItsOwnListenerFirstThenPredictsOrReplaysTheCachedPrediction() {
        val context = RuntimeEnvironment.getApplication()
        ThreadPool.executor = Executor { it.run() }
        ThreadPool.applicationContext = context
        val root = FrameLayout(context)
        val button = Button(context).apply { text = "Buy" }
        root.addView(button)
        val clicks = ArrayList<String>()
        button.setOnClickListener { clicks.add("own") }
        // The logger is built while the own listener is still set, and that listener is the one
        // that runs on each click. MainActivity comes out as screen name main.
        val logger = ButtonClickLogger(button, root, "MainActivity")
        button.setOnClickListener(logger)
        button.performClick()
        val key = TupleSource.keyFor(button, "Buy")!!
        assertNull(TupleSource.query(key))
        TupleSource.put(key, "purchase")
        button.performClick()
        assertEquals(listOf("own", "own"), clicks)
        assertEquals("main", logger.screenName)
        assertEquals(listOf("predicted purchase for \"Buy\" (0 features)"), ShadowLog.getLogsForTag("SuggestedEvents").map { it.msg })
    }
}
