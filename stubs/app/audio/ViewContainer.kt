// Stand-in for androidx.fragment's FragmentContainer: where a fragment's views are looked up.
package app.audio

import android.view.View

abstract class ViewContainer {
    abstract fun findView(id: Int): View?

    abstract fun hasView(): Boolean
}
