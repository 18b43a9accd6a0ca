package com.lorlelio.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startsWithItsEngineAndChannels() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dart = DartSide(activity)
        // A registered event channel answers listen; an unknown channel has no handler.
        assertEquals(DartSide.Answer.Success(null), dart.call("lorlelio/map_heading", "listen"))
        assertEquals(DartSide.Answer.NotImplemented, dart.call("lorlelio/none", "listen"))
    }
}
