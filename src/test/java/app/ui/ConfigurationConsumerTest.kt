/*
 * Each ConfigurationConsumer kind is bound to one argument type. Kind 0 accepts a Configuration
 * and leaves the host controller's state unsaved. Kind 1 accepts an Intent and fails with
 * ClassCastException when it is given a Configuration.
 */
package app.ui

import android.content.Intent
import android.content.res.Configuration
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigurationConsumerTest {
    @Test
    fun configurationOrIntentMarksStateNotSaved() {
        val activity = ComponentActivity()
        ConfigurationConsumer(activity, 0).accept(Configuration())
        assertFalse(activity.hostController.isStateSaved)
        ConfigurationConsumer(activity, 1).accept(Intent())
        assertThrows(ClassCastException::class.java) { ConfigurationConsumer(activity, 1).accept(Configuration()) }
    }
}
