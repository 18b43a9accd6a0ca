// Stand-in for androidx.fragment's DialogFragment: its dialog, whether it was created, and the
// cancel and dismiss callbacks that subclasses override.
package app.ui

import android.app.Dialog
import android.content.DialogInterface

open class Fragment {
    @JvmField var dialog: Dialog? = null
    @JvmField var dialogCreated = false

    open fun onCancel(dialog: DialogInterface) {}

    /**
     * Dismisses nothing, unlike DialogFragment.onDismiss, which dismisses the fragment.
     */
    open fun onDismiss(dialog: DialogInterface) {}
}
