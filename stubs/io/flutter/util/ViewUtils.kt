// Stand-in for the Flutter embedding's io.flutter.util.ViewUtils: its visitor of a view hierarchy.
package io.flutter.util

import android.view.View

object ViewUtils {
    fun interface ViewVisitor {
        fun run(view: View): Boolean
    }
}
