// Stand-in for the Flutter embedding's io.flutter.plugin.editing.TextInputPlugin: the text input
// state of the Flutter view (target, configuration, editable, pending restart, caret rect). No
// autofill manager and no framework channel are modelled.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import io.flutter.embedding.engine.systemchannels.TextInputChannel

/**
 * Built from the view alone here, unlike Flutter's class, whose constructor also takes the text
 * input channel and platform views controller and sets its handler on that channel.
 */
class TextInputPlugin(@JvmField val mView: View) : ListenableEditingState.EditingStateWatcher {
    @JvmField val mImm: InputMethodManager = mView.context.getSystemService(InputMethodManager::class.java)!!
    @JvmField var inputTarget = InputTarget(InputTarget.Type.NO_TARGET, 0)
    @JvmField var configuration: TextInputChannel.Configuration? = null
    @JvmField var mEditable = ListenableEditingState(null, mView)
    @JvmField var mRestartInputPending = false
    @JvmField var lastInputConnection: InputConnection? = null
    @JvmField var lastClientRect: Rect? = null
    @JvmField var mLastKnownFrameworkTextEditingState: TextInputChannel.TextEditState? = null
    @JvmField var isInputConnectionLocked = false

    /** Tells autofill that the old client's view was left; there is no autofill manager here. */
    fun notifyViewExited() {}

    /** Registers the client's autofill fields; there is no autofill manager here. */
    fun updateAutofillConfigurationIfNeeded(configuration: TextInputChannel.Configuration) {}

    class InputTarget(@JvmField val type: Type, @JvmField val id: Int) {
        enum class Type { NO_TARGET, FRAMEWORK_CLIENT, VIRTUAL_DISPLAY_PLATFORM_VIEW, PHYSICAL_DISPLAY_PLATFORM_VIEW }
    }
}
