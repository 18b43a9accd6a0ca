/*
 * DialogCancelListener ignores the dialog it is handed and forwards the fragment's own dialog to
 * Fragment.onCancel. It does nothing while the fragment has no dialog.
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
class DialogCancelListenerTest {
    @Test
    fun forwardsTheFragmentsDialogWhileItHasOne() {
        val cancelled = mutableListOf<DialogInterface>()
        val host = object : Fragment() { override fun onCancel(dialog: DialogInterface) { cancelled += dialog } }
        val other = Dialog(RuntimeEnvironment.getApplication())
        // The host has no dialog yet, so this cancel is dropped and the list stays empty.
        DialogCancelListener(host).onCancel(other)
        host.dialog = Dialog(RuntimeEnvironment.getApplication())
        DialogCancelListener(host).onCancel(other)
        assertEquals(listOf(host.dialog), cancelled)
    }
}
