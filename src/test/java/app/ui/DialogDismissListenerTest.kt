/*
 * DialogDismissListener passes the fragment's own dialog, not the argument, to Fragment.onDismiss.
 * It passes nothing while the fragment lacks a dialog.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogDismissListenerTest {
    @Test
    fun forwardsTheFragmentsDialogWhileItHasOne() {
        val dismissed = mutableListOf<DialogInterface>()
        val host = object : Fragment() { override fun onDismiss(dialog: DialogInterface) { dismissed += dialog } }
        val other = Dialog(RuntimeEnvironment.getApplication())
        DialogDismissListener(host).onDismiss(other)
        host.dialog = Dialog(RuntimeEnvironment.getApplication())
        // The listener is handed other but delivers host.dialog, so the expected list holds only
        // the fragment's dialog.
        DialogDismissListener(host).onDismiss(other)
        assertEquals(listOf(host.dialog), dismissed)
    }
}
