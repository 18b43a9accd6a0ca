/*
 * DialogViewFinder searches the fragment's own view first and falls back to the fragment's dialog
 * only when that view is absent. With dialogCreated set, it reports having a view even before any
 * dialog exists.
 */
package app.ui

import android.app.Dialog
import android.view.View
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DialogViewFinderTest {
    @Test
    fun usesTheDialogOnlyWhenTheFragmentHasNoView() {
        val context = RuntimeEnvironment.getApplication()
        val fragment = Fragment().apply { dialogCreated = true }
        val finder = DialogViewFinder(fragment, FragmentViewFinder(FragmentState()))
        assertTrue(finder.hasView())
        // No dialog is attached yet, so the lookup returns null instead of throwing the way
        // FragmentViewFinder does without a view.
        assertNull(finder.findView(5))
        val child = View(context).apply { id = 5 }
        fragment.dialog = Dialog(context).apply { setContentView(child) }
        assertSame(child, finder.findView(5))
        val own = View(context).apply { id = 5 }
        assertSame(own, DialogViewFinder(fragment, FragmentViewFinder(FragmentState().apply { view = own })).findView(5))
    }
}
