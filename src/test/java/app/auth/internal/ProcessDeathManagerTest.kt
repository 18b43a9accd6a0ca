/*
 * Checks that ProcessDeathManager.reset clears the saved sign-in operation from its preference
 * file, sets the helper's last-seen time back to 0, and leaves the FlagStore flag false.
 */
package app.auth.internal

import app.auth.flags.FlagStore
import app.ui.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProcessDeathManagerTest {
    @Test
    fun resetClearsTheSavedSignInState() {
        // The activity is only built, not set up, and is passed to reset as its context.
        val activity = Robolectric.buildActivity(BaseActivity::class.java).get()
        val prefs = activity.getSharedPreferences("com.google.firebase.auth.internal.ProcessDeathHelper", 0)
        prefs.edit().putString("operation", "signIn").commit()
        // A nonzero value makes the reset to 0 observable.
        ProcessDeathHelper.DEFAULT.lastSeen = 42L
        ProcessDeathManager.INSTANCE.reset(activity)
        assertTrue(prefs.all.isEmpty())
        assertEquals(0L, ProcessDeathHelper.DEFAULT.lastSeen)
        assertFalse(FlagStore.instance!!.flag)
    }
}
