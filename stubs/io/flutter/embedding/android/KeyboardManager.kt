// Stand-in for the Flutter embedding's io.flutter.embedding.android.KeyboardManager: only its
// Responder interface, which each key responder implements.
package io.flutter.embedding.android

import android.view.KeyEvent

class KeyboardManager {
    interface Responder {
        fun interface OnKeyEventHandledCallback {
            fun onKeyEventHandled(canHandleEvent: Boolean)
        }

        fun handleEvent(keyEvent: KeyEvent, onKeyEventHandledCallback: OnKeyEventHandledCallback)
    }
}
