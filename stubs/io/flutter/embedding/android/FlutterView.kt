// Stand-in for the Flutter embedding's io.flutter.embedding.android.FlutterView: the view Flutter
// draws in; the window's display features (folds, hinges) are kept for the engine's viewport.
package io.flutter.embedding.android

import U2.k_2
import android.content.Context
import android.widget.FrameLayout

class FlutterView(context: Context) : FrameLayout(context) {
    var displayFeatures: List<Any?> = emptyList()
        private set

    /**
     * Only stores it; Flutter also sends viewport metrics.
     */
    fun setWindowInfoListenerDisplayFeatures(layoutInfo: k_2) {
        displayFeatures = layoutInfo.displayFeatures
    }
}
