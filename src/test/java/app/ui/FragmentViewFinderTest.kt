/*
 * FragmentViewFinder searches only FragmentState.view and reads it afresh on every call. With no
 * view, hasView is false and findView throws IllegalStateException. Once a view is assigned, the
 * same finder returns the child with the requested id.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FragmentViewFinderTest {
    @Test
    fun findsInTheFragmentsViewOrFailsWithoutOne() {
        val fragment = FragmentState()
        val finder = FragmentViewFinder(fragment)
        assertFalse(finder.hasView())
        assertThrows(IllegalStateException::class.java) { finder.findView(3) }
        val child = View(RuntimeEnvironment.getApplication()).apply { id = 3 }
        fragment.view = FrameLayout(RuntimeEnvironment.getApplication()).apply { addView(child) }
        assertSame(child, finder.findView(3))
    }
}
